package cn.uc.gamesdk.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.account.widget.LoginWidgetManager;
import cn.uc.gamesdk.core.account.captcha.LoginCaptchaDialog;
import cn.uc.gamesdk.core.captcha.CaptchaScene;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.prefs.RemoteConfig;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.AccountServices;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Login (UC account) against the server stand-in: automatic, refused, captcha, session refresh, logout;
 *  then password change, alpha code and login-history sync. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SdkServerStub server;
    private AccountServices accounts;
    private Activity activity;
    /** what the game's login listener got: "code:msg" */
    private final List<String> gameGot = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        accounts = server.accounts();
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.context = activity;
        SdkConfig.loggedIn = false;
        SdkConfig.loginInProgress = false;
        SdkConfig.defaultAccount = "";
        ChannelInfo.setSi("si-from-init"); // 初始化时已取得系统配置
        RemoteConfig.getInstance().put("autoLoginElapse", "0");
        ReflectionHelpers.setStaticField(LoginController.class, "captchaAccounts", null);
        CallbackListeners.setLoginListener(new UCCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                gameGot.add(code + ":" + msg);
            }
        });
    }

    @After
    public void tearDown() {
        LoginController.stopSidRefresh();
        LoginWidgetManager.clearStacks();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** runs the UI thread until the game got a login result (the work runs on SDK threads) */
    private void waitForGame() throws InterruptedException {
        for (int i = 0; i < 200 && gameGot.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ApiResponse login(String account, String password, String captcha) {
        LoginCallbackHolder holder = new LoginCallbackHolder();
        holder.setAccountType(0);
        holder.setAccount(account);
        holder.setPassword(password);
        holder.setRemember(true);
        holder.setCaptcha(captcha);
        return LoginController.login(holder);
    }

    @Test
    public void autoLoginUsesTheSavedSession() throws Exception {
        int ucid = accounts.addAccount("player2", "secret2");
        assertTrue(login("player2", "secret2", null).isSuccess());
        LoginController.stopSidRefresh();
        SdkConfig.loggedIn = false;
        SdkConfig.ucid = 0;

        // 下次启动：游戏调用登录，SDK用保存的账号自动登录
        LoginFacade.login();
        waitForGame();

        assertTrue(gameGot.get(0).startsWith("0:"));
        assertEquals(ucid, SdkConfig.ucid);
        // 保存的凭据可反复使用
        gameGot.clear();
        LoginFacade.login();
        waitForGame();
        assertTrue(gameGot.get(0).startsWith("0:"));
    }

    @Test
    public void wrongPasswordIsRefusedAndCaptchaIsAskedAfterRepeatedFailures() throws Exception {
        accounts.addAccount("player3", "secret3");
        assertEquals(AccountServices.CODE_NO_ACCOUNT, login("nobody", "x", null).getCode());
        for (int i = 0; i < AccountServices.CAPTCHA_AFTER_FAILURES; i++) {
            ApiResponse refused = login("player3", "wrong", null);
            assertEquals(AccountServices.CODE_WRONG_PASSWORD, refused.getCode());
            assertEquals("账号或密码错误，请重新输入", refused.getMessage());
        }
        assertFalse(SdkConfig.loggedIn);
        assertTrue(LoginController.isNeedCaptcha("player3"));
        assertEquals(AccountServices.CODE_CAPTCHA, login("player3", "secret3", null).getCode());

        // 验证码对话框取图（auth.captcha.getCaptcha），用户照图输入
        LoginCaptchaDialog.show(CaptchaScene.Login, activity, "player3", null);
        for (int i = 0; i < 100 && server.getCaptchaCode("player3/login") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String code = server.getCaptchaCode("player3/login");
        assertTrue(login("player3", "secret3", code).isSuccess());
        assertFalse(LoginController.isNeedCaptcha("player3"));
    }

    @Test
    public void sessionIsRefreshedAndReloggedWhenExpired() throws Exception {
        accounts.addAccount("player4", "secret4");
        accounts.setSessionTimeout(60); // 短于15分钟：每次检查都刷新
        assertTrue(login("player4", "secret4", null).isSuccess());
        String first = SdkConfig.sid;

        // 定时器到点时执行的刷新
        assertTrue((Boolean) ReflectionHelpers.callStaticMethod(LoginController.class, "refreshLogin"));
        assertNotEquals(first, SdkConfig.sid);

        // 会话在服务器端失效：用保存的账号在后台重新登录
        accounts.expireSession(SdkConfig.sid);
        String expired = SdkConfig.sid;
        ReflectionHelpers.callStaticMethod(LoginController.class, "refreshLogin");
        assertNotEquals(expired, SdkConfig.sid);
        assertTrue(SdkConfig.loggedIn);
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() throws Exception {
        accounts.addAccount("player5", "secret5");
        // the game's Logout listener, which the shell hands the SDK's results (before init it answers -10)
        SdkTestSupport.startGame();
        final List<String> account = new ArrayList<String>();
        SdkFacade.getInstance().invoke(Commands.Logout, null, SdkTestSupport.<String>recorder(account));
        account.clear();
        assertTrue(login("player5", "secret5", null).isSuccess());

        LoginController.cancelLogin(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0:退出登录", account.get(0));
        assertFalse(SdkConfig.loggedIn);
        assertEquals("", cn.uc.gamesdk.core.ext.session.SessionCache.get());
        SdkTestSupport.endGame();
    }

    @Test
    public void changePasswordAlphaCodeAndHistorySync() throws Exception {
        int ucid = accounts.addAccount("player6", "secret6");
        assertTrue(login("player6", "secret6", null).isSuccess());

        // H5页面修改密码：原密码错误被拒绝，正确时新密码生效
        assertEquals(AccountServices.CODE_WRONG_PASSWORD, LoginController.changePassword(1, "bad-old", "newpass6").getCode());
        assertTrue(LoginController.changePassword(1, "secret6", "newpass6").isSuccess());
        assertEquals("newpass6", accounts.getPassword("player6"));
        assertEquals(AccountServices.CODE_WRONG_PASSWORD, login("player6", "secret6", null).getCode());
        assertTrue(login("player6", "newpass6", null).isSuccess());

        accounts.addAlphaCode("ALPHA-1");
        assertFalse(LoginController.verifyAlphaCode("nope"));
        assertTrue(LoginController.verifyAlphaCode("ALPHA-1"));

        // 本地没有登录历史时从服务器同步
        AccountCache.getUserRecordDao().delete(AccountCache.getUserRecordDao().find("player6"));
        assertEquals(0, AccountCache.getUserRecordDao().count());
        assertTrue(LoginController.syncUcidHistory(activity));
        UserRecord synced = AccountCache.getUserRecordDao().find(String.valueOf(ucid));
        assertNotNull(synced);
        assertTrue(synced.isPasswordSaved());
    }
}
