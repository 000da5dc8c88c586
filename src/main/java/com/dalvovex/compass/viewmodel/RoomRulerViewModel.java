/*
 * Keeps one process-wide instance that publishes the shared ConfigHolder singleton through
 * LiveData; loadRulerResource stores the given position on that holder and then emits it.
 */
package com.dalvovex.compass.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvovex.compass.model2.ConfigHolder;

public class RoomRulerViewModel extends ViewModel {
    /**
     * 私有化单例对象
     */
    private static RoomRulerViewModel instance;

    /**
     * 唯一获取入口
     * @return 单例
     */
    public static RoomRulerViewModel getInstance() {
        if (instance == null) {
            instance = new RoomRulerViewModel();
        }
        return instance;
    }

    /**
     * 下面就是包装 LiveData
     */
    private MutableLiveData<ConfigHolder> rulerData = new MutableLiveData<>();

    public MutableLiveData<ConfigHolder> getRulerData() {
        return rulerData;
    }

    /**
     * 更新尺子
     */
    public void loadRulerResource(int position) {
        ConfigHolder instance = ConfigHolder.getInstance();
        instance.setPosition(position);
        Log.d("TAG", "onChange:  拿到的图片资源id跟是否显示" );
        // setValue must run on the main thread and delivers synchronously to active observers,
        // which receive the same holder object every time.
        getRulerData().setValue(instance);
    }

}
