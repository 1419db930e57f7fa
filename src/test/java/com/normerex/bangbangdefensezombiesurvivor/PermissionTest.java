package com.normerex.bangbangdefensezombiesurvivor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.games.gp.sdks.shell.ShellMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /** With the engine's permission dialog skipped, the shell asks for storage and enters the game after the grant. */
    @Test
    public void shellAsksForStorageAndEntersTheGameAfterTheGrant() throws Exception {
        AppHost.startServer();
        AppHost.storeHost();
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("unityplayer.SkipPermissionsDialog", true);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            AppHost.installProviders();
            ShellMainActivity shell = Robolectric.buildActivity(ShellMainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Request Permission", shadowOf(ask).getTitle().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            String[] asked = shadowOf(shell).getLastRequestedPermission().requestedPermissions;
            assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

            shadowOf(app).grantPermissions(asked);
            int[] granted = new int[asked.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            shell.onRequestPermissionsResult(shadowOf(shell).getLastRequestedPermission().requestCode, asked, granted);
            AppHost.waitFor(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && "com.games.gp.gameAct".equals(next.getAction());
            });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
