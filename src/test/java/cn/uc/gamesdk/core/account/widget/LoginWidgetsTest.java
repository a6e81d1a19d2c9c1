package cn.uc.gamesdk.core.account.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import cn.uc.gamesdk.account.state.AccountState;
import cn.uc.gamesdk.core.account.LoginController;
import cn.uc.gamesdk.core.account.widget.controller.InitLoginInfoController;
import cn.uc.gamesdk.core.account.widget.controller.ResultCallback;
import cn.uc.gamesdk.core.account.widget.controller.UCLoginLayoutController;
import cn.uc.gamesdk.core.account.widget.login.InitLoginInfoLayout;
import cn.uc.gamesdk.core.account.widget.login.RegisterPanel;
import cn.uc.gamesdk.core.widget.shape.BaseDialogLayout;
import cn.uc.gamesdk.core.widget.shape.InputWidget;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.collection.EventData;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.login.LoginCallbackHolder;
import cn.uc.gamesdk.lib.model.account.UserRecord;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.ui.login.PhoneLoginView;
import cn.uc.gamesdk.ui.login.QuickLoginView;
import cn.uc.gamesdk.ui.login.UcAccountLoginView;
import cn.uc.gamesdk.ui.login.UcLoginView;
import cn.uc.gamesdk.ui.login.UcOneKeyLoginView;
import cn.uc.gamesdk.ui.login.UcQuickLoginView;
import cn.uc.gamesdk.ui.login.thirdparty.ThirdPartyLoginView;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Login screens: the widget of each view type, the back stack across screens, the history drop-down, the
 *  complete-account form after a QQ login. */
