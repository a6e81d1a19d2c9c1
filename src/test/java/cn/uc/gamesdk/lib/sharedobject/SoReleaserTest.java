package cn.uc.gamesdk.lib.sharedobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import cn.uc.sdk.common.AppContext;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoReleaserTest {

    @Test
    public void librariesAreReleasedAndDamagedOnesReplaced() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Robolectric lists asset folders recursively ("armeabi-v7a/so.list"), so the ABI that a device's
        // AssetManager.list would match is given here
        ReflectionHelpers.setStaticField(SoReleaser.class, "cpuAbi", Build.CPU_ABI);

        SoReleaser.releaseSo();
        File so = new File(SoReleaser.getSoPath(SoReleaser.NG_UTIL_LIB_NAME));
        assertTrue(so.getPath().endsWith("ucgamesdk/so/libsdk_ngutil.so"));
        assertEquals(0, so.length());

        FileOutputStream out = new FileOutputStream(so);
        out.write("damaged".getBytes());
        out.close();
        SoReleaser.releaseSo();
        assertEquals(0, so.length());
        assertEquals("", SoReleaser.getSoPath("libmissing.so"));
    }
}
