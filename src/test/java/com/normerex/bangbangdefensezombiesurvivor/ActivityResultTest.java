/*
 * Checks that an activity result reaches every registered OnActivityResultListener, even when one
 * of them removes itself while it is being called. The first listener records the negated request
 * code and then unregisters itself. The second records the code unchanged.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.events.OnActivityResultListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ActivityResultTest extends StoredHostTest {
    /** A game's listener that unregisters itself on the result leaves the others to get it too. */
    @Test
    public void everyListenerGetsTheResult() throws Exception {
        MainActivity act = AppHost.launch();
        final List<Integer> got = new ArrayList<Integer>();
        LEventsManager.addOnActivityResultListener(new OnActivityResultListener() {
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                got.add(-requestCode);
                LEventsManager.rmOnActivityResultListener(this);
            }
        });
        LEventsManager.addOnActivityResultListener((activity, requestCode, resultCode, data) -> got.add(requestCode));
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The shadow's receiveResult sends request code 7 back. The first listener then adds -7
        // and the second adds 7, so the list [-7, 7] also requires the listeners to run in the
        // order they were added.
        act.startActivityForResult(pick, 7);
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(-7, 7), got);
    }
}