@RunWith(RobolectricTestRunner.class)
public class LoginWidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.context = activity;
    }

    @After
    public void tearDown() {
        LoginWidgetManager.clearStacks();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the login views shown (visible) in the activity's window */
    private List<BaseDialogLayout> shown() {
        shadowOf(Looper.getMainLooper()).idle();
        List<BaseDialogLayout> result = new ArrayList<BaseDialogLayout>();
        for (BaseDialogLayout view : SdkTestSupport.findViews(activity.getWindow().getDecorView(), BaseDialogLayout.class)) {
            if (view.getVisibility() == View.VISIBLE && !(view.getParent() instanceof BaseDialogLayout)) {
                result.add(view);
            }
        }
        return result;
    }

    @Test
    public void eachViewTypeOpensItsScreen() {
        int[] types = {60, 61, 63, 64, 100, 105, 107, 8, 200};
        Class<?>[] screens = {UcLoginView.class, UcAccountLoginView.class, UcQuickLoginView.class, UcOneKeyLoginView.class,
                PhoneLoginView.class, QuickLoginView.class, UcLoginView.class, InitLoginInfoLayout.class, RegisterPanel.class};
        for (int i = 0; i < types.length; i++) {
            LoginWidgetManager.getWidget(types[i], activity).show();
            List<BaseDialogLayout> views = shown();
            assertEquals("type " + types[i], 1, views.size());
            assertEquals("type " + types[i], screens[i], views.get(0).getClass());
            LoginWidgetManager.clearStacks();
            assertTrue(shown().isEmpty());
        }
        assertNull(LoginWidgetManager.getWidget(999, activity)); // 无效的类型
    }

    @Test
    public void backKeyReturnsToThePreviousScreenThenCancelsLogin() {
        LoginWidgetManager.getWidget(60, activity).show();
        shown();
        // 账号登录界面上选择手机号登录
        UCLoginLayoutController uc = (UCLoginLayoutController) LoginWidgetManager.getWidget(60, activity);
        uc.forwardEvent(ThirdPartyLoginView.EVENT_LOGIN_TYPE, EventData.obtain().put(ThirdPartyLoginView.KEY_LOGIN_TYPE, 3));
        assertEquals(PhoneLoginView.class, shown().get(0).getClass());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(LoginWidgetManager.dispatchKeyEvent(activity, KeyEvent.KEYCODE_BACK, back));
        List<BaseDialogLayout> views = shown();
        assertEquals(1, views.size());
        assertEquals(UcLoginView.class, views.get(0).getClass());

        // 再按返回：取消登录，界面全部关闭
        SdkConfig.loginInProgress = true;
        assertTrue(LoginWidgetManager.dispatchKeyEvent(activity, KeyEvent.KEYCODE_BACK, back));
        assertTrue(shown().isEmpty());
        assertEquals(false, SdkConfig.loginInProgress);
        assertEquals(false, LoginWidgetManager.dispatchKeyEvent(activity, KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void historyDropDownFillsTheFields() {
        for (String name : new String[] {"alice", "bob"}) {
            UserRecord record = new UserRecord();
            record.setAccount(name);
            AccountCache.getUserRecordDao().insert(record);
        }
        UCLoginLayoutController uc = (UCLoginLayoutController) LoginWidgetManager.getWidget(60, activity);
        uc.show();
        shown();
        AccountState state = AccountState.getInstance(activity);
        assertEquals(Integer.valueOf(View.VISIBLE), state.accountArrow.get()); // 有历史账号时显示下拉箭头

        uc.forwardEvent(96, EventData.obtain()); // 点击账号输入框的下拉箭头
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        android.widget.ListView list = SdkTestSupport.findViews(dialog.getWindow().getDecorView(), android.widget.ListView.class).get(0);
        int bob = 0;
        while (!"bob".equals(((android.widget.TextView) list.getAdapter().getView(bob, null, list).findViewById(3)).getText().toString())) {
            bob++;
        }
        list.performItemClick(list.getAdapter().getView(bob, null, list), bob, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bob", state.accountField.get());
        assertEquals("", state.passwordField.get()); // 未记住密码
    }

    @Test
    public void completeAccountFormAfterQqLoginSavesNameAndPassword() throws Exception {
        SdkServerStub server = new SdkServerStub().start();
        try {
            HostConfig.setDebugHost(server.getHost());
            ChannelInfo.setSi("si-from-init");
            int ucid = server.accounts().addAccount("qq_8001", "qqpass1"); // QQ登录得到的账号
            LoginCallbackHolder holder = new LoginCallbackHolder();
            holder.setAccountType(0);
            holder.setAccount("qq_8001");
            holder.setPassword("qqpass1");
            assertTrue(LoginController.login(holder).isSuccess());

            // QQ登录的结果：没有登录名、没有密码，需要完善
            ApiResponse qqLogin = ApiResponse.success(new JSONObject().put("needPop", 1).put("loginName", "")
                    .put("passwordSecureLevel", 0).put("ucid", ucid), "");
            assertTrue(InitLoginInfoController.needToPop(qqLogin));
            InitLoginInfoController.setLoginResult(qqLogin);
            final List<ApiResponse> results = new ArrayList<ApiResponse>();
            InitLoginInfoController.setResultCallback(new ResultCallback() {
                public void onStart(ApiResponse response) {
                }

                public void onSuccess(ApiResponse response, LoginCallbackHolder h) {
                    results.add(response);
                }

                public void onError(ApiResponse response, LoginCallbackHolder h) {
                    results.add(response);
                }
            });
            LoginWidgetManager.getWidget(8, activity).show();
            InitLoginInfoLayout form = (InitLoginInfoLayout) shown().get(0);
            InputWidget loginName = ReflectionHelpers.getField(form, "loginNameInput");
            InputWidget password = ReflectionHelpers.getField(form, "passwordInput");
            View enter = ReflectionHelpers.getField(form, "button");

            loginName.editText.setText("my name"); // 含空格：不提交
            password.editText.setText("newpass88");
            enter.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(results.isEmpty());

            loginName.editText.setText("hero2024");
            enter.performClick();
            for (int i = 0; i < 200 && results.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(results.get(0).isSuccess());
            assertTrue(shown().isEmpty()); // 完善后界面关闭
            assertEquals("newpass88", server.accounts().getPassword("hero2024")); // 服务器：新登录名与密码
            assertEquals("hero2024", AccountCache.getQqHistoryDao().find(SdkConfig.gameParams.getGameId()).getLoginName());
            assertEquals("hero2024", SdkConfig.currentUserName);
        } finally {
            LoginController.stopSidRefresh();
            server.stop();
        }
    }
}
