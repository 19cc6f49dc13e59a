/*
 * Returns false for every touch, so the view it is set on consumes nothing and each event passes
 * on to other handlers.
 */
package com.elrivia.luxor.services;

import android.view.MotionEvent;
import android.view.View;

final class NoopTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
