/*
 * Wraps a MediaPlayer in a small state machine and reports events to videoStateListener. prepare
 * registers this object for every player callback and starts async preparation. onPrepared sets
 * PREPARED, and when a listener exists it starts a fixed-rate Timer task that reports progress
 * fractions. play and pause move between PREPARED, PLAYING and PAUSED. Buffering callbacks turn
 * PLAYING into BUFFERING and resume once the buffered lead passes preloadTime, if
 * autoPlayWhenBuffered allows. Seeks go through beforeSeek, seekToPercentage and afterSeek, and
 * progress reports are held back while seeking is set. After cleanUp, neither the player nor the
 * timer can be used again.
 */
package com.syriria.zige.view.panoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer extends AbstractVideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener{
    private final int IDLE = 0;
    private final int PREPARED = 1;
    private final int PLAYING = 2;
    private final int PAUSED = 3;
    private final int BUFFERING = 4;

    private int state = IDLE;

    private MediaPlayer player = new MediaPlayer();
    private Context context;
    /**
     * Highest buffered fraction seen so far, from 0 to 1; a lower report never reduces it.
     */
    private float preloaded = 0;
    /**
     * volatile because ProgressTask reads it on the Timer's own thread.
     */
    private volatile boolean seeking = false;
    /**
     * Set by seekToPercentage and cleared by onSeekComplete once past PREPARED, so afterSeek knows
     * whether a seek is still pending.
     */
    private boolean seeking_once = false;
    private Timer progressTimer = new Timer();
    private TimerTask progressTimerTask = new ProgressTask();
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            if(videoStateListener != null && !seeking){
                // The int position is widened to float, so the division is fractional; 30000 ms of
                // 120000 ms gives 0.25.
                float progress = 0 + player.getCurrentPosition();
                progress /= player.getDuration();
                videoStateListener.onProgress(progress, preloaded);
            }
        }
    }

    public VideoPlayer(Context context){
        this.context = context;
    }

    @Override
    public void prepare(String url) {
        try {
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnInfoListener(this);
            player.setOnCompletionListener(this);
            player.setOnSeekCompleteListener(this);
            player.setLooping(autoLoop);

            // Uri.parse accepts both local and network addresses; no extra headers are sent.
            player.setDataSource(context, Uri.parse(url), null);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Only setDataSource failures arrive here; failures during async preparation come
            // through onError.
            if(videoStateListener != null)
                videoStateListener.onPrepared(false);
        }
    }

    @Override
    public void play() {
        switch (state){
            // The first start reports onStarted, while a start from PAUSED or BUFFERING reports
            // onResumed; in IDLE or PLAYING, play does nothing.
            case PREPARED:
                try {
                    player.start();
                    state = PLAYING;
                    if(videoStateListener != null)
                        videoStateListener.onStarted();
                } catch (Exception e){
                    // If start throws, the state and listener are left untouched.
                    e.printStackTrace();
                }
                break;
            case PAUSED:
            case BUFFERING:
                try {
                    player.start();
                    state = PLAYING;
                    if(videoStateListener != null)
                        videoStateListener.onResumed();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void pause(){
        // Only PLAYING can be paused; a call while BUFFERING is ignored, and false marks this as a
        // user pause rather than a buffering one.
        if(state == PLAYING){
            player.pause();
            state = PAUSED;

            if(videoStateListener != null)
                videoStateListener.onPaused(false);
        }
    }

    @Override
    public void beforeSeek() {
        seeking = true;
    }

    @Override
    public void seekToPercentage(double percentage) {
        seeking_once = true;
        // The percentage is a fraction of the duration in ms: 0.5 of 120000 seeks to 60000.
        player.seekTo((int)(player.getDuration() * percentage));
    }

    @Override
    public void afterSeek() {
        seeking = false;
        // If the seek already finished while seeking was set, onSeekComplete skipped its report,
        // so the report is made here; otherwise onSeekComplete will make it.
        if(!seeking_once)
            progressTimerTask.run();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public double getDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void setAutoLoop(boolean autoLoop) {
        super.setAutoLoop(autoLoop);
        player.setLooping(autoLoop);
    }

    @Override
    public void setProgressNotificationPeriod(double progressNotificationPeriod) {
        super.setProgressNotificationPeriod(progressNotificationPeriod);
        // Before preparation onPrepared schedules the task with the new period. After it, a cancelled
        // task cannot be scheduled again, so a new one takes its place. The period is converted from
        // seconds to ms, so 0.5 gives 500.
        if(state != IDLE){
            progressTimerTask.cancel();
            progressTimerTask = new ProgressTask();
            progressTimer.scheduleAtFixedRate(progressTimerTask, 0, (long)(1000 * progressNotificationPeriod));
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Converts percent to a fraction, so 45 becomes 0.45.
        float buffered = percent / 100.f;
        // A lower value, for example after a seek, is not stored; it only restarts a player that
        // has stalled while the state still says PLAYING.
        if(buffered < preloaded ){
            if(state == PLAYING && !player.isPlaying()){
                player.start();
            }
        }else{
            preloaded = buffered;
            if(videoStateListener != null)
                videoStateListener.onProgress((0 + player.getCurrentPosition()) / (float)player.getDuration(), preloaded);

            // preloaded time ahead of the current position (in seconds)
            double deltaInSec = (preloaded * player.getDuration() - player.getCurrentPosition()) / 1000.0;

            if(state == BUFFERING && deltaInSec > preloadTime){
                if(autoPlayWhenBuffered) {
                    player.start();
                    state = PLAYING;
                    if(videoStateListener != null)
                        videoStateListener.onResumed();
                }
            }else if(state == PLAYING && deltaInSec > preloadTime && !player.isPlaying()){
                if(autoPlayWhenBuffered) {
                    player.start();
                    if(videoStateListener != null)
                        videoStateListener.onResumed();
                }
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = PREPARED;
        // start and pause once, then rewind to the beginning
        player.start();
        player.pause();
        // This seek completes while the state is PREPARED, so onSeekComplete makes no report for
        // it.
        player.seekTo(0);

        if(videoStateListener != null){
            videoStateListener.onPrepared(true);
            // The progress timer starts here only when a listener is present at prepare time.
            progressTimer.scheduleAtFixedRate(progressTimerTask, 0, (long)(1000 * progressNotificationPeriod));
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // The constant order makes this true only for PLAYING, PAUSED and BUFFERING.
        if(state > PREPARED){
            seeking_once = false;
            if(!seeking)
                progressTimerTask.run();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(state == IDLE && videoStateListener != null)
            videoStateListener.onPrepared(false);
        // Errors after preparation are not forwarded; returning false lets MediaPlayer go on to
        // call onCompletion.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns true only for the three info codes handled below.
        boolean ret = true;
        switch (what){
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // mark as buffering
                if(state == PLAYING){
                    state = BUFFERING;
                    if(videoStateListener != null)
                        videoStateListener.onPaused(true);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if(state == BUFFERING){
                    // check if enough has been preloaded to resume
                    double deltaInSec = (preloaded * player.getDuration() - player.getCurrentPosition()) / 1000.0;
                    if(autoPlayWhenBuffered && deltaInSec > preloadTime){
                        player.start();
                        state = PLAYING;
                        if(videoStateListener != null)
                            videoStateListener.onResumed();
                    }
                }
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Pauses the start made in onPrepared once the first frame is rendered; a playback
                // the user has already started goes on.
                if(state == PREPARED)
                    player.pause();
                break;
            default:
                ret = false;
        }
        return ret;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ended like a pause, so play() starts it again from the beginning.
        if(state == PLAYING)
            state = PAUSED;
        // onStopped is sent whatever the state was.
        if(videoStateListener != null)
            videoStateListener.onStopped();
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void cleanUp(){
        try {
            // Stops the timer first so no progress task reads the player after it is released.
            progressTimerTask.cancel();
            progressTimer.cancel();
            progressTimer.purge();

            player.stop();
            player.release();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
