/*
 * Builds the drawer's rows of screen titles from a string array and reports taps to a listener
 * that the host activity registers. The host must call setUp with the drawer layout before any
 * tap, because the click handler closes the drawer through the view and layout stored there.
 * refresh rebuilds the rows from the purchase flag in preferences, and it can run again after a
 * purchase to drop the Remove-ads row.
 */
package dordeno.com.hennastylesdesigns.drawer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dordeno.com.hennastylesdesigns.R;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.services.AppElements;

/**
 * The navigation drawer: one row per screen of MainActivity.displayView. Once the app is
 * purchased the Remove-ads row is left out, and displayView shifts the later positions.
 */
public class FragmentDrawer extends Fragment {
    /**
     * Index of the Remove-ads label in nav_drawer_labels; once purchased, the array must have more
     * than this many entries or the removal throws.
     */
    private static final int REMOVE_ADS_ROW = 3;

    private ListView mListView;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(containerView);
                // position counts the rows shown, so after a purchase the label at index 4 of the
                // array arrives as position 3.
                drawerListener.onDrawerItemSelected(view, position);
            }
        });
        refresh();
        return mListView;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Posting defers syncState until after the layout pass, so the toggle icon matches whether
        // the drawer is already open.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    public void refresh() {
        // Arrays.asList gives a fixed-size list whose remove throws, hence the copy into an
        // ArrayList.
        List<String> titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.nav_drawer_labels)));
        if (Preferences.getSharedPreferencesBoolean(getActivity(), AppElements.APP_PURCHASED, false)) {
            titles.remove(REMOVE_ADS_ROW);
        }
        mListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }
}
