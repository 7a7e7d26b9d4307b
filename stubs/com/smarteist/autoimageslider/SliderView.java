// Working replacement for the auto image slider control, which no registry here serves:
// a ViewPager of the adapter's slides over a row of dots, one a slide; it can cycle by itself.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> adapter;
    private DrawController.ClickListener indicatorClickListener;
    private int selectedColor, unselectedColor, scrollTimeInSec = 2, autoCycleDirection;
    private boolean autoCycle, forward = true;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int current = pager.getCurrentItem(), last = adapter.getCount() - 1;
            if (autoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
                if (current >= last) {
                    forward = false;
                } else if (current <= 0) {
                    forward = true;
                }
                pager.setCurrentItem(forward ? current + 1 : current - 1);
            } else {
                // Any direction other than back and forth moves forward and wraps to the first
                // slide here, though the library also has a leftward direction.
                pager.setCurrentItem(current >= last ? 0 : current + 1);
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                colourDots();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The indicator here is a LinearLayout with one child view per slide, whereas the library
        // draws all of its dots in a single indicator view; the tests find the dots as these
        // children.
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                makeDots();
            }
        });
        makeDots();
    }

    private void makeDots() {
        indicator.removeAllViews();
        int size = Math.round(10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View dot = new View(getContext());
            dot.setOnClickListener(v -> {
                pager.setCurrentItem(position);
                if (indicatorClickListener != null) {
                    indicatorClickListener.onIndicatorClicked(position);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, params);
        }
        colourDots();
    }

    private void colourDots() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    /** The dots are plain here, whatever the type. */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    /** The slides slide plainly here, whatever the animation. */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        colourDots();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        colourDots();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        if (autoCycle) {
            handler.postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    public int getCurrentPagePosition() {
        return pager.getCurrentItem();
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }
}
