package org.cocos2dx.cpp;

/**
 * BaseActivity's bridge to the game's native side: the helpers of BaseUtils, plus the
 * BaseActivity that it keeps for the native side.
 */
public class JavaToCppBridge extends BaseUtils {

    protected static BaseActivity sQuickActivity = null;

    public void setQuickActivity(BaseActivity activity) {
        sQuickActivity = activity;
    }
}
