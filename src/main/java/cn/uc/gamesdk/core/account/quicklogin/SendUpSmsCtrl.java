/*
 * Sends the upstream login SMS: it finds the SIM's operator code, matches it against the operators
 * array to get an operator number, asks UpSmsCodeInfo for that operator's target number, and then
 * sends the server's SMS content to it after permission and SIM checks. It also reads the operator
 * config as JSON, preferring a local file under the app's data directory over a bundled asset, and
 * can write that file. sendUpSms, getOperatorIsp and saveOperatorConfig synchronize on the class,
 * so they do not overlap.
 */
package cn.uc.gamesdk.core.account.quicklogin;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

import cn.uc.gamesdk.lib.common.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.log.EventTracker;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.network.NetworkUtil;
import cn.uc.gamesdk.lib.util.PermissionUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 该类的功能描述：发送上行短信
 */
public class SendUpSmsCtrl {
    /**
     * 发送状态绑定的action
     */
    public static final String SENT_SMS_ACTION_NAME = "SENT_SMS_ACTION";
    private static final String TAG = "SendUpSmsCtrl";
    private static final String OPERATOR_CONFIG_FILE_NAME = "operatorConfig.json";
    private static final String CONFIG_PATH = "ucgamesdk" + File.separator
            + "config" + File.separator + OPERATOR_CONFIG_FILE_NAME;
    /**
     * Built from SdkConfig.context when the class loads, so the context must be set before this
     * class is first used. The local copy lives under the conf folder, while the asset path uses
     * config.
     */
    private static final String CONFIG_DIR = SdkConfig.context.getFilesDir().getParent() + File.separator
            + "ucgamesdk" + File.separator
            + "conf";
    private static final String CONFIG_FILE_PATH = CONFIG_DIR + File.separator
            + OPERATOR_CONFIG_FILE_NAME;
    /**
     * Read by getOperatorIsp; while it is empty, every SIM maps to operator 0.
     */
    public static JSONArray operators = new JSONArray();

