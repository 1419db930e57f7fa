package com.normerex.bangbangdefensezombiesurvivor;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class NotchTest extends StoredHostTest {
    @Test
    public void contentViewIsFittedToTheNotch() throws Exception {
        MainActivity act = AppHost.launch();
        View game = new FrameLayout(act);
        act.setContentView(game);
        assertSame(game, ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0));

        // The window reports a display cutout, as a notched screen does.
        WindowInsets notched = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null)).build();
        View decor = act.getWindow().getDecorView();
        ReflectionHelpers.setField(decor.getViewRootImpl(), "mLastWindowInsets", notched);
        decor.dispatchApplyWindowInsets(notched);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                act.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
