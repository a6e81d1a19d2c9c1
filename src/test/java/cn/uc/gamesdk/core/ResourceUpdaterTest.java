package cn.uc.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import cn.uc.gamesdk.SdkFacade;
import cn.uc.gamesdk.core.resource2.ResourceTag;
import cn.uc.gamesdk.core.resource2.ResourceUpdater;
import cn.uc.gamesdk.dexloader.DexLoader;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.lib.cache.AccountCache;
import cn.uc.gamesdk.lib.channel.ChannelInfo;
import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.ZipUtil;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdkserver.SdkServerStub;

import com.elrinex.darkclash.uc.SdkTestSupport;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The UI resource update: checked and downloaded through the increment module, unpacked and switched to. */
@RunWith(RobolectricTestRunner.class)
public class ResourceUpdaterTest {
    private SdkServerStub server;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.giveStorage();
        AppContext.setContext(RuntimeEnvironment.getApplication());
        SdkConfig.context = RuntimeEnvironment.getApplication();
        SdkConfig.resFlag = "default";
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        SdkTestSupport.resetLoader();
        DexLoader.getInstance().createDispatchers();
    }

    @After
    public void tearDown() {
        SdkTestSupport.endGame();
        server.stop();
        // no downloaded resource is left for a later game's init
        new File(ResourceUpdater.TAG_FILE_PATH).delete();
    }

    /** a zip of the given name and content pairs */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return bytes.toByteArray();
    }

    /** the server has the project default 2.0.0 (its pages and project list), as a patch from the built-in 1.0.0 */
    private void putNewerDefault() throws Exception {
        byte[] base = IoUtil.readFully(RuntimeEnvironment.getApplication().getAssets().open("ucgamesdk/ui/res_base.zip"));
        String projects = new String(IoUtil.readFully(RuntimeEnvironment.getApplication().getAssets()
                .open("ucgamesdk/config/init_rexproj.xml")), "UTF-8").replace("1.0.0", "2.0.0");
        byte[] v2 = zip("pay/index.html", "<html>v2</html>", "conf/init_rexproj.xml", projects);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(base, v2, patch);
        String url = server.putFile("uc-2.0.0.zip", v2);
        server.putFile("uc-2.0.0.zip.from-1.0.0", patch.toByteArray());
        server.putResource("default", "2.0.0", url);
    }

    @Test
    public void patchIsFetchedUnpackedAndTheNewVersionUsed() throws Exception {
        putNewerDefault();

        // no local package yet: the built-in project 1.0.0 is patched to 2.0.0
        assertTrue(ResourceUpdater.requestDownloadUpdate(ResourceUpdater.findResPackage("default"), "default", true));
        ResourceTag tag = ResourceUpdater.loadTagResource();
        assertEquals("2.0.0", tag.getResourceVer());

        assertTrue(ResourceUpdater.checkResource());
        String dir = ChannelInfo.getRexDirName();
        File ui = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ucgamesdk/ui/" + dir);
        assertEquals("<html>v2</html>", new String(IoUtil.readFully(new java.io.FileInputStream(new File(ui, "pay/index.html"))), "UTF-8"));
        assertTrue("the module jars go with the project", new File(ui, "jars/increment.jar").isFile());
        assertEquals(dir, AccountCache.getInstance().getRexProject(false).getDirName());
        String local = ResourceUpdater.findResPackage("default");
        assertTrue(local, new File(local).getName().startsWith("res_default_2.0.0_"));

        // up to date: the local package is kept as it is
        assertTrue(ResourceUpdater.requestDownloadUpdate(local, "default", false));
        assertEquals(local, ResourceUpdater.loadTagResource().getZipPath());

        // another resource: the whole package is fetched
        server.putResource("uc_hd", "1.1.0", server.putFile("uc_hd-1.1.0.zip", zip("a.txt", "hd")));
        assertTrue(ResourceUpdater.requestDownloadUpdate(local, "uc_hd", true));
        assertEquals("1.1.0", ResourceUpdater.loadTagResource().getResourceVer());

        // an unknown resource fails the check
        assertFalse(ResourceUpdater.requestDownloadUpdate(local, "nosuch", true));
    }

    @Test
    public void aNewerResourceFetchedAfterInitIsUsedAtTheNextStartWhichExitsTheGame() throws Exception {
        putNewerDefault();
        SdkTestSupport.startGame();
        assertTrue(SdkTestSupport.initSdk(server.getHost(), 123).startsWith("0:"));
        // after the init the newer resource is fetched in the background
        for (int i = 0; i < 1000 && new File(ResourceUpdater.TAG_FILE_PATH).length() == 0; i++) {
            Thread.sleep(20);
        }
        // the game's next start: init switches to it, records the event and the forced exit ends the game
        SdkTestSupport.startGame();
        List<String> results = new CopyOnWriteArrayList<String>();
        SdkFacade.getInstance().invoke(Commands.Init, SdkTestSupport.initParams(server.getHost(), 123),
                SdkTestSupport.<String>recorder(results));
        for (int i = 0; i < 1000 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            SdkTestSupport.createStartedActivities();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue("the game is not told of the init", results.isEmpty());
        String sent = "";
        for (JSONObject upload : server.getLogUploads()) {
            sent += ZipUtil.uncompress(upload.getString("content"));
        }
        assertTrue(sent, sent.contains("resource_force_exit_updated`S`"));
    }
}
