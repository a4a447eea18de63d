/*
 * Plays an animated Movie by drawing the frame that matches the time elapsed since the first draw,
 * then asking for another draw, so the animation loops for as long as a movie is set.
 */
package com.syriria.zige.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class MyGifView extends View {
    private Movie movie;
    private long movieStart;


    public MyGifView(Context c) {
        super(c);
    }

    public MyGifView(Context c, AttributeSet a){
        super(c,a);
    }
    public MyGifView(Context c, AttributeSet a, int s){
        super(c,a,s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long curTime = SystemClock.uptimeMillis();
        // The first draw fixes the start time, and later frames measure from it.
        if (movieStart == 0) movieStart =curTime;
        if (movie != null) {
            int duraction = movie.duration();
            // The modulo wraps elapsed time into one loop; for example, with a duration of 1000 ms
            // and 2500 ms elapsed, the frame shown is at 500 ms.
            int relTime = (int) ((curTime - movieStart) % duraction);
            movie.setTime(relTime);
            movie.draw(canvas, 0, 0);
            // Asking for a redraw from inside onDraw keeps frames coming while a movie is set.
            invalidate();
        }
        super.onDraw(canvas);
    }
}
