/*
 * Hosts the app's navigation drawer, swapping screen fragments into one container, and runs
 * interstitial ads alongside the in-app purchase that removes them. The ad and button decisions
 * read the APP_PURCHASED preference, which dealWithSuccessfulPurchase and dealWithFailedPurchase
 * write when the purchase screen returns through onActivityResult. While the activity is resumed
 * and not purchased, a Timer fires on a background thread and posts to mHandlerActivity, which
 * shows an interstitial if one is loaded. Closing an ad starts loading the next one. displayView
 * maps drawer positions to fragments, skips the upgrade entry once purchased, and opens that entry
 * only after billing setup has reported success.
 */
package dordeno.com.hennastylesdesigns.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import dordeno.com.hennastylesdesigns.R;
import dordeno.com.hennastylesdesigns.drawer.FragmentDrawer;
import dordeno.com.hennastylesdesigns.fragments.DashboardFragment;
import dordeno.com.hennastylesdesigns.fragments.ExtrasFragment;
import dordeno.com.hennastylesdesigns.fragments.FavouritesFragment;
import dordeno.com.hennastylesdesigns.fragments.PlaylistItemsFragment;
import dordeno.com.hennastylesdesigns.fragments.UpgradePremiumFragment;
import dordeno.com.hennastylesdesigns.in_app_purchases.IabHelper;
import dordeno.com.hennastylesdesigns.in_app_purchases.IabResult;
import dordeno.com.hennastylesdesigns.in_app_purchases.base.PurchaseActivity;
import dordeno.com.hennastylesdesigns.in_app_purchases.util.CustomLog;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.services.AppElements;
import dordeno.com.hennastylesdesigns.utils.Helper;

