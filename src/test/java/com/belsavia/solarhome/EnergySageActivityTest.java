/*
 * Runs the slides screen under Robolectric and inspects its slider through its children: the
 * ViewPager of slides at index 0 and the row of dots at index 1. The tests check the six captions
 * and the first image load, the four-second back-and-forth cycle, the quotes link opened by the
 * logo and the button, the add, remove and renew buttons, and jumping to a slide by its dot.
 */
package com.belsavia.solarhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EnergySageActivityTest {

    private static final String[] CAPTIONS = {"The easiest way to go solar", "True comparison shopping",
            "Your trusted advisor", "Compare quotes apples-to-apples", "Pre-screened installer network", "Pick a quote online"};

    /**
     * JUnit makes a new instance for each test method, so these initializers give every test its
     * own freshly set-up activity.
     */
    private final EnergySage_Activity activity = Robolectric.buildActivity(EnergySage_Activity.class).setup().get();
    private final SliderView slider = activity.findViewById(R.id.imageSlider);
    private final ViewPager pager = (ViewPager) slider.getChildAt(0);
    private final ViewGroup dots = (ViewGroup) slider.getChildAt(1);

    @Test
    public void showsSixCaptionedSlidesWithTheirImages() throws Exception {
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());
        for (int i = 0; i < CAPTIONS.length; i++) {
            // instantiateItem makes and binds the page for position i, so captions can be read for
            // slides that are not on screen.
            SliderViewAdapter.ViewHolder slide = (SliderViewAdapter.ViewHolder) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(CAPTIONS[i], ((TextView) slide.itemView.findViewById(R.id.tv_auto_image_slider)).getText().toString());
        }
        ImageView image = pager.getChildAt(0).findViewById(R.id.iv_auto_image_slider);
        // Glide loads the image asynchronously; the loop polls up to 100 times, 50 ms apart, about
        // 5 seconds in all, idling the looper each time so the result can be delivered.
        for (int wait = 0; wait < 100 && image.getDrawable() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void cyclesEveryFourSecondsBackAndForth() {
        // Each four-second step moves one slide: up to the last, index 5, back down to 0, then up
        // to 1 again.
        int[] expected = {1, 2, 3, 4, 5, 4, 3, 2, 1, 0, 1};
        for (int position : expected) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(position, slider.getCurrentPagePosition());
        }
        // The cycle ends on slide 1, so that dot is white and the first dot is gray.
        assertEquals(Color.WHITE, ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor());
        assertEquals(Color.GRAY, ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void logoAndGetQuotesOpenTheQuotesPage() {
        for (int id : new int[] {R.id.es_logo, R.id.get_quotes_btn}) {
            activity.findViewById(id).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://www.energysage.com/p/mspe", intent.getDataString());
        }
    }

    @Test
    public void addRemoveAndRenewChangeTheSlides() {
        activity.findViewById(R.id.add).performClick();
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(7, dots.getChildCount());
        activity.findViewById(R.id.remove).performClick();
        assertEquals(6, pager.getAdapter().getCount());
        // Seven removals on six slides: the seventh must not throw on the empty list, and the
        // count ends at 0.
        for (int i = 0; i < 7; i++) {
            activity.findViewById(R.id.remove).performClick();
        }
        assertEquals(0, pager.getAdapter().getCount());
        activity.findViewById(R.id.renew).performClick();
        assertEquals(6, pager.getAdapter().getCount());
    }

    @Test
    public void clickOnADotShowsThatSlide() {
        // Clicking the dot at index 4 jumps straight to that slide and turns its dot white.
        dots.getChildAt(4).performClick();
        assertEquals(4, slider.getCurrentPagePosition());
        assertEquals(Color.WHITE, ((GradientDrawable) dots.getChildAt(4).getBackground()).getColor().getDefaultColor());
    }
}
