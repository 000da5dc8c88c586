package com.dalvovex.compass.model2;

import androidx.annotation.NonNull;

/**
 * One background option: image resource, title, colours and the colour resource it stands for,
 * and a selected flag; only the flag can change after construction.
 */
public class CompassBgBean {
    private int colorRes, cardColor, imageRes, swatchColor;
    private String title;
    private int titleColor;
    private boolean selected;  // isSelected

    public CompassBgBean(boolean isSelected, int imageRes, String title, int titleColor, int cardColor, int swatchColor, int colorRes) {
        this.selected = isSelected;
        this.imageRes = imageRes;
        this.title = title;
        this.titleColor = titleColor;
        this.cardColor = cardColor;
        this.swatchColor = swatchColor;
        this.colorRes = colorRes;
    }

    public int getColorRes() { return colorRes; }

    public int getCardColor() { return cardColor; }

    public int getImageRes() { return imageRes; }

    public int getSwatchColor() { return swatchColor; }

    public String getTitle() { return title; }

    public int getTitleColor() { return titleColor; }

    /**
     * The selected flag has no getter here; it is only read back through toString.
     */
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    @NonNull
    @Override
    public String toString() {
        return "CompassBgBean{isSelected=" + this.selected + "Title=" + this.title + "}";
    }
}
