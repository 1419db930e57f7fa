/*
 * Serves two copies of the shell's default image and shell_data listing two packages, then starts
 * the shell with storage allowed. It walks the wall's view tree: the big pager must hold one page,
 * the tile row two tiles, and no activity may have started yet. Clicking the first tile opens the
 * store page of com.example.two and logs a shell_click ad event. The big area's last child then
 * enters the game.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.games.gp.sdks.shell.ShellMainActivity;

import org.json.JSONObject;
import org.junit.Test;

import standin.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: with wall data the shell shows its promotion wall; a tile opens its store page, the close button the game. */
public class ShellWallTest extends StoredHostTest {
    @Test
    public void shellShowsTheWallFromShellDataAndItsCloseButtonEntersTheGame() throws Exception {
        final GameServer server = AppHost.server;
        // The image is read from the test classpath so the server has real JPEG bytes to serve.
        byte[] jpg = getClass().getClassLoader().getResourceAsStream("assets/shell/default_enter.jpg").readAllBytes();
        server.setFile("one.jpg", jpg);
        server.setFile("two.jpg", jpg);
        String root = server.httpsRoot() + "files/";
        server.setData("shell_data", new JSONObject().put("small_images", new JSONObject()
                .put("com.example.one", root + "one.jpg").put("com.example.two", root + "two.jpg")).toString());
        final ShellMainActivity shell = AppHost.startShell();
        AppHost.allowStorage(shell);
        AppHost.waitFor(() -> shell.adapter != null);

        // Fixed child indexes lead from the content view's first child to the wall, whose child 0
        // is the big area and child 1 the tile row; any layout change breaks these casts.
        ViewGroup wall = (ViewGroup) ((ViewGroup) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ViewGroup big = (ViewGroup) wall.getChildAt(0);
        assertEquals(1, ((ViewPager) big.getChildAt(0)).getAdapter().getCount());
        ViewGroup tiles = (ViewGroup) wall.getChildAt(1);
        assertEquals(2, tiles.getChildCount());
        assertNull(shadowOf(shell.getApplication()).peekNextStartedActivity());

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

        // The big area's last child acts as the close button.
        big.getChildAt(big.getChildCount() - 1).performClick();
        AppHost.enterGame();
    }
}
