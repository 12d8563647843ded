/*
 * Shows three buttons and a banner ad: one sends a plain-text share chooser with the app's store
 * link, one opens the app's store page, and one opens the account_link URI. The ad is loaded only
 * when the purchase flag in Preferences is false, and it is resumed on attach, paused on detach
 * and destroyed with the fragment.
 */
package dordeno.com.hennastylesdesigns.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dordeno.com.hennastylesdesigns.R;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.services.AppElements;
import dordeno.com.hennastylesdesigns.utils.Helper;

public class ExtrasFragment extends Fragment {

    private View rootView;
    private Context mContext;
    private AdView mAdView;

    public ExtrasFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its click handlers are rebuilt on every view creation, so mContext is
        // refreshed here too.
        rootView = inflater.inflate(R.layout.fragment_extras, container, false);
        mContext = getActivity();
        Button shareButton = (Button) rootView.findViewById(R.id.btnWatchAdsVideo);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // This flag makes the share activity be cleared from the task when the task is
                // reset.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_SUBJECT, "Let me recommend you this application");
                String packageName = getString(R.string.package_name);
                String sharelink = getString(R.string.app_link);
                // The text is app_link followed directly by the package name, with no separator,
                // so app_link must end exactly where the id goes.
                share.putExtra(Intent.EXTRA_TEXT, sharelink + packageName);
                startActivity(Intent.createChooser(share, "Share link!"));
            }
        });

        Button rateButton = (Button) rootView.findViewById(R.id.btnPurchase);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = getString(R.string.package_name);
                // A market URI needs an installed store app to handle it; with none, startActivity
                // throws ActivityNotFoundException and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Helper.showToast(mContext, "Couldn't launch the market");
                }
            }
        });

        Button moreAppsButton = (Button) rootView.findViewById(R.id.btnMoreApps);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account_link string resource is parsed as given, and the same toast covers
                // the case where no app can open it.
                String accountLink = getString(R.string.account_link);
                Uri uri = Uri.parse(accountLink);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Helper.showToast(mContext, "Couldn't launch the market");
                }
            }
        });

        mAdView = (AdView) rootView.findViewById(R.id.ad_view);

        // The purchase flag is read only once per view creation, so a purchase made later hides
        // the banner only after the view is rebuilt.
        if (Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // On the first attach the view hasn't been created yet, so mAdView is null and nothing is
        // resumed.
        if (mAdView != null)
            mAdView.resume();
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        if (mAdView != null)
            mAdView.pause();
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

}
