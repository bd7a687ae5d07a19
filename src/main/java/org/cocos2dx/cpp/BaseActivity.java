/*
 * Gates game start-up behind a consent dialog. onCreate builds a checkbox-plus-text view, a tip
 * dialog and the consent dialog, then reads the stored agreement flag and either goes straight to
 * gotoNextPhase or shows the consent dialog. Pressing agree proceeds only when the checkbox is
 * ticked; otherwise the tip dialog appears, and its button reopens the consent dialog.
 * gotoNextPhase creates the bridge, hands it the permission list and requests any missing
 * permissions, and after a fresh agreement also calls initSdkAgain. Exiting or cancelling the
 * consent dialog ends the process.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bun.miitmdid.R;
import com.frozenfrogvivo.Sdk;
import com.qk.game.cocos2dx.QKCocos2dxActivity;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;

public class BaseActivity extends QKCocos2dxActivity implements CheckBox.OnCheckedChangeListener {
    /**
     * Created only in gotoNextPhase, so it stays null until consent has been given.
     */
    JavaToCppBridge sJavaToCppBridge;
    private static String TAG = "BaseActivity";
    private CheckBox m_CheckBox;
    private View m_CheckBoxView;
    private LinearLayout m_layout;
    protected final String PREFS_NAME = "Cocos2dxPrefsFile";
    public String keyStr = "isAgreePrivacy";
    /**
     * Mirrors the checkbox state through onCheckedChanged; the agree button reads it to decide
     * between proceeding and showing the tip dialog.
     */
    private boolean m_isSelect = false;
    private AlertDialog.Builder m_AlertCheckBoxBuilder;
    private AlertDialog.Builder m_TipBuilder;
    /**
     * Both dialogs are built on first show and then reused, so repeated shows from onResume or the
     * tip button do not stack new dialogs.
     */
    private AlertDialog m_TipDialog = null;
    /**
     * Set before the init runnable is posted, so a second initSdkAgain call that arrives before
     * the runnable runs also returns early.
     */
    public boolean m_isInitQuick = false;
    private AlertDialog m_checkBoxDialog = null;
    /**
     * Set only by the agree button, so a start where consent was already stored reaches
     * gotoNextPhase without calling initSdkAgain.
     */
    boolean m_directInitSDK = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance that is not task root stops after super.onCreate, skipping dialogs and
        // window flags; its dialog builder stays null, which onResume checks.
        if (!isTaskRoot()) {
            Log.e(TAG, "onCreate  return");
            return;
        }
        Log.e(TAG, "onCreate show privacy");

        // initCheckBox must run before createCheckBoxDialog, because that method reads m_CheckBox
        // and places m_layout into the dialog.
        initCheckBox();
        createTipDialog();
        createCheckBoxDialog();
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean isAgree = settings.getBoolean(keyStr, false);
        Log.d(TAG, "onCreate: isAgree " + isAgree);
        if (isAgree) {
            gotoNextPhase();
        } else {
            showCheckBoxAltertDialog();
        }

        {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // From API 28, content may draw into the short-edge display cutout, which matches the
            // translucent bar flags set above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) { getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; }
            dg2System.PreGetSafeAreaNew(this);
        }
    }

    /**
     * Runs the Sdk init at most once per instance, and only once consent is stored under keyStr;
     * the init call itself is posted to the UI thread.
     */
    public void initSdkAgain(final BaseActivity activity) {
        Log.d(TAG, "initSdkAgain:" + "YOUR_APP_ID");
        if (m_isInitQuick) {
            Log.d(TAG, "initSdkAgain already");
            return;
        }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean isAgree = settings.getBoolean(keyStr, false);
        if(!isAgree){
            Log.d(TAG, "run: Sdk.getInstance().init not agree");
            return;
        }

        m_isInitQuick = true;
        runOnUiThread(new Runnable() {

            public void run() {
                Log.d(TAG, "run: Sdk.getInstance().init");
                Sdk.getInstance().init(activity, "YOUR_APP_ID", "YOUR_PRODUCT_CODE");
            }
        });
    }


    /**
     * Left empty here; in this class the Sdk init goes through initSdkAgain instead.
     */
    @Override
    public void initSdk(final Activity activity) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + Arrays.toString(permissions) + " grantResults:" + Arrays.toString(grantResults));

        // One denied entry is enough to stop the scan; an empty grantResults array leaves ok true
        // and only logs.
        boolean ok = true;

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                //miss the permission
                ok = false;
                Log.d("", "miss permissions");
                break;
            }

        }

        if (!ok) {
            // Calls the bridge's request again for the missing permissions; sJavaToCppBridge is
            // only set in gotoNextPhase.
            sJavaToCppBridge.requestPermissionIfNecessary();
            Log.e(TAG, "onRequestPermissionsResult requestPermissionIfNecessary");
        } else {
            Log.e(TAG, "onRequestPermissionsResult initSdk");
        }

    }

    /**
     * Its only button ends the whole process with System.exit(0) rather than just closing the
     * dialog.
     */
    public void showAltertDialog() {
        new AlertDialog.Builder(this).setTitle("必备权限缺失，无法正常初始化").setMessage("设置->应用->权限管理->地牢求生2->检查是否授予权限[读取本机识别码][存储]").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Log.e(TAG, "onClick: " + which);
                System.exit(0);
            }
        }).create().show();
    }

    /**
     * Handed to the bridge in gotoNextPhase as the list it checks and requests.
     */
    String permissionArray[] = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Until consent is stored, every resume shows the consent dialog again. This pairs with
     * onPause dismissing it. An instance that is not task root built no dialog and shows none.
     */
    @Override
    protected void onResume(){
        Log.d(TAG, "onResume: ");
        super.onResume();
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean isAgree = settings.getBoolean(keyStr, false);
        Log.d(TAG, "onResume: isAgree " + isAgree);
        if(!isAgree && m_AlertCheckBoxBuilder != null) {
            showCheckBoxAltertDialog();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause: ");
        // The dialog object is kept rather than cleared, so the next resume reshows the same
        // instance.
        if (m_checkBoxDialog != null) {
            m_checkBoxDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Writes the agreement under the same key name as keyStr, so later launches skip the consent
     * dialog. A new bridge is created on each call, and the permission list is set before the
     * check and request that follow.
     */
    public void gotoNextPhase() {
        Log.d(TAG, "gotoNextPhase");
        Cocos2dxHelper.setBoolForKey("isAgreePrivacy", true);
        sJavaToCppBridge = new JavaToCppBridge();
        sJavaToCppBridge.init(this);
        sJavaToCppBridge.setNeedPermission(permissionArray);
        sJavaToCppBridge.setQuickActivity(this);
        if (JavaToCppBridge.isPermissionOK(this)) {
            Log.e(TAG, "onCreate  phase 0 isPermissionOK");
        } else {
            Log.e(TAG, "onCreate  phase 1");
            sJavaToCppBridge.requestPermissionIfNecessary();
            Log.e(TAG, "onCreate  phase 2 requestPermissionIfNecessary");
            Log.e(TAG, "onCreate  phase 3 super.onCreate");
        }

        // True only after the agree button was pressed in this instance.
        if (m_directInitSDK) {
            initSdkAgain(this);
        }
    }

    /**
     * The checkbox reports to this activity's onCheckedChanged. The two anchors from Html.fromHtml
     * become tappable only because of the LinkMovementMethod set on the TextView.
     */
    private void initCheckBox() {
        m_CheckBoxView = getLayoutInflater().inflate(R.layout.action_container, null);
        m_CheckBox = m_CheckBoxView.findViewById(R.id.notification_bg_normal_pressed);
        m_CheckBox.setOnCheckedChangeListener(this);
        SpannableStringBuilder msg = new SpannableStringBuilder();
        msg.append("本游戏是由示例公司运营的游戏类应用。请您在开始游戏之前,在应用商店仔细阅读");
        msg.append(Html.fromHtml("<a href='" + "http://game.example/agreement/privacy" + "'>《隐私政策》</a>"));
        msg.append("和");
        msg.append(Html.fromHtml("<a href='" + "http://game.example/agreement/register" + "'>《用户协议》</a>"));
        msg.append(
                "。为了提供更好的游戏体验，需要联网以及调用您的如下权限，收集必要的信息： 1、获取手机信息权限用于登录及区分用户；" +
                        " 2、获取设备照片，媒体内容和文件权限用于保存用户账号、游戏数据。 3、" +
                        "本应用使用了第三方插件：字节增长营销SDK、QuickSDK，这些插件将获取您的【SIM卡信息】【SD卡数据】，" +
                        "上述信息将被使用的场景为：玩家登录时。使用目的：1、用于标记设备，防止玩家账号遗失，2、为玩家" +
                        "推送更符合个人需要的激励视频广告内容。此外，我们需要获得您设备的【存储权限】，用于激励视频缓存功能。" +
                        "如果您不同意我们收集并使用以上信息，可能导致游戏无法正常运行，您可以选择前往【手机设置】->" +
                        "【权限管理】" +
                        "关闭授权以终止服务。");
        TextView textView = new TextView(this);
        textView.setText(msg);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        m_layout = new LinearLayout(this);
        m_layout.setOrientation(LinearLayout.VERTICAL);
        m_layout.addView(m_CheckBoxView);
        m_layout.addView(textView);
    }

    private void showTipsDialog() {
        Log.d(TAG, "showTipsDialog: ");
        // Builds the tip dialog on first use and reshows the same one afterwards.
        if (m_TipDialog == null) {
            m_TipDialog = m_TipBuilder.show();
        } else {
            m_TipDialog.show();
        }

    }

    private void createTipDialog() {
        SpannableStringBuilder msg = new SpannableStringBuilder();
        msg.append("您需要先勾选单选框后，再点击同意按钮");
        TextView textView = new TextView(this);
        textView.setText(msg);
        m_TipBuilder = new AlertDialog.Builder(this);
        m_TipBuilder.setView(textView);
        // A click on an AlertDialog button dismisses it, so pressing agree without a tick closes
        // the consent dialog; this button brings it back.
        m_TipBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showCheckBoxAltertDialog();
            }
        });
    }

    private void createCheckBoxDialog() {
        Log.e(TAG, "m_CheckBox: " + m_CheckBox.getId());
        m_AlertCheckBoxBuilder = new AlertDialog.Builder(this);
        m_AlertCheckBoxBuilder.setTitle("请确认声明与条款");
        m_AlertCheckBoxBuilder.setView(m_layout);
        // Exiting ends the process outright instead of finishing the activity.
        m_AlertCheckBoxBuilder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        // Sets m_directInitSDK before gotoNextPhase, so that call goes on to initSdkAgain.
        m_AlertCheckBoxBuilder.setNegativeButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (m_isSelect) {
                    dialog.dismiss();
                    m_directInitSDK = true;

                    gotoNextPhase();
                } else {
                    showTipsDialog();
                }


            }
        });
        // Back or touch-outside cancellation is treated like the exit button and ends the process.
        m_AlertCheckBoxBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                System.exit(0);
            }
        });
    }

    /**
     * Requires createCheckBoxDialog to have run first, since it shows from m_AlertCheckBoxBuilder.
     */
    public void showCheckBoxAltertDialog() {
        Log.d(TAG, "showCheckBoxAltertDialog: ");
        if (m_checkBoxDialog == null) {
            m_checkBoxDialog = m_AlertCheckBoxBuilder.show();
        } else {
            m_checkBoxDialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChanged: " + isChecked);
        if (isChecked) {
            m_isSelect = true;
        } else {
            m_isSelect = false;
        }
    }
}
