/*
 * Verifies which JLog levels reach the Android log, as captured by Robolectric's ShadowLog.
 * printed writes one message per level under a tag and returns the messages joined in order, so
 * "ei" means only error and info came out.
 */
package com.zensatra.common.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class JLogTest {

    /**
     * The log switches are private statics that setLogOn changes, so they are reset by reflection
     * before each test to keep results independent of test order.
     */
    @Before
    public void reset() throws Exception {
        Field on = JLog.class.getDeclaredField("sLogOn");
        on.setAccessible(true);
        on.set(null, true);
        Field level = JLog.class.getDeclaredField("sLogLevel");
        level.setAccessible(true);
        level.set(null, Log.ERROR);
    }

    private String printed(String tag) {
        JLog.e(tag, "e");
        JLog.i(tag, "i");
        JLog.d(tag, "d");
        JLog.v(tag, "v");
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg);
        }
        return sb.toString();
    }

    @Test
    public void defaultLevelPrintsErrorAndInfoOnly() {
        assertEquals("ei", printed("a"));
    }

    @Test
    public void logOnAddsAllLevelsAndLogOffSilencesDebugAndVerbose() {
        JLog.setLogOn(true);
        assertEquals("eidv", printed("on"));
        JLog.setLogOn(false);
        assertEquals("ei", printed("off"));
    }
}
