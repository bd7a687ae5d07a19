// Stand-in for QuickSDK's cocos2d-x activity (a sign-in and billing SDK): no SDK behind it, it only
// calls initSdk on create.
package com.qk.game.cocos2dx;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class QKCocos2dxActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSdk(this);
    }

    public abstract void initSdk(Activity activity);
}
