/*
 * Exposes methods that page script calls through the WebView bridge, and forwards them to the SDK
 * for store jumps, analytics events, product prices, video ads, banners and purchases. Bridge
 * methods run on a WebView background thread, so most of them post their work to
 * MainActivity.webView to run on the UI thread. Ad and purchase results go back to the page by
 * loading javascript: URLs that call GpSdk functions. The class relies on the static
 * MainActivity.webView and MainActivity.mainActivity, so MainActivity.onCreate must have set them
 * before script calls in.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.core.LAdsAPI;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.pay.Payment;

public class JSService{

    /**
     * Used only to show the Toast in ShowUnSupportDevice.
     */
    Context context;

    public JSService(Context context)
    {
        this.context = context;
    }

    @JavascriptInterface
    public void jumpToGP()
    {
        Log.e("xxxxxx", "jumpToGP");

        // Posting to the WebView moves the SDK call from the bridge thread onto the UI thread.
        MainActivity.webView.post(new Runnable() {
            @Override
            public void run() {

                GPSDK.jumpToGP();


            }
        });


    }


    @JavascriptInterface
    public void sendStreamEvent(final String eventName, final String keyValueJson, final int isNewUser)
    {
        MainActivity.webView.post(new Runnable() {
            @Override
            public void run() {
                Analystics.sendStreamEvent(eventName,keyValueJson,isNewUser);
            }
        });
    }

    @JavascriptInterface
    public String getProductPrice(final String pid,final String defaultPrice)
    {
        // Not posted: it runs on the bridge thread and hands the price string straight back to the
        // calling script. defaultPrice is passed to Payment unchanged.
        return Payment.getProductPrice(pid, defaultPrice);
    }

    @JavascriptInterface
    public void ShowAd(final String pos)
    {
        Log.e("xxxxxx", "ShowAd: " + pos);
        MainActivity.webView.post(new Runnable() {
            @Override
            public void run() {

                // pos must parse as an int, for example "3". The original string, not the parsed
                // number, is echoed back to the page.
                LAdsAPI.ShowAd(Integer.parseInt(pos), new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean ret) {
                        if(ret)
                        {
                            Log.e("LADSDK", "onResult: 视频广告播放成功" );
                            // Example: pos "3" succeeding loads
                            // javascript:GpSdk.AdvertSuccess('3'). The null argument means no
                            // extra HTTP headers.
                            MainActivity.webView.loadUrl("javascript:GpSdk.AdvertSuccess('"+pos+"')",null);
                        }
                        else
                        {
                            Log.e("LADSDK", "onResult: 视频广告播放失败" );
                            MainActivity.webView.loadUrl("javascript:GpSdk.AdvertFail('"+pos+"')",null);
                        }
                    }
                });

            }
        });
    }

    @JavascriptInterface
    public void ShowBanner(final String position,final String bgColor_argb,final  boolean bottom)
    {
        Log.e("xxxxxx", "ShowBanner: " + position +","+bgColor_argb+","+bottom);
        MainActivity.webView.post(new Runnable() {
            @Override
            public void run() {
                // The banner result is only logged, and nothing is reported back to page script.
                LAdsAPI.ShowBanner(Integer.parseInt(position),bgColor_argb,bottom, new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean ret) {
                        if(ret)
                        {
                            Log.e("LADSDK", "onResult: Banner广告播放成功" );
                        }
                        else
                        {
                            Log.e("LADSDK", "onResult: Banner广告播放失败" );
                        }
                    }
                });
            }
        });

    }

    @JavascriptInterface
    public void HideBanner()
    {
        Log.e("xxxxxx", "HideBanner");
        Log.e("zzzzz", "v:" + MainActivity.webView.getLayerType());
        MainActivity.webView.post(new Runnable() {
            @Override
            public void run() {
                LAdsAPI.HideBanner();
                Log.e("xxxxx", MainActivity.mainAct.getWindow().getDecorView().toString());
                Log.e("xxxxx", "v:" + MainActivity.webView.getUrl());
                Log.e("xxxxx", "v:" + MainActivity.webView.getLayerType());

            }
        });
    }

    @JavascriptInterface
    public void Buy(final String pid,final boolean isSub)
    {
        Log.e("xxxxx", "Buy: " + pid);
        MainActivity.webView.post(new Runnable() {
            @Override
            public void run() {

                // The purchase result goes back through PayCallback, which posts its own loadUrl
                // to the UI thread with runOnUiThread.
                Payment.Buy(pid,isSub,new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean ret) {
                        if(ret)
                        {
                            Log.e("LBuySDK", "onResult: 支付成功: " + pid);
                            // Example: pid "coin38" succeeding runs
                            // javascript:GpSdk.PaySuccess('coin38') in the page.
                            MainActivity.mainActivity.PayCallback("javascript:GpSdk.PaySuccess('"+pid+"')",null);
                        }
                        else
                        {
                            Log.e("LBuySDK", "onResult: 支付失败: " + pid);
                            MainActivity.mainActivity.PayCallback("javascript:GpSdk.PayFail('"+pid+"')",null);
                        }
                    }
                });

            }
        });
    }

    @JavascriptInterface
    public void ShowUnSupportDevice()
    {
        Log.e("xxxxxx", "ShowUnSupportDevice: ");

        Toast.makeText(context,"The device don't support.",Toast.LENGTH_LONG).show();

        // A separate thread waits 3000 ms so the Toast can be seen, then destroys the WebView and
        // ends the process on the UI thread. If the sleep is interrupted, the stack trace is
        // printed and the app keeps running.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //Wait 3 seconds, then quit the app
                try {
                    Thread.sleep(3000);


                    MainActivity.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.webView.destroy();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();

    }
}
