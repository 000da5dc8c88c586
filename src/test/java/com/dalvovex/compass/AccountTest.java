/*
 * Drives WeChat sign-in, logout and account deletion through the settings tab, faking WeChat's
 * package and its reply so that the SDK accepts them. signIn taps the header and feeds back a
 * reply, and logIn adds the waits for the worker thread. Each test then checks the header, the
 * openid preference, the local user table and the stub server's copy of the user.
 */
package com.dalvovex.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvovex.compass.activities.CompassMainActivity;
import com.dalvovex.compass.activities.WelcomeActivity;
import com.dalvovex.compass.database.CompassDB;
import com.dalvovex.compass.database.entity.User;
import com.dalvovex.compass.util.ImageUtils;
import com.dalvovex.compass.util.PrefsUtils;
import com.dalvovex.compass.view.ProgressDialog2;
import com.dalvovex.compass.viewmodel.LoginViewModel;
import com.dalvovex.compass.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** WeChat login, logout, account deletion, from the settings tab's header and rows. */
public class AccountTest extends AppTestBase {

    /**
     * Robolectric's application, shared by the preferences, the package manager and the
     * started-activity queue read below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CompassMainActivity main;

    /**
     * Carries both annotations: clearing after each test as well keeps the next test class from
     * inheriting a signed-in view model.
     */
    @Before
    @After
    public void newProcess() {
        // A new process: LoginViewModel has posted no user yet (nor to tests run after these).
        ReflectionHelpers.setStaticField(LoginViewModel.class, "instance", null);
    }

    /** Installs WeChat, signed with the certificate the SDK checks it against. */
    private void installWeChat() throws Exception {
        // Reads the bytes of an SDK class as ISO-8859-1, so each byte maps to one char, and finds
        // a hex run starting with the pattern's prefix. That run becomes the fake package's
        // signature, so the SDK's check on WeChat passes.
        try (InputStream in = getClass().getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            Matcher cert = Pattern.compile("308202eb[0-9a-f]+")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(cert.find());
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            weChat.signatures = new Signature[]{new Signature(cert.group())};
            // From here the package manager reports WeChat as installed; before it, tapping the
            // header only gives the install toast, as the second test checks.
            shadowOf(app.getPackageManager()).installPackage(weChat);
        }
    }

    private void openSettings() {
        // main is kept in a field because headerName and the other helpers read views from it.
        main = StartTest.startFromLauncher();
        main.findViewById(R.id.tab_setting).performClick();
        idle();
    }

    private String headerName() {
        return ((TextView) main.findViewById(R.id.nickname_text)).getText().toString();
    }

