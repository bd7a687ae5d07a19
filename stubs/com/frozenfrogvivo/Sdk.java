// Stand-in for the channel and ad SDK: no SDK behind it, init only logs what it got.
package com.frozenfrogvivo;

import android.app.Activity;
import android.util.Log;

public class Sdk {

    private static final Sdk sInstance = new Sdk();

    public static Sdk getInstance() {
        return sInstance;
    }

    public void init(Activity activity, String appId, String productCode) {
        Log.d("Sdk", "init " + activity.getClass().getSimpleName() + " " + appId + " " + productCode);
    }
}
