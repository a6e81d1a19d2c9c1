/*
 * Lazily loads a JSON array of service settings from a config file and keeps it in a static field.
 * getSdkServiceConfig parses on the first call, and again on any later call while the cached value
 * is still null. The nested parser passes two candidate paths to the inherited getInputStream,
 * reads the whole stream as text and parses it as an array.
 */
package cn.uc.gamesdk.core.bridge.service.ctrl;

import cn.uc.gamesdk.core.menu.FileConfigParser;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SdkServer中Service配置控制器
 */
public class SdkServiceServiceConfigCtrl {

    /**
     * Stays null after a failed parse, so the next getSdkServiceConfig call tries the file again.
     */
    private static JSONArray sdkServiceConfig = null;

    /**
     * Synchronized on the class, so concurrent first callers parse the file once rather than
     * racing to fill the field.
     */
    public static synchronized JSONArray getSdkServiceConfig() {
        if (sdkServiceConfig == null) {
            SdkServerServiceConfigParser parser = new SdkServerServiceConfigParser();
            sdkServiceConfig = parser.parseConfig();
        }
        return sdkServiceConfig;
    }

    private static class SdkServerServiceConfigParser extends FileConfigParser {

        private static final String TAG = "SdkServiceServiceConfigParser";

        public static final String CONGIG_DEFAULT_PATH = "ucgamesdk/config/sdkServer_service_config.json";

        public static final String CONGIG_NEW_PATH = "conf/sdkServer_service_config.json";

        @SuppressWarnings("unused")
        public JSONArray parseConfig() {
            InputStream in = null;
            try {
                in = getInputStream(CONGIG_NEW_PATH, CONGIG_DEFAULT_PATH);
                String configString = IoUtil.readString(in);
                // The whole file must be a single JSON array; an object or malformed text lands in
                // the JSONException branch.
                return new JSONArray(configString);

            } catch (IOException e) {

                SdkLogger.logErrorDetail(TAG, "parseConfig", "io",
                        "读取sdkServer_service_config.json文件失败", e,
                        3, "core_4.3.1");
            } catch (JSONException e) {

                SdkLogger.logErrorDetail(TAG, "parseConfig", "json",
                        "将sdkServer_service_config.json文件内容转化为JSON数组时失败", e,
                        3, "core_4.3.1");

            } finally {

                // in is still null when getInputStream threw before assigning it.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ioe) {

                        SdkLogger.logWarnMessage(TAG, "parseConfig", "关闭文件输入流时失败");
                    }
                }
            }
            // Reached after either caught failure, so callers must handle a null result.
            return null;
        }

    }
}
