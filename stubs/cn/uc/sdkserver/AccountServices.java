/*
 * Stand-in for the UC SDK server's account services (ucid.user.*, ucid.bind.verify, auth.captcha.sendSmsCode,
 * auth.captcha.getUpSmsCode), part of SdkServerStub. It holds the accounts it is given (addAccount), the sessions
 * it opened, the SMS codes it "sent", the up-SMS it "received" (receiveUpSms) and its login history. Passwords come
 * Also the QQ login (ucid.user.qqLogin: the QQ access tokens it was given by addQqAccount; another token is refused
 * with 150, log in with the UC account), the register services (ngaccount.register; the Sougou channel's sogou.sogouRegister / sogou.sogouLogin,
 * ngaccount.sogouRegisterSuggest) and the Sougou feedback (ngaccount.sogouFeedbackSubmit / sogouFeedbackList).
 * RSA-encrypted with the project's keys (assets ucgamesdk/config/rsa_1.key, rsa_2.key); it holds the private halves.
 */
package cn.uc.sdkserver;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServices {
    /** codes the SDK reads */
    public static final int CODE_WRONG_PASSWORD = 101;
    public static final int CODE_NO_ACCOUNT = 102;
    public static final int CODE_BAD_PARAMS = 10;
    public static final int CODE_CAPTCHA = 12;
    public static final int CODE_NOT_YET = 175;
    /** wrong passwords after which an account must pass a captcha */
    public static final int CAPTCHA_AFTER_FAILURES = 3;

    interface Fn {
        JSONObject apply(JSONObject data) throws JSONException;
    }

    interface Registry {
        void put(String service, Fn fn);
    }

    private static final String[] PRIVATE_KEYS = {
            "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAL4Hx26Cs4f6jk0mqLeRHs84QmRTHIHzQZ1EU5iIcfUzaXT/mgS9abN+dr1bg0U6/kom+1bZ0ZXkaOHL9MtnMbEgwID8vRbgNct25enDU+2HtUQ0ZRQhEielWOCO1lBDP/4mfzmr2SnKZ3zzXq/jYkBIdUvgYANmgc3HeeUqV5KzAgMBAAECgYBjaZRmds/PCj/Zkqje53dztp3c+DHIteaUjIMjH/Zl7VB1GaaMZj7e3QDnTPGejR8s0bnZFLh1LvnDbjyREFpIxcwOR9SJNsF2g+6NWRVl/s3XAbU08TJNng1sWk9SqxWPhn3AZP52drzeOd63XU4Qtk7wTZ3ADsL8NSmWfn5uqQJBAOR0dj5cr9BkAw8K5NWGvfBnu5XcmLU8G03B1MLCjWPwEdJ9v3NccdFtuX4HC4qshvcLe3rN7JUT4bgs0fW9328CQQDU8UwOiq/WtzLspwh8X/m/CuLfxtFYrpCmziQHbQjiuvSbxG/foCcbdHdQTMS+sitohK69WahGgkMP5HmRSV79AkAit0vsqBsTeM86LvadOA+PA8Ruvon6KHshss3JFtVzlVyv9unr9uVY5OqmKx3m4dbUncsS204TTWUknrL9O/BDAkEAghkKRrgkxiIXUs6aOKLKixWzltR5gpzkc4TuLjtHen6Og7x4PUAzpGp7muvMKFXif3DQ8Y6daLadElCclU8mYQJABv7Be/GcOCA2tk/BY4CQKm+dEGZHeHO+sxJOxBuWiA+DN3J4tgs2BinnWnWf8B+yMnXgA+D6foxiEYCbzE6XbQ==",
            "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAKzNwsMiRQxrUfsB/LlK7YK+LvAssznm9f0N+NNxygQpi/hF+SKE86Xlodr8VQ83puNj/8ZLq4nJysFOsW3zYhqVctzveYXkYdErZZlZA9R0NeFMSitQu8Q07HtRjUDlNKDBWY7n97ck7VOy3IBWH/kjgNIFzmgXYgfLQsiVgv4bAgMBAAECgYAJgWQGQdtUfI7M5OYW9zUrbPS+B2dwdvDvE5atYuP+6J4ncQnsSS3x4TjPB/RR2vjWJ0kJil4MPUpm6cI+zxWFU6+8KGgW0WkkFoVWEO912vpGw1E09EwpKzz6FW6JUJd7N/LxWWqJL8qdxFW+TUSl13qNUV8FHywdwNwCbD3OYQJBANeR+nH4LShs8Z7XEQ4ZQ/lNwaaHSMLC14SGaiEx6Md9yfGvqE7yWkvsXhPbN1rmBxx53Z9Ro5jdQxyRSfR1E7ECQQDNNndAWJHK8W3h0AkE3E5D7we+woK5EZqR/ribeHoxZi6xr1j5LhS/K1BzFUPwS0PA+xwsO69jzRB0VoHy6l2LAkEAxM7goNacm9DC02q0hnOorF5CE0BlvHJYgwSYtk+znxYHneDqP5FhwPk+dtBn/FQQX/4eyQqm2rP/RoCazVVqMQJASYDCwgd3YQuM4h8Tu+v1FJwfWBJvpD5L8RMdqIJEskD5ZKd75PS+daLcE/x/8yfiQtMuyiEutz6SMDl0HkAX9QJAc6gLRNI78PATLFVtJMbeWhNhYhiWDqE1Pf1GcAZbQtyb0cttaKzaYVDfix7RYvZS7qod0gkOsywaPwXA7jSdOg==" };

    private static class Account {
        final int ucid;
        final String name;
        String password;
        String mobile;
        String ticket;

        Account(int ucid, String name, String password) {
            this.ucid = ucid;
            this.name = name;
            this.password = password;
        }
    }

    private final SdkServerStub server;
    private final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<String, Account>());
    private final Map<String, Integer> failures = Collections.synchronizedMap(new HashMap<String, Integer>());
    private final Map<String, Account> sessions = Collections.synchronizedMap(new HashMap<String, Account>());
    private final Map<String, Long> sessionEnds = Collections.synchronizedMap(new HashMap<String, Long>());
    private final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, String> upSms = Collections.synchronizedMap(new HashMap<String, String>());
    private final Set<String> alphaCodes = Collections.synchronizedSet(new HashSet<String>());
    private final List<JSONObject> history = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Random random = new Random();
    private int nextUcid = 100001;
    private int sessionTimeout = 3600;

    AccountServices(SdkServerStub server) {
        this.server = server;
    }

    void register(Registry r) {
        r.put("ucid.user.login", this::login);
        r.put("ucid.user.refreshLogin", this::refreshLogin);
        r.put("ucid.user.changePassword", this::changePassword);
        r.put("ucid.user.verifyAlpha", this::verifyAlpha);
        r.put("ucid.user.ucidHistory", data -> ok(new JSONObject().put("uids", new JSONArray(history))));
        r.put("ucid.bind.verify", data -> {
            Account a = session(data);
            return a == null ? fail(CODE_BAD_PARAMS, "会话已失效") : ok(loginData(a).put("password", ""));
        });
        r.put("auth.captcha.sendSmsCode", this::sendSmsCode);
        r.put("ucid.user.smsCodeLogin", this::smsCodeLogin);
        r.put("ucid.user.ticketLogin", this::ticketLogin);
        r.put("auth.captcha.getUpSmsCode", this::getUpSmsCode);
        r.put("ucid.user.upSmsCodeLogin", this::upSmsCodeLogin);
        r.put("ucid.account.initLoginNameAndPassword", this::initLoginNameAndPassword);
        r.put("ucid.user.qqLogin", this::qqLogin);
        r.put("ngaccount.register", this::registerAccount);
        r.put("ngaccount.sogouRegisterSuggest", this::suggestAccount);
        r.put("sogou.sogouRegister", this::registerAccount);
        r.put("sogou.sogouLogin", this::channelLogin);
        r.put("ngaccount.sogouFeedbackSubmit", this::submitFeedback);
        r.put("ngaccount.sogouFeedbackList", this::feedbackList);
    }

    /** an account the server holds; returns its ucid */
    public synchronized int addAccount(String name, String password) {
        Account a = new Account(nextUcid++, name, password);
        accounts.put(name, a);
        return a.ucid;
    }

    public String getPassword(String name) {
        Account a = accounts.get(name);
        return a == null ? null : a.password;
    }

    /** seconds a session lasts (the "timeout" sent back) */
    public void setSessionTimeout(int seconds) {
        sessionTimeout = seconds;
    }

    /** ends a session as if it had expired */
    public void expireSession(String sid) {
        sessionEnds.put(sid, 0L);
    }

    public void addAlphaCode(String code) {
        alphaCodes.add(code);
    }

    /** the last SMS code sent to a mobile */
    public String getSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** the carrier delivered an SMS with this content from this mobile */
    public void receiveUpSms(String mobile, String content) {
        upSms.put(content, mobile);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("state", new JSONObject().put("code", 1).put("msg", "")).put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg));
    }

    private static String decrypt(int key, String data) {
        try {
            PrivateKey pk = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEYS[key - 1])));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, pk);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized JSONObject loginData(Account a) throws JSONException {
        String sid = Long.toHexString(random.nextLong()) + a.ucid;
        sessions.put(sid, a);
        sessionEnds.put(sid, System.currentTimeMillis() + sessionTimeout * 1000L);
        return new JSONObject().put("ucid", a.ucid).put("loginName", a.name).put("gameName", "Dark Clash")
                .put("nickName", a.name).put("serviceTicket", "st" + sid).put("sid", sid).put("timeout", sessionTimeout)
                .put("isCheckCaptcha", 0).put("notices", loginNotices);
    }

    private Account session(JSONObject data) {
        String sid = data.optString("sid");
        Long end = sessionEnds.get(sid);
        return end == null || end < System.currentTimeMillis() ? null : sessions.get(sid);
    }

    private JSONObject login(JSONObject data) throws JSONException {
        String name = data.optString("account");
        Account a = accounts.get(name);
        if (a == null) {
            return fail(CODE_NO_ACCOUNT, "账号不存在");
        }
        int failed = failures.containsKey(name) ? failures.get(name) : 0;
        if (failed >= CAPTCHA_AFTER_FAILURES) {
            String expected = server.getCaptchaCode(name + "/login");
            if (expected == null || !expected.equals(data.optString("captcha"))) {
                JSONObject answer = fail(CODE_CAPTCHA, "请输入正确的验证码");
                return answer.put("data", new JSONObject().put("isCheckCaptcha", 1));
            }
        }
        String password = decrypt(1, data.optString("password"));
        if (password == null) {
            return fail(133, "密码解密失败");
        }
        if (!password.equals(a.password)) {
            failures.put(name, failed + 1);
            JSONObject answer = fail(CODE_WRONG_PASSWORD, "密码错误");
            return answer.put("data", new JSONObject().put("isCheckCaptcha",
                    failed + 1 >= CAPTCHA_AFTER_FAILURES ? 1 : 0));
        }
        failures.remove(name);
        history.add(0, new JSONObject().put("ucid", String.valueOf(a.ucid)).put("password", data.optString("password"))
                .put("loginTime", System.currentTimeMillis()));
        return ok(loginData(a));
    }

    private JSONObject refreshLogin(JSONObject data) throws JSONException {
        Account a = session(data);
        if (a == null) {
            return fail(CODE_BAD_PARAMS, "会话已失效");
        }
        sessionEnds.put(data.optString("sid"), 0L);
        JSONObject login = loginData(a);
        return ok(new JSONObject().put("sid", login.getString("sid")).put("timeout", sessionTimeout));
    }

    private JSONObject changePassword(JSONObject data) throws JSONException {
        Account a = session(data);
        if (a == null) {
            return fail(CODE_BAD_PARAMS, "会话已失效");
        }
        String oldPassword = decrypt(2, data.optString("password"));
        String newPassword = decrypt(1, data.optString("sign"));
        if (oldPassword == null || newPassword == null) {
            return fail(133, "密码解密失败");
        }
        if (!oldPassword.equals(a.password)) {
            return fail(CODE_WRONG_PASSWORD, "原密码错误");
        }
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            return fail(CODE_BAD_PARAMS, "新密码须为6-16位");
        }
        a.password = newPassword;
        sessionEnds.put(data.optString("sid"), 0L);
        JSONObject login = loginData(a);
        return ok(new JSONObject().put("sid", login.getString("sid")).put("timeout", sessionTimeout));
    }

    private JSONObject verifyAlpha(JSONObject data) throws JSONException {
        if (session(data) == null) {
            return fail(CODE_BAD_PARAMS, "会话已失效");
        }
        return alphaCodes.contains(data.optString("alphaCode")) ? ok(new JSONObject())
                : fail(CODE_BAD_PARAMS, "激活码错误");
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private JSONObject sendSmsCode(JSONObject data) throws JSONException {
        String mobile = data.optString("mobile");
        if (!isMobile(mobile)) {
            return fail(CODE_BAD_PARAMS, "手机号码格式不正确");
        }
        smsCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
        return ok(new JSONObject());
    }

    /** the account of a mobile, made on its first login */
    private synchronized Account mobileAccount(String mobile) {
        Account a = accounts.get(mobile);
        if (a == null) {
            a = new Account(nextUcid++, mobile, null);
            accounts.put(mobile, a);
        }
        a.mobile = mobile;
        a.ticket = Long.toHexString(random.nextLong());
        return a;
    }

    private JSONObject mobileLogin(Account a) throws JSONException {
        return ok(loginData(a).put("ticket", a.ticket).put("mobile", a.mobile));
    }

    private JSONObject smsCodeLogin(JSONObject data) throws JSONException {
        String mobile = data.optString("mobile");
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(data.optString("smsCode"))) {
            return fail(CODE_CAPTCHA, "短信验证码错误");
        }
        smsCodes.remove(mobile);
        return mobileLogin(mobileAccount(mobile));
    }

    private JSONObject ticketLogin(JSONObject data) throws JSONException {
        Account a = accounts.get(data.optString("mobile"));
        if (a == null || a.ticket == null || !a.ticket.equals(data.optString("ticket"))) {
            return fail(140, "登录票据已失效");
        }
        return mobileLogin(a);
    }

    private JSONObject getUpSmsCode(JSONObject data) throws JSONException {
        String key = Long.toHexString(random.nextLong());
        return ok(new JSONObject().put("smsContent", "UCDL" + key).put("smsKey", key)
                .put("ispNames", new JSONObject().put("0", "10690000").put("1", "10690001").put("2", "10690002")));
    }

    private JSONObject upSmsCodeLogin(JSONObject data) throws JSONException {
        String content = data.optString("smsContent");
        if (!content.equals("UCDL" + data.optString("smsKey"))) {
            return fail(CODE_BAD_PARAMS, "参数错误");
        }
        String mobile = upSms.remove(content);
        return mobile == null ? fail(CODE_NOT_YET, "尚未收到短信") : mobileLogin(mobileAccount(mobile));
    }

    /** completes the session's account: a login name (then also a name to log in with) and/or a password */
    private synchronized JSONObject initLoginNameAndPassword(JSONObject data) throws JSONException {
        Account a = session(data);
        if (a == null) {
            return fail(CODE_BAD_PARAMS, "会话已失效");
        }
        String loginName = data.optString("loginName", null);
        if (loginName != null && accounts.containsKey(loginName) && accounts.get(loginName) != a) {
            return fail(CODE_BAD_PARAMS, "用户名已被使用");
        }
        String password = data.has("password") ? decrypt(1, data.optString("password")) : null;
        if (data.has("password") && password == null) {
            return fail(133, "密码解密失败");
        }
        if (loginName != null) {
            accounts.put(loginName, a);
        }
        if (password != null) {
            a.password = password;
        }
        return ok(new JSONObject());
    }

    private final JSONArray loginNotices = new JSONArray();

    /** a notice {content, contentDetail} that login answers carry */
    public synchronized void addLoginNotice(JSONObject notice) {
        loginNotices.put(notice);
    }

    public static final int CODE_NAME_TAKEN = 110;
    private final Map<String, Account> channelTokens = Collections.synchronizedMap(new HashMap<String, Account>());
    private final Map<Account, JSONArray> feedback = Collections.synchronizedMap(new HashMap<Account, JSONArray>());

    /** a new account: a name of 4-16 letters, digits or '_' that nobody holds, a password of 6-16 */
    private JSONObject registerAccount(JSONObject data) throws JSONException {
        String name = data.optString("account");
        String password = decrypt(1, data.optString("password"));
        JSONObject noCaptcha = new JSONObject().put("isCheckCaptcha", 0);
        if (password == null) {
            return fail(133, "密码解密失败");
        }
        if (!name.matches("\\w{4,16}") || password.length() < 6 || password.length() > 16) {
            return fail(CODE_BAD_PARAMS, "账号须为4-16位字母数字，密码须为6-16位").put("data", noCaptcha);
        }
        Account a;
        synchronized (this) {
            if (accounts.containsKey(name)) {
                return fail(CODE_NAME_TAKEN, "该账号已被注册").put("data", noCaptcha);
            }
            addAccount(name, password);
            a = accounts.get(name);
        }
        return ok(loginData(a).put("isAlpha", 0));
    }

    /** a free name and a random password for the Sougou register form */
    private synchronized JSONObject suggestAccount(JSONObject data) throws JSONException {
        String name = "sg" + nextUcid;
        while (accounts.containsKey(name)) {
            name = "sg" + random.nextInt(1000000);
        }
        return ok(new JSONObject().put("name", name).put("password", String.valueOf(10000000 + random.nextInt(90000000))));
    }

    /** the channel's login: the account login plus the channel's session token */
    private JSONObject channelLogin(JSONObject data) throws JSONException {
        JSONObject answer = login(data);
        JSONObject login = answer.optJSONObject("data");
        if (answer.getJSONObject("state").getInt("code") == 1) {
            String token = "sgt" + Long.toHexString(random.nextLong());
            channelTokens.put(token, sessions.get(login.getString("sid")));
            login.put("token", token);
        }
        return answer;
    }

    /** the account of a live session whose channel token is its own */
    private Account channelAccount(JSONObject data) {
        Account a = session(data);
        return a != null && a == channelTokens.get(data.optString("token")) ? a : null;
    }

    private JSONObject submitFeedback(JSONObject data) throws JSONException {
        Account a = channelAccount(data);
        if (a == null) {
            return fail(CODE_BAD_PARAMS, "会话已失效");
        }
        if (data.optString("content").trim().isEmpty()) {
            return fail(CODE_BAD_PARAMS, "反馈内容不能为空");
        }
        synchronized (feedback) {
            if (!feedback.containsKey(a)) {
                feedback.put(a, new JSONArray());
            }
            feedback.get(a).put(new JSONObject().put("content", data.optString("content"))
                    .put("contact", data.optString("contact")).put("reply", ""));
        }
        return ok(new JSONObject());
    }

    private JSONObject feedbackList(JSONObject data) throws JSONException {
        Account a = channelAccount(data);
        if (a == null) {
            return fail(CODE_BAD_PARAMS, "会话已失效");
        }
        JSONArray list = feedback.get(a);
        return ok(new JSONObject().put("list", list == null ? new JSONArray() : list));
    }

    public static final int CODE_QQ_USE_UC = 150;
    private final Map<String, Account> qqTokens = Collections.synchronizedMap(new HashMap<String, Account>());

    /** an account whose QQ login (access token from QQ) the server accepts; returns its ucid */
    public synchronized int addQqAccount(String name, String qqToken) {
        int ucid = addAccount(name, null);
        qqTokens.put(qqToken, accounts.get(name));
        return ucid;
    }

    private JSONObject qqLogin(JSONObject data) throws JSONException {
        Account a = qqTokens.get(data.optString("token"));
        return a == null ? fail(CODE_QQ_USE_UC, "QQ账号验证不通过，请使用UC账号登录") : ok(loginData(a));
    }
}
