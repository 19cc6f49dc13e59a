/*
 * Marks a soft keyboard as shown by writing true into element 0 of a caller-owned array when the
 * given view is more than 100 pixels shorter than its root view.
 */
package com.elrivia.luxor.lockscreen;

import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View view;
    private boolean[] keyboardVisible;

    KeyboardLayoutListener(View activityRootView, boolean[] isKeyboardShown) {
        this.view = activityRootView;
        this.keyboardVisible = isKeyboardShown;
    }

    @Override
    public final void onGlobalLayout() {
        // Example: a root view 1920 tall and a content view 1200 tall give 720, which passes the
        // check.
        int heightDiff = view.getRootView().getHeight() - view.getHeight();
        if (heightDiff > 100) {
            // Only ever sets true, so once set the element stays true for as long as the caller
            // keeps the array.
            keyboardVisible[0] = true;
        }
    }

}
