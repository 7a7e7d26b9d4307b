/*
 * Collects the inputs for a PV simulation: electricity use, current and desired monthly figures,
 * and panel tilt and azimuth. The fields are prefilled from the default SharedPreferences, and
 * pressing Simulate writes the values back and opens ResultsActivity. The three text fields must
 * match an unsigned-decimal pattern, and for the consumption project type the desired cost must
 * also be below the current one. The project-type and unit preferences choose the label, hint and
 * icon of the desired-value field. Unless ads have been removed, a consent lookup at start-up may
 * load an interstitial, which the Simulate handler shows periodically based on a persisted
 * counter.
 */
package com.belsavia.solarhome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.ramotion.fluidslider.FluidSlider;

import java.net.MalformedURLException;
import java.net.URL;

import kotlin.Unit;

/**
 * onCreate and the Simulate click handler share the saved-value strings, and the consent callbacks
 * share mInterstitialAd with the click handler.
 */
public class DesignActivity extends AppCompatActivity {

    //Ad
    ConsentForm form;
    /**
     * Written only by the two load callbacks. It stays null until an interstitial finishes loading
     * and goes back to null when a load fails, so the Simulate handler checks it before calling
     * show.
     */
    private InterstitialAd mInterstitialAd;

    // Variables
    private  TextView city_tv, img_bill_tv, coordinates_tv, optimal_daily_tv, optimal_facing_tv, optimal_tilt_tv;
    private EditText bill_electricity_et, monthly_cost_usd_et, desired_bill_et, inverter_power_et2, price_et, module_power_et2;
    private String bill_electricity_saved, lat_saved, lon_saved,elec_price_saved, city_saved, optimal_tilt_str, facing_str, latt, lonn, azimuth_saved, remote_timezone_str, monthly_cost_saved, desired_bill_saved;
    private Double lat, lon;
    private EditText azimuth_et, tilt_angle_et, azimuth_et2, tilt_angle_et2;
    private SwitchCompat array2_SWITCH;
    private double  remote_tz_dd;
    private int tilt, current_tilt, current_azim, azimuth_int, tilt_int;
    private Double tilt_r, tilt_annual;
    private String  tilt_angle_saved,  tilt_daily_found_string;
    private int  tilt_daily_found;
    private double  vary, sumirr,irradiation_1h, irradiation_1h_module, sumirr_opt, date, hour, testhour, timezone,eccentearthorbit, atmosphRefractonDEG, hourAngleDEG, geomanomDEG, juliancentury, geomsunDEG, sunAppLongDEG, meanEclipticDEG, obliqCorrDEG, sunAtAscenDEG, sunAtAscenDEG1, sunAtAscenDEG2, sunDeclinDEG, sunRadVector, equOfTimeMinutes, sunEq, trueSolarTime, sunTrueDEG, sunTrueAnomDEG, solarElevationDEG, solarZenithDEG, solarElevCorrectedDEG, haSunrise, solarNoon, sunriseTime, sunsetTime, sunlightDuration, sunAzimuth,  orientation, julianday, day_in_year_double;
    private String day_in_year_string;
    private Boolean  subscribed_SAVED = false, checked_switch = false;
    /**
     * The tilt slider maps its 0..1 position linearly onto min_tilt..max_tilt; with 0 and 90, a
     * position of 0.5 gives 45 degrees.
     */
    final int max_tilt = 90; final int min_tilt = 0;  final int total_tilt = max_tilt - min_tilt;   //Change here for range of tilt angle
    /**
     * The azimuth slider uses the same mapping; with 0 and 360, a position of 0.5 gives 180, which
     * is also the stored default azimuth.
     */
    final int max_azim = 360; final int min_azim = 0;  final int total_azim = max_azim - min_azim;   //Change here for range of azimuth angle
    private String currency_unit = "USD", project_type = "consumption", units = "Metric";
    private Boolean status_remove_ads = checked_switch;
    /**
     * Only a working copy of the persisted "counter_ads" value. The Simulate handler reloads it
     * from preferences before each use, so this initial 3 does not decide when the first ad
     * appears.
     */
    private int counter_ads = 3;

