/*
 * Lists the videos that the database flags as favourite, read through IDatabaseManager, in a
 * RecyclerView backed by FavouriteVideosAdapter. Tapping a card starts SmartPlayerActivity with
 * that video's id, and tapping the favourite icon deletes the favourite in the database and then
 * drops it from the shown list. An empty list is replaced by a message panel. The database manager
 * is opened when the view is first built and closed in onDestroy, and a banner ad shows unless the
 * purchase flag is set.
 */
package dordeno.com.hennastylesdesigns.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

import dordeno.com.hennastylesdesigns.R;
import dordeno.com.hennastylesdesigns.activity.SmartPlayerActivity;
import dordeno.com.hennastylesdesigns.adapter.FavouriteVideosAdapter;
import dordeno.com.hennastylesdesigns.dao.Videos;
import dordeno.com.hennastylesdesigns.listeners.OnItemClickListener;
import dordeno.com.hennastylesdesigns.manager.DatabaseManager;
import dordeno.com.hennastylesdesigns.manager.IDatabaseManager;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.services.AppElements;

public class FavouritesFragment extends Fragment implements OnItemClickListener {

    private RecyclerView.Adapter adapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager lManager;
    private RelativeLayout mRelativeError;
    private TextView mTxtViewError;

    private View view;
    private Context mContext;
    private List<Videos> mListVideoList;
    private AdView mAdView;
    private OnItemClickListener mOnItemClickListener;
    private IDatabaseManager mDatabaseManager;

    public FavouritesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);
        mContext = getActivity();
        mOnItemClickListener = this;
        // Opened on the first view and closed in onDestroy.
        if (mDatabaseManager == null)
            mDatabaseManager = new DatabaseManager(mContext);
        mRelativeError = (RelativeLayout) view.findViewById(R.id.relativeError);
        mTxtViewError = (TextView) view.findViewById(R.id.txtViewError);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        lManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(lManager);

        // getting favourites
        mListVideoList = getFavouriteVideos(mDatabaseManager);
        // The query result is used without a null check; a non-empty list gets a new adapter, and
        // an empty one shows the no-favourites message instead.
        if (mListVideoList.size() > 0) {
            showErrorLayout(null, false);
            // The adapter holds the same list object that OnItemClick later edits, so
            // notifyDataSetChanged is enough to reflect removals.
            adapter = new FavouriteVideosAdapter(mContext, mListVideoList, mOnItemClickListener);
            mRecyclerView.setAdapter(adapter);
        } else {
            showErrorLayout(getString(R.string.no_favourite_videos_to_show), true);
        }

        // initialize the ads here
        mAdView = (AdView) view.findViewById(R.id.ad_view);
        // The purchase flag decides once per view creation whether the banner is hidden or a new
        // ad request is loaded.
        if (Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Load ads into Banner Ads
            mAdView.loadAd(adRequest);
        }
        return view;
    }

    @Override
    public void OnItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.cardView:
                // The player receives only the video id under VIDEO_ID_STR, not the whole entry.
                startActivity(new Intent(mContext, SmartPlayerActivity.class).putExtra(AppElements.VIDEO_ID_STR, mListVideoList.get(position).getVideoID()));
                break;
            case R.id.imgViewFavourite:
                Videos videos = mListVideoList.get(position);
                // The entry is dropped from the list only if it is still flagged favourite and the
                // database delete reports success, so a failed delete leaves the row shown.
                // Removing the last entry brings up the no-favourites message.
                if (videos.getIsFavourite()) {
                    if (mDatabaseManager.deleteFavouriteByVideoId(videos.getVideoID())) {
                        mListVideoList.remove(videos);
                        adapter.notifyDataSetChanged();
                        if (mListVideoList.size() == 0)
                            showErrorLayout(getString(R.string.no_favourite_videos_to_show), true);
                    }
                }
                break;
        }
    }

    /**
     * Returns whatever the manager's favourite query gives, with no filtering or sorting here.
     */
    private List<Videos> getFavouriteVideos(IDatabaseManager databaseManager) {
        return databaseManager.listVideosWhereIsFavourite();
    }

    @Override
    public void onDestroy() {
        // The database connection and the ad are released only once the whole fragment is
        // destroyed, not when its view goes away.
        super.onDestroy();
        if (mDatabaseManager != null)
            mDatabaseManager.closeDbConnections();
        if (mAdView != null)
            mAdView.destroy();
    }

    /**
     * false shows the list and hides the error panel; true hides the list and shows the panel with
     * the given message.
     */
    private void showErrorLayout(String error, Boolean isShowErrorLayout) {
        if (!isShowErrorLayout) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRelativeError.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mRelativeError.setVisibility(View.VISIBLE);
            mTxtViewError.setText(error);
        }
    }

    @Override
    public void onAttach(Activity activity) {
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
}
