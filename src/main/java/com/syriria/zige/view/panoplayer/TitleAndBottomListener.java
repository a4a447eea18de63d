/*
 * Declares a single no-argument callback, showOrhide, that returns nothing.
 */
package com.syriria.zige.view.panoplayer;

public interface TitleAndBottomListener {
    void showOrhide();
}
