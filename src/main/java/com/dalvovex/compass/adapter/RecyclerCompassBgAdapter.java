/*
 * RecyclerView adapter for picking a compass background, with each row showing card color, swatch
 * color, title and icon. Selection lives in selectedPosition. Until initialBind clears, the check
 * mark follows the index saved under "bgIndex", which is read on every bind. Tapping a row moves
 * the selection and rebinds the old and new rows, and getSelectedPosition lets the caller read the
 * result. This adapter reads "bgIndex" but never writes it.
 */
package com.dalvovex.compass.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvovex.compass.R;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.model2.CompassBgBean;

import java.util.List;

/**
 * RecyclerView的适配器
 */
public class RecyclerCompassBgAdapter extends RecyclerView.Adapter<RecyclerCompassBgAdapter.ViewHolder> {

    private Context context;
    private List<CompassBgBean> items;
    /**
     * An int field that starts at 0, so row 0 is the default selection until the saved row is
     * bound or a row is tapped.
     */
    private int selectedPosition;   // 被选中的position
    /**
     * Cleared once the row at the saved "bgIndex" is bound or a row is tapped. Until then the
     * saved index, not selectedPosition, decides the check mark.
     */
    private boolean initialBind = true;   // 第一次为true

    public RecyclerCompassBgAdapter(List<CompassBgBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the first parent that creates a holder and kept for later
        // calls.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_indicator, parent, false);
        return new RecyclerCompassBgAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.cardView.setCardBackgroundColor(items.get(position).getCardColor());
        holder.colorView.setBackgroundColor(items.get(position).getSwatchColor());
        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setTextColor(items.get(position).getTitleColor());
        holder.iconView.setImageResource(items.get(position).getImageRes());
        // Flags the bean at selectedPosition on every bind, whichever row is being bound; this
        // adapter sets the flag but never clears it.
        items.get(selectedPosition).setSelected(true);
        Log.d("TAG", "onBindViewHolder: " + items.get(selectedPosition).toString());
        bindSelectState(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindSelectState(ViewHolder holder, int position) {
        // 初始化被选中的index
        int prefsIndex = (int) PrefsUtils.getPreference(holder.cardView.getContext(), "bgIndex", -1);
        Log.d("TAG", "onBindViewHolder1: " + prefsIndex);

        // 初始化选中态
        if (!initialBind || prefsIndex == -1) {
            holder.checkView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        }

        // 初始化第一次绑定时
        if (prefsIndex != -1 && prefsIndex == position && initialBind) {
            holder.checkView.setVisibility(View.VISIBLE);
            selectedPosition = prefsIndex;
            initialBind = false;
        }

        // 监听点击事件
        holder.cardView.setOnClickListener(view -> onItemSelected(position, view));

    }

    private void onItemSelected(int position, View view) {
        Log.d("TAG", "initListener: " + selectedPosition);
        /**
         * 实现单选的关键代码
         * 点击谁就把 变量 selectedPosition 设置为谁
         * 然后刷新 变量 selectedPosition 和 原来选中状态的 position
         */
        int prePos = selectedPosition;
        // Clearing initialBind here means later binds follow the tap even if the saved row was
        // never bound.
        selectedPosition = position;
        initialBind = false;

        //获取对象(根据 selectedPosition 值判断是否选中)
        notifyItemChanged(position);

        // Rebinding prePos removes the old check. If the same row is tapped again, it is simply
        // rebound twice.
        if (selectedPosition >= 0) {
            notifyItemChanged(prePos);
        }
        Log.d("TAG", "selected: " + items.get(position).toString() + "   position:" + position);

    }
    public int getSelectedPosition(){
        return selectedPosition;
    }

        public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        AppCompatImageView iconView;
        TextView titleView;
        View colorView;
        AppCompatImageView checkView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.container_bg);
            iconView = itemView.findViewById((R.id.icon_preview));
            titleView = itemView.findViewById(R.id.tv_name);
            colorView = itemView.findViewById(R.id.v_colors);
            checkView = itemView.findViewById(R.id.v_check);

        }
    }
}
