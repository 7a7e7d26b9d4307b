package com.belsavia.solarhome;

/**
 * One slide of the slides screen: its caption and the URL string of its image.
 */
public class SliderItem {

    private String description;
    private String imageUrl;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
