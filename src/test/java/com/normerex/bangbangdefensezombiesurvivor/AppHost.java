package com.normerex.bangbangdefensezombiesurvivor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.games.gp.sdks.LogUrlConfig;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests: the game server stand-in, the settings that point the app at
 * it, the manifest's content providers, and a launch from the launcher to MainActivity.
 */
public class AppHost {
    public static GameServer server;
    private static Thread.UncaughtExceptionHandler previousHandler;

    /** Starts the stand-in once per JVM and points every server root of the app at its https side. */
    public static GameServer startServer() throws Exception {
        if (server == null) {
            server = GameServer.start();
        }
        String root = server.httpsRoot();
        com.games.gp.sdks.URLConfig.SERVER_ROOT = root;
        String oldLogRoot = com.games.gp.sdks.account.URLConfig.LOG_SERVER_ROOT;
        com.games.gp.sdks.account.URLConfig.SERVER_ROOT = root;
        com.games.gp.sdks.account.URLConfig.LOG_SERVER_ROOT = root;
        for (Field f : LogUrlConfig.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                String url = (String) f.get(null);
                if (url != null && url.startsWith(oldLogRoot)) {
                    f.set(null, root + url.substring(oldLogRoot.length()));
                }
            }
        }
        return server;
    }

    /** Stores the stand-in as the chosen host, as an earlier run would have. */
    public static void storeHost() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_info_file", 0).edit()
                .putString("real_host", server.httpsRoot()).commit();
    }

    /** What the system does for a process: the manifest's providers start before any activity. */
    public static void installProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                BuildConfig.APPLICATION_ID + ".firebaseinitprovider");
    }

    /** Launches the shell as the launcher does, allows its storage request, and starts what it enters. */
    public static MainActivity launch() throws Exception {
        allowStorage(startShell());
        return enterGame();
    }

    /** The user taps ok on the shell's storage request and allows it. */
    public static void allowStorage(ShellMainActivity shell) {
        alert("Request Permission").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerPermissions(shell, true);
    }

    /** The last alert shown with this title (another, such as a forced update, may come later). */
    public static AlertDialog alert(String title) {
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    /** The launcher's intent, started as the system does. */
    public static ShellMainActivity startShell() throws Exception {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        installProviders();
        Application app = RuntimeEnvironment.getApplication();
        return (ShellMainActivity) start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()), 0);
    }

    /** The system's permission screen, started by the last request, answers it: all granted or all denied. */
    public static void answerPermissions(Activity act, boolean grant) {
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShadowActivity.PermissionsRequest req = shadowOf(act).getLastRequestedPermission();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        }
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        act.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
    }

    /** Runs the looper until the shell starts the game's action, then starts what the manifest names for it. */
    public static MainActivity enterGame() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null && "com.games.gp.gameAct".equals(next[0].getAction());
            }
        });
        return (MainActivity) start(next[0], PackageManager.MATCH_DEFAULT_ONLY);
    }

    private static Activity start(Intent intent, int flags) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, flags).activityInfo;
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                new Intent(intent).setClassName(app, info.name)).setup().get();
    }

    /** Runs the main looper, letting worker threads progress, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 60000);
    }

    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The launch installs the SDK's crash handler, which exits the process: put back the JVM's. */
    public static void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    public static Activity current() {
        return com.games.gp.sdks.GlobalHelper.getmCurrentActivity();
    }
}
