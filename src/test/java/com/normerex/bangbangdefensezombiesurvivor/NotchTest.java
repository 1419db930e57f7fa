package com.normerex.bangbangdefensezombiesurvivor;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.games.gp.sdks.screen.adapter.ScreenManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 19: the game's screen keeps out of a notched display's cutout. */
public class NotchTest extends StoredHostTest {
    @Test
    public void launchedGameScreenIsFittedToTheNotch() throws Exception {
        MainActivity act = AppHost.launch();
        // The window reports a display cutout, as a notched screen does.
        WindowInsets notched = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 72, 0, 0), null, null, null, null)).build();
        View decor = act.getWindow().getDecorView();
        // The root insets are read from mLastWindowInsets, so it is set as well as the insets
        // dispatched.
        ReflectionHelpers.setField(decor.getViewRootImpl(), "mLastWindowInsets", notched);
        decor.dispatchApplyWindowInsets(notched);
        // A screen found notched keeps the game out of the cutout with mode NEVER.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                act.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void notchAskedBeforeTheWindowIsAttachedIsNone() {
        // As a game asks in its onCreate: the decor view has no root insets yet.
        assertFalse(ScreenManager.hasNotchInScreen(Robolectric.buildActivity(MainActivity.class).get()));
    }
}
