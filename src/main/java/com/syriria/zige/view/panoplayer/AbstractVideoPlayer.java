/*
 * Base class for a video player that renders into a Surface. Subclasses supply playback, seeking,
 * duration, position and cleanup. This class holds the shared playback settings and the state
 * listener, which can be changed at any time through the setters.
 */
package com.syriria.zige.view.panoplayer;

import android.view.Surface;

public abstract class AbstractVideoPlayer {
    protected boolean autoLoop = false;
    protected boolean autoPlayWhenBuffered = true;
    protected double preloadTime = 5;
    /**
     * The float literal is widened to double, so the stored value is the float rounding of 0.1,
     * not the exact double 0.1.
     */
    protected double progressNotificationPeriod = 0.1f;
    /**
     * This stays null until setVideoStateListener is called.
     */
    protected VideoStateListener videoStateListener = null;

    /**
     * PanoPlayerView passes in a Surface wrapping the renderer's SurfaceTexture each time the GL
     * surface is created.
     */
    public abstract void setSurface(Surface surface);

    public abstract double getDuration();

    public abstract void prepare(String videoPath);

    public abstract boolean isPlaying();

    public abstract void play();

    public abstract void pause();

    public abstract void seekToPercentage(double p);

    public abstract void beforeSeek();

    public abstract void afterSeek();

    public boolean isAutoLoop() {
        return autoLoop;
    }

    public boolean isAutoPlayWhenBuffered() {
        return autoPlayWhenBuffered;
    }

    public double getPreloadTime() {
        return preloadTime;
    }

    public double getProgressNotificationPeriod() {
        return progressNotificationPeriod;
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
    }

    public void setAutoPlayWhenBuffered(boolean autoPlayWhenBuffered) {
        this.autoPlayWhenBuffered = autoPlayWhenBuffered;
    }

    public void setPreloadTime(double preloadTime) {
        this.preloadTime = preloadTime;
    }

    public void setProgressNotificationPeriod(double progressNotificationPeriod) {
        this.progressNotificationPeriod = progressNotificationPeriod;
    }

    public void setVideoStateListener(VideoStateListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    public abstract int getCurPosition();

    public abstract void cleanUp();
}
