/*
 * Serves three start ads: a text announcement, an image linking a web page, and an image naming
 * store packages. It launches the app and waits until the ad list is saved in init_ad_file before
 * calling getAdPage. In portrait, GameAdNewDialog shows one ad at a time and its close steps on to
 * the next; in landscape, GameAdDialog pages through the list and stops paging once dismissed. The
 * test then checks that an image finishing after its ad closed does not land on the next ad, and
 * that an empty list shows nothing. Bitmap widths 37, 41 and 43 tell the images apart.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.SynFileDownloader;
import com.games.gp.sdks.account.GameAdDialog;
import com.games.gp.sdks.account.GameAdNewDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: getAdPage() shows the start-up ads of the all-params reply. */
public class StartAdTest extends AppTest {
    /**
     * Checks each view's image drawable, or its background when it has none, for a bitmap of the
     * given width; width is the only marker of which download is on screen.
     */
    private static boolean hasBitmapOfWidth(View root, int w) {
        for (View v : Views.all(root, View.class)) {
            Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null && ((BitmapDrawable) d).getBitmap().getWidth() == w) return true;
        }
        return false;
    }

    /**
     * Renders a frame on every poll, because the showing dialog and its image change only as
     * frames run, and returns the dialog showing once the condition holds.
     */
    private static Dialog waitForImage(final Class<?> type, final int w) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Views.frame();
                Dialog d = Views.showing();
                return type.isInstance(d) && hasBitmapOfWidth(Views.root(d), w);
            }
        });
        return Views.showing();
    }

    @Test
    public void adPageShowsTheListAndTapsOpenTheirTargets() throws Exception {
        AppHost.startServer().setFile("ad1.png", Views.png(37, 20));
        AppHost.server.setFile("ad2.png", Views.png(41, 20));
        String root = AppHost.server.httpsRoot() + "files/";
        AppHost.server.setData("start_ads", "[{\"id\":\"1\",\"type\":1,\"image\":\"Head\",\"value\":\"Body\"},"
                + "{\"id\":\"2\",\"type\":3,\"image\":\"" + root + "ad1.png\",\"value\":\"https://example.org/promo\"},"
                + "{\"id\":\"3\",\"type\":5,\"image\":\"" + root + "ad2.png\",\"value\":\"com.android.vending;com.other.game\"}]");
        AppHost.storeHost();
        final MainActivity act = AppHost.launch();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !RuntimeEnvironment.getApplication().getSharedPreferences("init_ad_file", 0).getString("init_ad", "").isEmpty();
            }
        });

        Views.pauseFrames();
        // Portrait: one ad at a time; its close button steps to the next one.
        GlobalHelper.getUserImpl().getAdPage();
        Views.frame();
        assertTrue(Views.showing() instanceof GameAdNewDialog);
        // The first ad is the type 1 text ad with no image; closing it brings up the ad1 image,
        // which is 37 wide.
        close(Views.showing());
        Dialog d = waitForImage(GameAdNewDialog.class, 37);
        content(d).performClick();
        Intent browser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link opens the configured value with a uuid query appended.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://example.org/promo?uuid="));
        close(d);
        d = waitForImage(GameAdNewDialog.class, 41);
        content(d).performClick();
        // Tapping the type 5 ad ends in this toast when no app store is installed.
        assertEquals("The app store is not installed, so the download cannot start", ShadowToast.getTextOfLatestToast());
        close(d);
        Views.frame();
        assertFalse(d.isShowing());

        // Landscape: GameAdDialog pages through the same list.
        RuntimeEnvironment.setQualifiers("+land");
        GlobalHelper.getUserImpl().getAdPage();
        Views.frame();
        assertTrue(Views.texts(Views.root(Views.showing())).startsWith("Announcement|"));
        d = waitForImage(GameAdDialog.class, 37);
        assertTrue(Views.texts(Views.root(d)), Views.texts(Views.root(d)).contains("Head|Body|"));
        ViewPager pager = Views.all(Views.root(d), ViewPager.class).get(0);
        d.dismiss();
        // Its pages stop turning with it.
        int page = pager.getCurrentItem();
        // A real sleep followed by a frame gives any paging timer the chance to turn the page; an
        // unchanged item shows that paging stopped.
        Thread.sleep(5500);
        Views.frame();
        assertEquals(page, pager.getCurrentItem());

        // Portrait again, an ad closed before its image arrives: the late image does not show on
        // the next ad.
        RuntimeEnvironment.setQualifiers("+port");
        // (The app keeps downloaded images under a fixed folder: a new name is not there yet.)
        String late = "late" + System.currentTimeMillis() + ".png";
        // Width 43 marks the late image so it can be told apart from ad1's 37.
        AppHost.server.setFile(late, Views.png(43, 20));
        AppHost.server.setData("start_ads", "[{\"id\":\"4\",\"type\":3,\"image\":\"" + root + late + "\",\"value\":\"https://example.org/late\"},"
                + "{\"id\":\"5\",\"type\":3,\"image\":\"" + root + "ad1.png\",\"value\":\"https://example.org/promo\"}]");
        // Re-login follows the new start_ads so the list comes from a fresh all-params reply.
        Views.relogin();
        final List<Thread> loads = new ArrayList<Thread>();
        // The late ad is found downloading, closed, and followed by the next ad, all while this
        // block holds the server's monitor; the downloads are joined only after the monitor is
        // released.
        synchronized (AppHost.server) {
            GlobalHelper.getUserImpl().getAdPage();
            AppHost.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Finds threads running SynFileDownloader by their stack traces, so the image
                    // download in flight can be joined afterwards.
                    for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                        if (Arrays.toString(t.getValue()).contains(SynFileDownloader.class.getName())) loads.add(t.getKey());
                    }
                    return !loads.isEmpty();
                }
            });
            close(Views.showing());
            d = waitForImage(GameAdNewDialog.class, 37);
        }
        // Joining lets the late image finish before the check, so a 43-wide bitmap would be
        // present if it were applied to the current dialog.
        for (Thread t : loads) t.join();
        Views.frame();
        assertTrue(hasBitmapOfWidth(Views.root(d), 37) && !hasBitmapOfWidth(Views.root(d), 43));
        close(d);

        // An empty list from the next all-params reply shows nothing.
        AppHost.server.setData("start_ads", "[]");
        Views.relogin();
        GlobalHelper.getUserImpl().getAdPage();
        Views.frame();
        assertEquals(null, Views.showing());
    }

    /**
     * The close button is the second ImageView in the dialog's tree.
     */
    private static void close(Dialog d) {
        Views.all(Views.root(d), ImageView.class).get(1).performClick();
    }

    /**
     * The content is the first child of the close button's grandparent; it is the view whose tap
     * opens the ad's target.
     */
    private static View content(Dialog d) {
        View close = Views.all(Views.root(d), ImageView.class).get(1);
        return ((android.view.ViewGroup) close.getParent().getParent()).getChildAt(0);
    }
}
