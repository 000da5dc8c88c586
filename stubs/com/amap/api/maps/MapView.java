/*
 * Stand-in for the AMap SDK's com.amap.api.maps.MapView (not served here): a plain FrameLayout
 * whose getMap() is the map stand-in, AMap. It can stand in a layout, which inflates it with the
 * (Context, AttributeSet) constructor, the only one here. The lifecycle calls the activity
 * forwards have nothing to do here, as no map is drawn.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
