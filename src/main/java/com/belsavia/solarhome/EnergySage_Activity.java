/*
 * Shows a promotional screen with an auto-cycling image slider of six captioned drawables, plus a
 * logo and a button that both open the same external web page through ACTION_VIEW.
 * SliderAdapterExample holds the slides: renewItems replaces the whole list, while removeLastItem
 * and addNewItem change one item at a time and take the View argument used by layout click
 * handlers. getUrl turns a drawable resource ID into an android.resource URI, whose string the
 * slider items then load like any image URL.
 */
package com.belsavia.solarhome;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

public class EnergySage_Activity extends AppCompatActivity {

    private Button add, remove, renew;
    private SliderAdapterExample adapter;
    private AppCompatButton order_btn;
    private Button getQuotes_btn;
    private ImageView es_logo_iv;
    SliderView sliderView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.energysage_layout);
        //get the views from the xml.
        sliderView = findViewById(R.id.imageSlider);
        getQuotes_btn = findViewById(R.id.get_quotes_btn);
        es_logo_iv = findViewById(R.id.es_logo);

        es_logo_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system chooses the app for this https Uri, normally a browser; if none can
                // handle it, startActivity throws ActivityNotFoundException.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.energysage.com/p/mspe"));
                startActivity(viewIntent);
            } });
        getQuotes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.energysage.com/p/mspe"));
                startActivity(viewIntent);
            } });

        // The adapter is attached before any items exist; renewItems fills it after the slider has
        // been configured.
        adapter = new SliderAdapterExample(this);
        sliderView.setSliderAdapter(adapter);

        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation by using SliderLayout.IndicatorAnimations. :WORM or THIN_WORM or COLOR or DROP or FILL or NONE or SCALE or SCALE_DOWN or SLIDE and SWAP!!
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // The slider changes page every four seconds and reverses direction at each end instead of
        // wrapping around.
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(4); //set scroll delay in seconds :
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();

        renewItems(sliderView);


        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                // Only logs the current page; tapping an indicator does not change which page is
                // shown.
                Log.i("GGG", "onIndicatorClicked: " + sliderView.getCurrentPagePosition());
            }
        });

    }

    public void renewItems(View view) {
        List<SliderItem> sliderItemList = new ArrayList<>();
        // Index i picks one of six drawable-and-caption pairs, so each item gets exactly one pair
        // and the list order is the slide order.
        for (int i = 0; i < 6; i++) {
            SliderItem sliderItem = new SliderItem();
            if (i == 0) {
                sliderItem.setImageUrl(getUrl(R.drawable.image1).toString());
                sliderItem.setDescription("The easiest way to go solar");
            }
            if (i == 1) {
                sliderItem.setImageUrl(getUrl(R.drawable.image2).toString());
                sliderItem.setDescription("True comparison shopping");
            }
            if (i == 2) {
                sliderItem.setImageUrl(getUrl(R.drawable.image3).toString());
                sliderItem.setDescription("Your trusted advisor");
            }
            if (i == 3) {
                sliderItem.setImageUrl(getUrl(R.drawable.image4).toString());
                sliderItem.setDescription("Compare quotes apples-to-apples");
            }
            if (i == 4) {
                sliderItem.setImageUrl(getUrl(R.drawable.image5).toString());
                sliderItem.setDescription("Pre-screened installer network");
            }
            if (i == 5) {
                sliderItem.setImageUrl(getUrl(R.drawable.image6).toString());
                sliderItem.setDescription("Pick a quote online");
            }
            sliderItemList.add(sliderItem);
        }
        adapter.renewItems(sliderItemList);
    }

    public void removeLastItem(View view) {
        // The guard stops an empty adapter from being asked to delete index -1.
        if (adapter.getCount() - 1 >= 0) adapter.deleteItem(adapter.getCount() - 1);
    }

    public void addNewItem(View view) {
        SliderItem sliderItem = new SliderItem();
        sliderItem.setDescription("Slider Item Added Manually");
        // Unlike the bundled drawables used by renewItems, this slide loads a remote image.
        sliderItem.setImageUrl("https://images.pexels.com/photos/929778/pexels-photo-929778.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260");
        adapter.addItem(sliderItem);
    }

    public static Uri getUrl(@DrawableRes int drawableId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + "com.belsavia.solarhome/" + drawableId);
    }

}
