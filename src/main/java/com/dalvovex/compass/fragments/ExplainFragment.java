/*
 * Shows one page of an explanation sequence. newInstance stores an ExplainItem in the arguments,
 * and initView reads it back to set the icon and title and to highlight one of four indicator
 * views by the item's index. The remaining hooks are empty.
 */
package com.dalvovex.compass.fragments;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvovex.compass.R;
import com.dalvovex.compass.model2.ExplainItem;
import com.dalvovex.compass.base.BaseFragment;

public class ExplainFragment extends BaseFragment {

    /**
     * This page's own item, read in initView from the arguments newInstance stored, which the
     * system keeps when it recreates the fragment.
     */
    private ExplainItem explainItem;
    /**
     * Four position dots; only the one matching the item's index gets the highlight drawable.
     */
    ImageView iconView;
    TextView titleView;
    View indicator0;
    View indicator1;
    View indicator2;
    View indicator3;


    /**
     * The "explainItem" key must match the one read in initView, and ExplainItem must be
     * Serializable for putSerializable.
     */
    public static ExplainFragment newInstance(ExplainItem item) {
        ExplainFragment fragment = new ExplainFragment();
        Bundle args = new Bundle();
        args.putSerializable("explainItem", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.explain_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        iconView = $(R.id.explainIcon);
        titleView = $(R.id.explainTitle);
        indicator0 = $(R.id.indicator0);
        indicator1 = $(R.id.indicator1);
        indicator2 = $(R.id.indicator2);
        indicator3 = $(R.id.indicator3);
        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments, so instances must come from newInstance.
        explainItem = (ExplainItem) requireArguments().getSerializable("explainItem");
    iconView.setImageResource(explainItem.getIconRes());
    titleView.setText(explainItem.getTitle());
        Log.d("TAG", "initView: "+explainItem.getIndex());
        // Index -1 leaves every dot unchanged, and so do indexes outside 0 to 3, which no case
        // matches.
        if (explainItem.getIndex()==-1)
            return;
        switch (explainItem.getIndex()){
            case 0:
                indicator0.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.indicator_background));
                break;
            case 1:
                indicator1.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.indicator_background));
                break;
            case 2:
                indicator2.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.indicator_background));
                break;
            case 3:
                indicator3.setBackground(ContextCompat.getDrawable(requireContext(),R.drawable.indicator_background));
                break;
        }
    }

    @Override
    protected void syncNetwork() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
