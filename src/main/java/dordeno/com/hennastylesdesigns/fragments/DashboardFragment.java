/*
 * Fetches channel information for the ids in the channels_ids string array through VolleyHelper,
 * parses the JSON with Gson into ChannelJson and turns each usable item into a Videos row shown by
 * DashboardAdapter in a RecyclerView. mVideoList is filled by the response callback and read by
 * OnItemClick, which opens PlaylistItemsFragment for the tapped entry. isAttached and the cancel
 * in onDetach keep late network callbacks away from a detached fragment. Creating the view also
 * schedules a repeating alarm to AlarmReceiver, and a banner ad is shown on resume unless the
 * purchase flag is set.
 */
package dordeno.com.hennastylesdesigns.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dordeno.com.hennastylesdesigns.R;
import dordeno.com.hennastylesdesigns.activity.MainActivity;
import dordeno.com.hennastylesdesigns.adapter.DashboardAdapter;
import dordeno.com.hennastylesdesigns.dao.Videos;
import dordeno.com.hennastylesdesigns.listeners.OnItemClickListener;
import dordeno.com.hennastylesdesigns.manager.DatabaseManager;
import dordeno.com.hennastylesdesigns.pojo.ChannelJson;
import dordeno.com.hennastylesdesigns.pojo.Item;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.receivers.AlarmReceiver;
import dordeno.com.hennastylesdesigns.services.AppElements;
import dordeno.com.hennastylesdesigns.services.VolleyHelper;
import dordeno.com.hennastylesdesigns.utils.Helper;

import org.json.JSONObject;

public class DashboardFragment extends Fragment implements OnItemClickListener, View.OnClickListener {

    private String[] mChannelIds;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager mLinearLayoutManager;
    private RelativeLayout mRelativeError;
    private TextView mTxtViewError;
    private Button mButtonRetry;
    private ProgressBar mProgressBar;

    private List<Videos> mVideoList;
    private Context mContext;
    private View view;
    private DatabaseManager mDatabaseManager;
    private VolleyHelper volleyHelper;
    /**
     * Set in onAttach and cleared in onDetach; the error callback checks it before calling
     * getString, which needs an attached fragment.
     */
    private Boolean isAttached = false;
    private AdView mAdView;
    private OnItemClickListener mOnItemClickListener;

