/*
 * Holds three static flags that any caller can set, and switches one bottom-panel item between its
 * open and closed look: panel visibility, icon and label colour.
 */
package com.dalvovex.compass.view2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvovex.compass.R;

/**
 * 户型图页底部面板的展开/收起状态
 */
public class ViewStateHelper {

    /**
     * Last opened panel: colour (selected), size (active), opacity (checked).
     */
    private static boolean selected, active, checked;

    public static void setSelected(boolean selected) {
        ViewStateHelper.selected = selected;
    }

    public static void setActive(boolean active) {
        ViewStateHelper.active = active;
    }

    public static void setChecked(boolean checked) {
        ViewStateHelper.checked = checked;
    }

    /**
     * 展开时显示面板、文字为橙色；收起时隐藏面板。图标换成iconRes。
     */
    public static void applyItemState(Activity activity, View panelView, ImageView icon, int iconRes,
                                      TextView label, boolean open) {
        panelView.setVisibility(open ? View.VISIBLE : View.GONE);
        // The icon is replaced in both states, so the caller must pass the drawable that matches
        // the open argument.
        icon.setImageResource(iconRes);
        label.setTextColor(ContextCompat.getColor(activity, open ? R.color.orange : R.color.color_111));
    }
}
