package dordeno.com.hennastylesdesigns.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.io.File;

/**
 * Sends GET requests for JSON objects to the YouTube Data API. Every request is tagged with the
 * helper that queued it, so cancelAllRequests cancels only this helper's requests.
 */
public class VolleyHelper {
    private static RequestQueue sRequestQueue;
    private final String mBaseUrl;

    public VolleyHelper(Context context, String baseUrl) {
        mBaseUrl = baseUrl;
        synchronized (VolleyHelper.class) {
            if (sRequestQueue == null) {
                // Built from HurlStack directly: Volley.newRequestQueue also reaches the removed Apache client.
                sRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                        new BasicNetwork(new HurlStack()));
                sRequestQueue.start();
            }
        }
    }

    public void get(String path, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, mBaseUrl + path, null, listener, errorListener);
        request.setTag(this);
        sRequestQueue.add(request);
    }

    public void getChannelInfo(String ids, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        get("channels?part=snippet&id=" + ids + AppElements.API_KEY_STR + AppElements.API_KEY, listener, errorListener);
    }

    public void cancelAllRequests() {
        sRequestQueue.cancelAll(this);
    }
}
