package cn.uc.gamesdk.update.increment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.dexloader.DexLoader;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.jni.UCGameSdk;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;
import com.elrinex.darkclash.uc.SdkTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The incremental resource-update check, asked through the module dispatcher as the core asks it. */
@RunWith(RobolectricTestRunner.class)
public class IncrementUpdateTest {
    private SdkServerStub server;
    private IDispatcher dispatcher;

    @Before
    public void start() throws Exception {
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        server.putResource("ucgame", "2.0", "http://res.example/ucgame.zip");
        SdkTestSupport.giveStorage();
        UCGameSdk.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        SdkTestSupport.resetLoader();
        dispatcher = DexLoader.getInstance().createDispatchers().get(Commands.CheckAndDownload);
    }

    @After
    public void stop() {
        server.stop();
    }

    private Bundle check(String current, String currentVer, String target) {
        Bundle data = new Bundle();
        data.putString("currResource", current);
        data.putString("currResourceVer", currentVer);
        data.putString("upResource", target);
        Bundle request = new Bundle();
        request.putInt("type", Commands.CheckAndDownload.ordinal() + 1);
        request.putBundle("data", data);
        return dispatcher.invoke(Commands.CheckAndDownload, request, null, null);
    }

    @Test
    public void olderVersionGetsTheIncrementPackage() {
        Bundle result = check("ucgame", "1.0", "ucgame");

        assertEquals(1, result.getInt("status"));
        Bundle data = result.getBundle("data");
        assertEquals(2, data.getInt("resourceType"));
        assertEquals("2.0", data.getString("resourceVer"));
        assertEquals("http://res.example/ucgame.zip.from-1.0", data.getString("resourceUrl"));
    }

    @Test
    public void emptyInputAndUnknownResourceFail() {
        assertEquals(-1, check("ucgame", "", "ucgame").getInt("status"));
        Bundle unknown = check("ucgame", "1.0", "nosuch");
        assertEquals(SdkServerStub.CODE_UNKNOWN_RESOURCE, unknown.getInt("status"));
        assertNull(unknown.getBundle("data"));
    }
}
