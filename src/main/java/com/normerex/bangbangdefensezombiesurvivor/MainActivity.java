/*
 * Hosts the game as a local HTML page in a full-screen WebView and shows a logo view until a page
 * finishes loading. It also registers the JavaScript bridge, the product ids and the SDK
 * initialisation. onCreate publishes the activity and the WebView through static fields that
 * JSService uses. The lifecycle callbacks pass pause, resume and destroy on to the WebView.
 * PayCallback is the path by which purchase results reach page script.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.ActivityData;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.SDKCallbackInf;
import com.games.gp.sdks.pay.Payment;

import java.util.Map;

public class MainActivity extends SDKMainActivity {

    /**
     * Static so JSService can reach it without a reference. It stays null until onCreate has run.
     */
    public static WebView webView;

    public static MainActivity mainActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setTheme(R.style.AppTheme);

        Log.e("xxxxxx","onCreate----------------------------");


        // The main_view layout must contain the logo and myWebView ids that are looked up next.
        setContentView(getLayoutInflater().inflate(R.layout.main_view, null));

        final RelativeLayout logo = findViewById(R.id.logo);
        logo.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.myWebView);
        // The WebView stays hidden behind the logo until onPageFinished swaps their visibility.
        webView.setVisibility(View.INVISIBLE);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including later navigations; once the swap has
                // happened, repeating it changes nothing.
                webView.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("onReceivedError", errorCode + "<==>" + description + "<==>" + failingUrl);


            }

            // Returning true after loading the URL in the same view keeps every navigation inside
            // this WebView instead of passing it to other apps.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("overrideURL","url: " + url);
                view.loadUrl(url);
                return true;
            }

        });

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);


        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);//support zoom
        settings.setBuiltInZoomControls(false);//disable built-in zoom
        settings.setDisplayZoomControls(false);//disable  zoom controls不显示webview缩放按钮
        // LOAD_CACHE_ELSE_NETWORK uses cached copies even when they have expired, and only goes to
        // the network when no copy exists.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowContentAccess(true);

        // Script reaches JSService through the global name "AndroidJS". It is registered before
        // loadUrl so that it already exists on the first page.
        webView.addJavascriptInterface(new JSService(this),"AndroidJS");


        // The language query parameter is fixed to "en".
        webView.loadUrl("file:///android_asset/www/index.html?curLanguage=" + "en");

        // Registers six product ids with Payment and passes the second array empty.
        Payment.setProducts(new String[]{ "coin8", "coin38", "coin68", "coin148", "coin328", "coin698" },new String[]{ });

        // BuildConfig.DEBUG comes from this package's release config, so it is false. Each
        // callback only logs, and the three getters return null.
        GPSDK.initAPI(this, BuildConfig.DEBUG, new SDKCallbackInf() {

            @Override
            public void onMailCountChanged(int unRead) {
                Log.e("xxxxxx", "onMailCountChanged: " + unRead);
            }

            @Override
            public void giveUserReward(String awards) {
                Log.e("xxxxxx", "giveUserReward: " + awards);
            }

            @Override
            public void reduceUserItems(String items) {
                Log.e("xxxxxx", "reduceUserItems: " + items);
            }

            @Override
            public void commonMethod(String method, String arg) {
                Log.e("xxxxxx", "commonMethod: " + method);
            }

            @Override
            public void onGotPackListData(String jsonData) {
                Log.e("xxxxxx", "onGotPackListData: " + jsonData);
            }

            @Override
            public void onGotCDKey(String key) {
                Log.e("xxxxxx", "onGotCDKey: " + key);
            }

            @Override
            public void jumpPage(String url) {
                Log.e("xxxxxx", "jumpPage: " + url);
            }

            @Override
            public String getUserData() {
                Log.e("xxxxxx", "getUserData: ");
                return null;
            }

            @Override
            public ActivityData GetActivityNeedData() {
                Log.e("xxxxxx", "GetActivityNeedData: ");
                return null;
            }

            @Override
            public String GetActivityNeedDataJson() {
                Log.e("xxxxxx", "GetActivityNeedDataJson: ");
                return null;
            }

            @Override
            public void UseUIMode(int ui) {
                Log.e("xxxxxx", "UseUIMode: " + ui);
            }
        });

        Log.e("xxxxxx","onCreate----------------------------33333333333");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers lifecycle calls that arrive before onCreate has assigned the
        // WebView.
        if(webView != null)
        {
            webView.onPause();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null)
        {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(webView != null)
        {
            webView.destroy();
        }
    }
    /**
     * runOnUiThread lets SDK callbacks on any thread safely load the javascript: URL. The headers
     * map is passed to loadUrl unchanged, and JSService passes null.
     */
    public void PayCallback(final String url,final Map<String, String> additionalHttpHeaders)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url,additionalHttpHeaders);
            }
        });

    }

}
