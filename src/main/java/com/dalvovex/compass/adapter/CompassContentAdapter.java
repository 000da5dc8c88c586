/*
 * Adapter for the compass content buttons. It keeps one row checked, gives it a selected
 * background, reports the row's item id to OnContentChangeListener, and saves the index under
 * "compassContentIndex". Its getView has two paths: a one-time restore path for the saved index
 * while the static firstSelect is true, and a normal path driven by selectedIndex. savedIndex and
 * firstSelect are static, so they are shared by every instance until setFirstSelect or
 * setSavedIndex resets them.
 */
package com.dalvovex.compass.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dalvovex.compass.R;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.model2.ItemBean;

import java.util.List;

/**
 * 指南针内容部分的 适配器
 * <p>
 * 三种不同的形态
 */
public class CompassContentAdapter extends BaseAdapter {
    private List<ItemBean> items;
    private LayoutInflater inflater;
    private boolean initialBg = true;
    private OnContentChangeListener listener = null;
    /**
     * Static and shared across instances; getView overwrites it from the preference on every bind.
     */
    private static int savedIndex = -1;
    private static boolean firstSelect = true;
    /**
     * Index of the checked row; -1 means no row is checked yet.
     */
    private int selectedIndex = -1;

    public CompassContentAdapter(Context context, List<ItemBean> list) {
        this.items = list;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public interface OnContentChangeListener {
        void onImageChanged(int resImg);
    }

    public static void setFirstSelect(boolean firstSelect) {
        CompassContentAdapter.firstSelect = firstSelect;
    }

    public static void setSavedIndex(int index) {
        CompassContentAdapter.savedIndex = index;
    }

    /**
     * The redraw makes getView rebind the new row, which saves the index and calls the listener.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setListener(OnContentChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentHolder holder = new ContentHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_content_button, null);
            holder.container = convertView.findViewById(R.id.contanier_);
            holder.iconView = convertView.findViewById(R.id.image_button);
            holder.checkView = convertView.findViewById(R.id.image_button_checked);
            holder.titleView = convertView.findViewById(R.id.tv_reset);
            convertView.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
        }
        ItemBean item = items.get(position);

        // The item id is handed to Glide as an Integer, which Glide loads as a resource id.
        Glide.with(convertView.getContext())
                .load(item.getId())
                .into(holder.iconView);

        if (position == 0 && initialBg) {
            holder.container.setBackground(
                    ContextCompat.getDrawable(parent.getContext(), R.drawable.compass_content_bg_2));
            initialBg = false;
        }
        if (position == 2 && initialBg) {
            holder.container.setBackground(
                    ContextCompat.getDrawable(parent.getContext(), R.drawable.compass_content_bg_3));
            initialBg = false;
        }
        holder.titleView.setText(item.getLabel());
        Log.d("TAG", "内部监听: " + position);

        // Re-read from preferences on every bind, so the stored index, not the last static value,
        // decides the restore path.
        savedIndex = (int) PrefsUtils.getPreference(parent.getContext(), "compassContentIndex", -1);
        // Restore path. It runs only while firstSelect is true, and listener must already be set.
        // The listener receives the item id and the row becomes selectedIndex, so later redraws
        // keep it checked. The early return skips the branches below.
        if (savedIndex == position && firstSelect) {
            holder.checkView.setVisibility(View.VISIBLE);
            listener.onImageChanged(item.getId());
            selectedIndex = position;

            // Positions above 2 fall to default and keep whatever background the view already had.
            switch (savedIndex) {
                case 0:
                    Log.d("TAG", "getView:  0");
                    holder.container.setBackground(
                            ContextCompat.getDrawable(parent.getContext(), R.drawable.compass_content_bg_1));
                    break;
                case 1:
                    Log.d("TAG", "getView:  1");
                    holder.container.setBackgroundColor(
                            ContextCompat.getColor(parent.getContext(), R.color.purple_700));
                    break;
                case 2:
                    Log.d("TAG", "getView:  2");
                    holder.container.setBackground(
                            ContextCompat.getDrawable(parent.getContext(), R.drawable.compass_content_bg_4));
                    break;
                default:
                    break;
            }
            firstSelect = false;
            return convertView;
        }

        // 选中状态
        if (selectedIndex == position) {

            holder.checkView.setVisibility(View.VISIBLE);
            // Fires on every rebind of the checked row, not only when the choice changes; the
            // preference is rewritten each time as well.
            listener.onImageChanged(item.getId());
            savedIndex = position;
            PrefsUtils.putPreference(parent.getContext(), "compassContentIndex", savedIndex);
            // A choice made here is not restored again into another group's first bind.
            firstSelect = false;

            // Selected backgrounds per position: 0 gets bg_1, 1 gets purple_700, 2 gets bg_4. The
            // normal branch below maps the same positions to bg_2, white and bg_3.
            switch (position) {
                case 0:
                    holder.container.setBackground(
                            ContextCompat.getDrawable(parent.getContext(), R.drawable.compass_content_bg_1));
                    break;
                case 1:
                    holder.container.setBackgroundColor(
                            ContextCompat.getColor(parent.getContext(), R.color.purple_700));
                    break;
                case 2:
                    holder.container.setBackground(
                            ContextCompat.getDrawable(parent.getContext(), R.drawable.compass_content_bg_4));
                    break;
                default:
                    break;
            }

        }
        //常规状态
        else {
            Log.d("TAG", "getView: 白" + position);
            // INVISIBLE keeps the check view's space in the layout, so the button does not shift
            // when selection moves.
            holder.checkView.setVisibility(View.INVISIBLE);
            switch (position) {
                case 0:
                    holder.container.setBackground(
                            ContextCompat.getDrawable(parent.getContext(), R.drawable.compass_content_bg_2));
                    break;
                case 1:
                    holder.container.setBackgroundColor(
                            ContextCompat.getColor(parent.getContext(), R.color.white));
                    break;
                case 2:
                    holder.container.setBackground(
                            ContextCompat.getDrawable(parent.getContext(), R.drawable.compass_content_bg_3));
                    break;
                default:
                    break;
            }

        }
        return convertView;


    }

    public class ContentHolder {
        LinearLayout container;
        ImageView iconView;
        ImageView checkView;
        TextView titleView;
    }
}
