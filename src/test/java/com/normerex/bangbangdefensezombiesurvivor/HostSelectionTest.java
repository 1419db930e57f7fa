/*
 * Launches with no stored host and waits until the host probe saves the first candidate under
 * real_host in shared preferences. It then checks that URLConfig.SERVER_ROOT is set to that same
 * host.
 */
package com.normerex.bangbangdefensezombiesurvivor;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.account.URLConfig;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class HostSelectionTest extends AppTest {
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
