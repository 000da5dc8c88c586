package com.dalvovex.compass.model2;

import androidx.annotation.NonNull;

/**
 * Title with an image (a drawable resource id as text) and a book URL, all fixed at construction;
 * the constructor takes title, imageUrl, bookUrl in that order.
 */
public class CompassBookBean {
    private String bookUrl, imageUrl;
    private String title;

    public CompassBookBean(String title, String imageUrl, String bookUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.bookUrl = bookUrl;
    }

    public String getBookUrl() { return bookUrl; }

    public String getImageUrl() { return imageUrl; }

    public String getTitle() { return title; }

    @NonNull
    @Override
    public String toString() {
        return "CompassBookBean{title='" + this.title + '\'' + ", imageUrl='" + this.imageUrl + '\'' + ", bookUrl='" + this.bookUrl + '\'' + '}';
    }
}
