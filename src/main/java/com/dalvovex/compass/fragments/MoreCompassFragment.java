/*
 * Only supplies the morecompass_fragment layout to BaseFragment; none of its hooks touch views,
 * listeners, network or messages.
 */
package com.dalvovex.compass.fragments;

import android.os.Message;

import com.dalvovex.compass.R;
import com.dalvovex.compass.base.BaseFragment;

import java.util.ArrayList;

public class MoreCompassFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.morecompass_fragment;
    }

    @Override
    protected void initData() {
        ArrayList compassList=new ArrayList<>();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void syncNetwork() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
