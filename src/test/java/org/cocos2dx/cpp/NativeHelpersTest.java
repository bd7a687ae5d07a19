/*
 * Exercises the static BaseUtils helpers that the native side calls after JavaToCppBridge.init:
 * build config lookup, permission requests, clipboard, safe area and immersive mode. Because
 * BaseUtils keeps the first activity it is given, initBridge returns BaseUtils.getActivity()
 * instead of the activity it just created, and each check runs against that one. The 440dpi
 * qualifier gives a density of 2.75, which the safe area figures depend on.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * The helpers that the native side calls, after the bridge is initialised on a real activity.
 * BaseUtils keeps the first activity of the process, so each test works on getActivity().
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "440dpi")
public class NativeHelpersTest {

    private static Activity initBridge() {
        new JavaToCppBridge().init(Robolectric.setupActivity(Activity.class));
        return BaseUtils.getActivity();
    }

    @Test
    public void getBuildConfigAnswersEachKey() {
        Activity activity = initBridge();
        assertEquals("release", BaseUtils.getBuildConfig("BUILD_TYPE"));
        assertEquals("quick", BaseUtils.getBuildConfig("FLAVOR"));
        // GetSafeArea as a key returns the same string as calling GetSafeArea directly.
        assertEquals(BaseUtils.GetSafeArea(), BaseUtils.getBuildConfig("GetSafeArea"));
        assertEquals("", BaseUtils.getBuildConfig("VERSION"));
        // The package carries no signature here: no MD5, and no SHA-1 either.
        assertNull(BaseUtils.getBuildConfig("CER"));
        // A fresh CertManager on the same unsigned package confirms that the SHA-1 stays null as
        // well.
        CertManager certManager = new CertManager();
        certManager.init(activity);
        assertNull(certManager.getCertFingerprint());
    }

    @Test
    public void permissionsAreRequestedOnlyWhileSomeAreMissing() {
        Activity activity = initBridge();
        BaseUtils.setNeedPermission(new String[] {
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE});
        // Only INTERNET is granted, so two of the three permissions are missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        assertFalse(BaseUtils.isPermissionOK(activity));
        assertTrue(BaseUtils.requestPermissionIfNecessary());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // The request lists only the missing permissions, in the order they were set.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE},
                request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(BaseUtils.isPermissionOK(activity));
        assertFalse(BaseUtils.requestPermissionIfNecessary());
        // Once all are granted, requestPermissionIfNecessary returns false and asks for nothing,
        // so the last request is unchanged.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void setClipBordCopiesTextButNotBlank() {
        initBridge();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);

        BaseUtils.setClipBord("room 42");
        // A blank string is ignored, so the clipboard keeps the earlier text.
        BaseUtils.setClipBord("  ");
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void safeAreaReportsCutoutRightEdgeInPixelsAndDisplayWidth() {
        Activity activity = initBridge();
        Display display = activity.getWindowManager().getDefaultDisplay();

        BaseUtils.PreGetSafeAreaNew(activity);
        // Without a cutout the left value is 0.0 and the right value is the display width as a
        // float, joined by a colon.
        assertEquals("0.0:" + (float) display.getWidth(), BaseUtils.GetSafeArea());

        // An 80-pixel-high cutout spanning x 120 to 200 on the top edge; its right edge, 200, is
        // what the safe area reports after scaling.
        shadowOf(display).setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(120, 0, 200, 80), null, null));
        // The cutout is read only when PreGetSafeAreaNew runs, so it must be called again after
        // the cutout changes.
        BaseUtils.PreGetSafeAreaNew(activity);
        // 200 at density 2.75.
        assertEquals("550.0:" + (float) display.getWidth(), BaseUtils.GetSafeArea());
    }

    @Test
    public void hideBottomNavHidesBarsImmersively() {
        Activity activity = initBridge();
        BaseUtils.hideBottomNav();

        // hideBottomNav sets exactly these four flags on the decor view and no others.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
