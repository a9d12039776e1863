/*
 * Callback for a view's scroll change, reporting the new x and y offsets together with the
 * previous ones.
 */
package com.alvilix.common;

import android.view.View;

public interface ScrollViewListener {
    void onScrollChanged(View v, int x, int y, int oldx, int oldy);
}
