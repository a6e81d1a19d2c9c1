package cn.uc.gamesdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.core.resource.ApkFile;
import cn.uc.gamesdk.core.resource.ApkResourceManager;
import cn.uc.gamesdk.core.resource.ResApkUpdateMgr;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.apk.ApkNameUtil;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remote resource apks: the listed ones are released and loaded, and updated from the server. */
@RunWith(RobolectricTestRunner.class)
public class RemoteResourceTest {
    private SdkServerStub server;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkConfig.context = RuntimeEnvironment.getApplication();
        SdkConfig.hostApplication = RuntimeEnvironment.getApplication();
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        // a new process: no update state left by a game started in an earlier test
        org.robolectric.util.ReflectionHelpers.setStaticField(ResApkUpdateMgr.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] read(String resource) throws Exception {
        return IoUtil.readFully(RemoteResourceTest.class.getResourceAsStream(resource));
    }

    @Test
    public void listedApksAreReleasedAndTheirResourcesLoad() {
        ApkResourceManager manager = ApkResourceManager.getInstance();
        assertTrue(manager.initialize());
        assertTrue(new File(ApkFile.getApkDir(), "skin.apk").isFile());
        assertEquals("Dark Clash skin", manager.loadResource("skin.string.skin_name"));
        assertNull("not an apk.type.name id", manager.loadResource("skin_name"));
    }

    @Test
    public void anUpdateReplacesTheApkWholeOrByPatch() throws Exception {
        File apk = new File(ApkFile.getApkDir(), "skin.apk");
        byte[] v1 = IoUtil.readFully(RuntimeEnvironment.getApplication().getAssets().open("ucgamesdk/res/skin.apk"));
        byte[] v2 = read("/remote/skin.v2.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(v1);
        out.close();
        assertEquals("v1", ApkNameUtil.getVersion(apk.getPath()));

        // the server has only the whole v2
        server.putResApk("skin", "v2", server.putFile("skin.v2.apk", v2), "v0", "");
        ResApkUpdateMgr.getInstance().updateApk(new ApkFile(apk));
        assertArrayEquals(v2, IoUtil.readFully(new FileInputStream(apk)));

        // back to v1; now the server offers a patch from v1
        out = new FileOutputStream(apk);
        out.write(v1);
        out.close();
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(v1, v2, patch);
        server.putResApk("skin", "v2", "", "v1", server.putFile("skin.v1-v2.patch", patch.toByteArray()));
        ResApkUpdateMgr.getInstance().updateApk(new ApkFile(apk));
        assertArrayEquals(v2, IoUtil.readFully(new FileInputStream(apk)));
    }
}
