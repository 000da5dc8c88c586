/*
 * Holds the logged-in user as LiveData in one process-wide instance, created lazily by getInstance
 * rather than through a ViewModelProvider, so no screen's lifecycle owns it. onUserLogin saves the
 * user id under the openid preference, fills the shared User singleton and posts it to observers.
 */
package com.dalvovex.compass.viewmodel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvovex.compass.database.entity.User;
import com.dalvovex.compass.util.PrefsUtils;

public class LoginViewModel extends ViewModel {
    /**
     * 私有化单例对象
     */
    private static LoginViewModel instance;

    /**
     * 唯一获取入口
     * @return 单例
     */
    public static LoginViewModel getInstance() {
        if (instance == null) {
            instance = new LoginViewModel();
        }
        return instance;
    }

    /**
     * 下面就是包装 LiveData
     */
    private MutableLiveData<User> user = new MutableLiveData<>();

    public MutableLiveData<User> getUser() {
        return user;
    }

    /**
     * 更新地址，名字
     * @param context 上下文
     * @param name 名字
     * @param headImage 头像地址
     * @param userId 用户id
     */
    public void onUserLogin(Context context, String name, String headImage, String userId) {
        Log.d("LoginViewModel", "onUser: onResourceReady44");
        Log.d("sss", "onChange: "+headImage);
        User instance = User.getInstance();
        PrefsUtils.putPreference(context,"openid",userId);
        instance.setUserId(userId);
        instance.setNickName(name);
        instance.setHeadImage(headImage);
        // postValue may be called off the main thread; observers get the same shared User object
        // each time, with its fields changed in place.
        getUser().postValue(instance);
    }

}
