/*
 * Base for the app's fragments: onCreateView inflates getLayoutId into rootView, then
 * onViewCreated runs initView, initData and initListener in that order. The fragment becomes
 * visible either through onResume while it is shown or by being shown again through a hide/show
 * transaction. Each time, onVisible runs onLazyLoad, but only the first time, and syncNetwork
 * every time.
 */
package com.dalvovex.compass.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 所有Fragment的基类。布局创建后依次调用initView、initData、initListener，都在Fragment启动之前，
 * 所以子类可以在里面注册ActivityResult。
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    /**
     * Main-looper handler; what is sent to it reaches handleMessage.
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // Returning true marks the message as handled, so handleMessage is the only place messages
        // go, always on the main thread.
        handleMessage(msg);
        return true;
    });

    /**
     * Kept on the fragment instance, not the view, so a recreated view does not trigger a second
     * onLazyLoad.
     */
    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void handleMessage(Message msg);

    /**
     * 每次页面可见时同步网络相关的显示
     */
    protected void syncNetwork() {
    }

    /**
     * 页面第一次可见时加载
     */
    protected void onLazyLoad() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    private void onVisible() {
        if (!loaded) {
            loaded = true;
            onLazyLoad();
        }
        syncNetwork();
    }

    /**
     * Only valid after onCreateView; before that rootView is null.
     */
    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    protected <T extends View> T $(int id) {
        return findView(id);
    }
}
