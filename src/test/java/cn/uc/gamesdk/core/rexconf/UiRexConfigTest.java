package cn.uc.gamesdk.core.rexconf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.core.account.captcha.AcCaptchaConfig;
import cn.uc.gamesdk.core.widget.config.TextConfig;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.sdk.common.AppContext;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rex UI project config from assets, and the widget style configs read from the project. */
@RunWith(RobolectricTestRunner.class)
public class UiRexConfigTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkConfig.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loadsProjectPagesAndStatFilter() {
        SdkConfig.resFlag = "default";
        assertTrue(UiRexConfig.initHtmlEntries());
        String project = "file:///android_asset/ucgamesdk/ui/default";
        assertEquals(project, UiRexConfig.getCurrentRexProjUrl());
        assertEquals(project + "/100/index.html#login", UiRexConfig.getRexUrl("login"));
        assertEquals(project + "/100/index.html", UiRexConfig.getRexUrl("100"));
        assertEquals("http://help.gamehost.example/help.html", UiRexConfig.getRexUrl("help"));
        assertEquals(Arrays.asList("initUIHtmlEntryConf", "readConfig"), SdkConfig.statcostIgnoreList);
        UiRexConfig.putOverrideUrl("login", "http://127.0.0.1/login.html");
        assertEquals("http://127.0.0.1/login.html", UiRexConfig.getRexUrl("login"));
        assertEquals("default", UiRexConfig.findDefaultProject().getResFlag());

        SdkConfig.resFlag = "unknown";
        assertFalse(UiRexConfig.initHtmlEntries());
    }

    @Test
    public void styleConfigFillsItselfAndItsSubConfigs() throws Exception {
        SdkConfig.resFlag = "default";
        UiRexConfig.initHtmlEntries();
        AcCaptchaConfig config = new AcCaptchaConfig();
        assertTrue(config == config.parseJson(new JSONObject(UiRexConfig.readWidgetConf("captcha.json")), config));
        assertEquals("确定", config.buttonConfig.text);
        assertEquals("btn_black_press.9.png", config.buttonConfig.bgDisablePath);
        assertEquals(36, config.captchaWidgetConfig.buttonConfig.width);
        assertEquals("refreshing.png", config.captchaWidgetConfig.buttonConfig.bgFocusPath);
        assertTrue(config.titleConfig.visibile);

        config.setMargin("1::2::3::4");
        assertEquals(2, config.topMargin);
        // 类型不符（数字写进文字字段）时整体解析失败
        assertNull(new TextConfig().parseJson(new JSONObject("{\"text\":5}"), null));
        assertNull(UiRexConfig.readWidgetConf("missing.json"));
    }
}
