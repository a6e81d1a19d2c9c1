package cn.uc.gamesdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;

import cn.uc.gamesdk.account.i18n.LocalizedStrings;
import cn.uc.gamesdk.account.state.AccountState;
import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.lib.collection.EventData;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.config.UiConfig;
import cn.uc.gamesdk.ui.login.thirdparty.ThirdPartyLoginView;
import cn.uc.sdk.common.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-UI login views build their fields and hand the user's input and clicks to their handler as events. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewsTest {
    private Activity activity;
    /** event code and the 5013 (login type) of each event the handler got */
    private final List<int[]> events = new ArrayList<int[]>();
    private final UiConfig handler = new UiConfig() {
        @Override
        public boolean forwardEvent(int eventCode, EventData data) {
            events.add(new int[] {eventCode, (Integer) data.get(ThirdPartyLoginView.KEY_LOGIN_TYPE, -1)});
            return true;
        }
    };

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkConfig.resFlag = "default";
        UiRexConfig.initHtmlEntries();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String events() {
        StringBuilder out = new StringBuilder();
        for (int[] e : events) {
            out.append(e[0]).append(e[1] == -1 ? "" : "/" + e[1]).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void ucLoginViewHandsOnAccountPasswordAndClicks() {
        UcLoginView view = new UcLoginView(activity, handler);
        view.setType(60);
        view.reset();
        view.accountInput.editText.setText("tester");
        view.passwordInput.editText.setText("secret1");
        view.mainActionButton.performClick();
        AccountState state = AccountState.getInstance(activity);
        assertEquals("tester", state.accountField.get());
        assertEquals("secret1", state.passwordField.get());
        view.passwordInput.rightButton.performClick(); // 忘记密码
        view.rightBottomArrow.performClick(); // 快速注册
        ((ViewGroup) view.thirdPartyView).getChildAt(0).performClick(); // 切到手机号登录
        assertEquals("25/0 41 12 48/3", events());

        // 状态改变时界面随之显示
        state.topHint.set("密码错误");
        state.topHintVisibility.set(View.VISIBLE);
        assertEquals("密码错误", view.topHint.getText().toString());
        assertEquals(View.VISIBLE, view.topHint.getVisibility());
        view.onPause(); // 离开界面时放下状态
        assertNull(AccountState.getInstance(activity).accountField.get());
    }

    @Test
    public void phoneQuickAndRegisterViewsForwardTheirEvents() {
        PhoneLoginView phone = new PhoneLoginView(activity, handler);
        phone.setType(100);
        phone.reset();
        phone.accountInput.editText.setText("13800000000");
        phone.passwordInput.rightButton.performClick(); // 获取验证码
        phone.passwordInput.editText.setText("123456");
        phone.mainActionButton.performClick();
        assertEquals("123456", AccountState.getInstance(activity).passwordField.get());
        assertNull(phone.secondaryActionButton);

        QuickLoginView quick = new QuickLoginView(activity, handler);
        quick.setType(105);
        assertNull(quick.accountInput);
        quick.mainActionButton.performClick();
        quick.leftBottomArrow.performClick();

        RegisterView register = new RegisterView(activity, handler);
        register.setType(60);
        register.accountInput.checkBox.setChecked(true);
        assertEquals(PasswordTransformationMethod.getInstance(), register.accountInput.editText.getTransformationMethod());
        register.accountInput.checkBox.setChecked(false);
        assertEquals(HideReturnsTransformationMethod.getInstance(), register.accountInput.editText.getTransformationMethod());
        register.passwordInput.rightButton.performClick(); // 刷新验证码，按钮显示加载图
        assertNotNull(register.passwordInput.rightButton.getBackground());
        register.leftBottomArrow.performClick();
        assertEquals("93 25/3 97 34 94 16", events());
        assertEquals("手机号登录", LocalizedStrings.getInstance().getString("phone_title"));
    }

    @Test
    public void thirdPartyChoiceComesBackAsLoginTypeEvent() {
        PhoneLoginView phone = new PhoneLoginView(activity, handler);
        phone.setType(100);
        ThirdPartyLoginView bar = phone.thirdPartyView;
        bar.getChildAt(0).performClick(); // 切到UC账号登录
        bar.setActive(false);
        bar.getChildAt(0).performClick();
        assertEquals("48/0", events());
    }
}
