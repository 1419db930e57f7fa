package com.normerex.bangbangdefensezombiesurvivor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        AppHost.startServer();
        AppHost.storeHost();
    }

    @After
    public void tearDown() {
        AppHost.restoreCrashHandler();
    }

    @Test
    public void launcherReachesMainActivityAndRegisters() throws Exception {
        MainActivity act = AppHost.launch();
        ShadowWebView web = shadowOf(MainActivity.webView);
        assertTrue(web.getJavascriptInterface("AndroidJS") instanceof JSService);
        assertEquals("file:///android_asset/www/index.html?curLanguage=en", web.getLastLoadedUrl());
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppHost.server.received("user/quickReg").isEmpty();
            }
        }, 20000);
    }
}
