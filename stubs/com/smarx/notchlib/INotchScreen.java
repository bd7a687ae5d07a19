// Replacement for the notch library, which no registry serves: the notch info and its callback.
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {

    class NotchScreenInfo {
        public boolean hasNotch = false;
        public List<Rect> notchRects;
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }
}