    public DashboardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        try {
            // Any exception during setup is only logged, so the inflated view is still returned,
            // possibly with some widgets unbound.
            init(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void init(View view) {
        mContext = getActivity();
        mChannelIds = getActivity().getResources().getStringArray(R.array.channels_ids);
        mOnItemClickListener = this;
        // Created once per fragment instance; the connection is closed in onDestroy.
        if (mDatabaseManager == null)
            mDatabaseManager = new DatabaseManager(mContext);
        mRelativeError = (RelativeLayout) view.findViewById(R.id.relativeError);
        mTxtViewError = (TextView) view.findViewById(R.id.txtViewError);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mButtonRetry = (Button) view.findViewById(R.id.btnRetry);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // A fresh list is made for each view creation, and every successful response appends to
        // it.
        mVideoList = new ArrayList<Videos>();

        mButtonRetry.setOnClickListener(this);

        // getting channel id's from youtube
        getDataFromYoutube();

        // initializing ads
        mAdView = (AdView) view.findViewById(R.id.ad_view);
        // Runs on every view creation; because the pending intent matches each time, the new
        // schedule replaces the earlier one instead of adding a second alarm.
        initAlarm(mContext);
    }

    /**
     * Called from onResume, so the purchase flag is read again each time and a purchase hides the
     * banner at the next resume.
     */
    private void initializeAds() {
        if (mAdView == null) mAdView = (AdView) view.findViewById(R.id.ad_view);
        if (Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    private void getDataFromYoutube() {
        if (Helper.isNetworkAvailable(mContext)) {
            mRelativeError.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            // Joins the ids with commas, e.g. {"A","B","C"} gives "A,B,C"; an empty array gives an
            // empty string.
            String link = "";
            for (int i = 0; i < mChannelIds.length; i++) {
                if (i == 0) {
                    link += (mChannelIds[i]);
                } else {
                    link += ("," + mChannelIds[i]);
                }
            }
            try {
                // A new helper is made on each fetch or retry; the field keeps the latest one so
                // onDetach cancels its requests.
                volleyHelper = new VolleyHelper(mContext, AppElements.BASE_URL);
                volleyHelper.getChannelInfo(link, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Json Response", response.toString());
                        mProgressBar.setVisibility(View.GONE);
                        ChannelJson channelJson;
                        Gson gson = new Gson();
                        channelJson = gson.fromJson(response.toString(), ChannelJson.class);
                        for (int i = 0; i < channelJson.getItems().size(); i++) {
                            Date date = null;
                            try {
                                // If the date can't be parsed, date stays null and the item is
                                // still kept.
                                date = AppElements.SIMPLE_DATE_FORMAT_YOUTUBE.parse(channelJson.getItems().get(i).getSnippet().getPublishedAt());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Items whose title equals DELETED_VIDEO, or that have no thumbnails,
                            // are skipped; the high-quality thumbnail is read without a null
                            // check.
                            if (!channelJson.getItems().get(i).getSnippet().getTitle().equals(AppElements.DELETED_VIDEO)
                                    && channelJson.getItems().get(i).getSnippet().getThumbnails() != null) {
                                // Replaces the first two characters of the item id with "UU", e.g.
                                // "ABxyz" becomes "UUxyz"; the id must have at least two
                                // characters or substring throws.
                                String playlistStr = channelJson.getItems().get(i).getId().substring(2);
                                playlistStr = "UU" + playlistStr;
                                Videos channel = new Videos(null, channelJson.getItems().get(i).getSnippet().getTitle(), ""
                                        , playlistStr, channelJson.getItems().get(i).getSnippet().getDescription(), channelJson.getItems().get(i)
                                        .getSnippet().getThumbnails().getHigh().getUrl(), false, date, channelJson.getItems().get(i).getSnippet().getPosition());
                                mVideoList.add(channel);
                            }
                        }

                        // The adapter is rebuilt on each response around the same list object.
                        adapter = new DashboardAdapter(getActivity(), mVideoList, mOnItemClickListener);
                        mRecyclerView.setAdapter(adapter);

                        // An empty result, for example when every item was filtered out, shows the
                        // no-videos message instead of the list.
                        if (mVideoList.size() == 0) {
                            showErrorLayout(getString(R.string.no_videos_to_show), true);
                        } else {
                            showErrorLayout(null, false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAttached) {
                            showErrorLayout(getString(R.string.server_not_responding), true);
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network connection no request is made and the no-connectivity message is
            // shown at once.
            showErrorLayout(getString(R.string.no_internet_connectivity), true);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        isAttached = true;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        isAttached = false;
        // Cancelling pending requests keeps their callbacks from touching this fragment's views
        // after it leaves the activity.
        if (volleyHelper != null)
            volleyHelper.cancelAllRequests();
        super.onDetach();
    }


    @Override
    public void OnItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.cardView:
                Bundle args = new Bundle();
                args.putString(AppElements.CHANNEL_STR, mVideoList.get(position).getURL());

                Fragment fragment = new PlaylistItemsFragment();
                fragment.setArguments(args);
                String title = getString(R.string.title_playlist_items);
                if (fragment != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.commit();

                    // set the toolbar title
                    ((MainActivity) getActivity()).setActionBarTitle(title);
                }
                break;
            case R.id.btnRetry:
                getDataFromYoutube();
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        mDatabaseManager.closeDbConnections();
        super.onDestroy();
    }

    /**
     * false shows the list and hides the error panel; true hides the progress bar and list and
     * shows the panel with the given message.
     */
    private void showErrorLayout(String error, Boolean isShowErrorLayout) {
        if (!isShowErrorLayout) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRelativeError.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mRelativeError.setVisibility(View.VISIBLE);
            mTxtViewError.setText(error);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRetry:
                getDataFromYoutube();
                break;
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeAds();
        if (mAdView != null)
            mAdView.resume();
    }

    /**
     * Init Alarm
     */
    private void initAlarm(Context context) {
        // Set the alarm here.
        Intent intent = new Intent(context, AlarmReceiver.class);
        // A fixed request code and flags of 0 give the same pending intent on every call, so
        // setRepeating replaces any alarm already set with it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AppElements.ALARM_REQUEST_CODE, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device; the first broadcast fires one ALARM_INTERVAL from now and
        // then repeats at that interval.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AppElements.ALARM_INTERVAL, AppElements.ALARM_INTERVAL, pendingIntent);
    }
}
