/*
 * Drives the in-house image ad and video ad from download to report. The local server serves two
 * generated PNGs, a small video file, and the gmg_ad and gmg_video data. The app launches with an
 * ad config that has one image pool and one video pool, and the test waits until LAdsAPI reports
 * each position ready. ShowAd on the JavaScript interface then shows an ad and clicks are
 * simulated on its views. Each show must end in an AdvertSuccess or AdvertFail call loaded into
 * the web view. startVideo and nextStarted do the system's part when MobiVideoActivity is started,
 * and field reads its private views.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.ad.channel.mobigame.MobiVideoActivity;
import com.games.gp.sdks.ad.core.LAdsAPI;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the in-house (gmg) image ad in its dialog and the video ad in MobiVideoActivity. */
public class GmgAdsTest extends AppTest {
    /**
     * Two pools: pool_type 0 with the gmg-image entry and pool_type 1 with the gmg-video entry.
     * The test uses position 0 for the image ad and -1 for the video ad.
     */
    private static final String CONFIG = "{\"coverParam\":[{\"site\":0,\"rate\":100,\"limit\":5}],\"data\":["
            + "{\"pool_type\":0,\"ad_detail\":[\"gmg|gmg|gmg|gmg-image|0|10|1\"]},"
            + "{\"pool_type\":1,\"ad_detail\":[\"gmg|gmg|gmg|gmg-video|1|10|1\"]}]}";
    /**
     * Video length in ms given to ShadowMediaPlayer for each video; idling the main looper this
     * long plays a video to its end.
     */
    private static final int VIDEO_MS = 5000;

