package cn.uc.gamesdk.core.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.uc.gamesdk.core.account.captcha.LoginCaptchaDialog;
import cn.uc.gamesdk.core.ids.ViewIds;
import cn.uc.gamesdk.core.rexconf.UiRexConfig;
import cn.uc.gamesdk.core.widget.shape.ShapeView;
import cn.uc.gamesdk.lib.common.Callback;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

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
import org.robolectric.shadows.ShadowToast;

/** Image captcha: the dialog asks the server stand-in, shows, refreshes and hands the typed code back. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {
    private SdkServerStub server;
    private final List<Object[]> results = new ArrayList<Object[]>();

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkConfig.context = RuntimeEnvironment.getApplication();
        SdkConfig.resFlag = "default";
        UiRexConfig.initHtmlEntries();
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** runs the UI thread until the captcha widget shows an image other than previous */
    static ImageView awaitCaptcha(ShapeView view, Drawable previous) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ImageView image = (ImageView) view.getChildAt(1); // 提示文字、验证码图片、刷新按钮
            if (image.getVisibility() == View.VISIBLE && image.getDrawable() != null && image.getDrawable() != previous) {
                return image;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no captcha shown");
    }

    @Test
    public void dialogShowsRefreshesAndHandsBackTheCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginCaptchaDialog dialog = LoginCaptchaDialog.show(CaptchaScene.Login, activity, "tester",
                new Callback<String>() {
                    @Override
                    public void callback(Integer code, String data) {
                        results.add(new Object[] {code, data});
                    }
                });
        ShapeView captchaView = (ShapeView) ((ViewGroup) dialog.findViewById(ViewIds.CAPTCHA_INPUT).getParent()).getChildAt(1);
        ImageView shown = awaitCaptcha(captchaView, null);
        String firstCode = server.getCaptchaCode("tester/login");
        assertNotNull(firstCode);

        // 样式来自captcha.json
        Button submit = (Button) dialog.findViewById(ViewIds.CAPTCHA_BUTTON);
        assertEquals("确定", submit.getText().toString());
        assertTrue(submit.isEnabled());

        // 空验证码被拒绝
        EditText input = (EditText) dialog.findViewById(ViewIds.CAPTCHA_INPUT);
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        // 换一张：再向服务器要一张新图
        Drawable first = shown.getDrawable();
        captchaView.performClick();
        assertTrue(!submit.isEnabled());
        assertNotSame(first, awaitCaptcha(captchaView, first).getDrawable());

        input.setText(" " + server.getCaptchaCode("tester/login") + " ");
        submit.performClick();
        assertEquals(1, results.size());
        assertEquals(1, results.get(0)[0]);
        assertEquals(server.getCaptchaCode("tester/login"), results.get(0)[1]);
    }

    @Test
    public void commonCaptchaAndCaptchaFlag() throws Exception {
        Captcha captcha = CaptchaController.parseCaptcha(CaptchaController.getCommonCaptcha());
        assertEquals(4, server.getCaptchaCode(captcha.id).length());
        assertNotNull(CaptchaController.decodeCaptchaImage(captcha.image));
        assertEquals(0, ((JSONObject) CaptchaController.isCaptchaNeeded().getData()).getInt("isCheckCaptcha"));
        server.requireCaptcha(6);
        assertEquals(1, ((JSONObject) CaptchaController.isCaptchaNeeded().getData()).getInt("isCheckCaptcha"));
        // 缺图片的响应不算验证码
        assertNull(CaptchaController.parseCaptcha(ApiResponse.create(1, "")));
    }
}
