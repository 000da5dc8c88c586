/*
 * Runs the account and settings screen, where login state is the "openid" preference and an empty
 * value means logged out. loginWithWeChat sends a WeChat auth request, and a User that arrives
 * through LoginViewModel fills the avatar and nickname; refreshUserInfo redraws them from the
 * local database. Most rows open ExplainActivity with a jumpId, and changed settings come back
 * through SettingViewModel. The logout row's dialog asks the server to dismiss the account and
 * clears the local user only on a true reply, while the delete dialog's completion clears the
 * local user directly.
 */
package com.dalvovex.compass.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.dalvovex.compass.R;
import com.dalvovex.compass.activities.ExplainActivity;
import com.dalvovex.compass.activities.MyApp;
import com.dalvovex.compass.base.BaseFragment;
import com.dalvovex.compass.concract.CompassFragmentConcract;
import com.dalvovex.compass.database.CompassDB;
import com.dalvovex.compass.database.entity.User;
import com.dalvovex.compass.model.DeviceConfig;
import com.dalvovex.compass.util.DeviceUtils;
import com.dalvovex.compass.util.ImageUtils;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.util.ToastUtils;
import com.dalvovex.compass.view.ConfirmDialog;
import com.dalvovex.compass.view.ProgressDialog2;
import com.dalvovex.compass.viewmodel.LoginViewModel;
import com.dalvovex.compass.viewmodel.SettingViewModel;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.util.Objects;

import http.HttpClient;
import http.HttpRequest;

