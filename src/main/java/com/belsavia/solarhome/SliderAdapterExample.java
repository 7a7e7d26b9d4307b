/*
 * Keeps the slide list behind the slider and rebuilds pages from it. The list starts empty and is
 * replaced, shortened or extended only through renewItems, deleteItem and addItem, and each of
 * these calls notifyDataSetChanged so that the slider rereads getCount and rebinds its pages.
 */
package com.belsavia.solarhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the slides of the slides screen; each shows its caption and its image, loaded from the
 * item's URL string with Glide.
 */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 until items arrive; renewItems keeps the caller's list object
     * itself, so later addItem and deleteItem change that same list.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    public void renewItems(List<SliderItem> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * position must lie between 0 and size minus 1; any other value makes List.remove throw
     * IndexOutOfBoundsException before the slider is notified.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false so that inflate returns the item view itself rather than the
        // parent, leaving the adapter to add the page to its container.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, parent, false);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        SliderItem sliderItem = mSliderItems.get(position);
        viewHolder.textViewDescription.setText(sliderItem.getDescription());
        // Glide fetches and decodes the image off the main thread and sets it on the view later,
        // so a freshly bound page can show its caption before its image.
        Glide.with(context).load(sliderItem.getImageUrl()).into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    /**
     * Looks up the image and caption views once, when the page is made, so binding only sets their
     * contents.
     */
    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        final ImageView imageViewBackground;
        final TextView textViewDescription;

        SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
        }
    }
}
