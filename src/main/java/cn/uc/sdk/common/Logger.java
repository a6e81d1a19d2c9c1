/*
 * Writes timestamped log lines into per-level directories under the root directory that AppContext
 * holds, and keeps a shared table of start timestamps for measuring durations. writeLog is the
 * entry point: on first use loadFilters removes files older than each filter's keep period, then
 * getLogDir picks the SD-card or internal location, getLogPath builds the directory from the root
 * and game id, getLogFileName names an hourly or per-minute file, and formatLogLine builds the
 * line appended to it. The ignore list is read into AppContext.filterList only when
 * filterReadFailed is set. If no root directory is stored, no path is built and nothing is
 * written.
 */
package cn.uc.sdk.common;

import android.util.Log;

import cn.uc.gamesdk.lib.log.LogLocation;
import cn.uc.gamesdk.lib.log.LogType;
import cn.uc.gamesdk.lib.util.ZipUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;
import cn.uc.sdk.common.util.DirUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 输出日志
 *
 */
public class Logger {
	
    private static final String FILTER_CONFIG_PATH = "ucgamesdk/config/statcost_filter.ini";

    /**
     * 过滤器默认文件路径
     */
    private static final String FILTER_DEFAULT_PATH = "conf/statcost_filter.ini";
    /**
     * 用来存储错误日志路径格式
     */
    private static final String ERROR_LOG_FORMAT  = "%s/ucgamesdk/%d/logs/errlog";
    /**
     * 用来存储warn级别日志路径的格式
     */
    private static final String WARN_LOG_FORMAT = "%s/ucgamesdk/%d/logs/warnlog";
    /**
     * 用来存储调试级别日志的格式
     */
    private static final String DEBUG_LOG_FORMAT  = "%s/ucgamesdk/%d/logs/debuglog";
    
    /**
     * 用来存储开启用户行为日志的格式
     */
    private static final String ACTION_LOG_FORMAT  = "%s/ucgamesdk/%d/logs/actionlog";
    /**
     * 用来存储升级日志的格式
     */
    private static final String UPDATE_LOG_FORMAT = "%s/ucgamesdk/%d/logs/updatelog";
    /**
     * 用来存储统计日志的格式
     */
    private static final String STAT_LOG_FORMAT   = "%s/ucgamesdk/%d/logs/statlog";
    /**
     * 用来存储错误日志（根目录）路径格式
     */
    private static final String ERROR_ROOT_LOG_FORMAT  = "%s/errlog";
    /**
     * 用来存储升级日志（根目录）路径的格式
     */
    private static final String UPDATE_ROOT_LOG_FORMAT   = "%s/updatelog";
    /**
     * 用来存储统计日志（根目录）路径的格式
     */
    private static final String STAT_ROOT_LOG_FORMAT   = "%s/statlog";
    /**
     * 新版错误、统计及下载模块日志的路径格式
     */
    private static final String NEW_LOG_FORMAT   = "%s/ucgamesdk/%d/logs/%s";
    /**
     * 当前类的Tag
     */
    private static final String TAG = "Logger";
    
    /**
     * 过滤器列表是否加载完成？
     */
    private static boolean filtersLoaded = false;
    
    /**
     * 从ini文件中读取忽略过滤列表完成？
     */
    private static boolean ignoreListLoaded = false; 
    
    /**
     * 日志文件名后缀
     */
    private static String logSuffix = "test";
    
    /**
     * 是否读取过滤器文件失败？
     */
    private static boolean filterReadFailed = false;
    
    /**
     * 此列表用于保存过滤器对象，包括日志级别，保留周期
     */
	private static ArrayList<LogFilter> filters = new ArrayList<LogFilter>();
    
    /**
     * 默认静态构造函数，初始化过滤器列表
     */
    static {
        // Keep periods are in days per level, and the flag says whether the internal directory is
        // cleaned too: DEBUG files older than 7 days go, ERROR, UPDATE and STAT keep 30 days in
        // both locations, and levels not listed here, such as ACTION and the NEW_ ones, are never
        // cleaned.
        filters.add( new LogFilter(LogType.DEBUG, 7, false));
        filters.add( new LogFilter(LogType.WARN, 15, false));
        filters.add( new LogFilter(LogType.ERROR, 30, true));
        filters.add( new LogFilter(LogType.UPDATE, 30, true));
        filters.add( new LogFilter(LogType.STAT, 30, true));
    }
	
