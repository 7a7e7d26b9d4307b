/*
 * Drives DesignActivity under Robolectric through its screen, reading and seeding the same default
 * shared preferences that the activity uses. Each test opens a fresh activity with open(), often
 * after writing preferences with commit so they are read on creation, and then types into fields,
 * clicks simulate, drags a slider or navigates. Results are checked on the views, in the stored
 * preferences, in the latest toast and in the next activity the shadow reports as started. The ad
 * tests set the consent status on the consent singleton before opening, because the activity reads
 * it while it is created.
 */
package com.belsavia.solarhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.textfield.TextInputLayout;
import com.ramotion.fluidslider.FluidSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DesignActivityTest {

    /**
     * Taken from the application context, this is the same default preferences file that the
     * activity reads on creation and writes on simulate.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static DesignActivity open() {
        // setup() carries the activity through create, start, resume and visible; idling the main
        // looper afterwards runs work that was posted to it, such as the interstitial load
        // callback.
        DesignActivity activity = Robolectric.buildActivity(DesignActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(DesignActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the given field changes; the other fields keep whatever they already show, so the saved
     * values combine the typed value with the current ones.
     */
    private static void simulate(DesignActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
        activity.findViewById(R.id.simulate).performClick();
    }

    /**
     * The field is private, so reflection reads it; the tests take null to mean no interstitial
     * was loaded.
     */
    private static Object interstitial(DesignActivity activity) throws Exception {
        java.lang.reflect.Field field = DesignActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return field.get(activity);
    }

    /**
     * These three views follow the project type and units: the unit beside the desired field, that
     * field's hint, and the drawable resource behind its image.
     */
    private static void assertDesign(DesignActivity activity, String unit, String hint, int image) {
        assertEquals(unit, text(activity, R.id.usd2));
        assertEquals(hint, ((TextInputLayout) activity.findViewById(R.id.desired_bill_hint)).getHint().toString());
        assertEquals(image, shadowOf(activity.findViewById(R.id.eff_image).getBackground()).getCreatedFromResId());
    }

    @Test
    public void opensWithDefaults() {
        DesignActivity activity = open();
        assertEquals("425", text(activity, R.id.bill_electricity));
        assertEquals("84", text(activity, R.id.monthly_cost_usd));
        assertEquals("50", text(activity, R.id.desired_bill));
        assertEquals("35°", ((FluidSlider) activity.findViewById(R.id.tilt_slider)).getBubbleText());
        assertEquals("180°", ((FluidSlider) activity.findViewById(R.id.azimuth_slider)).getBubbleText());
        // 180° sits at the middle of the azimuth slider, position 0.5, which fits a range of 0 to
        // 360 degrees.
        assertEquals(0.5f, ((FluidSlider) activity.findViewById(R.id.azimuth_slider)).getPosition(), 0f);
        assertEquals("USD", text(activity, R.id.usd1));
        assertDesign(activity, "USD", "Desired monthly cost", R.drawable.ic_dollar);
    }

    @Test
    public void opensWithSavedValuesCurrencyAndProjectType() {
        // commit writes synchronously, so the values are on disk before open() creates the
        // activity that reads them.
        prefs.edit().putString("bill_electricity_saved", "300").putString("monthly_cost_saved", "70")
                .putString("desired_bill_saved", "4").putInt("tilt_angle_saved", 20)
                .putString("key_currency_units", "EUR").putString("project_type", "power").commit();
        DesignActivity activity = open();
        assertEquals("300", text(activity, R.id.bill_electricity));
        assertEquals("70", text(activity, R.id.monthly_cost_usd));
        assertEquals("4", text(activity, R.id.desired_bill));
        assertEquals("20°", ((FluidSlider) activity.findViewById(R.id.tilt_slider)).getBubbleText());
        assertEquals("EUR", text(activity, R.id.usd1));
        assertDesign(activity, "kW", "Desired installed power", R.drawable.ic_solar);

        // Each later open() builds a new activity that rereads the preferences: area shows m2 with
        // the default units and ft2 once the measure units are Imperial.
        prefs.edit().putString("project_type", "area").commit();
        assertDesign(open(), "m2", "Available roof area", R.drawable.ic_area);
        prefs.edit().putString("key_measure_units", "Imperial").commit();
        assertDesign(open(), "ft2", "Available roof area", R.drawable.ic_area);
    }

    @Test
    public void draggedSliderShowsDegreesAndSimulateSavesAndStartsResults() {
        DesignActivity activity = open();
        View tilt = activity.findViewById(R.id.tilt_slider);
        // x is the middle of the track between the left and right paddings, so the touch puts the
        // slider at about position 0.5.
        float x = tilt.getPaddingLeft() + (tilt.getWidth() - tilt.getPaddingLeft() - tilt.getPaddingRight()) / 2f;
        tilt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, tilt.getHeight() / 2f, 0));
        tilt.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, tilt.getHeight() / 2f, 0));
        // Half the tilt track gives 45°, so tilt runs from 0 to 90 degrees; it opened at 35°.
        assertEquals("45°", ((FluidSlider) tilt).getBubbleText());

        // A dot decimal is accepted and saved exactly as typed, while the untouched fields save
        // the defaults they show.
        simulate(activity, R.id.bill_electricity, "512.5");
        assertEquals("512.5", prefs.getString("bill_electricity_saved", null));
        assertEquals("84", prefs.getString("monthly_cost_saved", null));
        assertEquals("50", prefs.getString("desired_bill_saved", null));
        // The saved tilt is the dragged 45; the azimuth was not touched and keeps its default of
        // 180.
        assertEquals(45, prefs.getInt("tilt_angle_saved", -1));
        assertEquals(180, prefs.getInt("azimuth_saved", -1));
        assertEquals(ResultsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesDesiredCostNotBelowCurrentAndInvalidNumbers() {
        DesignActivity activity = open();
        // 84 equals the default current monthly cost, so an equal value is refused as well as a
        // higher one, and no results screen starts.
        simulate(activity, R.id.desired_bill, "84");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your desired cost must be lower"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 1,5 does not parse as a number, so an invalid-number toast is shown and nothing starts;
        // the stored monthly cost is 84, not the typed text.
        simulate(activity, R.id.monthly_cost_usd, "1,5");
        assertEquals("Your entered an invalid number. Check again!", ShadowToast.getTextOfLatestToast());
        assertEquals("84", prefs.getString("monthly_cost_saved", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void consentedAdsLoadAndTheCounterResets() throws Exception {
        // The same steps run for both statuses that allow ads, on a new activity each time.
        for (ConsentStatus status : new ConsentStatus[] {ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED}) {
            ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status);
            // The counter is seeded at 5 so that the first simulation takes the ad branch, which
            // sets it back to 1.
            prefs.edit().putInt("counter_ads", 5).commit();
            DesignActivity activity = open();
            // Consent is given and ads are not removed, so an interstitial is loaded; the looper
            // idle in open() delivered its load callback.
            assertNotNull(interstitial(activity));
            simulate(activity, R.id.desired_bill, "50");
            assertEquals(1, prefs.getInt("counter_ads", -1));
            // The next simulation only counts; the one after shows an ad again.
            simulate(activity, R.id.desired_bill, "50");
            assertEquals(2, prefs.getInt("counter_ads", -1));
            simulate(activity, R.id.desired_bill, "50");
            // Traced: 5 becomes 1, 1 becomes 2, and 2 becomes 1 again.
            assertEquals(1, prefs.getInt("counter_ads", -1));
        }
    }

    @Test
    public void removedAdsAskNoConsentAndOnlyCount() throws Exception {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.PERSONALIZED);
        prefs.edit().putBoolean("status_remove_ads", true).putString("project_type", "power").commit();
        DesignActivity activity = open();
        // With ads removed, no interstitial is loaded even though consent is personalized.
        assertNull(interstitial(activity));
        // A power project skips the cost comparison.
        simulate(activity, R.id.desired_bill, "100");
        assertEquals(ResultsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        simulate(activity, R.id.desired_bill, "100");
        // Two simulations from an unset counter give 4; with ads removed it keeps growing instead
        // of going back to 1.
        assertEquals(4, prefs.getInt("counter_ads", -1));
    }

    @Test
    public void backAndUpOpenLocationAndFinish() {
        DesignActivity back = open();
        back.onBackPressed();
        DesignActivity up = open();
        // android.R.id.home is the action bar's up button.
        shadowOf(up).clickMenuItem(android.R.id.home);
        for (DesignActivity activity : new DesignActivity[] {back, up}) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
            // Back and up must act alike: open LocationActivity with CLEAR_TOP, so the activities
            // above it are dropped, and finish this one.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void fieldLosingFocusHidesKeyboard() {
        DesignActivity activity = open();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus moves round the three fields, with the modulo passing it from the last back to the
        // first, so each field is tested losing focus.
        int[] fields = {R.id.bill_electricity, R.id.monthly_cost_usd, R.id.desired_bill};
        for (int i = 0; i < fields.length; i++) {
            View field = activity.findViewById(fields[i]);
            field.requestFocus();
            keyboard.showSoftInput(field, 0);
            assertTrue(shadowOf(keyboard).isSoftInputVisible());
            activity.findViewById(fields[(i + 1) % fields.length]).requestFocus();
            // Moving focus to the next field must hide the keyboard that was just shown for this
            // one.
            assertFalse(shadowOf(keyboard).isSoftInputVisible());
        }
    }
}
