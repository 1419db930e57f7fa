/*
 * Checks that FacebookShareManager.jumpToFBPage starts no activity while no package named
 * com.facebook.katana is installed, and starts a VIEW intent aimed at that package and carrying
 * the given URI once it is. The server is started and its host stored before launch. The
 * activities started during launch are drained first, so the only intent checked is the one from
 * the jump.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.games.gp.sdks.share.FacebookShareManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FacebookPageTest extends AppTest {
    @Test
    public void pageOpensInTheFacebookAppOnlyWhenItIsInstalled() throws Exception {
        AppHost.startServer();
        AppHost.storeHost();
        MainActivity act = AppHost.launch();
        while (shadowOf(act).getNextStartedActivity() != null) {
        }
        FacebookShareManager.jumpToFBPage("fb://page/123");
        assertNull(shadowOf(act).getNextStartedActivity());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(act.getPackageManager()).installPackage(facebook);
        FacebookShareManager.jumpToFBPage("fb://page/123");
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.facebook.katana", open.getPackage());
        assertEquals("fb://page/123", open.getDataString());
    }
}
