/*
 * A plain holder of one slide's values; AppIntroFragment.newInstance copies them into fragment
 * arguments, so later changes to a page do not reach a fragment already made.
 */
package com.belberex.ecgo.AppIntroSlider.appintrolib.model;

/**
 * What one intro slide shows: title and description (with the asset paths of their typefaces),
 * an image and a background colour.
 */
public class SliderPage {
    private String title;
    private String description;
    /**
     * A drawable resource id, passed to ImageView.setImageResource; 0 if never set.
     */
    private int imageDrawable;
    /**
     * A colour int in the form View.setBackgroundColor takes; left unset it is 0, which is fully
     * transparent.
     */
    private int backgroundColor;
    /**
     * A path relative to the assets folder, for Typeface.createFromAsset; null keeps the default
     * typeface.
     */
    private String titleTypeface;
    private String descriptionTypeface;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitleTypeface() {
        return titleTypeface;
    }

    public void setTitleTypeface(String titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    public String getDescriptionTypeface() {
        return descriptionTypeface;
    }

    public void setDescriptionTypeface(String descriptionTypeface) {
        this.descriptionTypeface = descriptionTypeface;
    }
}
