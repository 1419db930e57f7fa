package com.normerex.bangbangdefensezombiesurvivor;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests that launch the app: the launch installs the SDK's crash handler, put back after each. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @After
    public void restoreCrashHandler() {
        AppHost.restoreCrashHandler();
    }
}
