/*
 * Stand-in server: the login endpoints of the SDK's server (config, account / SMS / guest login,
 * automatic login, guest registration, SMS codes, event log) and the agreement pages. Accounts live
 * in memory; an SMS code is printed on the console and checked once at login.
 */
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginEndpoints {

    /** One account the stand-in knows. */
    static class Account {
        final String userID;
        final String yingID;
        final String id;
        final String accountType;
        String pwdMd5;
        String phoneNumber = "";
        String token = "";

        Account(String userID, String accountType) {
            this.userID = userID;
            this.accountType = accountType;
            this.id = String.valueOf(nextId.incrementAndGet());
            this.yingID = "Y" + id;
        }
    }

    private static final AtomicInteger nextId = new AtomicInteger(100000);
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static volatile String lastSmsCode;
    /** api/config's enableMobileQuickLogin (one-tap login): off unless a test or -DmobileQuickLogin=true sets it. */
    public static volatile boolean mobileQuickLogin = Boolean.getBoolean("mobileQuickLogin");

    /** Adds (or replaces) an account that logs in with this user id and password. */
    public static void addAccount(String userID, String password) {
        Account account = new Account(userID, "2");
        account.pwdMd5 = StandInServer.md5(password);
        accounts.put(userID, account);
    }

    /** The SMS code the stand-in printed last, or null. */
    public static String lastSmsCode() {
        return lastSmsCode;
    }

    /** True when token is the one the last login of that user was given. */
    static boolean tokenValid(String userID, String token) {
        Account account = accounts.get(userID);
        return account != null && !token.isEmpty() && token.equals(account.token);
    }

    static void register(StandInServer server) {
        server.route("api/config/", request -> {
            String refusal = server.refusal(request, "api/config/");
            return refusal != null ? refusal : StandInServer.ret(0, "ok", new JSONObject()
                    .put("enableEmulatorReg", 1)
                    .put("enableMobileQuickLogin", mobileQuickLogin ? 1 : 0)
                    .put("enableGuestQuickLogin", 1));
        });
        server.route("api/log/", request -> {
            String refusal = server.refusal(request, "api/log/");
            return refusal != null ? refusal : StandInServer.ret(0, "ok");
        });
        server.route("sendSMS/", request -> {
            String refusal = server.refusal(request, "sendSMS/");
            if (refusal != null) {
                return refusal;
            }
            String phone = request.params.get("phoneNumber");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return StandInServer.ret(117, "手机号不符合规则");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            lastSmsCode = code;
            System.out.println("[stand-in] SMS code for " + phone + " (" + request.params.get("action") + "): " + code);
            return StandInServer.ret(0, "发送成功");
        });
        server.route("register/", request -> {
            String refusal = server.refusal(request, "register/");
            if (refusal != null) {
                return refusal;
            }
            if (!"3".equals(request.params.get("type"))) {
                return StandInServer.ret(117, "不支持的注册方式");
            }
            Account guest = new Account("g" + (nextId.get() + 1), "3");
            accounts.put(guest.userID, guest);
            return userAnswer(guest, true);
        });
        server.route("login/", request -> {
            String refusal = server.refusal(request, "login/");
            return refusal != null ? refusal : login(request.params);
        });
        // The agreement pages: <appId>/<channelId>/termsofservice.html and privacypolicy.html.
        server.route(server.appId() + "/", request -> {
            String page = request.path.substring(request.path.lastIndexOf('/') + 1);
            String title = page.equals("termsofservice.html") ? "用户协议"
                    : page.equals("privacypolicy.html") ? "隐私协议" : null;
            return title == null ? "<html><body>页面不存在</body></html>"
                    : "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>应用 " + server.appId() + "，渠道 " + request.path.split("/")[1]
                    + "。</p></body></html>";
        });
    }

    /** Account (type 2), SMS (type 1, phoneType 3), guest (type 3) and, with a token, automatic login. */
    private static String login(Map<String, String> params) throws JSONException {
        String type = params.get("type");
        String token = params.get("token");
        if (token != null) {
            Account account = accounts.get(String.valueOf(params.get("userID")));
            if (account == null || token.isEmpty() || !token.equals(account.token)) {
                return StandInServer.ret(112, "登录已过期，请重新登录");
            }
            return userAnswer(account, false);
        }
        if ("2".equals(type)) {
            Account account = accounts.get(String.valueOf(params.get("userID")));
            if (account == null) {
                return StandInServer.ret(120, "帐号不存在");
            }
            if (account.pwdMd5 == null || !account.pwdMd5.equals(params.get("pwd"))) {
                return StandInServer.ret(111, "用户名或密码错误");
            }
            return userAnswer(account, false);
        }
        if ("3".equals(type)) {
            Account account = accounts.get(String.valueOf(params.get("userID")));
            return account == null || !"3".equals(account.accountType)
                    ? StandInServer.ret(120, "帐号不存在") : userAnswer(account, false);
        }
        if ("1".equals(type) && "3".equals(params.get("phoneType"))) {
            String phone = params.get("phoneNumber");
            String code = params.get("code");
            if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
                return StandInServer.ret(115, "验证码错误");
            }
            smsCodes.remove(phone);
            Account account = null;
            for (Account a : accounts.values()) {
                if (phone.equals(a.phoneNumber)) {
                    account = a;
                }
            }
            boolean isNew = account == null;
            if (isNew) {
                account = new Account("p" + phone, "1");
                account.phoneNumber = phone;
                accounts.put(account.userID, account);
            }
            return userAnswer(account, isNew);
        }
        if ("1".equals(type) && "2".equals(params.get("phoneType"))) {
            return oneTapLogin(String.valueOf(params.get("phoneToken")));
        }
        return StandInServer.ret(117, "帐号非法，不符合规则");
    }

    /** The CMCC stand-in's token is "<number>-<md5(number + Ying_Auth_AppKey)>": its number logs in. */
    private static String oneTapLogin(String phoneToken) throws JSONException {
        String[] token = phoneToken.split("-");
        String appKey = StandInServer.start().metaData.get("Ying_Auth_AppKey");
        if (token.length != 2 || !token[1].equals(StandInServer.md5(token[0] + appKey))) {
            return StandInServer.ret(118, "本机号码认证失败");
        }
        for (Account a : accounts.values()) {
            if (token[0].equals(a.phoneNumber)) {
                return userAnswer(a, false);
            }
        }
        Account account = new Account("p" + token[0], "1");
        account.phoneNumber = token[0];
        accounts.put(account.userID, account);
        return userAnswer(account, true);
    }

    /** The user JSON, in the order the SDK reads it; every login gives a new token. */
    private static String userAnswer(Account account, boolean isNew) throws JSONException {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return StandInServer.ret(0, "登录成功", new JSONObject()
                .put("userID", account.userID)
                .put("yingID", account.yingID)
                .put("token", account.token)
                .put("accountType", account.accountType)
                .put("phoneNumber", account.phoneNumber)
                .put("id", account.id)
                .put("realName", "")
                .put("idCardNo", "")
                .put("idCardAuth", 0)
                .put("forceIdCardAuth", 0)
                .put("enableOnlineLimit", 0)
                .put("enableIdCardAuth", 0)
                .put("hasPwd", account.pwdMd5 == null ? 0 : 1)
                .put("user_status", "")
                .put("isNew", isNew ? "1" : "0"));
    }
}
