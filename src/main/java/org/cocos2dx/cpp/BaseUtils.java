/*
 * Static helpers sharing class-level state. init stores the activity once and reads certificate
 * values from a CertManager, and later static calls for permissions, clipboard, navigation bar and
 * dp conversion use that stored activity. setNeedPermission must run before isPermissionOK or
 * requestPermissionIfNecessary, because both read the stored list. PreGetSafeAreaNew records the
 * screen width and, from a notch callback, a right margin that GetSafeArea reports as one string.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BaseUtils {

    protected static final String TAG = "BaseUtils";
    /**
     * Static, so init runs once per process; a later init with another activity keeps the first
     * one.
     */
    protected static boolean sInited = false;
    protected static Activity sActivity = null;
    protected static String sMD5Cer;
    private static CertManager sCertManager;
    private static String[] toaddPermission = {};

    public void init(Activity activity) {
        if (!sInited) {
            Log.i(TAG, "init()");
            sActivity = activity;
            sInited = true;
            sCertManager = new CertManager();
            sCertManager.init(sActivity);
            String fingerprint = sCertManager.getCertFingerprint();
            String md5Cert = sCertManager.getCer();
            Log.d(TAG, "fingerprint: " + fingerprint);
            Log.d(TAG, "md5Cer: " + md5Cert);
            sMD5Cer = md5Cert;
        }
    }

    /**
     * Unknown keys log and return an empty string. "CER" returns null until init has run, and
     * "GetSafeArea" returns GetSafeArea's "margin:width" string.
     */
    public static String getBuildConfig(String key) {
        String rlt = "";
        if (key.equals("BUILD_TYPE")) {
            rlt = "release";
        } else if (key.equals("FLAVOR")) {
            rlt = "quick";
        } else if (key.equals("CER")) {
            rlt = sMD5Cer;
        }else if(key.equals("GetSafeArea")){
            rlt = GetSafeArea();
        } else {
            Log.e(TAG, "getBuildConfig unhandle case " + key);
        }
        return rlt;
    }

    public static Activity getActivity(){
        return sActivity;
    }

    private static String permissionArray[];

    public static void setNeedPermission(String[] permission) {
        // Stores a copy, so later changes to the caller's array do not change the checked list.
        permissionArray = permission.clone();
    }

    /**
     * Returns true when every listed permission is granted, including when the list is empty.
     */
    public static boolean isPermissionOK(Activity activity) {
        Log.d(TAG, "isPermissionOK:");
        List<String> permissionList = new ArrayList();
        for (int i = 0; i < permissionArray.length; i++) {
            String permission = permissionArray[i];
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (permissionList.isEmpty()) {
            Log.d(TAG, "isPermissionOK: true");
            return true;
        }

        Log.d(TAG, "isPermissionOK: false");
        return false;
    }

    /**
     * Requests only the still-missing permissions with request code 1, so the answer arrives in
     * the activity's onRequestPermissionsResult. Returns true when a request was made, and false
     * when none is missing or an exception was caught.
     */
    public static boolean requestPermissionIfNecessary() {
        Log.d(TAG, "requestPermissionIfNecessary permissionArray " + permissionArray.length);
        try {

            List<String> permissionList = new ArrayList();
            for (int i = 0; i < permissionArray.length; i++) {
                String permission = permissionArray[i];
                Log.d(TAG, "requestPermissionIfNecessary:" + permission);
                if (ActivityCompat.checkSelfPermission(sActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }

            if (!permissionList.isEmpty()) {
                toaddPermission = permissionList.toArray(new String[permissionList.size()]);
                Log.d(TAG, "to add Permission:" + permissionList.get(0));
                ActivityCompat.requestPermissions(sActivity, toaddPermission, 1);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getClipBord() {
        return "unhandle case getClipBord";
    }

    public static void setClipBord(final String content) {
        Log.d(TAG, "setClipBord" + content);
        // Blank or whitespace-only text is ignored; otherwise the clipboard write is posted to the
        // UI thread.
        if (content.trim().equals(""))
            return;

        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", content);
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
    }

    private static float m_widthPixels           = 0.0f;
    private static float m_rightMargin           = 0.0f;

    /**
     * showScreenSize sets the width right away, but the margin is set only in the notch callback,
     * so it reads 0 until then. With several notch rects, the last rect's right edge wins. For
     * example, right 40 at density 2.75 becomes 110.
     */
    public static void PreGetSafeAreaNew(Activity MainActivity) {
        NotchScreenManager.getInstance().setDisplayInNotch(MainActivity);
        showScreenSize(MainActivity);
        NotchScreenManager.getInstance().getNotchInfo(MainActivity, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.d(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    Log.d(TAG, "notchScreenInfo.notchRects.size():" + notchScreenInfo.notchRects.size());
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i(TAG, "notch screen Rect =  " + rect.toShortString());
                        int dp_l = 0, dp_r = 0, dp_t = 0, dp_b = 0;
                        if (  rect.left != 0) { dp_l = rect.left;}
                        if (  rect.right != 0) {  dp_r = rect.right;}
                        if ( rect.bottom != 0) { dp_b = rect.bottom;}
                        if ( rect.top != 0) { dp_t = rect.top;}

                        m_rightMargin = Tran_dpTo_px(dp_r);

                        Log.d(TAG, "GetSafeAreaNew dp: left:" + dp_l + " bottom:" + dp_b + " right:" + dp_r + " top:" + dp_t);
                        Log.d(TAG, "GetSafeAreaNew px: left:" + Tran_dpTo_px(dp_l) + " bottom:" + Tran_dpTo_px(dp_b) + " right:" + Tran_dpTo_px(dp_r) + " top:" + Tran_dpTo_px(dp_t));
                    }
                }
            }
        });
    }

    /**
     * Multiplies by display density and truncates, so 10 at density 2.625 gives 26. Without a
     * stored activity, the value comes back unchanged.
     */
    public static int Tran_dpTo_px( final int dpVal) {
        Activity activity = getActivity(); //获取开启Cocos引擎的activity
        int res = dpVal;
        if( activity != null ){
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            res = (int)(dpVal * dm.density);
        }
        return res;
    }

    public static void showScreenSize(Activity MainActivity)
    {
        Display display = ((WindowManager) MainActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int heightPixels  = dm.heightPixels;
        int widthPixels  = dm.widthPixels;
        m_widthPixels = widthPixels;
        Log.d(TAG, "heightPixels:" + heightPixels + " widthPixels:" + widthPixels);
    }

    /**
     * A margin of 110 and a width of 1080 give "110.0:1080.0".
     */
    public static String GetSafeArea() {
        // android 不做顶部处理
        return Float.toString(m_rightMargin) + ":" + Float.toString(m_widthPixels);
    }

    /**
     * Clears the visibility flags first, then sets hidden navigation, fullscreen and sticky
     * immersive together on the UI thread.
     */
    public static void hideBottomNav(){//全面屏时候，hide navigation bar
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                    View decorView = getActivity().getWindow().getDecorView();
                    decorView.setSystemUiVisibility(0);
                    int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(uiOption);
                }
            }
        });
    }
}
