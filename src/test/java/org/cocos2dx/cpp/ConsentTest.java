/*
 * Drives BaseActivity through Robolectric and checks the consent flow. The first launch shows a
 * dialog with a checkbox and policy links, and agreeing only goes through once the box is ticked.
 * Agreement is stored as isAgreePrivacy in Cocos2dxPrefsFile; after that the bridge is set,
 * permissions are requested with code 1 and the Sdk stub starts. The helpers read that flag, count
 * Sdk starts by their log lines, and click a button and then drain the main looper so that posted
 * work has run before the asserts.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bun.miitmdid.R;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What the consent screen does, through BaseActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * The permissions that each request must list, in exactly this order.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    private static boolean agreed() {
        // Reads the flag that agreeing stores, false when it was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .getBoolean("isAgreePrivacy", false);
    }

    private static void storeConsent() {
        // commit writes synchronously, so a BaseActivity set up right after this already sees the
        // consent.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE)
                .edit().putBoolean("isAgreePrivacy", true).commit();
    }

    private static int sdkStarts() {
        // Sdk.init logs one line under the tag Sdk per call, so the number of such lines is the
        // number of starts.
        return ShadowLog.getLogsForTag("Sdk").size();
    }

    /** The last permission request on the activity that the bridge keeps (static, per process). */
    private static PermissionsRequest lastRequest() {
        Activity bridgeActivity = BaseUtils.getActivity();
        // Null while no activity is kept, so a before/after comparison still works when no request
        // existed yet.
        return bridgeActivity == null ? null : shadowOf(bridgeActivity).getLastRequestedPermission();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, such as showing the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchShowsConsentDialog() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请确认声明与条款", shadowOf(dialog).getTitle().toString());
        CheckBox box = dialog.findViewById(R.id.notification_bg_normal_pressed);
        assertFalse(box.isChecked());
        // The second child of the dialog's custom view is the policy text: two link spans, which
        // need LinkMovementMethod to be tappable.
        TextView policy = (TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        assertEquals(2, policy.getUrls().length);
        assertEquals("http://game.example/agreement/privacy", policy.getUrls()[0].getURL());
        assertTrue(policy.getMovementMethod() instanceof LinkMovementMethod);
        // The positive button exits and the negative one agrees, which is why the tests below
        // click BUTTON_NEGATIVE to agree.
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("同意", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertNull(activity.sJavaToCppBridge);
    }

    @Test
    public void agreeUntickedShowsTipWhoseOkReopensConsent() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();

        // Agreeing with the box unticked closes the consent and shows a tip in its place.
        click(consent, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(consent, tip);
        assertTrue(tip.isShowing());
        assertFalse(consent.isShowing());
        assertEquals("您需要先勾选单选框后，再点击同意按钮", ((TextView) shadowOf(tip).getView()).getText().toString());

        // The tip's negative button brings back the same consent dialog object, and nothing is
        // stored.
        click(tip, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(consent.isShowing());
        assertFalse(agreed());
        assertNull(activity.sJavaToCppBridge);
    }

    @Test
    public void tickThenAgreeStoresConsentRequestsPermissionsAndStartsSdkOnce() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        PermissionsRequest before = lastRequest();

        // Ticking the box first is what lets the agree click through.
        consent.<CheckBox>findViewById(R.id.notification_bg_normal_pressed).performClick();
        click(consent, AlertDialog.BUTTON_NEGATIVE);

        assertFalse(consent.isShowing());
        assertTrue(agreed());
        assertNotNull(activity.sJavaToCppBridge);
        PermissionsRequest request = lastRequest();
        assertNotSame(before, request);
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Exactly one Sdk start, whose log line ends with the app id and product code passed to
        // Sdk.init.
        assertEquals(1, sdkStarts());
        assertTrue(ShadowLog.getLogsForTag("Sdk").get(0).msg.endsWith("YOUR_APP_ID YOUR_PRODUCT_CODE"));
    }

    @Test
    public void laterLaunchWithStoredConsentGoesStraightOn() {
        // With consent stored before launch, no dialog appears, the bridge is set at once and this
        // path starts no Sdk.
        storeConsent();
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);

        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(activity.sJavaToCppBridge);
        assertEquals(0, sdkStarts());
    }

    @Test
    public void pauseClosesConsentAndResumeShowsTheSameOne() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();

        controller.pause();
        assertFalse(consent.isShowing());
        controller.resume();
        assertTrue(consent.isShowing());
        // The set merges repeated shows of one dialog object, so a size of one proves that resume
        // reshows the same dialog instead of creating another.
        assertEquals(1, new HashSet<>(ShadowDialog.getShownDialogs()).size());
    }

    @Test
    public void deniedPermissionIsAskedAgainAndAllGrantedAsksNothing() {
        storeConsent();
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        int denied = PackageManager.PERMISSION_DENIED;
        int granted = PackageManager.PERMISSION_GRANTED;

        PermissionsRequest before = lastRequest();
        // One denied result out of three is enough for a fresh request with code 1.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {granted, denied, granted});
        PermissionsRequest again = lastRequest();
        assertNotSame(before, again);
        assertEquals(1, again.requestCode);

        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {granted, granted, granted});
        // With everything granted no new request is made, so the last request is still the same
        // object.
        assertSame(again, lastRequest());
    }

    @Test
    public void initSdkAgainStartsNothingBeforeConsentAndOnlyOnceAfter() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        // Before consent initSdkAgain starts nothing; after it, two calls still start the Sdk only
        // once.
        activity.initSdkAgain(activity);
        assertEquals(0, sdkStarts());

        storeConsent();
        activity.initSdkAgain(activity);
        activity.initSdkAgain(activity);
        assertEquals(1, sdkStarts());
    }

    @Test
    public void showAltertDialogShowsMissingPermissionDialog() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        activity.showAltertDialog();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("必备权限缺失，无法正常初始化", shadowOf(dialog).getTitle().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void instanceThatIsNotTaskRootSetsUpNothingAndResumesWithoutDialog() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // Marked as not the task root before create, the activity shows no dialog and leaves the
        // bridge unset.
        shadowOf(controller.get()).setIsTaskRoot(false);
        BaseActivity activity = controller.create().start().resume().get();

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(activity.sJavaToCppBridge);
    }
}
