/*
 * Follows push messaging through the notification receiver, the messaging service and the token
 * manager against a local GameServer. A tap while the game is not running starts the shell with
 * the tap's extras, and a token arriving then leaves the uploaded flag at 0. Once the game is
 * launched, a message posts one notification titled from its data, and tapping it hands the data
 * to the game. The token manager then uploads the token once, stores the flag, and sends and
 * deletes a push through the server.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.NotifactionReceiver;
import com.games.gp.sdks.fcm.FCMTokenManager;
import com.games.gp.sdks.fcm.MyFirebaseMessagingService;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;
import java.util.List;

import standin.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {
    @Test
    public void pushReachesTheGameAndTheTokenAndPushCallsReachTheServer() throws Exception {
        final GameServer server = AppHost.startServer();
        AppHost.storeHost();
        Application app = RuntimeEnvironment.getApplication();
        // A tap while the game is not running starts the shell with the message's data.
        Intent tap = new Intent(app, NotifactionReceiver.class).putExtra("gift", "7");
        // The receiver activity is set up with the tap intent and must forward it, so the shell
        // shows up as the next started activity.
        Robolectric.buildActivity(NotifactionReceiver.class, tap).setup();
        Intent shell = shadowOf(app).getNextStartedActivity();
        assertEquals(ShellMainActivity.class.getName(), shell.getComponent().getClassName());
        assertEquals("7", shell.getStringExtra("gift"));

        // A new token that comes while the game is not running is still to be uploaded.
        AppHost.installProviders();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-0");
        // The default of 1 means only an explicitly stored 0 passes, marking the token as not yet
        // uploaded.
        assertEquals(0, app.getSharedPreferences(app.getPackageName(), 0).getInt("FCM_TOKEN_UPDATED__", 1));

        final MainActivity act = AppHost.launch();
        Bundle msg = new Bundle();
        // The gcm.n keys make up the notification part of the message; title and gift are its
        // data. The posted title is the data title, Gift, not gcm.n.title.
        msg.putString("gcm.n.e", "1");
        msg.putString("gcm.n.title", "Title");
        msg.putString("gcm.n.body", "Come back");
        msg.putString("title", "Gift");
        msg.putString("gift", "8");
        service.onMessageReceived(new RemoteMessage(msg));
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Gift", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // With the game running, the receiver finishes itself instead of starting the shell.
        assertTrue(Robolectric.buildActivity(NotifactionReceiver.class, tap).setup().get().isFinishing());
        assertTrue(sentToGame("\"gift\":\"8\""));

        // A new token is uploaded once, then remembered.
        service.onNewToken("token-1");
        FCMTokenManager.doUploadToken(act, "token-1");
        AppHost.waitFor(() -> server.received("push/fcmUploadToken").size() == 1
                && act.getSharedPreferences(act.getPackageName(), 0).getInt("FCM_TOKEN_UPDATED__", 0) == 1, 20000);
        assertEquals("token-1", server.received("push/fcmUploadToken").get(0).getString("token"));
        // A second upload of the same token must not reach the server; the upload count is checked
        // again at the end.
        FCMTokenManager.doUploadToken(act, "token-1");

        // Send time goes in Asia/Shanghai time; the reply's id deletes the push.
        String reply = FCMTokenManager.sendFCMMessage("Hi", "Come back", new Date(0), "token-1");
        // new Date(0) is the epoch, so at UTC+8 it reads 08:00 on 1970-01-01.
        assertEquals("1970-01-01 08:00:00", server.received("push/addFcm").get(0).getString("send_time"));
        String id = new JSONObject(reply).getJSONObject("data").getString("id");
        assertEquals(1, new JSONObject(FCMTokenManager.delPush(id)).getInt("status"));
        assertEquals(id, server.received("push/rmFcm").get(0).getString("ids"));
        assertEquals(1, server.received("push/fcmUploadToken").size());
    }

    /**
     * The game channel is seen only through these log lines, so this scans the UnitySDK tag for a
     * Send to Game message containing the fragment.
     */
    private static boolean sentToGame(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySDK")) {
            if (item.msg.startsWith("Send to Game:") && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
