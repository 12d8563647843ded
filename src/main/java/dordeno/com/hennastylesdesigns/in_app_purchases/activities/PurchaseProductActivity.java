package dordeno.com.hennastylesdesigns.in_app_purchases.activities;

import android.content.Context;
import android.os.Bundle;

import dordeno.com.hennastylesdesigns.R;
import dordeno.com.hennastylesdesigns.in_app_purchases.IabResult;
import dordeno.com.hennastylesdesigns.in_app_purchases.Purchase;
import dordeno.com.hennastylesdesigns.in_app_purchases.base.PurchaseActivity;
import dordeno.com.hennastylesdesigns.in_app_purchases.items.SkuDetail;
import dordeno.com.hennastylesdesigns.utils.Helper;

/**
 * Buys the single SKU as soon as billing is ready and reports the outcome to the caller through
 * the activity result.
 */
public class PurchaseProductActivity extends PurchaseActivity {
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Defaults to canceled so a back press or any early finish tells the caller nothing was
		// bought.
		setResult(RESULT_CANCELED);
	}

	// In case of failure to set up billing, we will show a toast and close
	// the activity
	@Override
	protected void dealWithIabSetupFailure() {
		Helper.showToast(mContext, getString(R.string.buying_is_not_available));
		finish();
	}

	// In case of successful setup, we will try to purchase the item right away
	@Override
	protected void dealWithIabSetupSuccess() {
		// There is no confirmation step: the purchase flow starts as soon as setup succeeds.
		purchaseItem(SkuDetail.SKU);
	}

	// In case of successful purchase, we will set an OK result and close the
	// activity
	@Override
	protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		// The base handling runs first, before the result is set and the activity closes.
		super.dealWithPurchaseSuccess(result, info);
		setResult(RESULT_OK);
		finish();
	}

	// In case of failure to purchase, we will set a canceled result and close
	// the activity
	@Override
	protected void dealWithPurchaseFailed(IabResult result) {
		super.dealWithPurchaseFailed(result);
		setResult(RESULT_CANCELED);
		finish();
	}


}
