/*
 * Receives the result of a WeChat sign-in request and turns it into a stored, logged-in user,
 * closing itself at the end of every path. onCreate hands the launching intent to MyApp.wxApi,
 * which calls back onResp. A successful response starts a chain in which each success handler
 * starts the next step: exchange the code for an access token, fetch the profile, download the
 * avatar, then post the user to the app server. The last step saves the returned user locally,
 * updates LoginViewModel and stores the privilege. Every failure sets errcode and goes through
 * initCode, which shows a message and finishes.
 */
package com.dalvovex.compass.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalvovex.compass.R;
import com.dalvovex.compass.activities.MyApp;
import com.dalvovex.compass.api.bean.WXLoginBean;
import com.dalvovex.compass.api.bean.WXTokenBean;
import com.dalvovex.compass.database.CompassDB;
import com.dalvovex.compass.database.entity.User;
import com.dalvovex.compass.util.GsonUtils;
import com.dalvovex.compass.util.ImageUtils;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.util.ToastUtils;
import com.dalvovex.compass.viewmodel.LoginViewModel;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import http.HttpClient;
import http.HttpRequest;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public static final String TAG = "WXEntryActivity";
    /**
     * 上下文
     */
    private WXEntryActivity mContext;

    private ProgressBar pb_download;
    private TextView tv_code;

    private String wxToken;
    private String wxOpenId;
    /**
     * 错误码 -1 失败  0 成功
     */
    private int errcode = -1;
    private String code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wx_entry);

        mContext = this;

        initView();
        // The SDK parses the intent and calls onReq or onResp on this activity.
        MyApp.wxApi.handleIntent(getIntent(), this);
        Log.d(TAG, "onCreate: 234234234");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: onResourceReady777");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
        // Replaces the stored intent so later getIntent calls return the new one.
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq: ");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "initCode: 你开始没有");
        // Reads the token saved by onTokenResponse and the id saved by LoginViewModel.onUserLogin
        // on an earlier sign-in; empty strings when none were stored.
        wxToken = (String) PrefsUtils.getPreference(this, "wx_access_token", "");
        wxOpenId = (String) PrefsUtils.getPreference(this, "openid", "");
        Log.d(TAG, " : checkAccessToken::openid:" + wxOpenId);

        Log.d(TAG, "onResp: " + resp.errCode);
        //授权失败
        errcode = resp.errCode;
        // Denied, cancelled and communication errors, and any other non-success code through the
        // final else, all end in initCode; only success continues.
        if (errcode == BaseResp.ErrCode.ERR_AUTH_DENIED
                || errcode == BaseResp.ErrCode.ERR_USER_CANCEL
                || errcode == BaseResp.ErrCode.ERR_COMM) {
            initCode();
        } else if (errcode == BaseResp.ErrCode.ERR_OK) {
            //用户同意后，获取code
            code = null;
            try {
                // A response that is not a SendAuth.Resp throws here; the catch shows a failure
                // toast and finishes without going through initCode.
                code = ((SendAuth.Resp) resp).code;
                requestToken();
                Log.d(TAG, "onResp11: ");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("登陆失败！请确保正常的授权环境");
                finish();
            }

        } else {
            initCode();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initCode() {
        // Always ends the activity: hides the progress bar, picks a toast from errcode, then
        // finishes; a value of 0 only logs, and 42001 shows two toasts in a row.
        pb_download.setVisibility(View.GONE);
        Log.d(TAG, "initCode: 我已经开始了");
        switch (errcode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.showShort("登陆失败：拒绝授权");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showShort("登陆失败：取消授权");
                break;
            case 42001:
                ToastUtils.showShort("亲！授权信息已过期，请重新授权");
                ToastUtils.showShort("登陆失败！请确保正常的授权环境");
                break;
            case 606:
                ToastUtils.showShort("亲！请打开网络数据哦");
                break;
            case 0:
                Log.d(TAG, "initCode: 成功");
                break;
            case -1:
                ToastUtils.showShort("亲！请打开网络数据哦");
                break;
            default:
                ToastUtils.showShort("登陆失败！请确保正常的授权环境");
                break;

        }
        finish();
    }

    private void initView() {
        pb_download = findViewById(R.id.pb_download);
        tv_code = findViewById(R.id.tv_code);
    }

    /**
     * 通过code获取token
     */
    @SuppressLint("CheckResult")
    private void requestToken() {
        Log.d(TAG, "requestToken: ");
        final String APP_ID = "YOUR_WECHAT_APP_ID";
        final String APPSECRET = "YOUR_WECHAT_APP_SECRET";
        // The app id, secret, authorization code and grant type go out as query parameters of the
        // token request.
        Map<String, String> params = new HashMap<>();
        params.put("appid", APP_ID);
        params.put("secret", APPSECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle, so callbacks stop once it is destroyed.
        HttpClient.get("https://api.weixin.qq.com/sns/oauth2/access_token?")
                .addParams(params)
                .asClass(WXTokenBean.class)
                .to(RxLife.toMain(this))
                .subscribe(this::onTokenResponse, this::onTokenError);

    }

    private void onTokenError(Throwable e) throws Exception {
        Log.d(TAG, "requestToken: ccc" + e.getMessage());
        // 606 is the code initCode maps to the network-data message.
        errcode = 606;
        initCode();
    }

    private void onTokenResponse(WXTokenBean bean) throws Exception {
        Log.d(TAG, "第一条网络请求：requestToken1111: ");
        // Saves the access token for the next sign-in, then uses the same bean's token and openid
        // to fetch the profile.
        PrefsUtils.putPreference(this, "wx_access_token", bean.getAccess_token());
        requestUserInfo(bean);
    }

    /**
     * 通过token获取用户信息
     * @param bean token信息
     */
    @SuppressLint("CheckResult")
    private void requestUserInfo(WXTokenBean bean) {
        Log.d(TAG, "requestToken2222: ");
        HttpClient.get("https://api.weixin.qq.com/sns/userinfo?")
                .addParam("access_token", bean.getAccess_token())
                .addParam("openid", bean.getOpenid())
                .addParam("lang", "zh_CN")
                .asClass(WXLoginBean.class)
                .to(RxLife.toMain(this))
                .subscribe(this::onUserInfo, this::onUserInfoError);
    }

    private void onUserInfoError(Throwable e) throws Exception {
        Log.d(TAG, "错误: " + e.getMessage());
        errcode = 606;
        initCode();
    }

    /**
     * 发送用户登陆第二条接口
     * @param bean 用户信息
     */
    private void onUserInfo(WXLoginBean bean) throws Exception {
        Log.d(TAG, "第二条网络请求：getAccessToken: " + bean.toString());
        // Marks success so errcode no longer reports a failure; later steps set it back to 606 if
        // they fail.
        errcode = 0;
        sendOnUser(mContext, bean);
    }

    /**
     * 发送用户信息到服务器
     * @param context 上下文
     * @param userInfo 用户信息
     */
    public void sendOnUser(Context context, WXLoginBean userInfo) {
        // Glide loads the avatar from the profile's headimgurl as a Bitmap; Glide.with on the
        // activity stops the load when the activity is destroyed.
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap();
        builder.load(userInfo.getHeadimgurl());
        builder.into(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The avatar is sent inline as a Base64 string inside the User JSON rather than as
                // a link.
                String headImage = ImageUtils.toBase64(resource);
                Log.d(TAG, "onResourceReady: 第三条网络请求" + headImage);
                // Only the nickname, the openid as user id and the encoded avatar are set before
                // serialising.
                User user = new User();
                user.setNickName(userInfo.getNickname());
                user.setUserId(userInfo.getOpenid());
                user.setHeadImage(headImage);
                String json = GsonUtils.toJson(user);
                Log.d(TAG, "onResourceReady: 第三条网络请求" + json);
                requestQuery(json);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed avatar download ends the login with the network message.
                errcode = 606;
                initCode();
            }

        });


    }

    /**
     * 第四条网络请求，登陆
     * @param userJson 用户信息
     */
    @SuppressLint("CheckResult")
    private void requestQuery(String userJson) {
        Log.d(TAG, ": onResourceReady66" + userJson);
        // Posts the serialised user under the form field user to handle.php and expects a User
        // back.
        HttpRequest request = HttpClient.post("handle.php");
        request.addParam("user", userJson);
        request.asClass(User.class)
                .to(RxLife.toMain(this))
                .subscribe(user->onQueryUser(userJson,user),e-> {
                    Log.d(TAG, "requestUpdate: 第四条网络请求服务器访问失败："+e.getMessage());
                    errcode = 606;
                    initCode();
                });
    }

    private void onQueryUser(String userJson, User user) throws Exception {
        Log.d(TAG, "第四条网络请求requestQuery1: " + userJson);
        Log.d(TAG, "第四条网络请求requestQuery2: " + user.toString());
        // Stores the User returned by the server, not the one sent, so the saved fields are
        // whatever the server answers.
        CompassDB.getInstance().getUserDao().insert(user);
        // This also writes the returned user id under the openid preference that onResp reads.
        LoginViewModel.getInstance().onUserLogin(mContext, user.getNickName(), user.getHeadImage(), user.getUserId());
        PrefsUtils.putPreference(this,"privilege",user.getPrivilege());
        // Finishes directly on success; initCode is not called, so no toast is shown.
        finish();
    }

}
