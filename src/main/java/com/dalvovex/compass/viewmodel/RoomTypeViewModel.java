/*
 * Keeps one process-wide instance that publishes the shared AngleHolder singleton through
 * LiveData; updateRoomType writes the value passed as alpha through setAngle and then emits the
 * holder.
 */
package com.dalvovex.compass.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvovex.compass.model.AngleHolder;

public class RoomTypeViewModel extends ViewModel {
    /**
     * 私有化单例对象
     */
    private static RoomTypeViewModel instance;

    /**
     * 唯一获取入口
     * @return 单例
     */
    public static RoomTypeViewModel getInstance() {
        if (instance == null) {
            instance = new RoomTypeViewModel();
        }
        return instance;
    }

    /**
     * 下面就是包装 LiveData
     */
    private MutableLiveData<AngleHolder> typeData = new MutableLiveData<>();

    public MutableLiveData<AngleHolder> getTypeData() {
        return typeData;
    }

    /**
     * 更新类型
     * @param alpha 透明度
     */
    public void updateRoomType(float alpha) {
        AngleHolder holder = AngleHolder.getInstance();
        holder.setAngle(alpha);
        // Because setValue is used, callers must be on the main thread; observers always receive
        // the same holder reference.
        getTypeData().setValue(holder);
        Log.d("TAG", "onChange1: bean数据："+holder+"   livedata数据:"+getTypeData());
    }

}