public class SettingFragment
        extends BaseFragment
        implements View.OnClickListener {
    private RelativeLayout loginLayout;
    private ImageView backIcon, avatarImage;
    private TextView nicknameText, autoModeText, visibilityText, resultText;
    private RelativeLayout feedbackLayout, autoModeLayout, visibilityLayout;
    private LinearLayout menuLayout;
    private RelativeLayout userAgreementLayout, privacyPolicyLayout, aboutLayout, logoutLayout, deleteAccountLayout,
            shareLayout, downloadLayout;
    private String openId;
    /**
     * Current setting values, sent to ExplainActivity as statusCode and updated by
     * observeSettings; both start true until a setting arrives.
     */
    private boolean autoMode = true, visibilityOn = true;
    private ActivityResultLauncher<String[]> contractLauncher;
    private ProgressDialog2 deleteAccountDialog;
    private ConfirmDialog logoutDialog;

    /**
     * Result handler for dismissAccount. On true it deletes the database row for the stored
     * openid, removes the preference and redraws the header, which then shows the logged-out
     * placeholder; on false only a toast is shown. The throws clause lets it serve as the RxJava
     * success callback.
     */
    private void deleteLocalUser(Boolean success) throws Exception {

        if (success) {
            // The openid is read again from preferences rather than taken from the request, so it
            // must still be stored when the reply arrives.
            CompassDB.getInstance().getUserDao().deleteByOpenId((String) PrefsUtils.getPreference(requireContext(), "openid", ""));
            PrefsUtils.removePreference(getContext(), "openid");
            refreshUserInfo();
            Log.d("SettingFragment", "destroyOnUser: 本地数据库删除");
        } else {
            ToastUtils.showShort("销毁错误，账号不存在!");
        }
    }

    /**
     * Same local cleanup as the success branch of deleteLocalUser, but without any server call; it
     * is the completion listener of deleteAccountDialog.
     */
    private void logoutUser() {
        CompassDB.getInstance().getUserDao().deleteByOpenId((String) PrefsUtils.getPreference(getContext(), "openid", ""));
        PrefsUtils.removePreference(getContext(), "openid");
        refreshUserInfo();
    }

    /**
     * Callback of logoutDialog, which the logout row opens. An empty openid means no login, so
     * nothing is sent.
     */
    private void dismissStoredAccount() {
        String openId = (String) PrefsUtils.getPreference(getContext(), "openid", "");
        if (!openId.equals("")) {
            dismissAccount(openId);
            Log.d("SettingFragment", "initData: " + openId);
        }

    }

    /**
     * Shows the delete dialog only for a logged-in user; with an empty openid the tap does
     * nothing.
     */
    private void showDeleteAccountDialog(View v){
        openId = (String) PrefsUtils.getPreference(requireContext(), "openid", "");
        if (!openId.equals("")){
            deleteAccountDialog.show();
        }

    }

    private void loginWithWeChat(View v){
        Log.d("SettingFragment", "setListener: 登陆咯");
        openId = (String) PrefsUtils.getPreference(requireContext(), "openid", "");
        // If a user is already logged in, the tap is ignored; otherwise WeChat must be installed,
        // or only a toast is shown.
        if (openId.equals("")){
            if (DeviceUtils.isWeChatInstalled(requireContext())) {
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for profile access, and state comes back unchanged
                // with the auth response so the response can be matched to this request.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_iwzlp";
                MyApp.wxApi.sendReq(req);
                Log.d("TAG", "Api: " + req.options+"----------"+requireActivity().getIntent());
            } else {
                ToastUtils.showShort("亲！请先安装微信");
            }
        }
    }

    private void openFeedback(View v){
        // The two strings are the contract's input; any non-null String the contract returns is
        // shown in resultText by the callback registered in initData.
        contractLauncher.launch(new String[] {"4001", "0"});
    }

    private void observeSettings(){
        // Observed with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        SettingViewModel.getInstance().getSettingData().observe(this, new Observer<DeviceConfig>() {
            @Override
            public void onChanged(DeviceConfig settingModel) {
                // One LiveData carries both settings. The mode, the jumpId onClick sends for
                // each row, tells which field changed; other ids are ignored.
                if (settingModel.getMode() == 40011) {
                    Log.d("TAG", "设置拿到1: ");
                    autoMode = settingModel.isAutoMode();
                    autoModeText.setText(autoMode ? "自动" : "手动");
                }
                if (settingModel.getMode() == 40012) {
                    visibilityOn = settingModel.isVisibilityOn();
                    visibilityText.setText(visibilityOn ? "显示" : "关闭");
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void dismissAccount(String user_id) {
        HttpRequest request = HttpClient.post("dismissAccount.php?");
        request.add("user_id", user_id);
        // The server reply is parsed as a Boolean and delivered through RxLife toward the main
        // thread, bound to the activity; a network or parse error is only logged, which leaves the
        // local user in place.
        request.asClass(Boolean.class)
                .to(RxLife.toMain(requireActivity()))
                .subscribe((Boolean b) -> deleteLocalUser(b)
                        , (Throwable e) -> {
                            Log.d("SettingFragment", "destroyOnUser: 服务器访问失败");
                        });
    }

    //刷新用户信息
    private void refreshUserInfo() {
        openId = (String) PrefsUtils.getPreference(requireContext(), "openid", "");
        if (!openId.equals("")) {
            // If a stored openid has no matching row, the avatar and nickname stay as they were.
            User user = CompassDB.getInstance().getUserDao().findByOpenId(openId);
            if (user != null) {
                Log.d("TAG", "isLogin: " + user.toString());
                // The avatar is kept in the database as a Base64 string and decoded to a Bitmap
                // before Glide loads it.
                Bitmap bitmap = ImageUtils.fromBase64(user.getHeadImage());
                Glide.with(requireContext()).load(bitmap).into(avatarImage);
                nicknameText.setText(user.getNickName());
            }
        } else {//未登录用户
            Glide.with(requireContext()).load(R.drawable.header_user_logo).into(avatarImage);
            nicknameText.setText("登录/注册");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    protected void initData() {
        // The dialogs and the result launcher are built here so that initListener and the click
        // handlers can use them; registerForActivityResult has to be called before the fragment is
        // started.
        deleteAccountDialog = new ProgressDialog2(Objects.requireNonNull(getContext()), R.style.BaseDialog);
        logoutDialog = new ConfirmDialog(getContext(), R.style.BaseDialog);
        deleteAccountDialog.setCompleteListener(()-> logoutUser());
        logoutDialog.setCallback(()-> dismissStoredAccount());
        contractLauncher = registerForActivityResult(new CompassFragmentConcract(),
                new ActivityResultCallback<String>() {
                    @Override
                    public void onActivityResult(String result) {
                        if (result != null) resultText.setText(result);
                    }
                });
        // Each User posted by LoginViewModel redraws the header directly, without reading the
        // database.
        LoginViewModel.getInstance().getUser().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                Log.d("sss", "onChanged1: " + user.toString());
                Bitmap bitmap = ImageUtils.fromBase64(user.getHeadImage());
                Glide.with(requireContext()).load(bitmap).into(avatarImage);
                nicknameText.setText(user.getNickName());
            }
        });
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initView() {
        loginLayout = findView(R.id.login_layout);
        initExtraViews();
        backIcon = findView(R.id.back_icon);
        avatarImage = findView(R.id.avatar_image);
        nicknameText = findView(R.id.nickname_text);
        autoModeText = findView(R.id.auto_mode_text);
        visibilityText = findView(R.id.visibility_text);
        resultText = findView(R.id.result_text);
        feedbackLayout = findView(R.id.feedback_layout);
        autoModeLayout = findView(R.id.auto_mode_layout);
        visibilityLayout = findView(R.id.visibility_layout);
        menuLayout = findView(R.id.menu_layout);
        userAgreementLayout = findView(R.id.user_agreement_layout);
        privacyPolicyLayout = findView(R.id.privacy_policy_layout);
        aboutLayout = findView(R.id.about_layout);
        logoutLayout = findView(R.id.logout_layout);
        deleteAccountLayout = findView(R.id.delete_account_layout);
        shareLayout = findView(R.id.share_layout);
        downloadLayout = findView(R.id.download_layout);
        // The isAD preference defaults to 0; only the value 1 reveals the download row and raises
        // the menu's weight sum to 7 to include it.
        if ((int) PrefsUtils.getPreference(requireContext(), "isAD", 0) == 1){
            menuLayout.setWeightSum(7);
            downloadLayout.setVisibility(View.VISIBLE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initListener() {
        // Draws the header from the stored login state before any listener can fire.
        refreshUserInfo();
        deleteAccountLayout.setOnClickListener((v -> showDeleteAccountDialog(v)));
        loginLayout.setOnClickListener((v->loginWithWeChat(v)));
        feedbackLayout.setOnClickListener((v->openFeedback(v)));
        autoModeLayout.setOnClickListener(this);
        visibilityLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        observeSettings();
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // One Intent is prepared for every click, although the download case builds its own and
        // the logout case starts nothing.
        Intent intent = new Intent(getActivity(), ExplainActivity.class);
        // Each row's jumpId tells ExplainActivity which page to show. The two setting rows also
        // pass their current value as statusCode, and their jumpIds 40011 and 40012 are the modes
        // observeSettings checks for.
        switch (v.getId()) {
            case R.id.share_layout:
                intent.putExtra("jumpId", 4005);
                startActivity(intent);
                break;
            case R.id.user_agreement_layout:
                intent.putExtra("jumpId", 4002);
                startActivity(intent);
                break;
            case R.id.back_icon:
                intent.putExtra("jumpId", 40001);
                startActivity(intent);
                break;
            case R.id.privacy_policy_layout:
                intent.putExtra("jumpId", 4003);
                startActivity(intent);
                break;
            case R.id.auto_mode_layout:
                intent.putExtra("jumpId", 40011);
                intent.putExtra("statusCode", autoMode);
                startActivity(intent);
                break;
            case R.id.visibility_layout:
                intent.putExtra("jumpId", 40012);
                intent.putExtra("statusCode", visibilityOn);
                startActivity(intent);
                break;
            case R.id.about_layout:
                intent.putExtra("jumpId", 4004);
                startActivity(intent);
                break;
            case R.id.logout_layout:
                // The logout row opens logoutDialog only when logged in.
                openId = (String) PrefsUtils.getPreference(requireContext(), "openid", "");
                if (!openId.equals("")){
                    logoutDialog.show();
                }
                break;
            case R.id.download_layout:
                // Opens the download page in whatever app handles the URL and records the
                // analytics event downbz.
                startActivity(new Intent().setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://www.compass-books.example/app.html")));
                MobclickAgent.onEvent(requireContext(), "downbz");
                break;
        }
    }

    private void initExtraViews() {

    }
}
