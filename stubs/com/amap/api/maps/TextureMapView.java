/*
 * Stand-in for the AMap SDK's com.amap.api.maps.TextureMapView (not served here): the map view
 * that draws into a TextureView. Here it is the same plain view as the MapView stand-in, so
 * either can stand where the layout puts a map (inflated with the (Context, AttributeSet)
 * constructor, the only one here).
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