    /**
     * Filled by the ShadowMediaPlayer create listener in creation order, so the last entry belongs
     * to the latest show.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Test
    public void imageAndVideoAdsShowAndReport() throws Exception {
        String root = AppHost.startServer().httpsRoot();
        AppHost.server.setFile("gmg-ad.png", png());
        AppHost.server.setFile("gmg-end.png", png());
        // Playback is simulated with the duration registered in startVideo, so this file only has
        // to be downloaded and exist.
        AppHost.server.setFile("gmg-video.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // img, video_link and image point at the files above under the https root, so the app
        // downloads them. download_link is a package name that becomes a market URI on a tap.
        AppHost.server.setData("gmg_ad", "[{\"id\":1,\"title\":\"Promo\",\"img\":\"" + root + "files/gmg-ad.png\","
                + "\"icon\":\"\",\"download_link\":\"com.example.promo\",\"description\":\"\"}]");
        AppHost.server.setData("gmg_video", "[{\"id\":2,\"video_link\":\"" + root + "files/gmg-video.mp4\","
                + "\"image\":\"" + root + "files/gmg-end.png\",\"issue_link\":\"https://promo.example/game\"}]");
        final MainActivity act = AdsHost.launchWithAdConfig(CONFIG);
        waitForReady(0, PushType.AD);
        waitForReady(-1, PushType.Video);
        // The image is cached on disk before it is shown, at the path ImageDownloader derives from
        // its URL.
        assertTrue(new File(new ImageDownloader(act).getAdPicPath(root + "files/gmg-ad.png")).isFile());
        JSService js = (JSService) shadowOf(MainActivity.webView).getJavascriptInterface("AndroidJS");

        // Image ad: shown in a dialog, a tap opens its link, closing it ends the show.
        js.ShowAd("0");
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The ad's layout is the first child of the dialog's content view. Its child 0 opens the
        // link on a tap and child 1 closes the ad.
        ViewGroup ad = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ad.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.promo", nextStarted(Intent.ACTION_VIEW).getDataString());
        ad.getChildAt(1).performClick();
        AdsHost.waitForJs("javascript:GpSdk.AdvertSuccess('0')");

        // Video ad watched to the end: its end card's image opens the link, close ends the show.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        js.ShowAd("-1");
        ActivityController<MobiVideoActivity> video = startVideo();
        // Playing the full VIDEO_MS brings up the end card, rlAdDesc, and makes imgLogo and
        // imgClose usable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VIDEO_MS));
        assertTrue(((View) field(video.get(), "rlAdDesc")).isShown());
        ((View) field(video.get(), "imgLogo")).performClick();
        assertEquals("https://promo.example/game", nextStarted(Intent.ACTION_VIEW).getDataString());
        ((View) field(video.get(), "imgClose")).performClick();
        assertTrue(video.get().isFinishing());
        // Closing only marks the activity finishing; the controller must still take it through
        // pause, stop and destroy, as the system would.
        video.pause().stop().destroy();
        AdsHost.waitForJs("javascript:GpSdk.AdvertSuccess('-1')");

        // The next video, sent to the background and back, then skipped while it plays.
        waitForReady(-1, PushType.Video);
        js.ShowAd("-1");
        video = startVideo();
        // The player created for this show, taken before the pause and resume.
        MediaPlayer paused = players.get(players.size() - 1);
        video.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After the pause and resume, the first player has been released to END and a newer player
        // is playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        assertTrue(players.get(players.size() - 1).isPlaying());
        View close = (View) field(video.get(), "imgClose");
        assertTrue(close.isShown());
        close.performClick();
        // A first tap on close during playback does not finish the activity. The second tap ends
        // the show, and it is reported as AdvertFail.
        assertFalse(video.get().isFinishing());
        close.performClick();
        video.pause().stop().destroy();
        AdsHost.waitForJs("javascript:GpSdk.AdvertFail('-1')");

        // A video that ends when its end card's image is no longer in the cache just closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForReady(-1, PushType.Video);
        js.ShowAd("-1");
        video = startVideo();
        // Deleting the cached end-card image before playback ends makes the activity finish at the
        // video's end with no end card, still reported as AdvertSuccess.
        assertTrue(new File(video.getIntent().getStringExtra(MobiVideoActivity.PARAM_IMAGE_PATH)).delete());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VIDEO_MS));
        assertTrue(video.get().isFinishing());
        video.pause().stop().destroy();
        AdsHost.waitForJs("javascript:GpSdk.AdvertSuccess('-1')");
    }

    /** Takes MobiVideoActivity's start as the system would and lets its surface appear and the video start. */
    private static ActivityController<MobiVideoActivity> startVideo() throws Exception {
        Intent intent = nextStarted(null);
        String path = intent.getStringExtra(MobiVideoActivity.PARAM_VIDEO_PATH);
        assertTrue(new File(path).isFile());
        assertTrue(new File(intent.getStringExtra(MobiVideoActivity.PARAM_IMAGE_PATH)).isFile());
        assertEquals("https://promo.example/game", intent.getStringExtra(MobiVideoActivity.PARAM_LINK_PATH));
        // ShadowMediaPlayer needs media info for a data source before it can prepare it, and
        // VIDEO_MS sets how long playback runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
        ActivityController<MobiVideoActivity> controller = Robolectric.buildActivity(MobiVideoActivity.class, intent).setup();
        SurfaceView surface = (SurfaceView) field(controller.get(), "mAdView");
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake surface holder never creates a surface by itself, so surfaceCreated is called
        // on each registered callback to let the activity start playing.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the tasks the surface callbacks posted so playback has started before the
        // controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The next activity the app starts with this action (null: MobiVideoActivity). */
    private static Intent nextStarted(final String action) throws Exception {
        // One-element array so the anonymous Callable can hand back the intent it found.
        final Intent[] found = new Intent[1];
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Each poll takes one intent off the started-activity queue and drops it if it
                // does not match. With a null action, an intent matches by its component class
                // being MobiVideoActivity.
                if (i != null && (action != null ? action.equals(i.getAction())
                        : i.getComponent() != null && i.getComponent().getClassName().equals(MobiVideoActivity.class.getName()))) {
                    found[0] = i;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Polls LAdsAPI.hasReadyAd until this position has a loaded ad of this type.
     */
    private static void waitForReady(final int pos, final PushType type) throws Exception {
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LAdsAPI.hasReadyAd(pos, type);
            }
        });
    }

    /**
     * Reads a declared, private field of MobiVideoActivity by reflection; an unknown name throws
     * NoSuchFieldException.
     */
    private static Object field(Activity activity, String name) throws Exception {
        Field f = MobiVideoActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(activity);
    }

    /**
     * Encodes an 8x8 RGB image as PNG bytes, so the app gets a valid image to download and show.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
