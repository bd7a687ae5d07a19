// Stand-in for the cocos2d-x engine's helper: only the key-value store that the game uses, kept in
// the SharedPreferences file "Cocos2dxPrefsFile" of the activity it was handed.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void setBoolForKey(String key, boolean value) {
        sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
