/*
 * Checks that DualPreferences keeps a private SharedPreferences file and an ExternalPreferences
 * copy under external storage in step. Each test writes both sides directly through local() and
 * ext(), then opens a new instance, whose constructor alone must reconcile them: by the stamp key
 * t in normal mode, and by t2 in merge mode.
 */
package com.ta.utdid2.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DualPreferencesTest {

    private Context ctx;

    @Before
    public void setUp() {
        // Marks external storage as mounted before any DualPreferences opens, since every test
        // reads the external side.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ctx = RuntimeEnvironment.getApplication();
    }

    private DualPreferences open(boolean merge) {
        return new DualPreferences(ctx, "d", "ns", true, merge);
    }

    private SharedPreferences local() {
        return ctx.getSharedPreferences("ns", Context.MODE_PRIVATE);
    }

    private ExternalPreferences ext() {
        File dir = new File(Environment.getExternalStorageDirectory(), "d");
        return new ExternalStore(dir.getPath()).getPrefs("ns", 0);
    }

    /**
     * Clears both sides and gives k different values, L locally and E externally, with the chosen
     * stamps, so the value found after the next open shows which side won.
     */
    private void seed(String stamp, long localStamp, long extStamp) {
        local().edit().clear().putString("k", "L").putLong(stamp, localStamp).commit();
        ext().edit().clear().putString("k", "E").putLong(stamp, extStamp).commit();
    }

    private void assertBoth(String value) {
        assertEquals(value, local().getString("k", null));
        assertEquals(value, ext().getString("k", null));
    }

    @Test
    public void valueIsMirroredAndReadBack() {
        DualPreferences p = open(false);
        p.putString("k", "v");
        assertTrue(p.commit());
        assertBoth("v");
        assertEquals("v", open(false).getString("k"));
        // an empty local value falls back to the external copy
        local().edit().putString("k", "").commit();
        assertEquals("v", p.getString("k"));
        // A key on neither side reads as an empty string, not null.
        assertEquals("", p.getString("none"));
    }

    @Test
    public void newerTSideOverwritesTheOther() {
        seed("t", 100, 200);
        local().edit().putString("x", "1").commit();
        // Local stamp 100 is older than external 200, so opening copies the external side over the
        // local one and removes the local-only key x too.
        open(false);
        assertBoth("E");
        assertEquals(false, local().contains("x"));
        seed("t", 300, 200);
        open(false);
        assertBoth("L");
    }

    @Test
    public void mergeModeSmallerPositiveT2IsTheSource() {
        seed("t2", 500, 900);
        open(true);
        assertBoth("L");
        seed("t2", 900, 500);
        open(true);
        assertBoth("E");
        // A zero stamp does not count as positive, so with 0 against 900 the side holding 900 is
        // the source even though 0 is smaller.
        seed("t2", 0, 900);
        open(true);
        assertBoth("E");
        seed("t2", 500, 0);
        open(true);
        assertBoth("L");
    }

    @Test
    public void reservedTIsNotWritable() {
        seed("t", 100, 100);
        DualPreferences p = open(false);
        p.putString("t", "x");
        p.remove("t");
        p.commit();
        // Both the put and the remove of t were dropped, so the stored stamp is still 100.
        assertEquals(100, ext().getLong("t", 0));
    }
}
