/*
 * Generic grid adapter that hands each item of type T straight to Glide, so T must be a model
 * Glide can load. It marks only the cell at selectedPosition with a check view. The no-argument
 * constructor leaves both the list and the inflater null.
 */
package com.dalvovex.compass.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.dalvovex.compass.R;

import java.util.List;

public class GenericImageAdapter<T> extends BaseAdapter {
    private List<T> items;

    /**
     * -1 means no cell shows the check mark.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;


    /**
     * Redraws every cell so the previously marked cell loses its check as the new one gains it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();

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

    @SuppressLint("InflateParams")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每当需要显示一个表格项时，getView方法就会被调用
        // 该方法中的position代表是当前显示第几个表格项
        // 该方法的convertView代表早先加载的组件
        GridHolder holder;
        // A holder is created and stored in the tag only for a new cell; recycled cells read it
        // back from the tag.
        if (convertView == null) {
            holder = new GridHolder();
            convertView = inflater.inflate(R.layout.layout_gallery_item, null);
            holder.image = convertView.findViewById(R.id.iv_show);
            holder.checkView = convertView.findViewById(R.id.iv_checked);
            convertView.setTag(holder);

        } else {
            holder = (GridHolder) convertView.getTag();
        }

        // 展示icon
        Glide.with(convertView.getContext())
                .load(items.get(position))
                .into(holder.image);
        // Both states are set because a recycled cell may still show the mark from another
        // position.
        holder.checkView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);


        return convertView;
    }


    // 用于封装每个表格项中的icon
    private static class GridHolder {
        ImageView image;
        View checkView;
    }

    // 构造器，用于完成本适配器的初始化
    public GenericImageAdapter(Context context, List<T> list) {
        this.items = list;
        // 获取LayoutInflater对象
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public GenericImageAdapter() {

    }
}
