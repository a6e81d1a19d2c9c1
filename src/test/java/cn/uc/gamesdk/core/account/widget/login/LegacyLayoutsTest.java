package cn.uc.gamesdk.core.account.widget.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyConfig;
import cn.uc.gamesdk.core.account.widget.config.InitLoginInfoLayoutConfig;
import cn.uc.gamesdk.core.account.widget.config.RegisterLayoutConfig;
import cn.uc.sdk.common.AppContext;

import java.util.ArrayList;
import java.util.List;

import com.elrinex.darkclash.uc.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy login layouts build from their style configs, show their fields and hand input and clicks on. */
@RunWith(RobolectricTestRunner.class)
public class LegacyLayoutsTest {
    private Activity activity;
    private final List<String> clicks = new ArrayList<String>();

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private View.OnClickListener click(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }


    @Test
    public void completeAccountFormTakesLoginNameAndPassword() throws Exception {
        InitLoginInfoLayoutConfig config = new InitLoginInfoLayoutConfig(-1, -1, 400, 300, "", "bg.9.png");
        config.parseJson(new JSONObject("{\"titleConfig\":{\"text\":\"完善账号\",\"textColor\":\"#ffffff\",\"textSize\":18},"
                + "\"titleHintsConfig\":{\"width\":300,\"height\":30},"
                + "\"loginNameInputWidgetConf\":{\"width\":360,\"height\":44,\"inputEditTextConfig\":{\"hint\":\"用户名\"}},"
                + "\"passwordInputWidgetConf\":{\"height\":44,\"inputEditTextConfig\":{\"inputType\":129}},"
                + "\"ucidInputWidgetConfig\":{\"visibile\":false},"
                + "\"buttonConfig\":{\"text\":\"确定\",\"width\":360,\"height\":50}}"), config);
        InitLoginInfoLayout layout = new InitLoginInfoLayout(activity, 8, config);
        layout.setAccountName("QQ玩家一二三四五");
        layout.setButtonClickListener(click("submit"));
        List<android.widget.EditText> inputs = SdkTestSupport.findViews(layout, android.widget.EditText.class);
        assertEquals(2, inputs.size());
        assertEquals("用户名", inputs.get(0).getHint().toString());
        inputs.get(0).setText("newname");
        inputs.get(1).setText("secret1");
        assertEquals("newname", layout.getLoginName());
        assertEquals("secret1", layout.getPassword());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, inputs.get(1).getInputType());
        List<Button> buttons = SdkTestSupport.findViews(layout, Button.class);
        Button submit = buttons.get(buttons.size() - 1);
        assertEquals("确定", submit.getText().toString());
        submit.performClick();
        assertEquals("[submit]", clicks.toString());
    }

    @Test
    public void registerPanelTakesItsInputs() throws Exception {
        RegisterLayoutConfig config = new RegisterLayoutConfig();
        config.parseJson(new JSONObject("{\"width\":400,\"height\":300,"
                + "\"titleConfig\":{\"text\":\"注册\"},"
                + "\"inputWidgetOneConfig\":{\"inputEditTextConfig\":{\"hint\":\"账号\"}},"
                + "\"inputWidgetTwoConfig\":{\"inputEditTextConfig\":{\"hint\":\"密码\"}},"
                + "\"buttonConfig\":{\"text\":\"注册并登录\"},"
                + "\"registerConfig\":{\"text\":\"已有账号\",\"bgNormalPath\":\"roundShape\",\"width\":100,\"height\":30}}"), config);
        RegisterPanel panel = new RegisterPanel(activity, 200, config);
        panel.setSubmitClickListener(click("register"));
        panel.setRegisterClickListener(click("login"));
        panel.getInputOne().getEditText().setText("tester");
        panel.setInputTwoText("pass123");
        assertEquals("tester", panel.getInputOneText());
        assertEquals("pass123", panel.getInputTwoText());
        for (TextView view : SdkTestSupport.findViews(panel, TextView.class)) {
            if ("注册并登录".equals(view.getText().toString()) || "已有账号".equals(view.getText().toString())) {
                view.performClick();
            }
        }
        assertEquals("[register, login]", clicks.toString());
    }

    @Test
    public void thirdPartyBarShowsCaptionAndPlatformIcons() {
        ThirdPartyConfig config = new ThirdPartyConfig();
        config.width = 300;
        config.height = 40;
        config.captionConfig.text = "快速登录";
        config.addIcon("uc.png", click("uc"));
        config.addIcon("missing.png", click("missing"));
        ThirdPartyBar bar = new ThirdPartyBar(activity, config);
        assertEquals("快速登录", SdkTestSupport.findViews(bar, TextView.class).get(0).getText().toString());
        List<ImageView> icons = SdkTestSupport.findViews(bar, ImageView.class);
        assertEquals(1, icons.size()); // 没有图片的平台不显示
        icons.get(0).performClick();

        config.isSwitch = true;
        config.switchTipConfig.text = "切换账号";
        config.setNextButton("triangle_right.png", "triangle_right_press.png", click("next"));
        bar.setSwitchTipVisible(true);
        TextView tip = SdkTestSupport.findViews(bar, TextView.class).get(0);
        assertEquals("切换账号", tip.getText().toString());
        tip.performClick();
        assertEquals("[uc, next]", clicks.toString());
        assertTrue(SdkTestSupport.findViews(bar, ImageView.class).size() == 1);
    }
}
