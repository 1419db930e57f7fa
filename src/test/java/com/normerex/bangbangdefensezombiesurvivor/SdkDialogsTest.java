package com.normerex.bangbangdefensezombiesurvivor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageView;

import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.SDKProgressBarDialog;
import com.games.gp.sdks.account.ShowInfoDialog;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.games.gp.sdks.ui.TipsDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 31: the SDK's dialogs on the launched game, with the texts of assets/localize.xml and working buttons. */
public class SdkDialogsTest extends StoredHostTest {
    @Test
    public void dialogsShowTheLocalizedTextsAndTheirButtonsWork() throws Exception {
        MainActivity act = AppHost.launch();
        // The retry dialog ignores back; its button runs the retry and closes it.
        final int[] retries = new int[1];
        TipsDialog.show(act, "Network abnormality", "Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                retries[0]++;
            }
        });
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        tips.onBackPressed();
        assertTrue(tips.isShowing());
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A frame passes before the checks, so the click's effects have been applied.
        Views.frame();
        assertEquals(1, retries[0]);
        assertFalse(tips.isShowing());

        // The tips dialog also ignores back, and its confirm closes it.
        Utils.showTipsDialog("Saved");
        Views.frame();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        info.onBackPressed();
        assertTrue(info.isShowing());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Views.frame();
        assertFalse(info.isShowing());

        ComplaintDialog complaint = new ComplaintDialog(act);
        complaint.show();
        Views.all(Views.root(complaint), Button.class).get(0).performClick();
        assertFalse(complaint.isShowing());

        // ShowInfoDialog on BaseAlertDialog: localized title and confirm; the base's wait dialog and back button.
        ShowInfoDialog notice = new ShowInfoDialog(act, "Done");
        notice.show();
        Views.frame();
        // Each text is followed by '|', so this is exactly three texts: title, message and
        // confirm.
        assertEquals("Notice|Done|OK|", Views.texts(Views.root(notice)));
        Views.all(Views.root(notice), Button.class).get(0).performClick();
        assertFalse(notice.isShowing());
        // Shown again after the confirm closed it, to reach the base's wait dialog.
        notice.show();
        notice.showWaitDialog("Loading data");
        Views.frame();
        Dialog wait = Views.showing();
        assertTrue(wait instanceof SDKProgressBarDialog);
        notice.hideWaitDialog();
        assertFalse(wait.isShowing());
        // The first ImageView is the base's back button, and it closes the dialog.
        Views.all(Views.root(notice), ImageView.class).get(0).performClick();
        assertFalse(notice.isShowing());

        // The progress dialog shows the localized wait text and refuses cancel until its time is up, then tells its listener.
        final int[] cancels = new int[1];
        SDKProgressBarDialog progress = new SDKProgressBarDialog(act);
        // For 2 s, back leaves the dialog open. After that, back closes it and calls the listener
        // once.
        progress.setCancelableTime(2, new SDKProgressBarDialog.onCancelProgressBarDialog() {
            public void onCancel() {
                cancels[0]++;
            }
        });
        progress.show();
        assertEquals("Please wait...|", Views.texts(Views.root(progress)));
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        // Advances the main looper clock, which is the clock the time limit is measured on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        progress.onBackPressed();
        assertFalse(progress.isShowing());
        assertEquals(1, cancels[0]);
    }
}
