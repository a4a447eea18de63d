/*
 * Player events; progress and preloaded are fractions of duration, and the flag marks buffering
 * pauses.
 */
package com.syriria.zige.view.panoplayer;

public interface VideoStateListener {
    void onPrepared(boolean success);
    void onProgress(float progress, float preloaded);
    void onStarted();
    void onResumed();
    void onPaused(boolean buffering);
    void onStopped();
}