    /** Glide last loaded the header's avatar from a decoded image, not the logo resource. */
    private boolean headerShowsAvatar() {
        // Relies on Glide keeping its request in this view tag; the request's model field is read
        // by reflection.
        Object request = main.findViewById(R.id.avatar_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return ReflectionHelpers.getField(request, "model") instanceof Bitmap;
    }

    private String storedOpenId() {
        // The default is an empty string, so "" in the asserts means that no openid is stored.
        return (String) PrefsUtils.getPreference(app, "openid", "");
    }

    /**
     * Taps the header; WeChat gets the sign-in request and answers with errCode (and code) as
     * WeChat does, through the SDK's channel to the app's .wxapi.WXEntryActivity.
     */
    private WXEntryActivity signIn(int errCode, String code) {
        main.findViewById(R.id.login_layout).performClick();
        idle();
        // The tap must have started an activity in the WeChat package. Its extras are turned back
        // into the SendAuth request so that the scope can be checked and the state echoed.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state is copied from the request, as WeChat returns it, so the reply matches the
        // request just made.
        resp.state = req.state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send must succeed and start the app's entry activity. That intent, taken from the
        // started-activity queue, builds and sets up WXEntryActivity, which receives the reply as
        // a real intent would bring it.
        assertTrue(MMessageActV2.send(app, args));
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
    }

    /** Logs in as the stand-in's user for code and returns the stored row. */
    private User logIn(String code) throws Exception {
        installWeChat();
        openSettings();
        WXEntryActivity entry = signIn(BaseResp.ErrCode.ERR_OK, code);
        // waitUntil keeps the main looper running while the exchange crosses worker threads; the
        // extra idle runs whatever was posted after the finish.
        waitUntil(entry::isFinishing);
        idle();
        // The stub answers code "alice" with openid "openid-alice", so both the preference and the
        // database row are looked up by that derived id.
        assertEquals("openid-" + code, storedOpenId());
        return CompassDB.getInstance().getUserDao().findByOpenId("openid-" + code);
    }

    @Test
    public void approvedLoginShowsUserInHeaderAfterRestart() throws Exception {
        User user = logIn("alice");
        assertNotNull(user);
        assertEquals("微信用户alice", user.getNickName());
        assertNotNull(ImageUtils.fromBase64(user.getHeadImage()));
        // The user also exists on the stub server, and the privilege preference, which defaults to
        // -1 here, was stored as 0.
        assertNotNull(server.getUser("openid-alice"));
        assertEquals(0, (int) PrefsUtils.getPreference(app, "privilege", -1));
        assertEquals("微信用户alice", headerName());
        assertTrue(headerShowsAvatar());

        // The app starts again from the launcher (no privacy dialog now) in a new process.
        ReflectionHelpers.setStaticField(LoginViewModel.class, "instance", null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        main = StartTest.openMain(welcome);
        main.findViewById(R.id.tab_setting).performClick();
        idle();
        assertEquals("微信用户alice", headerName());
        assertTrue(headerShowsAvatar());
    }

    @Test
    public void loginWithoutWeChatOrRefusedOrOfflineStoresNothing() throws Exception {
        openSettings();
        main.findViewById(R.id.login_layout).performClick();
        idle();
        // This first tap, made before installWeChat, only produces this toast.
        assertEquals("亲！请先安装微信", latestToastText());

        installWeChat();
        WXEntryActivity entry = signIn(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        idle();
        assertEquals("登陆失败：拒绝授权", latestToastText());
        // A refusal leaves the entry activity already finishing after one idle, with no wait.
        assertTrue(entry.isFinishing());

        // Nothing listens on port 1 of the loopback address, so every request of the next sign-in
        // fails. Nothing is stored and the header keeps its sign-in prompt.
        System.setProperty("compass.server", "http://127.0.0.1:1");
        entry = signIn(BaseResp.ErrCode.ERR_OK, "bob");
        waitUntil(entry::isFinishing);
        assertEquals("亲！请打开网络数据哦", latestToastText());
        assertEquals("", storedOpenId());
        assertEquals("登录/注册", headerName());
    }

    @Test
    public void loginEndsWithToastWhenAvatarFails() throws Exception {
        installWeChat();
        openSettings();
        ReflectionHelpers.setField(server, "avatar", null); // the avatar request gets no answer
        WXEntryActivity entry = signIn(BaseResp.ErrCode.ERR_OK, "erin");
        waitUntil(entry::isFinishing);
        assertEquals("亲！请打开网络数据哦", latestToastText());
        // That one failed request is enough for no openid to be stored.
        assertEquals("", storedOpenId());
    }

    @Test
    public void loginEndsWithToastWhenServerFails() throws Exception {
        installWeChat();
        openSettings();
        WXEntryActivity entry = signIn(BaseResp.ErrCode.ERR_OK, "fay");
        // WeChat answers; then the app's own server is out of reach for handle.php
        waitUntil(() -> "token-fay".equals(PrefsUtils.getPreference(app, "wx_access_token", "")));
        System.setProperty("compass.server", "http://127.0.0.1:1");
        waitUntil(entry::isFinishing);
        assertEquals("亲！请打开网络数据哦", latestToastText());
        assertEquals("", storedOpenId());
        assertNull(server.getUser("openid-fay"));
    }

    /** Taps the logout row and confirms in its dialog. */
    private void confirmLogout() {
        main.findViewById(R.id.logout_layout).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must already be showing after one idle; confirm is clicked without idling, so
        // callers do their own waiting.
        dialog.findViewById(R.id.confirm_button).performClick();
    }

    @Test
    public void logoutRemovesAccountOnlyWhenServerKnowsIt() throws Exception {
        User user = logIn("carol");
        confirmLogout();
        // The first logout, accepted by the server, clears the header, the avatar, the openid and
        // the local row.
        waitUntil(() -> headerName().equals("登录/注册"));
        assertFalse(headerShowsAvatar());
        assertEquals("", storedOpenId());
        assertNull(CompassDB.getInstance().getUserDao().findByOpenId("openid-carol"));

        // Kept here but already gone from the server: the server answers false.
        CompassDB.getInstance().getUserDao().insert(user);
        PrefsUtils.putPreference(app, "openid", user.getUserId());
        confirmLogout();
        // The toast is the only sign of the refusal; the openid and the row stay in place.
        waitUntil(() -> "销毁错误，账号不存在!".equals(latestToastText()));
        assertEquals("openid-carol", storedOpenId());
        assertNotNull(CompassDB.getInstance().getUserDao().findByOpenId("openid-carol"));
    }

    @Test
    public void deleteAccountClearsLoginOneSecondAfterStart() throws Exception {
        logIn("dave");
        main.findViewById(R.id.delete_account_layout).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel right after Start closes the dialog, and a full second later nothing is cleared,
        // so cancelling drops the pending deletion.
        dialog.findViewById(R.id.start_button).performClick();
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("openid-dave", storedOpenId());
        assertEquals("微信用户dave", headerName());

        main.findViewById(R.id.delete_account_layout).performClick();
        idle();
        // The same dialog object is showing again after the second tap, so it is reused rather
        // than rebuilt.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.start_button).performClick();
        // 900 ms plus 100 ms: the login is still there just before one second and gone exactly one
        // second after Start.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("openid-dave", storedOpenId());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("", storedOpenId());
        assertNull(CompassDB.getInstance().getUserDao().findByOpenId("openid-dave"));
        assertEquals("登录/注册", headerName());
    }

    @Test
    public void deleteAccountStartTappedTwiceCompletesOnce() throws Exception {
        logIn("erin");
        main.findViewById(R.id.delete_account_layout).performClick();
        idle();
        ProgressDialog2 dialog = (ProgressDialog2) ShadowDialog.getLatestDialog();
        // The app's own listener is read by reflection and wrapped in a counter, so the real
        // completion still runs while each call is counted.
        ProgressDialog2.OnCompleteListener appListener = ReflectionHelpers.getField(dialog, "completeListener");
        int[] completions = {0};
        dialog.setCompleteListener(() -> { completions[0]++; appListener.onComplete(); });
        dialog.findViewById(R.id.start_button).performClick();
        dialog.findViewById(R.id.start_button).performClick();
        // Two seconds leave room for a completion from each tap; exactly one may have run.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, completions[0]);
        assertEquals("", storedOpenId());
    }
}
