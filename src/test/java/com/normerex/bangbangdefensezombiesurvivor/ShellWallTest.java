package com.normerex.bangbangdefensezombiesurvivor;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.games.gp.sdks.shell.ShellAdapter;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.games.gp.sdks.shell.ShellManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellWallTest {
    /** The shell builds its promotion wall from the served shell data; a tile opens its store page. */
    @Test
    public void wallIsBuiltFromShellDataAndATileOpensItsItem() throws Exception {
        final GameServer server = AppHost.startServer();
        AppHost.storeHost();
        byte[] jpg = getClass().getClassLoader().getResourceAsStream("assets/shell/default_enter.jpg").readAllBytes();
        server.setFile("big.jpg", jpg);
        server.setFile("one.jpg", jpg);
        server.setFile("two.jpg", jpg);
        String root = server.httpsRoot() + "files/";
        server.setData("shell_data", new JSONObject()
                .put("big_images", new JSONObject().put("com.example.big", root + "big.jpg"))
                .put("small_images", new JSONObject().put("com.example.one", root + "one.jpg")
                        .put("com.example.two", root + "two.jpg")).toString());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            AppHost.installProviders();
            ShellMainActivity shell = Robolectric.buildActivity(ShellMainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            assertTrue(ShellManager.checkShellData(shell));
            ViewGroup wall = (ViewGroup) ((ViewGroup) new ShellAdapter().initView(shell)).getChildAt(0);
            ViewPager pager = (ViewPager) ((ViewGroup) wall.getChildAt(0)).getChildAt(0);
            assertEquals(1, pager.getAdapter().getCount());
            ViewGroup tiles = (ViewGroup) wall.getChildAt(1);
            assertEquals(2, tiles.getChildCount());
            ((ViewGroup) tiles.getChildAt(0)).getChildAt(1).performClick();
            Intent open = shadowOf(shell).getNextStartedActivity();
            assertEquals("com.android.vending", open.getPackage());
            assertEquals("market://details?id=com.example.two", open.getDataString());
            AppHost.waitFor(() -> {
                for (JSONObject o : server.received("log/sdkAdlog")) {
                    if ("shell_click".equals(o.optString("type")) && "com.example.two".equals(o.optString("result"))) return true;
                }
                return false;
            });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
