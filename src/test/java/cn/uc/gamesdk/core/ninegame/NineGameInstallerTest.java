package cn.uc.gamesdk.core.ninegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.core.download.DownloadListener2;
import cn.uc.gamesdk.core.download.DownloadManager;
import cn.uc.gamesdk.core.download.DownloadTask;
import cn.uc.gamesdk.core.download.ErrorCodes;
import cn.uc.sdkserver.SdkServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 9game APK gets its channel in the zip comment; a cancelled download stops and fails. */
@RunWith(RobolectricTestRunner.class)
public class NineGameInstallerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theChannelIsWrittenAsTheZipCommentAndKeptUnlessOverwritten() throws Exception {
        File apk = folder.newFile("ninegame.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[] {1, 2, 3});
        zip.setComment("old");
        zip.close();

        NineGameInstaller installer = new NineGameInstaller();
        assertTrue(installer.writeChannel(apk, "ch_2001", false));
        assertEquals("old", new ZipFile(apk).getComment());
        assertTrue(installer.writeChannel(apk, "ch_2001", true));
        ZipFile written = new ZipFile(apk);
        assertEquals("ch_2001", written.getComment());
        assertEquals(3, written.getEntry("classes.dex").getSize());

        File notZip = folder.newFile("broken.apk");
        new FileOutputStream(notZip).write(new byte[64]);
        assertFalse(installer.writeChannel(notZip, "ch_2001", true));
    }

    @Test
    public void aCancelledDownloadStopsAndFails() throws Exception {
        SdkServerStub server = new SdkServerStub().start();
        final BlockingQueue<Integer> failures = new ArrayBlockingQueue<Integer>(1);
        DownloadTask task = new DownloadTask();
        task.setListener(new DownloadListener2() {
            public void onStart(long taskId) {
                DownloadManager.getInstance().cancel(taskId);
            }

            public void onProgress(long taskId, int progress) {
            }

            public void onSuccess(long taskId, String path) {
            }

            public void onFail(long taskId, int errorCode) {
                failures.add(errorCode);
            }

            public void onFinish(boolean cancel, long taskId, int status) {
            }

            public void onStop(long taskId) {
            }
        });
        task.start(server.putFile("big.apk", new byte[1 << 20]), folder.getRoot().getPath(), "big.apk");
        assertEquals(Integer.valueOf(ErrorCodes.CANCELLED), failures.poll(10, TimeUnit.SECONDS));
        assertFalse(new File(folder.getRoot(), "big.apk").exists());
        server.stop();
    }
}
