/*
 * Tests the mail dialogs over the server's mails data. Two mails are served, one carrying a gold:5
 * reward, and the test waits until the game has logged a count of 2. It opens the list and the
 * first mail, claims the reward twice, closes and clears the list, then serves a third mail and
 * logs in again. Game callbacks are counted from exact log messages, and Views.frame runs after
 * each click so its effect is shown.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.IUser;
import com.games.gp.sdks.account.MailBiz;
import com.games.gp.sdks.account.MailDetailDialog;
import com.games.gp.sdks.account.MailDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 21: showMailDialog lists the mails of the all-params reply; a reward goes to the game once. */
public class MailTest extends AppTest {
    /**
     * Counts calls of showMailDialog's close callback; it is reset to 0 before the close check.
     */
    private int closes;

    /**
     * Counts exact matches, so a test can tell that a callback ran once and not twice.
     */
    private static int gameLogs(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xxxxxx")) {
            if (item.msg.equals(text)) n++;
        }
        return n;
    }

    /**
     * Opens the mail list, whose close callback adds to closes, and returns it once it is the
     * dialog showing.
     */
    private Dialog showList(IUser user) {
        user.showMailDialog(new Action<Boolean>() {
            public void onResult(Boolean closed) {
                closes++;
            }
        });
        Views.frame();
        assertTrue(Views.showing() instanceof MailDialog);
        return Views.showing();
    }

    private static Dialog openMail(Dialog list, int position) {
        // Taps the item at this position in the list's first ListView. The list must close and a
        // MailDetailDialog must take its place.
        Views.all(Views.root(list), ListView.class).get(0).performItemClick(null, position, 0);
        Views.frame();
        assertFalse(list.isShowing());
        assertTrue(Views.showing() instanceof MailDetailDialog);
        return Views.showing();
    }

    @Test
    public void mailListDetailRewardAndClear() throws Exception {
        String mails = "{\"id\":1,\"type\":2,\"title\":\"Gift\",\"content\":\"Gold for you\",\"value\":\"gold:5\"},"
                + "{\"id\":2,\"type\":1,\"title\":\"News\",\"content\":\"Hello\",\"value\":\"\"}";
        AppHost.startServer().setData("mails", "[" + mails + "]");
        AppHost.storeHost();
        AppHost.launch();
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gameLogs("onMailCountChanged: 2") == 1;
            }
        });
        IUser user = GlobalHelper.getUserImpl();
        assertEquals(2, user.getNeverReadMailNum());

        Dialog list = showList(user);
        assertTrue(Views.texts(Views.root(list)), Views.texts(Views.root(list)).contains("Gift|News|Mail|"));
        Dialog detail = openMail(list, 0);
        assertTrue(Views.texts(Views.root(detail)).contains("Gift|Gold for you|"));
        // The detail's first button claims the reward. It closes the detail, gives gold:5 once,
        // and lowers the unread count from 2 to 1.
        Views.all(Views.root(detail), Button.class).get(0).performClick();
        Views.frame();
        assertFalse(detail.isShowing());
        assertEquals(1, gameLogs("giveUserReward: gold:5"));
        assertEquals(1, gameLogs("onMailCountChanged: 1"));
        assertEquals(1, user.getNeverReadMailNum());

        // The reward is marked: a second claim only tells so.
        detail = openMail(showList(user), 0);
        // Mail 1 is still at position 0 after the claim, and its reward is now marked as claimed.
        Views.all(Views.root(detail), Button.class).get(0).performClick();
        assertEquals("You have already claimed this reward", ShadowToast.getTextOfLatestToast());
        assertEquals(1, gameLogs("giveUserReward: gold:5"));
        detail.dismiss();
        Views.frame();

        // Closing the list tells the game; clearing removes the mails, also from the next reply.
        closes = 0;
        list = showList(user);
        // Button 1 closes the list and fires the close callback once. Button 0, used next, clears
        // the mails.
        Views.all(Views.root(list), Button.class).get(1).performClick();
        Views.frame();
        assertFalse(list.isShowing());
        assertEquals(1, closes);
        list = showList(user);
        Views.all(Views.root(list), Button.class).get(0).performClick();
        Views.frame();
        String shown = Views.texts(Views.root(list));
        assertTrue(shown, shown.contains("You have no mail|") && !shown.contains("Gift"));
        assertEquals(0, user.getNeverReadMailNum());
        // The cleared mails stay away from the next reply; a new market mail that names no app
        // after the separator only tells that the store cannot open.
        AppHost.server.setData("mails", "[" + mails + ",{\"id\":3,\"type\":5,\"title\":\"Store\",\"content\":\"New game\",\"value\":\"com.android.vending;\"}]");
        // The login again fetches getAllParam a second time. Only mail 3 is unread, since mails 1
        // and 2 were cleared.
        Views.relogin();
        assertEquals(2, AppHost.server.received("game/getAllParam").size());
        assertEquals(1, user.getNeverReadMailNum());
        detail = openMail(showList(user), 0);
        Views.all(Views.root(detail), Button.class).get(0).performClick();
        assertEquals("Could not open the app store", ShadowToast.getTextOfLatestToast());
    }
}
