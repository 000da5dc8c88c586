/*
 * Grid adapter that shows one image per RecordGridBean, loaded through Glide from the bean's image
 * path, with a check mark when the bean reports itself selected. Selection state lives on the
 * beans, so callers change them and then call setItems to redraw. The no-argument constructor
 * leaves items, inflater and context null; setItems supplies only the list.
 */
package com.dalvovex.compass.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvovex.compass.R;
import com.dalvovex.compass.model2.RecordGridBean;

import java.util.List;

public class CheckableImageAdapter extends BaseAdapter {
    private static final String TAG = CheckableImageAdapter.class.getSimpleName();
    private List<RecordGridBean> items;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every cell.
     */
    public void setItems(List<RecordGridBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 作为GridView的数据源，应该根据图片的数目来决定表格项的数目
        Log.d(TAG, "getCount: " + items.size());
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

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每当需要显示一个表格项时，getView方法就会被调用
        // 该方法中的position代表是当前显示第几个表格项
        // 该方法的convertView代表早先加载的组件
        CheckHolder holder;
        // A new cell gets its holder stored in the view tag; a recycled cell reuses that holder
        // and skips the lookups.
        if (convertView == null) {
            holder = new CheckHolder();
            convertView = inflater.inflate(R.layout.layout_gallery_item, null);
            holder.image = convertView.findViewById(R.id.iv_show);
            holder.checkView = convertView.findViewById(R.id.iv_checked);
            convertView.setTag(holder);

        } else {
            holder = (CheckHolder) convertView.getTag();
        }

        // 加载图片
        Glide.with(context).load(items.get(position).getImagePath()).into(holder.image);
        // Visibility is set in both directions because a recycled cell still carries the check
        // state of the item it showed before.
        holder.checkView.setVisibility(items.get(position).isSelected() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    // 用于封装每个表格项里面的图片和选中标记
    private static class CheckHolder {
        ImageView image;
        View checkView;
    }

    // 构造器，用于完成本适配器的初始化
    public CheckableImageAdapter(Context context, List<RecordGridBean> list) {
        this.items = list;
        this.context = context;
        // 获取LayoutInflater对象
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public CheckableImageAdapter() {

    }
}