public class MainActivity extends PurchaseActivity implements FragmentDrawer.FragmentDrawerListener, View.OnClickListener, IabHelper.OnIabSetupFinishedListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private Button mToolbarBtnNoAds;
    private FragmentDrawer drawerFragment;
    private Context mContext;
    /**
     * Set by the billing setup callbacks and false until onIabSetupFinished reports success. While
     * it is false, the upgrade entry shows a toast instead of a screen.
     */
    private Boolean isInAppBillingSupported = false;
    private Boolean isAppPurchased = false;
    private Timer mTimerInterstitial;
    private TimerTask mTimerTaskInterstitial;
    private InterstitialAd mInterstitialAd;

    /**
     * Bound to the thread that builds the activity, which is the main thread. Ticks posted from
     * the Timer's background thread therefore show the ad from the main thread. The purchase check
     * is repeated on each tick because the preference can change while the timer runs.
     */
    private Handler mHandlerActivity = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
                showInterstitial();
            }
            return false;
        }
    });

    /**
     * Starts loading the next interstitial as soon as one is dismissed, so a later tick or back
     * press finds an ad ready. After a purchase it stops the timer instead.
     */
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            requestNewInterstitial();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // mContext must be set before displayView(0) and the preference reads below, since all of
        // them pass it to Preferences.
        mContext = this;

        // check app purchase
        isAppPurchased = Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false);

        // The no-ads button must be found before displayView(0), which sets its visibility.
        mToolbarBtnNoAds = (Button) mToolbar.findViewById(R.id.btnNoAds);

        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        mToolbarBtnNoAds.setOnClickListener(this);

        // display the first navigation drawer view on app launch
        displayView(0);

        // interstitial ads
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_interstitial));
        mInterstitialAd.setAdListener(mAdListener);

        // The ad object is built in both cases, so later calls find it set. Only the unpurchased
        // path starts the first load and shows the no-ads button.
        if (Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
            mToolbarBtnNoAds.setVisibility(View.GONE);
            isAppPurchased = true;
        } else {
            initializeInterstitialAd();
            mToolbarBtnNoAds.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Maps a drawer position to a fragment and title, replaces whatever is in container_body, and
     * keeps the no-ads button's visibility in step with the purchase state.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        String title = getString(R.string.app_name);

        // Once purchased, positions 3 and above move up by one so index 3 (upgrade) is skipped. A
        // purchased tap at 3 opens case 4 (extras), and a tap at 4 reaches case 5, which closes
        // the activity.
        if (Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
            if (position == 3 || position > 3) {
                position++;
            }
        }

        // The button is hidden on the upgrade screen itself and whenever the app is purchased.
        if (position == 3) {
            mToolbarBtnNoAds.setVisibility(View.GONE);
        } else {
            if (!Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
                mToolbarBtnNoAds.setVisibility(View.VISIBLE);
            } else {
                mToolbarBtnNoAds.setVisibility(View.GONE);
            }
        }

        switch (position) {
            case 0:
                fragment = new DashboardFragment();
                title = getString(R.string.title_dashboard);
                break;
            case 1:
                fragment = new PlaylistItemsFragment();
                title = getString(R.string.title_playlist_items);
                break;
            case 2:
                fragment = new FavouritesFragment();
                title = getString(R.string.title_favourites);
                break;
            case 3:
                // Without billing support no fragment is created, so the transaction below is
                // skipped and the current screen and title stay as they were.
                if (isInAppBillingSupported) {
                    fragment = new UpgradePremiumFragment();
                    title = getString(R.string.title_remove_ads);
                } else {
                    Helper.showToast(mContext, getString(R.string.problem_in_app_billing));
                }
                break;
            case 4:
                fragment = new ExtrasFragment();
                title = getString(R.string.title_extras);
                break;
            // Ends the activity. An interstitial is shown first only if one is already loaded.
            case 5:
                if (!Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
                    showInterstitial();
                }
                finish();
                break;

            default:
                break;
        }

        // The screen and title change only when a case created a fragment. Case 5 and unknown
        // positions leave them as they were.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Does nothing if no ad has finished loading, so an early tick or back press passes without an
     * ad.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Skips the request while an ad is loading or already loaded, so a repeated call does not
     * start a second load.
     */
    private void initializeInterstitialAd() {
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Opens the upgrade entry directly. The button is visible only while unpurchased, and
            // then position 3 is not remapped.
            case R.id.btnNoAds:
                displayView(3);
                break;
            default:
                break;
        }
    }

    /**
     * Records whether billing setup succeeded. The flag only controls whether the upgrade entry
     * can open.
     */
    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            CustomLog.d("In-app Billing set up" + result);
            dealWithIabSetupSuccess();
        } else {
            CustomLog.d("Problem setting up In-app Billing: " + result);
            dealWithIabSetupFailure();
        }
    }

    @Override
    protected void dealWithIabSetupSuccess() {
        isInAppBillingSupported = true;
    }

    @Override
    protected void dealWithIabSetupFailure() {
        isInAppBillingSupported = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the purchase request code is handled here. Other request codes just pass through
        // the superclass call above.
        if (AppElements.REQUEST_PASSPORT_PURCHASE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                dealWithSuccessfulPurchase();
            } else {
                dealWithFailedPurchase();
            }
        }
    }

    /**
     * The preference is written before displayView(0), which reads it to hide the no-ads button
     * and to remap later drawer positions.
     */
    private void dealWithSuccessfulPurchase() {
        CustomLog.d("Passport purchased");
        Helper.showToast(mContext, getString(R.string.purchased_successfully));
        isAppPurchased = true;
        Preferences.putSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, true);
        drawerFragment.refresh();
        displayView(0);
    }

    /**
     * Stores false explicitly, so a failed attempt also clears any earlier purchased flag in the
     * preferences.
     */
    private void dealWithFailedPurchase() {
        CustomLog.d("Passport purchase failed");
        Helper.showToast(mContext, getString(R.string.purchased_failed));
        isAppPurchased = false;
        Preferences.putSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false);
    }

    /**
     * Each schedule needs a new TimerTask, because a java.util.TimerTask that has been scheduled
     * or cancelled cannot be scheduled again.
     */
    private void initializeTimerTask() {
        mTimerTaskInterstitial = new TimerTask() {
            public void run() {
                mHandlerActivity.sendMessage(new Message());
            }
        };
    }

    /**
     * Reloads only while unpurchased. After a purchase, a closed ad cancels the repeating timer
     * instead, so no further ticks arrive.
     */
    private void requestNewInterstitial() {
        if (!Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } else {
            mTimerInterstitial.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer runs only between onResume and onPause, so ads are not timed while the
        // activity is in the background.
        if (!Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
            scheduleTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Shows a loaded ad before leaving, and cancels the timer so no further ticks fire while
        // the activity closes.
        if (!Preferences.getSharedPreferencesBoolean(mContext, AppElements.APP_PURCHASED, false)) {
            showInterstitial();
        }
        if (mTimerInterstitial != null) {
            mTimerInterstitial.cancel();
        }
        super.onBackPressed();
    }

    /**
     * Builds a fresh Timer each time, because a cancelled java.util.Timer rejects new tasks. The
     * first tick fires INTERSTITIAL_STARTING_Interval minutes from now and then repeats with a
     * fixed delay of INTERSTITIAL_Interval milliseconds. For example, a starting value of 2 puts
     * the first ad check two minutes after resume.
     */
    private void scheduleTimer() {
        mTimerInterstitial = new Timer();
        initializeTimerTask();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, AppElements.INTERSTITIAL_STARTING_Interval);
        mTimerInterstitial.schedule(mTimerTaskInterstitial, calendar.getTime(), AppElements.INTERSTITIAL_Interval);
    }

    /**
     * Cancelling on pause stops further ticks, and onResume builds a new timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mTimerInterstitial != null) {
            mTimerInterstitial.cancel();
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
