package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.account.URLConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HostSelectionTest {
    @After
    public void tearDown() {
        AppHost.restoreCrashHandler();
    }

    @Test
    public void withNoStoredHostTheProbeFallsBackToTheFirstCandidateAndStoresIt() throws Exception {
        AppHost.launch();
        final String first = "https://us.api-gateway.example/";
        AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first.equals(DataCenter.GetStringFromSp("real_host", ""));
            }
        });
        assertEquals(first, URLConfig.SERVER_ROOT);
    }
}
