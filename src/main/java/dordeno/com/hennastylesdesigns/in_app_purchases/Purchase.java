/*
 * Parses Play's purchase JSON into order id, product id and purchase token.
 */
package dordeno.com.hennastylesdesigns.in_app_purchases;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play reported it, parsed from its verified JSON data.
 */
public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // optString gives an empty string for a missing key, so only malformed JSON throws, which
        // IabHelper reports as a bad response.
        mOrderId = json.optString("orderId");
        mSku = json.optString("productId");
        mToken = json.optString("purchaseToken");
    }

    @Override
    public String toString() {
        return "Purchase " + mSku + " (order " + mOrderId + ", token " + mToken + ")";
    }
}
