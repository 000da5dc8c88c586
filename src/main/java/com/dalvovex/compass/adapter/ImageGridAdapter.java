/*
 * Display-only grid adapter that shows one drawable per CompassBookBean, taking the resource id
 * from the bean's imageUrl string; getItem returns null.
 */
package com.dalvovex.compass.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvovex.compass.R;
import com.dalvovex.compass.model2.CompassBookBean;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List<CompassBookBean> items;
    private LayoutInflater inflater;



    public ImageGridAdapter(Context context, List<CompassBookBean> list) {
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

    /**
     * 所有的图标只负责显示
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // holder暂时只负责显示图片
        ImageHolder holder = new ImageHolder();
        // Inflates a new view on every call; the tag is set but never read back, because
        // convertView is not reused.
        convertView = inflater.inflate(R.layout.layout_item_grid, null);
        holder.image = convertView.findViewById(R.id.image_pic);
        convertView.setTag(holder);

        Log.d("TAG", "getView111: " + position);
        // The imageUrl must be a decimal resource id; anything else makes parseInt throw.
        holder.image.setImageResource(Integer.parseInt(items.get(position).getImageUrl()));

        return convertView;
    }

    // 用于封装每个表格项里面的图标
    class ImageHolder {
        ImageView image;

    }
}
