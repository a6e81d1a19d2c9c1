package cn.uc.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.uc.gamesdk.lib.log.LogLocation;
import cn.uc.gamesdk.lib.log.LogType;
import cn.uc.sdk.common.util.DirUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private static String init() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContext.initRootDir(app);
        AppContext.putInteger(AppContext.KEY_GAME_ID, 7);
        return AppContext.getString(AppContext.KEY_ROOT_DIR);
    }

    @Test
    public void eachLevelWritesItsFileUnderTheRoot() throws Exception {
        String root = init();
        assertEquals(root + "/ucgamesdk/7/logs/errlog", Logger.getLogPath(LogType.ERROR, LogLocation.SDCARD));
        assertEquals(root + "/errlog", Logger.getLogPath(LogType.ERROR, LogLocation.INTERNAL));

        Logger.writeLog("disk full", LogType.ERROR);
        LogLocation where = DirUtil.hasSdcard() ? LogLocation.SDCARD : LogLocation.INTERNAL;
        File file = new File(Logger.getLogPath(LogType.ERROR, where), Logger.getLogFileName(LogType.ERROR));
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(text.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}`disk full\r\n"));
        assertTrue(Logger.getLogFileName(LogType.ERROR).matches("error_\\d{12}\\.test\\.log"));
    }

    @Test
    public void expiredLogsAreDeleted() throws Exception {
        init();
        File dir = new File(Logger.getLogPath(LogType.DEBUG, LogLocation.SDCARD));
        dir.mkdirs();
        File old = new File(dir, "debug_2000010112.test.log");
        String yesterday = new java.text.SimpleDateFormat("yyyyMMdd")
                .format(new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        File fresh = new File(dir, "debug_" + yesterday + "10.test.log");
        old.createNewFile();
        fresh.createNewFile();
        ReflectionHelpers.setStaticField(Logger.class, "filtersLoaded", false);

        Logger.writeLog("first line", LogType.DEBUG);

        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void contextValuesAndTimestamps() {
        init();
        AppContext.putString(AppContext.KEY_SERVER_NAME, "Zone 3");
        assertEquals("Zone 3", AppContext.getString(AppContext.KEY_SERVER_NAME));
        assertEquals(0, AppContext.getInt(AppContext.KEY_CP_ID));
        assertFalse(AppContext.getBoolean(AppContext.KEY_USING_WIDGET));

        Logger.putTimestamp("page.login", System.currentTimeMillis() - 50);
        assertTrue(Logger.hasTimestamp("page.login"));
        assertTrue(Logger.getDuration("page.login") >= 50);
        Logger.resetTimestamp("page.login");
        assertFalse(Logger.hasTimestamp("page.login"));
    }

    @Test
    public void hostUrlFollowsTheDebugHost() {
        HostConfig.useDefaultHost();
        assertEquals("http://sdk.gamehost.example/cs/data/host", HostConfig.getHostUrl());
        HostConfig.setDebugHost("localhost:8081");
        assertEquals("http://localhost:8081/cs/data/host/", HostConfig.getHostUrl());
        HostConfig.useDefaultHost();
        assertEquals("http://sdk.gamehost.example/cs/data/host", HostConfig.getHostUrl());
    }
}
