package org.cocos2dx.cpp;

/**
 * BaseActivity's bridge to the game's native side: the helpers of BaseUtils, plus the activity
 * that the native side's Sdk calls go to.
 */
public class JavaToCppBridge extends BaseUtils {

    protected static BaseActivity sQuickActivity = null;

    public void setQuickActivity(BaseActivity activity) {
        sQuickActivity = activity;
    }
}
