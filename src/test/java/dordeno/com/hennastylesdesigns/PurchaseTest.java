package dordeno.com.hennastylesdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import dordeno.com.hennastylesdesigns.activity.MainActivity;
import dordeno.com.hennastylesdesigns.fragments.DashboardFragment;
import dordeno.com.hennastylesdesigns.fragments.UpgradePremiumFragment;
import dordeno.com.hennastylesdesigns.in_app_purchases.activities.PurchaseProductActivity;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.services.AppElements;
import standin.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /** From the No-Ads button to the purchase screen's answer; returns the buy request. */
    private static ShadowActivity.IntentForResult buy(MainActivity main, BillingStandIn billing) throws Exception {
        main.findViewById(R.id.btnNoAds).performClick();
        // Idles so the fragment transaction commits before the title is read.
        TestHost.idleUntil(() -> true);
        assertEquals(main.getString(R.string.title_remove_ads), TestHost.title(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof UpgradePremiumFragment);
        main.findViewById(R.id.btnBuy).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppElements.REQUEST_PASSPORT_PURCHASE, request.requestCode);
        // Robolectric does not start an activity launched for a result, so it is built here from
        // the captured intent.
        Activity purchase = Robolectric.buildActivity(PurchaseProductActivity.class, request.intent).setup().get();
        TestHost.idleUntil(() -> shadowOf(purchase).getLastIntentSenderRequest() != null);
        billing.finishPurchaseScreen(purchase);
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        return request;
    }

    @Test
    public void unpaidPurchaseIsCancelledAndTheAdsStay() throws Exception {
        BillingStandIn billing = BillingStandIn.register();
        MainActivity main = TestHost.launch();
        // While unpaid, drawer row 3 opens the remove-ads screen.
        TestHost.drawer(main, 3);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof UpgradePremiumFragment);
        ShadowActivity.IntentForResult request = buy(main, billing);
        // A cancelled result gives the failure toast, leaves the flag false, and keeps the banner
        // and the No-Ads button on the dashboard.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.purchased_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(Preferences.getSharedPreferencesBoolean(main, AppElements.APP_PURCHASED, false));
        TestHost.drawer(main, 0);
        assertTrue(TestHost.shown(main, R.id.btnNoAds) && TestHost.shown(main, R.id.ad_view));
    }

    @Test
    public void withoutBillingServiceNothingCanBeBought() throws Exception {
        MainActivity main = TestHost.launch();
        main.findViewById(R.id.btnNoAds).performClick();
        assertEquals(main.getString(R.string.problem_in_app_billing), ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof DashboardFragment);

        // Started with no intent extras, the purchase screen finishes by itself with a cancelled
        // result and a buying-not-available toast.
        Activity purchase = Robolectric.buildActivity(PurchaseProductActivity.class).setup().get();
        TestHost.idleUntil(purchase::isFinishing);
        assertEquals(main.getString(R.string.buying_is_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
    }

    @Test
    public void unsignedPaidPurchaseIsRefusedAndAVerifiedOneRemovesTheAds() throws Exception {
        BillingStandIn billing = BillingStandIn.register();
        billing.answerPaid();
        MainActivity main = TestHost.launch();
        // Even with a paid answer, the flag is still false once the purchase screen has returned
        // its cancelled result.
        ShadowActivity.IntentForResult request = buy(main, billing);
        assertFalse(Preferences.getSharedPreferencesBoolean(main, AppElements.APP_PURCHASED, false));

        // Giving MainActivity RESULT_OK sets the purchased flag, shows the success toast and
        // returns to the dashboard.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestHost.idleUntil(() -> true);
        assertEquals(main.getString(R.string.purchased_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(Preferences.getSharedPreferencesBoolean(main, AppElements.APP_PURCHASED, false));
        assertEquals(main.getString(R.string.title_dashboard), TestHost.title(main));
        // The drawer now has 5 rows, with extras at index 3, so the remove-ads row is gone and the
        // rows after it have moved up.
        ListView rows = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals(main.getString(R.string.title_extras), rows.getAdapter().getItem(3));
        assertEquals(View.GONE, main.findViewById(R.id.btnNoAds).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
    }
}
