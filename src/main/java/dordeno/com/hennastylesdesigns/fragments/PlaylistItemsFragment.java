/*
 * Shows one playlist's videos in a scrolling list, loaded page by page from a remote JSON API.
 * init picks the playlist id, wires the views and starts the first fetch. getDataFromYoutube's
 * response listener parses the page with Gson, saves the page tokens in preferences and appends
 * the usable videos to mVideoList, marking the ones the database holds as favourites. It then
 * creates the adapter or refreshes it. isFirstTimeGlobal stays true until a first page arrives, so
 * every retry before that asks for the first page again. Lifecycle callbacks drive the banner ad,
 * cancel pending requests on detach and close the database on destroy.
 */
package dordeno.com.hennastylesdesigns.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import dordeno.com.hennastylesdesigns.activity.SmartPlayerActivity;
import dordeno.com.hennastylesdesigns.adapter.VideosAdapter;
import dordeno.com.hennastylesdesigns.dao.Videos;
import dordeno.com.hennastylesdesigns.listeners.OnItemClickListener;
import dordeno.com.hennastylesdesigns.manager.DatabaseManager;
import dordeno.com.hennastylesdesigns.pojo.YoutubeJSON;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.receivers.AlarmReceiver;
import dordeno.com.hennastylesdesigns.services.AppElements;
import dordeno.com.hennastylesdesigns.services.VolleyHelper;
import dordeno.com.hennastylesdesigns.utils.Helper;

import org.json.JSONObject;

public class PlaylistItemsFragment extends Fragment implements OnItemClickListener, View.OnClickListener {
	private DatabaseManager mDatabaseManager;
	private RecyclerView mRecyclerView;
	/**
	 * Backing list shared with the adapter; it only grows as pages arrive and is edited in place
	 * when favourites change.
	 */
	private List<Videos> mVideoList;
	private RecyclerView.Adapter adapter;
	private RecyclerView.LayoutManager mLinearLayoutManager;
	/**
	 * Holds the helper created by the latest fetch, which onDetach uses to cancel pending
	 * requests.
	 */
	private VolleyHelper volleyHelper;
	private OnItemClickListener mOnItemClickListener;
	private Context mContext;

