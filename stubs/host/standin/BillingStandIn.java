/*
 * Stand-in for Google Play's in-app billing service, which can't be had here. register() makes it
 * the service that IabHelper's bind intent reaches under Robolectric. Billing is supported, and the
 * purchase screen it opens answers "cancelled by the user": nothing is ever paid. Only a test's own
 * call to answerPaid() makes it answer paid, and even then the purchase data carries no valid
 * signature.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import dordeno.com.hennastylesdesigns.in_app_purchases.IInAppBillingService;
import dordeno.com.hennastylesdesigns.in_app_purchases.IabHelper;

public final class BillingStandIn extends IInAppBillingService.Stub {
    private boolean mPaid;
    private Intent mLastAnswer;

    private BillingStandIn() {
    }

    public static BillingStandIn register() {
        BillingStandIn service = new BillingStandIn();
        Application application = RuntimeEnvironment.getApplication();
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = IabHelper.VENDING_PACKAGE;
        resolveInfo.serviceInfo.name = "BillingService";
        Intent bindIntent = new Intent(IabHelper.BIND_ACTION).setPackage(IabHelper.VENDING_PACKAGE);
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(bindIntent, resolveInfo);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(IabHelper.VENDING_PACKAGE, resolveInfo.serviceInfo.name), service);
        return service;
    }

    /** For tests only: the purchase screen answers paid, with unsigned purchase data. */
    public void answerPaid() {
        mPaid = true;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && IabHelper.ITEM_TYPE_INAPP.equals(type)
                ? IabHelper.BILLING_RESPONSE_RESULT_OK : IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        mLastAnswer = new Intent();
        if (mPaid) {
            mLastAnswer.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK);
            mLastAnswer.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, "{\"orderId\":\"standin-" + System.nanoTime()
                    + "\",\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\",\"purchaseState\":0}");
            mLastAnswer.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "");
        } else {
            mLastAnswer.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK);
        bundle.putParcelable(IabHelper.RESPONSE_BUY_INTENT, PendingIntent.getActivity(RuntimeEnvironment.getApplication(),
                0, mLastAnswer, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** Plays the purchase screen that the activity opened: it closes with the stand-in's answer. */
    public void finishPurchaseScreen(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        shadowOf(activity).callOnActivityResult(request.requestCode, mPaid ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                mLastAnswer);
    }
}
