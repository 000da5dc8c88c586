/*
 * Grid adapter that shows an icon and a title for each CompassBookBean. The bean's imageUrl is
 * parsed as a decimal drawable resource id. Each call inflates a fresh view and ignores
 * convertView, and getItem returns null, so callers use the position to index their own list.
 */
package com.dalvovex.compass.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.compass.R;
import com.dalvovex.compass.model2.CompassBookBean;

import java.util.List;

public class IconTextAdapter extends BaseAdapter {
    private List<CompassBookBean> items;
    private LayoutInflater inflater;



    public IconTextAdapter(Context context, List<CompassBookBean> list) {
        this.items = list;
        // 获取LayoutInflater对象
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // 作为GridView的数据源，应该根据图片的数目来决定表格项的数目
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每当需要显示一个表格项时，getView方法就会被调用
        // 该方法中的position代表是当前显示第几个表格项
        // 该方法的convertView代表早先加载的组件
        ItemHolder holder = new ItemHolder();
        // 导入layoutright_grid_item.xml作为试图
        convertView = inflater.inflate(R.layout.right_grid_item, null);
        holder.icon = convertView.findViewById(R.id.imageView);
        holder.title = convertView.findViewById(R.id.textView);
        convertView.setTag(holder);
        // Integer.parseInt throws NumberFormatException if imageUrl is null or not a whole decimal
        // number, so the grid only works with beans whose imageUrl holds a resource id.
        Log.d("TAG", "getView: "+items.get(position).getImageUrl());
        //展示icon和文字
        holder.icon.setImageResource(Integer.parseInt(items.get(position).getImageUrl()));
        holder.title.setText(items.get(position).getTitle());

        return convertView;
    }

    class ItemHolder {
        // 定义每个表格项里面的图标、标题

        ImageView icon;
        TextView title;
    }
}
