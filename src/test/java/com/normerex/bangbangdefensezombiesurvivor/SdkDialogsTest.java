package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.NewBrowserDialog;
import com.games.gp.sdks.account.SDKGameboxToast;
import com.games.gp.sdks.account.SDKProgressBarDialog;
import com.games.gp.sdks.account.ShowInfoDialog;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.games.gp.sdks.ui.TipsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23 and 31: the SDK's web page dialog, dialogs and toast, on the game's current activity. */
@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {
    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
    }

    @Test
    public void webViewDialogLoadsTheUrlWithTheParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "a b");
        Tools.showWebViewByDialog("https://example.org/page?x=1", params);
        Views.frame();
        Dialog d = Views.showing();
        assertTrue(d instanceof NewBrowserDialog);
        WebView web = Views.all(Views.root(d), WebView.class).get(0);
        assertEquals("https://example.org/page?x=1&id=a+b", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void dialogsShowTheirTextsAndTheirButtonsWork() {
        final int[] retries = new int[1];
        TipsDialog.show(act, "Network abnormality", "Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                retries[0]++;
            }
        });
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network abnormality", shadowOf(tips).getTitle().toString());
        assertEquals("Retry", tips.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        tips.onBackPressed();
        assertTrue(tips.isShowing());
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Views.frame();
        assertEquals(1, retries[0]);
        assertFalse(tips.isShowing());

        Utils.showTipsDialog("Saved");
        Views.frame();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(info).getMessage().toString());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Views.frame();
        assertFalse(info.isShowing());

        ComplaintDialog complaint = new ComplaintDialog(act);
        complaint.show();
        assertEquals("Message", Views.all(Views.root(complaint), EditText.class).get(0).getHint().toString());
        Views.all(Views.root(complaint), Button.class).get(0).performClick();
        assertFalse(complaint.isShowing());

        // ShowInfoDialog on BaseAlertDialog: title, message, confirm; the base's back key and wait dialog.
        ShowInfoDialog notice = new ShowInfoDialog(act, "Done");
        notice.show();
        Views.frame();
        assertEquals("Notice|Done|OK|", Views.texts(Views.root(notice)));
        Views.all(Views.root(notice), Button.class).get(0).performClick();
        assertFalse(notice.isShowing());
        notice.show();
        notice.showWaitDialog("Loading data");
        Views.frame();
        Dialog wait = Views.showing();
        assertTrue(wait instanceof SDKProgressBarDialog);
        assertEquals("Loading data|", Views.texts(Views.root(wait)));
        notice.hideWaitDialog();
        assertFalse(wait.isShowing());
        Views.all(Views.root(notice), ImageView.class).get(0).performClick();
        assertFalse(notice.isShowing());

        // The progress dialog refuses cancel until its time is up, then tells its listener.
        final int[] cancels = new int[1];
        SDKProgressBarDialog progress = new SDKProgressBarDialog(act);
        progress.setCancelableTime(2, new SDKProgressBarDialog.onCancelProgressBarDialog() {
            public void onCancel() {
                cancels[0]++;
            }
        });
        progress.show();
        assertEquals("Please wait...|", Views.texts(Views.root(progress)));
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        progress.onBackPressed();
        assertFalse(progress.isShowing());
        assertEquals(1, cancels[0]);

        SDKGameboxToast.getInstance(act).show("Hello");
        assertEquals("Hello|", Views.texts(ShadowToast.getLatestToast().getView()));
    }
}