    // UI variables
    Button simulate;
    AppCompatTextView USD1, USD2;
    FluidSlider tilt_slider, azimuth_slider;
    private TextInputLayout desired_bill_hint;
    private TextView text_LOCKER;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_layout);
        bill_electricity_et = findViewById (R.id.bill_electricity);
        monthly_cost_usd_et = findViewById (R.id.monthly_cost_usd);
        desired_bill_et = findViewById (R.id.desired_bill);
        USD1 = findViewById(R.id.usd1);
        USD2 = findViewById(R.id.usd2);
        tilt_slider = findViewById(R.id.tilt_slider);
        azimuth_slider = findViewById(R.id.azimuth_slider);
        desired_bill_hint = findViewById(R.id.desired_bill_hint);
        img_bill_tv = findViewById(R.id.eff_image);

        // Get shared Preferences
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DesignActivity.this);

        // Get Status Remove ads
        status_remove_ads = sharedPreferences.getBoolean("status_remove_ads", false);
        // The consent lookup, and so any interstitial loading, runs only when the stored
        // remove-ads flag is false. Otherwise mInterstitialAd stays null for the life of this
        // activity.
        if (!status_remove_ads) {
            getConsentStatus();
        }

        // Get shared Preferences
        monthly_cost_saved = sharedPreferences.getString("monthly_cost_saved", null);
        desired_bill_saved = sharedPreferences.getString("desired_bill_saved", null);
        tilt_int = sharedPreferences.getInt("tilt_angle_saved",35);
        azimuth_int = sharedPreferences.getInt("azimuth_saved",180);
        bill_electricity_saved = sharedPreferences.getString("bill_electricity_saved", null);
        lat_saved = sharedPreferences.getString("lat_saved", null);
        lon_saved = sharedPreferences.getString("lon_saved", null);
        subscribed_SAVED = sharedPreferences.getBoolean ("key_subscribed", false);
        currency_unit = sharedPreferences.getString ("key_currency_units", null);
        units = sharedPreferences.getString ("key_measure_units", "Metric");
        remote_timezone_str = sharedPreferences.getString (" remote_timezone_str", null);
        project_type = sharedPreferences.getString ("project_type", "consumption");

        // Currency Unit check
        if (currency_unit == null|| currency_unit.equals("")){
            // A missing or empty currency preference falls back to USD so the currency labels are
            // never blank.
            currency_unit = "USD";
        }
        if (remote_timezone_str == null){
            remote_timezone_str = "3";
        }
        // USD1 always shows the currency. USD2 labels the desired-value field: the currency for
        // consumption, kW for power, and m2 or ft2 for area depending on the measure-units
        // preference. Any other project type leaves USD2's layout text as it is.
        USD1.setText(currency_unit);
        // Project Type check
        if (project_type.equals("consumption")){
            USD2.setText(currency_unit);
        } else if (project_type.equals("power")){
            USD2.setText("kW");
        } else if (project_type.equals("area")){
            if (units.equals("Metric")){
                USD2.setText("m2");
            } else {
                USD2.setText("ft2");
            }
        }
        // Coordinate check
        if (lat_saved != null  && lon_saved != null) {
            // Saved coordinates are used only when both are present, and Double.parseDouble throws
            // NumberFormatException if a saved string is malformed. Otherwise fixed default
            // coordinates fill both the numeric and the string fields.
            latt = lat_saved;
            lonn = lon_saved;
            lat = Double.parseDouble(lat_saved);
            lon = Double.parseDouble(lonn);
        } else {
            lat = 37.9838; lon = 23.7275;
            latt = "37.9838";
            lonn = "23.7275";
        }

        // Project type check
        if  (project_type.equals("consumption")) {
            // The hint and icon follow the same three project types as USD2; an unrecognised type
            // keeps the layout defaults.
            desired_bill_hint.setHint("Desired monthly cost");
            img_bill_tv.setBackgroundResource(R.drawable.ic_dollar);
        } else if (project_type.equals("power")){
            desired_bill_hint.setHint("Desired installed power");
            img_bill_tv.setBackgroundResource(R.drawable.ic_solar);
        } else if (project_type.equals("area")){
            desired_bill_hint.setHint("Available roof area");
            img_bill_tv.setBackgroundResource(R.drawable.ic_area);
        }

        // Missing saved inputs fall back to 425, 84 and 50, the same defaults the Simulate handler
        // stores for invalid input.
        if (bill_electricity_saved == null ){
            bill_electricity_saved = "425";
        } else {
            bill_electricity_saved = sharedPreferences.getString("bill_electricity_saved", null);
        }

        if (monthly_cost_saved == null) {
            monthly_cost_saved = "84";
        } else {
            monthly_cost_saved = sharedPreferences.getString ("monthly_cost_saved", null);
        }
        if (desired_bill_saved == null) {
            desired_bill_saved = "50";
        } else {
            desired_bill_saved = sharedPreferences.getString ("desired_bill_saved", null);
        }
        // Set EditText value
        bill_electricity_et.setText(bill_electricity_saved);
        monthly_cost_usd_et.setText(monthly_cost_saved);
        desired_bill_et.setText(desired_bill_saved);

        // Tilt and azimuth
        tilt_slider.setBubbleText(tilt_int + "°");
        azimuth_slider.setBubbleText(azimuth_int + "°");
        // Sliders take a 0..1 position, so the stored angles are divided by the maximum. For
        // example, tilt 35 gives 35/90 ≈ 0.389, and azimuth 180 gives 180/360 = 0.5.
        tilt_slider.setPosition(tilt_int /(float) max_tilt);
        azimuth_slider.setPosition(azimuth_int/(float) max_azim);
        // While dragging, the bubble shows the angle truncated by the int cast. The listener is a
        // Kotlin function type, so it must return Unit.INSTANCE. The current_tilt set here is
        // replaced by the rounded value read when Simulate is pressed.
        tilt_slider.setPositionListener(position -> {
            String pos = String.valueOf( (int) (position * total_tilt + min_tilt));
            tilt_slider.setBubbleText(pos + "°");
            current_tilt = (int) (position * total_tilt + min_tilt);
            return Unit.INSTANCE;
        });
        azimuth_slider.setPositionListener(position -> {
            String pos = String.valueOf( (int) (position * total_azim + min_azim));
            azimuth_slider.setBubbleText(pos + "°");
            current_azim = (int) (position * total_azim + min_azim);
            return Unit.INSTANCE;
        });


        simulate = findViewById (R.id.simulate);
        simulate.setOnClickListener(view -> {

            // A fresh editor is taken on every click; all puts below are batched into it until
            // apply.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DesignActivity.this).edit();

            bill_electricity_saved = bill_electricity_et.getText().toString();
            // Only unsigned decimals such as "425" or "12.5" pass. Inputs like "-3", ".5", "1,5"
            // and the empty string fail, and a failing field has its default stored while its text
            // and bill_electricity_saved keep what was typed.
            if (!bill_electricity_saved.isEmpty() && bill_electricity_saved.matches("\\d+(?:\\.\\d+)?")) {
                editor.putString("bill_electricity_saved" , bill_electricity_saved);
            } else {
                editor.putString("bill_electricity_saved", "425");
            }

            monthly_cost_saved = monthly_cost_usd_et.getText().toString();
            if (!monthly_cost_saved.isEmpty()  && monthly_cost_saved.matches("\\d+(?:\\.\\d+)?")) {
                editor.putString("monthly_cost_saved" , monthly_cost_saved);
            } else {
                editor.putString("monthly_cost_saved" , "84");
            }

            desired_bill_saved = desired_bill_et.getText().toString();
            if (!desired_bill_saved.isEmpty()  && desired_bill_saved.matches("\\d+(?:\\.\\d+)?")) {
                editor.putString("desired_bill_saved" , desired_bill_saved);
            } else {
                editor.putString("desired_bill_saved" , "50");
            }

            //Read the tilt angle and heading
            current_tilt = Math.round(tilt_slider.getPosition()*max_tilt);
            current_azim = Math.round(azimuth_slider.getPosition() * max_azim);

            // Save tilt and Azimuth
            editor.putInt("tilt_angle_saved",current_tilt);
            editor.putInt("azimuth_saved", current_azim);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the values are already visible to later reads in this process when
            // ResultsActivity is started.
            editor.apply();

            // This check uses the typed text, not the defaults just stored. A bad field therefore
            // shows the invalid-number toast and nothing is simulated, even though its default has
            // already been saved.
            if (!monthly_cost_saved.isEmpty() && !desired_bill_saved.isEmpty() && !bill_electricity_saved.isEmpty() &&
                    bill_electricity_saved.matches("\\d+(?:\\.\\d+)?") && monthly_cost_saved.matches("\\d+(?:\\.\\d+)?")
                    && desired_bill_saved.matches("\\d+(?:\\.\\d+)?")) {
                //Simulate based on bill
                if (project_type.equals("consumption")) {
                    // For consumption projects, current 84 and desired 50 pass because 84 > 50. A
                    // desired value of 84 or more shows the toast and neither opens the results
                    // nor moves the ad counter.
                    if (Double.parseDouble(monthly_cost_saved) <= Double.parseDouble(desired_bill_saved)) {
                        //Toast
                        Toast.makeText (getApplicationContext (), "Your desired cost must be lower than your real one, otherwise the simulation won't result in installing a PV System.", Toast.LENGTH_LONG).show();
                    } else {
                        startActivity (new Intent (DesignActivity.this, ResultsActivity.class));
                        //Ads
                        counter_ads = sharedPreferences.getInt("counter_ads", 2);  // Default is 2
                        counter_ads = counter_ads + 1;
                        editor.putInt("counter_ads", counter_ads);
                        editor.apply();
                        if (!status_remove_ads  && counter_ads >= 3) {
                            // Periodic ads
                            counter_ads = 1;
                            editor.putInt("counter_ads", counter_ads);
                            editor.apply();
                            // The counter is reset even when no ad has loaded, so that run uses up
                            // its turn without showing anything.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(this);
                            }
                        }
                    }
                } else {
                    // Power and area projects skip the cost comparison but follow the same
                    // results-and-ad path.
                    startActivity (new Intent (DesignActivity.this, ResultsActivity.class));
                    //Ads
                    counter_ads = sharedPreferences.getInt("counter_ads", 2);  // Default is 2
                    counter_ads = counter_ads + 1;
                    editor.putInt("counter_ads", counter_ads);
                    editor.apply();
                    if (!status_remove_ads  && counter_ads >= 3) {
                        // Periodic ads
                        counter_ads = 1;
                        editor.putInt("counter_ads", counter_ads);
                        editor.apply();
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(this);
                        }
                    }
                }
            } else {
                //Toast
                Toast.makeText (getApplicationContext (), "Your entered an invalid number. Check again!", Toast.LENGTH_LONG).show();
            }
        });

        // EditText Listeners
        // OnFocus Listeners - Hide keyboard
        bill_electricity_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Hides the keyboard as soon as this field loses focus, for example when the user
                // taps another field.
                if (!hasFocus) {
                    hideKeyboard (view);
                }
            }
        });

        monthly_cost_usd_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard (view);
                }
            }
        });

        desired_bill_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard (view);
                }
            }
        });
    }

    /**
     * Asks the consent SDK for the status linked to the publisher IDs; the answer arrives later in
     * the listener. Inside the EEA, or when location is unknown, UNKNOWN opens the consent form
     * and the other two statuses load the matching kind of ad. Outside the EEA, personalized ads
     * load directly.
     */
    private void getConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"}; //Publisher ID goes here
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // Check the user's consent status.
                // If the status is NON_PERSONALIZED, serve only non-personalized ads.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()){
                    switch (consentStatus){
                        case UNKNOWN:
                            displayConsentForm();
                            break;
                        case PERSONALIZED:
                            showPersonalizedAds();
                            break;
                        case NON_PERSONALIZED:
                            showNonPersonalizedAds();
                            break;
                    }
                } else {
                    // Users are outside the European Economic Area
                    // so they can be shown Personalized Ads
                    showPersonalizedAds();
                }

            }
            // A failed update does nothing, so no interstitial is loaded for this activity
            // instance.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    // Loads and shows the consent form.
    private void displayConsentForm()  {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy-policy.example/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form is kept in a field because the loaded callback calls show on it. form.load()
        // runs only after this assignment, so the field is set before that callback can fire.
        form = new ConsentForm.Builder(DesignActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                    }
                    @Override
                    public void onConsentFormOpened() { }
                    @Override
                    public void onConsentFormClosed( ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        switch (consentStatus){
                            // Closing the form with any status other than these two loads no ad.
                            case PERSONALIZED:
                                showPersonalizedAds();
                                break;
                            case NON_PERSONALIZED:
                                // Note that personalization is disabled, continue with non-personalized ads.
                                showNonPersonalizedAds();
                                break;
                        }
                    }
                    // Form errors are ignored, which leaves mInterstitialAd null.
                    @Override
                    public void onConsentFormError(String errorDescription) { }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }

    // Creates an ad request for personalized ads and loads them
    private void showPersonalizedAds() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(DesignActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        // Create instance of request to show personalized ads.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading starts straight after initialize, without waiting for its completion callback,
        // which is left empty. Each load result replaces mInterstitialAd.
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

    }

    // Creates an ad request for non-personalized ads and loads them
    private void showNonPersonalizedAds() {

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(DesignActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        // Create Instance
        AdRequest adRequest;
        // The bundle is attached as network extras for the AdMob adapter class. Apart from this,
        // the request is built exactly like the personalized one.
        Bundle extras = new Bundle();
        extras.putString("npa", "1"); //"1" means the user selected Non-Personalized
        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras) //this is where we attach the bundle
                .build();

        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

    }

    /**
     * Hides the soft keyboard belonging to the window of the given view, with no extra flags.
     */
    public void hideKeyboard(View view) {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(DesignActivity.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow (view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing LocationActivity in the task come to the front
        // and finishes the activities above it. super.onBackPressed then finishes this activity as
        // well.
        Intent intent = new Intent(this, LocationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves exactly like back; returning true reports that
        // navigation was handled.
        onBackPressed();
        return true;
    }

}
