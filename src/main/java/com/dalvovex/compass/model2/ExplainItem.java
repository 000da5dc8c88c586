/*
 * Immutable data for one explanation page, set once in the constructor; being Serializable, it can
 * be passed in a Bundle or Intent extra.
 */
package com.dalvovex.compass.model2;

import java.io.Serializable;

/**
 * 说明页的内容：图标、标题和高亮的圆点（-1为不高亮）
 */
public class ExplainItem implements Serializable {
    private int iconRes;
    private String title;
    private int index;

    public ExplainItem(int iconRes, String title, int index) {
        this.iconRes = iconRes;
        this.title = title;
        this.index = index;
    }

    public int getIconRes() { return iconRes; }

    public String getTitle() { return title; }

    public int getIndex() { return index; }
}
