/*
 * Drives the shell's storage-permission flow through its alert dialogs. The first dialog's
 * positive button makes the request. A denial while the rationale flag is set brings a Permission
 * Denied dialog, and its negative button requests again. After a second denial, its positive
 * button enters the game without the permission.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.games.gp.sdks.shell.ShellMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 32: the shell asks for storage; a denial with the rationale can ask again, or enter the game without. */
public class PermissionTest extends StoredHostTest {
    @Test
    public void deniedStorageIsAskedAgainThenTheGameIsEnteredWithout() throws Exception {
        ShellMainActivity shell = AppHost.startShell();
        AppHost.alert("Request Permission").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest first = shadowOf(shell).getLastRequestedPermission();
        assertTrue(Arrays.asList(first.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // This is set before answering so the denial is one where a rationale should be shown,
        // which is what leads to the Permission Denied dialog.
        shadowOf(shell.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        AppHost.answerPermissions(shell, false);

        AlertDialog denied = AppHost.alert("Permission Denied");
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.answerPermissions(shell, false);
        // A different request object proves a new request was made, rather than the first one
        // being read again.
        assertNotSame(first, shadowOf(shell).getLastRequestedPermission());

        AppHost.alert("Permission Denied").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.enterGame();
    }
}
