/*
 * RecyclerView adapter that lists AMap input Tip results, showing each tip's name and its address
 * when one exists. setTips swaps in a new list and redraws, and getItemCount treats a null list as
 * empty. A row click calls onItemClick, which stores the current listener again and logs.
 * OnItemSelectListener declares no methods.
 */
package com.dalvovex.compass.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Tip;
import com.dalvovex.compass.R;

import java.util.List;

/**
 * RecyclerView的适配器
 */
public class RecyclerSearchAdapter extends RecyclerView.Adapter<RecyclerSearchAdapter.ViewHolder> {

    private Context context;
    private List<Tip> tips;
    private OnItemSelectListener listener;

    public RecyclerSearchAdapter(Context context, List<Tip> tips) {
        this.context = context;
        this.tips = tips;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_place_search, parent, false);

        return new RecyclerSearchAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameView.setText(tips.get(position).getName());
        String address = tips.get(position).getAddress();
        // Null and empty addresses both hide the address line; a non-empty address shows it. Both
        // branches set visibility because recycled holders keep the previous row's state.
        if (address ==null||address.equals("")){


            holder.addressView.setVisibility(View.GONE);

        }
        else {
            holder.addressView.setVisibility(View.VISIBLE);
            holder.addressView.setText(tips.get(position).getAddress());

        }

        // The click handler is set again on each bind and ignores the position.
        holder.container.setOnClickListener(view -> onItemClick(view));

    }

    private void onItemClick(View view) {
        setListener(listener);
        Log.d("TAG", "单击了: ");
    }


    @Override
    public int getItemCount() {
        return tips != null ? tips.size() : 0;

    }

    /**
     * Stores the given list reference rather than a copy; null is accepted, since getItemCount
     * then returns 0.
     */
    public void setTips(List<Tip> searchTips) {
        this.tips = searchTips;
        notifyDataSetChanged();
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Holds the name, address and clickable container views found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView addressView;
        private RelativeLayout container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_keyword);
            addressView = itemView.findViewById(R.id.tv_address);
            container = itemView.findViewById(R.id.item_container);

        }
    }

    public interface OnItemSelectListener {
    }

}
