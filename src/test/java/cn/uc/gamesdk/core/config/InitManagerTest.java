package cn.uc.gamesdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.core.common.CallbackListeners;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.collection.ClientConfig;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.info.GameParamInfo;
import cn.uc.gamesdk.lib.log.LogUploader;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.SdkTestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK init flow: system config from the server, cached and read back, log config, resources, the result. */
@RunWith(RobolectricTestRunner.class)
public class InitManagerTest {
    private SdkServerStub server;
    private Context app;
    private final List<Integer> results = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        SdkConfig.context = app;
        SdkTestSupport.giveStorage();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        CallbackListeners.setInitListener(new UCCallbackListener<String>() {
            public void callback(int code, String msg) {
                results.add(code);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // the system config's switches are process-wide: leave the menu's hide button off, as other tests expect
        cn.uc.gamesdk.lib.collection.SwitchConfig.putBoolean("hiddenButtonSwitch", false);
    }

    private int initWith(int gameId) throws Exception {
        GameParamInfo params = new GameParamInfo();
        params.setGameId(gameId);
        params.setCpId(7);
        SdkConfig.gameParams = params;
        InitManager.init();
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("one init result", 1, results.size());
        return results.get(0);
    }

    @Test
    public void initFetchesAndCachesTheSystemConfigAndReportsSuccess() throws Exception {
        server.config().setClientConfig(new JSONObject("{\"log\":{\"size\":33,\"upload\":1,\"level\":2},"
                + "\"appUpdateSwitch\":1,\"custom\":\"v1\",\"apiLimitPeriod\":60,\"apiLimitCount\":5}"));

        assertEquals(0, initWith(123));
        assertTrue(SdkConfig.initSuccess);
        assertEquals(123, SdkConfig.gameId);
        assertEquals("si123_0", ChannelInfo.getSi());
        assertEquals(33, LogUploader.getMaxSizeKb());
        assertEquals(60, SdkConfig.apiLimitPeriod);
        assertEquals(5, SdkConfig.apiLimitCount);
        assertEquals("10000", SdkConfig.channelId);
        assertEquals("default", ChannelInfo.getResFlag());
        assertTrue("resources checked", AssetsProvider.isUiReady());

        // the config was written to the app's files and reads back without the server
        // the path is fixed when the class loads (the process's files dir): read it as the code does
        File cached = new File((String) org.robolectric.util.ReflectionHelpers.getStaticField(SystemConfigCtrl.class,
                "LOCAL_CONFIG_PATH"));
        for (int i = 0; i < 100 && !ChannelInfo.getSystemConfigMd5().equals(digest(cached)); i++) {
            Thread.sleep(20);
        }
        assertTrue(cached.exists());
        server.stop();
        ClientConfig.load(new JSONObject());
        SystemConfigCtrl.readSystemConfigFromLocal();
        assertEquals("v1", ClientConfig.getConfig().optString("custom"));
    }

    private static String digest(File f) throws Exception {
        return f.exists() ? cn.uc.crypto.SecurityUtil.fileMd5(f.getAbsolutePath()) : "";
    }

    @Test
    public void aBadGameIdFailsTheInit() throws Exception {
        assertEquals(-100, initWith(0));
        assertFalse(SdkConfig.initSuccess);
        assertNotNull(server);
    }
}
