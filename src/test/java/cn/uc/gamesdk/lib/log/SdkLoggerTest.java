package cn.uc.gamesdk.lib.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.consts.UCLogLevel;
import cn.uc.gamesdk.lib.util.ZipUtil;
import cn.uc.gamesdk.lib.util.security.key.PublicKeyVerifier;
import cn.uc.sdk.common.AppContext;
import cn.uc.sdk.common.HostConfig;
import cn.uc.sdk.common.Logger;
import cn.uc.sdk.common.util.DirUtil;
import cn.uc.sdkserver.SdkServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK logging, stats, error records and their upload to the SDK server. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoggerTest {
    private SdkServerStub server;
    private File keyFile;

    @Before
    public void start() throws Exception {
        server = new SdkServerStub().start();
        HostConfig.setDebugHost(server.getHost());
        Context app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContext.initRootDir(app);
        keyFile = new File(app.getFilesDir(), "ucgamesdk/key/public.key");
        SdkLogger.setLevel(UCLogLevel.DEBUG);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static LogLocation where(LogType type) {
        boolean internalWithoutSdcard = type == LogType.ERROR || type == LogType.UPDATE || type == LogType.STAT;
        return internalWithoutSdcard && !DirUtil.hasSdcard() ? LogLocation.INTERNAL : LogLocation.SDCARD;
    }

    private static String currentLog(LogType type) throws Exception {
        File file = new File(Logger.getLogPath(type, where(type)), Logger.getLogFileName(type));
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void logStatAndErrorLinesGoToTheirFiles() throws Exception {
        SdkLogger.logDebug("LoginView", "show", "opened");
        assertTrue(currentLog(LogType.DEBUG).contains("`LoginView`show`opened\r\n"));

        SdkLogger.logTimed("page.login", "enter", "");
        SdkLogger.logTimed("page.login", "close", "tab=2");
        assertTrue(currentLog(LogType.STAT).matches("(?s).*`page\\.login`close`\\d+`\\d+`\\d+`tab=2\r\n.*"));

        SdkLogger.logErrorDetail("PayCtrl", "pay", "net", "timeout, retry", null, 2, "core_4.3.1");
        String[] lines = currentLog(LogType.NEW_ERR).split("\r\n");
        JSONObject record = new JSONObject(lines[lines.length - 1].substring(lines[lines.length - 1].indexOf('`') + 1));
        assertEquals("PayCtrl", record.getString("claz"));
        assertEquals("timeout' retry", record.getString("content"));
        assertEquals("2", record.getString("level"));
    }

    @Test
    public void levelDropsLowerLines() throws Exception {
        SdkLogger.setLevel(UCLogLevel.ERROR);
        SdkLogger.logDebug("Cls", "m", "dropped-debug");
        SdkLogger.logWarnMessage("Cls", "m", "dropped-warn");
        assertFalse(currentLog(LogType.DEBUG).contains("dropped-debug"));
        assertFalse(currentLog(LogType.WARN).contains("dropped-warn"));
    }

    @Test
    public void uploadNeedsAVerifiedPublicKey() throws Exception {
        keyFile.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(keyFile);
        out.write("tampered".getBytes());
        out.close();
        assertFalse(PublicKeyVerifier.getInstance().verify());
        assertEquals(-11, SdkLogger.uploadLog("x", 0x01).getCode());
        assertTrue(server.getLogUploads().isEmpty());

        keyFile.delete();
        assertTrue(PublicKeyVerifier.getInstance().verify());
        assertTrue(SdkLogger.uploadLog(ZipUtil.compress("line"), 0x01).isSuccess());
        assertEquals(1, server.getLogUploads().get(0).getInt("type"));
    }

    @Test
    public void uploaderSendsOldFilesAndDeletesThem() throws Exception {
        keyFile.delete();
        assertTrue(PublicKeyVerifier.getInstance().verify());
        SdkConfig.statcostIgnoreList.add("Ignored");
        File dir = new File(Logger.getLogPath(LogType.STAT, LogLocation.INTERNAL));
        dir.mkdirs();
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        File old = new File(dir, "stat_" + yesterday + "1200.test.log");
        FileOutputStream out = new FileOutputStream(old);
        out.write("t`cost-Ignored.run`cost`1`0`0`\r\nt`cost-Kept.run`cost`1`0`0`\r\n".getBytes());
        out.close();

        LogUploader.setUploadFlags(0x02);
        LogUploader.startUpload();
        for (int i = 0; i < 100 && old.exists(); i++) {
            Thread.sleep(50);
        }

        assertFalse(old.exists());
        JSONObject upload = server.getLogUploads().get(0);
        assertEquals(0x02, upload.getInt("type"));
        String sent = ZipUtil.uncompress(upload.getString("content"));
        assertTrue(sent.contains("t`Kept.run`cost"));
        assertFalse(sent.contains("Ignored"));
    }
}
