/*
 * Gives an activity a billing helper for its whole lifetime: setup starts in onCreate, the setup
 * outcome goes to two abstract hooks, purchaseItem starts a purchase whose outcome goes to
 * overridable hooks, and onDestroy unbinds the service. onActivityResult offers each result to the
 * helper first, so a result the helper claims stops there while any other goes on to the
 * superclass.
 */
package dordeno.com.hennastylesdesigns.in_app_purchases.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import dordeno.com.hennastylesdesigns.in_app_purchases.AppProperties;
import dordeno.com.hennastylesdesigns.in_app_purchases.IabHelper;
import dordeno.com.hennastylesdesigns.in_app_purchases.IabResult;
import dordeno.com.hennastylesdesigns.in_app_purchases.Purchase;
import dordeno.com.hennastylesdesigns.in_app_purchases.util.CustomLog;

/**
 * Sets up in-app billing on create and buys items through it; subclasses decide what setup and
 * purchase outcomes do.
 */
public abstract class PurchaseActivity extends AppCompatActivity implements IabHelper.OnIabSetupFinishedListener {
    /**
     * Must differ from every other request code this activity uses, since the helper claims any
     * result with this code while a purchase is pending.
     */
    private static final int REQUEST_PURCHASE = 10001;
    private IabHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingHelper = new IabHelper(this, AppProperties.BASE_64_KEY);
        billingHelper.startSetup(this);
    }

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

    protected abstract void dealWithIabSetupSuccess();

    protected abstract void dealWithIabSetupFailure();

    /**
     * Call only after dealWithIabSetupSuccess, because the helper needs the connected service to
     * ask for a buy intent.
     */
    protected void purchaseItem(String sku) {
        billingHelper.launchPurchaseFlow(this, sku, REQUEST_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (result.isSuccess()) {
                    dealWithPurchaseSuccess(result, info);
                } else {
                    dealWithPurchaseFailed(result);
                }
            }
        });
    }

    /**
     * Only logs; a subclass overrides it to act on the purchase.
     */
    protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
        CustomLog.d("Item purchased: " + result + ", " + info);
    }

    protected void dealWithPurchaseFailed(IabResult result) {
        CustomLog.d("Error purchasing: " + result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        billingHelper.dispose();
        super.onDestroy();
    }
}