    /**
     * 可能读取忽略列表ini文件
     */
    public static InputStream openFilterStream() {
        InputStream openFilterFile = null;
        try {
			// openFilterFile returns null without throwing, so this yields null; filterReadFailed
			// is set only when an IOException is actually thrown.
			openFilterFile = openFilterFile(FILTER_DEFAULT_PATH);
		} catch (IOException e) {
			filterReadFailed = true;
			Log.w(TAG, e.getMessage());
		}
		return openFilterFile;
    }
    /**
     * 获取相应级别日志文件的名称
     * @return  日志文件名称
     */
    public static String getLogFileName(LogType level) {
        
        // kk is the hour of day from 01 to 24, so most levels get one file per hour.
        String format = StringUtil.formatNow("yyyyMMddkk");
        if (level == LogType.ERROR || level == LogType.STAT) {
            // ERROR and STAT add minutes, so they start a new file each minute.
            format = StringUtil.formatNow("yyyyMMddkkmm");
        }
        String fileName = "";
        switch(level) {
        case INFO :
        case DEBUG:
        	// With the default suffix a DEBUG name looks like debug_<yyyyMMddkk>.test.log; the 8
        	// digits after the underscore are the date that deleteExpiredLogs parses.
        	fileName = String.format("%s_%s.%s.%s",  "debug", format, logSuffix, "log");
        	break;
        case ACTION:
        	fileName = String.format("%s_%s.%s.%s",  "action", format, logSuffix, "log");
        	break;
        case WARN:
        	fileName = String.format("%s_%s.%s.%s",  "warn", format, logSuffix, "log");
        	break;
        case ERROR:
        	fileName = String.format("%s_%s.%s.%s",  "error", format, logSuffix, "log");
        	break;
        case UPDATE:
        	fileName = String.format("%s_%s.%s.%s",  "update", format, logSuffix, "log");
        	break;
        case STAT:
        	fileName = String.format("%s_%s.%s.%s",  "stat", format, logSuffix, "log");
        	break;
        	default:
        		// Levels without a case, including NEW_ERR, NEW_STAT and DOWNLOAD_MODULE_STAT, get
        		// the unknown prefix.
        		fileName = String.format("%s_%s.%s.%s", "unknown", format, logSuffix, "log");
        		break;
        }
        
        return fileName;
    }
    
    /**
     * 根据日志级别获取日志文件的路径（总路径）
     */
    public static String getLogPath(LogType level, LogLocation location) {
    	// Missing keys come back as "" and 0, so an unset root directory makes the method return
    	// null and an unset game id puts 0 in the path.
    	String rootDir = AppContext.getString(AppContext.KEY_ROOT_DIR);
    	int gameId = AppContext.getInt(AppContext.KEY_GAME_ID);
        String logPath = null;
        if (!StringUtil.isEmpty(rootDir)) {
        	switch(level) {
        	case INFO:
        	case DEBUG:
        		// E.g. root "/r" and game id 5 give "/r/ucgamesdk/5/logs/debuglog"; INFO shares
        		// the DEBUG directory.
        		logPath = String.format(Logger.DEBUG_LOG_FORMAT, rootDir, gameId);
        		break;
        	case ACTION:
        		logPath = String.format(Logger.ACTION_LOG_FORMAT, rootDir, gameId);
        		break;
        	case WARN:
        		logPath = String.format(Logger.WARN_LOG_FORMAT, rootDir, gameId);
        		break;
        	case ERROR:
        		// For INTERNAL, error, update and stat logs sit directly under the root without
        		// the game id, e.g. "/r/errlog".
        		if(location == LogLocation.SDCARD)
                    logPath = String.format(Logger.ERROR_LOG_FORMAT, rootDir, gameId);
                else 
                    logPath = String.format(Logger.ERROR_ROOT_LOG_FORMAT, rootDir);
        		break;
        	case UPDATE:
        		if(location == LogLocation.SDCARD)
                    logPath = String.format(Logger.UPDATE_LOG_FORMAT, rootDir, gameId);
                else 
                    logPath = String.format(Logger.UPDATE_ROOT_LOG_FORMAT, rootDir);
        		break;
        	case STAT:
        		if(location == LogLocation.SDCARD)
                    logPath = String.format(Logger.STAT_LOG_FORMAT, rootDir, gameId);
                else 
                    logPath = String.format(Logger.STAT_ROOT_LOG_FORMAT, rootDir);
        		break;
        	case NEW_ERR:
        	case NEW_STAT:
        	case DOWNLOAD_MODULE_STAT:
        		// The directory comes from the enum name: NEW_STAT becomes "new_statlog", giving
        		// "/r/ucgamesdk/5/logs/new_statlog" on the SD card or "/r/new_statlog" otherwise.
        		String dirName = level.name().toLowerCase() + "log";
        		logPath = location == LogLocation.SDCARD ? String.format(NEW_LOG_FORMAT, rootDir, gameId, dirName)
        				: rootDir + "/" + dirName;
        		break;
        	// Any other level has no directory, so callers get null and write nothing.
        	default: 
        		break;
        	}
            
        }
        
        return logPath;
        
    }
    
