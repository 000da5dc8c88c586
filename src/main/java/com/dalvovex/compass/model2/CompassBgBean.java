package com.dalvovex.compass.model2;

import androidx.annotation.NonNull;

/**
 * One background option: image resource, title, colours (x: title text, y: card, width: swatch,
 * height: the colour resource sent as the chosen background), and a selected flag; only the flag
 * can change after construction.
 */
public class CompassBgBean {
    private int height, y, imageRes, width;
    private String title;
    private int x;
    private boolean selected;  // isSelected

    public CompassBgBean(boolean isSelected, int imageRes, String title, int x, int y, int width, int height) {
        this.selected = isSelected;
        this.imageRes = imageRes;
        this.title = title;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getHeight() { return height; }

    public int getY() { return y; }

    public int getImageRes() { return imageRes; }

    public int getWidth() { return width; }

    public String getTitle() { return title; }

    public int getX() { return x; }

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
