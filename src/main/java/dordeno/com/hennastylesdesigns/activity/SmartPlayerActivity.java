/*
 * Shows a full-screen WebView that loads YouTube's embed page for the video id passed in the
 * launching intent.
 */
package dordeno.com.hennastylesdesigns.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import dordeno.com.hennastylesdesigns.services.AppElements;

/**
 * Plays the video whose id comes as VIDEO_ID_STR in YouTube's embedded player.
 */
public class SmartPlayerActivity extends AppCompatActivity {
    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The embed page runs its player in JavaScript, so it would not play with scripting left
        // off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        // The id is appended as the last path segment, so the extra must hold a bare video id,
        // such as a playlist entry's resourceId.videoId.
        webView.loadUrl(EMBED_URL + getIntent().getStringExtra(AppElements.VIDEO_ID_STR));
    }
}
