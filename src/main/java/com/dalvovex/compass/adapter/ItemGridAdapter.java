/*
 * Binds a list of ConfigHolder entries to grid cells that show each entry's icon and name; a tap
 * on a cell tells the shared RoomRulerViewModel to load the ruler at that cell's position.
 */
package com.dalvovex.compass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.compass.R;
import com.dalvovex.compass.model2.ConfigHolder;
import com.dalvovex.compass.viewmodel.RoomRulerViewModel;

import java.util.List;

/**
 * 户型图页的颜色网格：图标为getIconRes()，文字为getName()。点第i格换成第i种尺子。
 */
public class ItemGridAdapter<T extends ConfigHolder> extends BaseAdapter {
    private List<T> items;
    private LayoutInflater inflater;

    public ItemGridAdapter(Context context, List<T> list) {
        // The list is kept by reference, not copied, so later changes to it show after
        // notifyDataSetChanged.
        this.items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.right_grid_item, parent, false);
        }
        ImageView icon = convertView.findViewById(R.id.imageView);
        TextView title = convertView.findViewById(R.id.textView);
        icon.setImageResource(items.get(position).getIconRes());
        title.setText(items.get(position).getName());
        // The listener is set on every bind, not only when the cell is inflated, because a
        // recycled convertView would otherwise keep the position of the entry it showed before.
        convertView.setOnClickListener(v -> RoomRulerViewModel.getInstance().loadRulerResource(position));
        return convertView;
    }
}