    /**
     * <br>功能简述:从本地配置文件或assets中读取运营商配置，获得运营商的MCC,MNC码 <br>
     * @return 返回运营商信息
     */
    public static JSONArray loadOperatorConfig() {
        // Returns the parsed array, or null when the file or asset can't be read or the JSON is
        // invalid; it does not assign operators.
        BufferedReader bufferedReader = null;
        InputStream ins = null;

        File file = new File(CONFIG_FILE_PATH);

        StringBuilder sb = new StringBuilder();

        try {
            String line;
            if (!file.exists()) {
                ins = AssetsProvider.openAsset(CONFIG_PATH);
            } else {
                ins = new FileInputStream(new File(CONFIG_FILE_PATH));
            }
            bufferedReader = new BufferedReader(new InputStreamReader(ins));
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with newlines so the whole text can be parsed as one JSON
                // array.
                sb.append(line + "\n");
            }
            return new JSONArray(sb.toString());
        } catch (FileNotFoundException fnfe) {
            SdkLogger.logError(TAG, "readLocalFile", "io", "operatorConfig.json文件不存在", fnfe,
                    2, "core_4.3.1");
            return null;
        } catch (IOException ioe) {
            SdkLogger.logError(TAG, "readLocalFile", "io", "operatorConfig.json文件不存在", ioe,
                    2, "core_4.3.1");
            return null;
        } catch (JSONException e) {
            // Invalid JSON returns null without logging, unlike the IO errors above.
            return null;
        } finally {
            // 关闭流
            IoUtil.closeQuietly((Closeable) ins);
            // Both streams are closed in finally on every path; the reader wraps ins.
            IoUtil.closeQuietly(bufferedReader);
        }
    }

    /**
     * <br>功能简述:向运营商配置文件写数据 <br>
     * @param operatorConfig
     */
    public synchronized static void saveOperatorConfig(JSONArray operatorConfig) {
        try {
            // Creates the folder if needed, deletes any old file and writes a new one with the
            // platform's default charset. Failures are logged and not thrown, so a caller can't
            // tell whether the write happened.
            File temPath = new File(CONFIG_DIR);
            if (!temPath.exists()) {
                temPath.mkdirs();
            }
            File cfg = new File(CONFIG_FILE_PATH);
            if (cfg.exists()) {
                cfg.delete();
            }
            cfg.createNewFile();
            FileOutputStream fos;
            fos = new FileOutputStream(CONFIG_FILE_PATH);
            fos.write(operatorConfig.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            SdkLogger.logError(TAG, "writeToOperatorConfigFile", "io", "无法将 "
                    + operatorConfig.toString() + " 写入到" + CONFIG_FILE_PATH + "的文件中", e,
                    2, CommonConst.MVE);
        }
    }

    /**
     * <br>功能简述:获取运营商信息发送短信,返回值表示是否成功. <br> <br>功能详细描述:短信上行 <br>
     * @return boolean
     */
    public synchronized static boolean sendUpSms(UpSmsCodeInfo upSmsInfo) {
        try {
            // 获得运营商对应的短信发送号码
            String smsTo = getOperatorIsp(upSmsInfo);

            // 获得服务器下发的短信内容
            String smsContent = upSmsInfo.getSmsContent();

            // 号码或内容为空时不发送
            if (StringUtil.isEmpty(smsContent) || StringUtil.isEmpty(smsTo)) {
                return false;
            }

            // 发送短信的前置条件,短信发送的权限
            if (!PermissionUtil.hasPermission(SdkConfig.context, "android.permission.READ_PHONE_STATE")) {
                SdkLogger.debug(TAG, "sendUpSms", "没有读取手机状态的权限");
                return false;
            }

            if (!NetworkUtil.isSimReady(SdkConfig.context)) {
                SdkLogger.debug(TAG, "sendUpSms", "SIM卡不可用");
                return false;
            }

            if (!PermissionUtil.hasPermission(SdkConfig.context, "android.permission.SEND_SMS")) {
                SdkLogger.debug(TAG, "sendUpSms", "没有发送短信的权限");
                return false;
            }

            // 统计发送短信
            EventTracker.count("st_login_upsms_sendSms_e");

            // 执行发送短信命令
            Intent sentIntent = new Intent(SENT_SMS_ACTION_NAME);
            // The sent status is broadcast with the SENT_SMS_ACTION action, for any receiver
            // registered for it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(SdkConfig.context, 0, sentIntent, 0);

            // 获取 SmsManager
            SmsManager smsManager = SmsManager.getDefault();
            // 发送短信
            smsManager.sendTextMessage(smsTo, null, smsContent, pendingIntent, null);

            SdkLogger.debug(TAG, "sendUpSms", "发送号码：" + smsTo);

            // True only means the message was handed to SmsManager, not that it was delivered.
            return true;
        } catch (Exception e) {
            // Any exception, such as a SecurityException from sending, is logged and reported as
            // false.
            SdkLogger.logError(TAG, "sendUpSms", "unknown", "", e, 2,
                    "core_4.3.1");
            return false;
        }

    }

    /**
     * <br>功能简述:获取当前运营商对应的上行短信号码 <br>
     * @return 短信号码
     */
    private synchronized static String getOperatorIsp(UpSmsCodeInfo upSmsInfo) {
        // Despite the name, this holds the SIM operator code that is compared with each entry's
        // code list.
        String mcc = NetworkUtil.getSimOperator(SdkConfig.context);
        if (!StringUtil.isEmpty(mcc)) {
            int operator = 0;
            if (operators != null && operators.length() > 0) {
                // There is no break, so the last entry that matches wins: if "46000" appears in
                // entries with operator 1 and then operator 2, the result is 2.
                for (int i = 0; i < operators.length(); i++) {
                    JSONObject data = (JSONObject) operators.opt(i);
                    if (data != null) {
                        JSONArray codes = data.optJSONArray("code");
                        for (int j = 0; j < codes.length(); j++) {
                            if (codes.optString(j) != null && mcc.equals(codes.optString(j))) {
                                operator = data.optInt("operator");
                            }
                        }
                    }
                }
            }
            // An unmatched code leaves operator at 0, which is still passed to getIspName.
            return upSmsInfo.getIspName(operator);
        } else {
            SdkLogger.debug(TAG, "getOperatorIsp", "获取运营商MCC和MNC码为空");
            return null;
        }
    }
}
