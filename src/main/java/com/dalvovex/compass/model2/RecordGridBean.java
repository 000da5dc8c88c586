/*
 * Image path and selection flag for one grid entry. The path is fixed at construction and is null
 * with the no-argument constructor; only the flag changes, through setSelected, and toString
 * reports both.
 */
package com.dalvovex.compass.model2;

public class RecordGridBean {
    private String imagePath;
    private boolean isSelected;

    public RecordGridBean() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "RecordGridBean{" +
                "imagePath='" + imagePath + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    public RecordGridBean(String imagePath, boolean isSelected) {
        this.imagePath = imagePath;
        this.isSelected = isSelected;
    }
}
