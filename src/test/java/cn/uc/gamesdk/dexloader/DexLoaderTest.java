package cn.uc.gamesdk.dexloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.iface.IDispatcher;
import cn.uc.gamesdk.jni.UCGameSdk;
import cn.uc.gamesdk.update.increment.IncrementDispatcher;
import com.elrinex.darkclash.uc.SdkTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK modules: entry.xml and its jars released from assets, checked and loaded. */
@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {
    private static final String JAR_MD5 = "61675450bf568b062f666e6d527812c3";
    private File jarDir;

    @Before
    public void start() {
        SdkTestSupport.giveStorage();
        UCGameSdk.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        jarDir = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), "ucgamesdk/jars");
    }

    private Map<Commands, IDispatcher> load() {
        SdkTestSupport.resetLoader();
        return DexLoader.getInstance().createDispatchers();
    }

    private String entryXml() throws Exception {
        return new String(Files.readAllBytes(new File(jarDir, "entry.xml").toPath()), "UTF-8");
    }

    private void write(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(jarDir, name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void modulesAreReleasedLoadedAndMapped() throws Exception {
        Map<Commands, IDispatcher> dispatchers = load();

        assertTrue(dispatchers.get(Commands.CheckAndDownload) instanceof IncrementDispatcher);
        assertNotNull(DexLoader.getInstance().getDispatcher("increment"));
        assertTrue(entryXml().contains("ve=\"1.0.0\""));
        assertEquals(JAR_MD5, SecurityUtil.fileMd5(new File(jarDir, "increment.jar").getPath()));
    }

    @Test
    public void damagedJarIsReleasedAgain() throws Exception {
        load();
        new File(jarDir, "increment.jar").setWritable(true);
        write("increment.jar", "not the module");

        assertNotNull(load());
        assertEquals(JAR_MD5, SecurityUtil.fileMd5(new File(jarDir, "increment.jar").getPath()));
    }

    @Test
    public void versionChangeInAssetsResets() throws Exception {
        load();
        write("entry.xml", entryXml().replace("ve=\"1.0.0\"", "ve=\"0.9.0\""));

        assertNotNull(load());
        assertTrue(entryXml().contains("ve=\"1.0.0\""));
    }

    @Test
    public void brokenConfigIsRetriedOnce() throws Exception {
        load();
        write("entry.xml", "<project ve=\"1.0.0\"><jarApi name=\"NoSuchCommand\" entry=\"increment\"/></project>");

        Map<Commands, IDispatcher> dispatchers = load();

        assertNotNull(dispatchers.get(Commands.CheckAndDownload));
        assertTrue(entryXml().contains("CheckAndDownload"));
    }
}