    /**
     * 设置日志后缀名
     */
    public  static void setLogSuffix(String suffix) {
        // The suffix goes into every file name built afterwards; a null suffix appears as the text
        // null.
        Logger.logSuffix = suffix;
    }
    
    /**
     * 删除目录下超过保留天数的日志，文件日期取自文件名中"_"之后的8位
     */
    private static void deleteExpiredLogs(String path, int expiredDays) {
        Calendar today = Calendar.getInstance();
        // Cut-off is now minus the keep period; files dated before it are deleted.
        today.add(Calendar.DAY_OF_MONTH, -expiredDays);
        Calendar fileDate =  Calendar.getInstance();
        
        File logDir =  new File(path);
        if(logDir.exists() && logDir.isDirectory() && logDir.canWrite()) {
            File[] files = logDir.listFiles();
            if(files != null && files.length != 0) {
                for(File file : files) {
                    if(file != null) {
                        String fileName = file.getName();
                        
                        // indexOf returns -1 when there is no underscore, making beginIndex 0,
                        // which the check below treats as no date.
                        int beginIndex = fileName.indexOf("_") + 1;
                        int endIndex   = beginIndex + 8;

                        // Resets the shared Calendar for each file to an early default (month 1 is
                        // February because Calendar months start at 0), so a name without a
                        // parsable date counts as expired.
                        fileDate.set(1970, 1, 1);
                        
                        if(beginIndex > 0 && endIndex <= fileName.length()) {
                            String fileDateStr = fileName.substring(beginIndex, endIndex);
                            
                            String fileYear = fileDateStr.substring(0, 4);
                            String fileMont = fileDateStr.substring(4, 6);
                            String fileDate2 = fileDateStr.substring(6, 8);
                            
                            try {
                                int iyear  = Integer.parseInt(fileYear);
                                int imonth = Integer.parseInt(fileMont);
                                // File names hold months 01 to 12 while Calendar expects 0 to 11,
                                // so 03 becomes 2.
                                if(imonth > 0) {
                                    imonth--;
                                }
                                int idate  = Integer.parseInt(fileDate2);
                                fileDate.set(iyear, imonth, idate);
                            } catch (Exception ex) {
                                // 日期无法解析时保留默认日期
                            }
                        }
                        
                        // With a 7-day keep period, a file dated 8 days ago falls before the
                        // cut-off and is deleted; one dated 6 days ago stays.
                        if(fileDate.before(today)) {
                            file.delete();
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * 保存日志开始的时间戳
     */
    public synchronized static void  putTimestamp(String key, long beginTime) {
		// Synchronized on the Logger class; the reads in hasTimestamp and getTimestamp take no
		// lock.
		AppContext.timestamps.put(key, beginTime);
	}
    /**
     * 写日志
     */
    public static void writeLog(String message, LogType level) {
       
        //加载过滤器
        loadFilters();
        //过滤器文件读取失败时加载忽略列表
        if(filterReadFailed) {
            // The ignore list is read at most once, and only after a failed filter read.
            loadIgnoreList();
        }
        
        String logDir = getLogDir(level);
        
        // Null means no root directory or no directory for this level; the message is then
        // dropped.
        if(logDir != null) {
            File file = new File(logDir);
            
            if(!file.exists()) {
                // If mkdirs fails, opening the file below throws and the message is lost without
                // the error reaching the caller.
                file.mkdirs();
            }
            
            String logFileName = getLogFileName(level);
            
            RandomAccessFile stream = null;
            try {
                // Mode "rw" creates the file if absent; seeking to its length makes each write an
                // append.
                stream = new RandomAccessFile(logDir + "/" + logFileName, "rw");
                
                stream.seek(stream.length());
                
                String message1 = formatLogLine(message, level);
                // getBytes uses the platform default charset.
                stream.write(message1.getBytes());
            } catch (Exception ex) {
                // Write errors are printed and swallowed, so callers never see an exception.
                ex.printStackTrace();
            } finally {
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * 根据Level获取日志目录，错误、升级、统计日志在无SD卡时写入内部目录
     */
    private static String getLogDir(LogType level) {
        LogLocation locationType = LogLocation.SDCARD;
        
        // Only these three levels fall back to internal storage when no SD card is present; every
        // other level uses the SD-card path.
        if((level == LogType.ERROR || level == LogType.UPDATE || level == LogType.STAT) 
                && (!DirUtil.hasSdcard()))  {
            locationType = LogLocation.INTERNAL;
        }
        
        return getLogPath(level, locationType);
    }
	
    /**
     * 编排统一格式输出日志
     * @return Sting
     */
    public static String formatLogLine(String message, LogType level) {
        
        StringBuffer buffer = new StringBuffer();
        
        // Line layout is timestamp, a backtick separator, the message, then CRLF; the level does
        // not change the line.
        buffer.append(StringUtil.formatNow("yyyy-MM-dd kk:mm:ss.SSS") + "`");
        
        buffer.append(message + "\r\n");
        
        return buffer.toString();
    }
    
    /**
     * 加载过滤器列表,并删除过期日志
     */
    private static void loadFilters() {
        if(!filtersLoaded) {
            for(LogFilter filter : filters) {
                
                // Cleanup runs on the SD-card directory for every filter, and on the internal one
                // only where the filter allows it.
                String logPath = getLogPath(filter.getLevel(), LogLocation.SDCARD);
                if(logPath != null) {
                    deleteExpiredLogs(logPath, filter.getKeepDays());
                }
                
                if(filter.hasInternalLog()) {
                    logPath = getLogPath(filter.getLevel(), LogLocation.INTERNAL);
                
                    if(logPath != null) {
                        deleteExpiredLogs(logPath, filter.getKeepDays());
                    }
                }
            }
            
            // Set even if every path was null because the root directory was not yet stored, so
            // cleanup is attempted once for the life of the class.
            filtersLoaded = true;
        }
    }
    
    public static boolean hasTimestamp(String id) {
		// A zero entry, as written by resetTimestamp, counts as no timestamp.
		return AppContext.timestamps != null
		        && AppContext.timestamps.containsKey(id)
		        && AppContext.timestamps.get(id) > 0;
	}
	
	public static long getTimestamp(String id) {
		// Absent ids give 0, which getDuration then measures from.
		return AppContext.timestamps.containsKey(id) ? AppContext.timestamps.get(id) : 0;
	}

	/**
	 * 距开始时间戳经过的毫秒数
	 */
	public static long getDuration(String id) {
		// A timestamp of 1000 read at 1500 gives 500; an id with no timestamp gives the full
		// current time in milliseconds.
		return System.currentTimeMillis() - getTimestamp(id);
	}

	/**
	 * 即时上传的内容：与日志文件相同格式的一行，压缩编码后
	 */
	public static String buildUploadContent(String message, LogType level) {
		// Builds the same line writeLog would write and passes it to ZipUtil.compress.
		return ZipUtil.compress(formatLogLine(message, level));
	}

	/**
	 * 直接追加一行到新版统计日志
	 */
	public static void appendLine(String line) {
		// NEW_STAT lines go to the new_statlog directory, in hourly files named with the unknown
		// prefix because getLogFileName has no NEW_STAT case.
		writeLog(line, LogType.NEW_STAT);
	}
    
	/**
	 * 读取简单忽略统计文件
	 */
	private static void loadIgnoreList() {
	    if(!ignoreListLoaded) {
	        try {
	            // A null stream from openFilterStream makes InputStreamReader throw
	            // NullPointerException, which the catch below reports.
	            BufferedReader in = new BufferedReader(
	                    new InputStreamReader(openFilterStream()), 1024);
	            
	            String line = null;
	            
	            // Each line, blank ones included, becomes one entry in AppContext.filterList.
	            while((line = in.readLine()) != null) {
                    AppContext.filterList.add(line);
                }
	            
	        }catch (Exception e) {
	        	System.err.print("读取关键环节统计忽略列表错误,exception:"+e.getMessage());
	        	e.printStackTrace();
	        }
	        
	        // Set after a failure too, so a bad read is not retried.
	        ignoreListLoaded = true;
	    }
        
	}
	
	/**
	 * 重置Logger的时间戳
	 */
	public synchronized static void resetTimestamp(String id) {
		// Stores 0 rather than removing the id, so hasTimestamp becomes false and getDuration
		// measures from 0.
		AppContext.timestamps.put(id, 0L);
	}

    //未启用，始终返回null
	private static InputStream openFilterFile(String filterPath) throws IOException {
	    return null;
    }
}
