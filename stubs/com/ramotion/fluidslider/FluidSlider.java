// Working replacement for the FluidSlider control, which no registry here serves: a SeekBar that
// shows the bubble text above its thumb and calls the position listener while the user drags it.
package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FluidSlider extends SeekBar {

    private static final int STEPS = 1000;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float position;
    private String bubbleText = "";
    private Function1<? super Float, Unit> positionListener;

    public FluidSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Dragging moves the position in steps of 1/1000 here, whereas the library's
                    // control follows the touch as a continuous float.
                    position = progress / (float) STEPS;
                    if (positionListener != null) {
                        positionListener.invoke(position);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    /** Between 0 and 1. */
    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
        setProgress(Math.round(position * STEPS));
    }

    public String getBubbleText() {
        return bubbleText;
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
        invalidate();
    }

    public void setPositionListener(Function1<? super Float, Unit> positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
        canvas.drawText(bubbleText, x, textPaint.getTextSize(), textPaint);
    }
}
