/*
 * Checks that JavaToCppBridge.init keeps the first activity it is given in BaseUtils, digests that
 * activity's certificate and applies its screen density. The signature and the assertions about
 * the state before init must come first, because a second init does not replace the kept activity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** init, in a process of its own: BaseUtils keeps the first activity for good. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "440dpi")
public class BridgeInitTest {

    @Test
    public void initKeepsFirstActivityWithItsCertificateAndDensity() {
        Activity first = Robolectric.setupActivity(Activity.class);
        // Gives the package a signature of three ASCII bytes, so init has a certificate to digest
        // into CER and the logged fingerprint.
        shadowOf(first.getPackageManager()).getInternalMutablePackageInfo(first.getPackageName()).signatures =
                new Signature[] {new Signature("abc".getBytes(StandardCharsets.US_ASCII))};
        // Before init there is no CER, and dp values pass through unscaled, so 3 stays 3.
        assertNull(BaseUtils.getBuildConfig("CER"));
        assertEquals(3, BaseUtils.Tran_dpTo_px(3));

        new JavaToCppBridge().init(first);
        // A second init with another activity must leave the first one in place.
        new JavaToCppBridge().init(Robolectric.setupActivity(Activity.class));

        assertSame(first, BaseUtils.getActivity());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BaseUtils.getBuildConfig("CER"));
        assertTrue(ShadowLog.getLogsForTag("BaseUtils").stream()
                .anyMatch(log -> log.msg.equals("fingerprint: a9993e364706816aba3e25717850c26c9cd0d89d")));
        // Density 2.75: 8.25 truncates to 8.
        assertEquals(8, BaseUtils.Tran_dpTo_px(3));
    }
}