	private View view;
	private RelativeLayout mRelativeError;
	private ProgressBar mProgressBar;
	private TextView mTxtViewError;
	/**
	 * True until a first page has been received; decides whether a fetch builds a new adapter or
	 * refreshes the existing one.
	 */
	private Boolean isFirstTimeGlobal;
	private Button mButtonRetry;
	private String[] mPlaylistIds;
	/**
	 * Set in onAttach and cleared in onDetach; the error callback checks it before calling
	 * getString, which needs an attached fragment.
	 */
	private Boolean isAttached = false;
	/**
	 * Playlist id used in the request and as the suffix of this playlist's next-page-token
	 * preference key.
	 */
	private String mPlaylistStr = "";
	
	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_playlist, container, false);
		// If init throws, the exception is only printed and the partly wired view is still
		// returned.
		try {
			init(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void init(View view) {
		mContext = getActivity();
		// Example: with no arguments, or a CHANNEL_STR argument of "", mPlaylistStr falls back to
		// the first entry of playlist_ids.
		mPlaylistIds = getActivity().getResources().getStringArray(R.array.playlist_ids);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mPlaylistStr = bundle.getString(AppElements.CHANNEL_STR, "");
		}
		if (mPlaylistStr.equals("")) {
			mPlaylistStr = mPlaylistIds[0];
		}
		// The adapter receives this fragment as its click listener, so row taps arrive in
		// OnItemClick.
		mOnItemClickListener = this;
		if (mDatabaseManager == null) {
			mDatabaseManager = new DatabaseManager(mContext);
		}
		mRelativeError = (RelativeLayout) view.findViewById(R.id.relativeError);
		mTxtViewError = (TextView) view.findViewById(R.id.txtViewError);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		mButtonRetry = (Button) view.findViewById(R.id.btnRetry);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		mRecyclerView.setHasFixedSize(true);
		mLinearLayoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mVideoList = new ArrayList<>();

		mButtonRetry.setOnClickListener(this);

		// The first fetch asks for page one and sets up the adapter when it succeeds.
		isFirstTimeGlobal = true;
		getDataFromYoutube(isFirstTimeGlobal);
		mAdView = (AdView) view.findViewById(R.id.ad_view);
		// Runs every time the view is created; the repeating alarm it sets replaces any earlier
		// one with the same PendingIntent.
		initAlarm(mContext);
	}
	
	/**
	 * Called from onResume, so a purchase recorded while the screen was away hides the banner the
	 * next time it returns.
	 */
	private void initializeAds(){
		if(mAdView==null){
			mAdView = (AdView) view.findViewById(R.id.ad_view);
		}
		// The default is false, so ads are shown unless a purchase has been stored.
		Boolean isAppPurchased = Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false);
		if (isAppPurchased) {
			mAdView.setVisibility(View.GONE);
		}else{
			mAdView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	/**
	 * With isFirstTime true it requests the first page; otherwise it continues from the stored
	 * token and quietly stops once that token is empty.
	 */
	private void getDataFromYoutube(final Boolean isFirstTime) {
		String nextPageToken = Preferences.getSharedPreferencesString(mContext, AppElements.NEXT_PAGE_TOKEN + mPlaylistStr, "");
		// Past this playlist's last page no next token is stored, so there is nothing more to load.
		if (!isFirstTime && nextPageToken.equals("")) {
			return;
		}
		// When offline nothing is requested and the error layout shows the no-connectivity
		// message.
		if (Helper.isNetworkAvailable(mContext)) {
			mRelativeError.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			// The query is built from max results, playlist id and API key, in that order; page
			// tokens are appended only for later pages.
			String link =
					AppElements.MAX_RESULTS_STR +
							AppElements.MAX_RESULTS;
			link = link + AppElements.PLAYLIST_ID_STR + mPlaylistStr;
			link = link + AppElements.API_KEY_STR + AppElements.API_KEY;

			// After the first page, the token saved from this playlist's previous response is sent as
			// both the current and the next page token.
			if (!isFirstTime) {
				link += AppElements.CURRENT_PAGE_TOKEN_STR +
						nextPageToken +
						AppElements.NEXT_PAGE_TOKEN_STR +
						nextPageToken;
			}
			// The API key is masked in the logged URL
			Log.d("Json Request", AppElements.BASE_URL + link.replace(AppElements.API_KEY_STR + AppElements.API_KEY,
					AppElements.API_KEY_STR + "***"));
			try {
				volleyHelper = new VolleyHelper(mContext, AppElements.BASE_URL);
				volleyHelper.get(link, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("Json Response", response.toString());
						mProgressBar.setVisibility(View.GONE);
						Gson gson = new Gson();
						YoutubeJSON youtubeJSON = gson.fromJson(response.toString(), YoutubeJSON.class);
						// The total count is stored under one key shared by all playlists, so the
						// latest response overwrites it.
						Preferences.putSharedPreferencesInt(mContext, AppElements.TOTAL_VIDEO, youtubeJSON.getPageInfo().getTotalResults());
						// The previous page token is overwritten only when present.
						if (youtubeJSON.getPrevPageToken() != null) {
							Preferences.putSharedPreferencesString(mContext, AppElements.PREVIOUS_PAGE_TOKEN, youtubeJSON.getPrevPageToken());
						}
						// The next token is kept per playlist; the last page, which carries none,
						// clears it.
						if (youtubeJSON.getNextPageToken() != null) {
							Preferences.putSharedPreferencesString(mContext, AppElements.NEXT_PAGE_TOKEN + mPlaylistStr, youtubeJSON.getNextPageToken());
						} else {
							Preferences.putSharedPreferencesString(mContext, AppElements.NEXT_PAGE_TOKEN + mPlaylistStr, "");
						}

						for (int i = 0; i < youtubeJSON.getItems().size(); i++) {
							// If the publish date can't be parsed, date stays null and the video
							// is still added.
							Date date = null;
							try {
								date = AppElements.SIMPLE_DATE_FORMAT_YOUTUBE
										.parse(youtubeJSON.getItems().get(i).getSnippet().getPublishedAt());
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// Items titled DELETED_VIDEO or without thumbnails are skipped, so a
							// page can add fewer rows than it returned, even none.
							if(!youtubeJSON.getItems().get(i).getSnippet().getTitle().equals(AppElements.DELETED_VIDEO)
									&& youtubeJSON.getItems().get(i).getSnippet().getThumbnails()!=null){
								Videos videos = new Videos(null, youtubeJSON.getItems().get(i).getSnippet().getTitle(),
										youtubeJSON.getItems().get(i).getSnippet().getResourceId().getVideoId(), "",
										youtubeJSON.getItems().get(i).getSnippet().getDescription(),
										youtubeJSON.getItems().get(i).getSnippet().getThumbnails().getHigh().getUrl(), false,
										date,
										youtubeJSON.getItems().get(i).getSnippet().getPosition()
								);
								// The database row, if any, supplies the favourite flag; new
								// Videos objects start as not favourite.
								Videos favouriteVideos = mDatabaseManager.isFavouriteVideoExist(videos.getVideoID());

								if (favouriteVideos != null) {
									if (favouriteVideos.getIsFavourite()) {
										videos.setIsFavourite(true);
									}
								}

								mVideoList.add(videos);
							}
						}
						// Later pages only notify the existing adapter; the first success installs
						// a new adapter and clears isFirstTimeGlobal.
						if (!isFirstTime) {
							adapter.notifyDataSetChanged();
						} else {
							adapter = new VideosAdapter(getActivity(), mVideoList, mOnItemClickListener);
							mRecyclerView.setAdapter(adapter);
							isFirstTimeGlobal = false;
						}

						// An empty list after the response shows the no-videos message instead of
						// the list.
						if (mVideoList.size() == 0) {
							showErrorLayout(getString(R.string.no_videos_to_show), true);
						} else {
							showErrorLayout(null, false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// After detach the error is ignored, since getString would fail without an
						// attached fragment.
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
			showErrorLayout(getString(R.string.no_internet_connectivity), true);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The flag is set before the superclass call, so it holds as soon as attachment begins.
		isAttached = true;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		isAttached = false;
		// Cancels requests still pending on the latest helper so their callbacks stop arriving.
		if (volleyHelper != null) {
			volleyHelper.cancelAllRequests();
		}
		super.onDetach();
	}

	@Override
	public void OnItemClick(View view, int position) {
		switch (view.getId()) {
			case R.id.cardView:
				startActivity(new Intent(mContext, SmartPlayerActivity.class)
						.putExtra(AppElements.VIDEO_ID_STR, mVideoList.get(position).getVideoID()));
				break;

			case R.id.imgViewFavourite:
				Videos favouriteVideo = mVideoList.get(position);
				// The in-memory flag is cleared first, but the list is refreshed only if the
				// database delete reports success.
				if (favouriteVideo.getIsFavourite()) {
					favouriteVideo.setIsFavourite(false);
					if (mDatabaseManager.deleteFavouriteByVideoId(favouriteVideo.getVideoID())) {
						mVideoList.remove(position);
						mVideoList.add(position, favouriteVideo);
						adapter.notifyDataSetChanged();
					}
				} else {
					favouriteVideo.setIsFavourite(true);
					// Marking a favourite stores the whole video row and refreshes the list
					// without checking the insert's result.
					mDatabaseManager.insertVideo(favouriteVideo);
					mVideoList.remove(position);
					mVideoList.add(position, favouriteVideo);
					adapter.notifyDataSetChanged();
				}
				break;

			// Retrying passes isFirstTimeGlobal, so the first page is requested again until one
			// has loaded.
			case R.id.btnRetry:
				getDataFromYoutube(isFirstTimeGlobal);
				break;

			case R.id.relativeButtonMain:
				getDataFromYoutube(isFirstTimeGlobal);
				break;
		}
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (mDatabaseManager != null) {
			mDatabaseManager.closeDbConnections();
		}
		super.onDestroy();
	}

	/**
	 * Passing false shows the list and hides the error panel; passing true also hides the progress
	 * bar and sets message on the error text.
	 */
	private void showErrorLayout(String message, Boolean isShowErrorLayout) {
		if (!isShowErrorLayout) {
			mRecyclerView.setVisibility(View.VISIBLE);
			mRelativeError.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.GONE);
			mRelativeError.setVisibility(View.VISIBLE);
			mTxtViewError.setText(message);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnRetry:
				getDataFromYoutube(isFirstTimeGlobal);
				break;
		}
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ads are set up before resuming so the visibility matches the current purchase state.
		initializeAds();
		if (mAdView != null) {
			mAdView.resume();
		}
	}
	
	private void initAlarm(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Using the same request code with flags 0 returns the matching existing PendingIntent, so
		// the alarm is replaced rather than duplicated.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AppElements.ALARM_REQUEST_CODE, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first broadcast fires ALARM_INTERVAL milliseconds from now and then repeats at that
		// interval, waking the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AppElements.ALARM_INTERVAL, AppElements.ALARM_INTERVAL, pendingIntent);
	}
}
