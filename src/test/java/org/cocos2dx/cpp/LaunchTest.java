/*
 * Starts the app the way the launcher would. It resolves the launch activity from the manifest,
 * lets its splash timer run out, follows the intent the splash starts into BaseActivity, and
 * checks that the consent dialog is showing. ShadowLog is routed to standard output, and print
 * walks the dialog's view tree writing each visible, non-empty text, so the run shows what the
 * screen reads.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the manifest's launcher shows the splash; when it stops, BaseActivity opens with the
 * consent dialog and the splash ends. It prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsSplashThenConsentDialog() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is loaded by name from the launch intent, so the test follows
        // whatever the manifest declares.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Activity splash = (Activity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
        // Two seconds covers the splash stub's one-second delay before it calls onSplashStop.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        // BaseActivity is built with the exact intent the splash started.
        Robolectric.buildActivity(BaseActivity.class, next).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        System.out.println("Screen: " + launcher.getSimpleName() + " -> BaseActivity");
        print(dialog.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
