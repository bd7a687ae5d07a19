/*
 * Splash screen that, once its parent reports the splash has stopped, starts BaseActivity and
 * finishes itself, so back navigation does not return to the splash.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.frozenfrogvivo.GameSplashActivity;

public class BaseSplashActivity extends GameSplashActivity {

    private String TAG = "BaseSplashActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public void onSplashStop(){
        Log.d(TAG, "onSplashStop: quick");
        Intent intent=new Intent(this,BaseActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public int getBackgroundColor(){
        return 0;
    }

    @Override
    protected void onResume(){
        Log.d(TAG, "onResume: ");
        super.onResume();
    }
}
