/*
 * Checks under Robolectric that the application built from the manifest is RegionalBobbleApp. By
 * the time a test runs, it has set up the shared BobbleApp preferences, Gson and WorkManager.
 */
package com.quadarix.bobbleapplite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.BobbleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegionalBobbleAppTest {

    @Test
    public void theManifestsApplicationSetsUpTheKeyboardApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RegionalBobbleApp);
        assertTrue(RegionalBobbleApp.isInitialised());
        assertNotNull(BobbleApp.getInstance().getBobblePrefs());
        assertNotNull(BobbleApp.getInstance().getGson());
        assertNotNull(BobbleApp.getWorkManager());
    }
}
