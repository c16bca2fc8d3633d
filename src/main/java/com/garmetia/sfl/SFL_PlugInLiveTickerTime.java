/*
 * Draws a clock-like pie that fills clockwise from the top as showtime rises toward playtime.
 * setDict reads centre, radius and colour and builds the paints and bounding rectangle, so it must
 * run before the first onDraw. startAnimation advances showtime in small steps and redraws until
 * it reaches playtime.
 */
package com.garmetia.sfl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;

import com.garmetia.plugins.Dictionary;
import com.garmetia.plugins.PlugInView;

public class SFL_PlugInLiveTickerTime extends PlugInView {
    int elapsedColor;
    double midx, midy, radius;
    Paint green, red;
    public float startDegrees = -90, sweepDegrees = 0;
    /**
     * One full circle equals 60 units of showtime, i.e. 6 degrees per unit.
     */
    float showtime;
    int playtime;
    RectF r;
    public SFL_PlugInLiveTickerTime(Context ctx){
        super(ctx);
    }

    public void setDict(Dictionary dict){
        super.setDict(dict);
        elapsedColor = dict.colorValueForKey("elapsedColor", Color.GREEN);
        midx = dict.doubleValueForKey("midx", pip_frame().width()/2);
        midy = dict.doubleValueForKey("midy", pip_frame().height()/2);
        // The default radius exceeds half the frame, e.g. a 100x80 frame gives midx 50, midy 40
        // and radius 60.
        radius = dict.doubleValueForKey("radius", Math.max(midx + 10, midy + 10));

        green = new Paint();
        green.setAntiAlias(false);
        green.setColor(elapsedColor);
        green.setStyle(Paint.Style.FILL);

        red = new Paint();
        red.setAntiAlias(false);
        red.setColor(Color.RED);
        red.setStyle(Paint.Style.FILL);

        r = new RectF((float)(midx - radius),(float)( midy - radius),(float)( midx + radius),(float)( midy + radius));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPieShapedCircleWithRadius(canvas);
    }
    public void startAnimation(){
        Handler handler = new Handler();

        // Each step adds 0.5 and reschedules itself until showtime reaches playtime; e.g. 45 needs
        // 90 steps, about 1.8 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(showtime < playtime) {
                    showtime += 0.5;
                    invalidate();

                    handler.postDelayed(this, 20);
                }
            }
        }, 20);
    }

    public void drawPieShapedCircleWithRadius(Canvas c) {
        sweepDegrees = (showtime * 360 / 60);
        // Red is drawn first with the full sweep, and green covers it afterwards, so red shows
        // only once showtime exceeds 45.
        c.drawArc(r, startDegrees, sweepDegrees, true, red);
        // the elapsed part is capped at 270 degrees, the rest stays red
        float greenDegrees = (sweepDegrees > 270)?270:sweepDegrees;
        c.drawArc(r, startDegrees, greenDegrees, true, green);
    }

}
