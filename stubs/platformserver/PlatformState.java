// Stand-in for the platform server: what it keeps in memory and how it answers each cmd.
package platformserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformState {
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Issued token -> user id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Phone -> last SMS code sent to it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Order id -> order (cmd 201 fields plus "paid"). Orders start unpaid. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    public final List<Map<String, String>> crashReports = new ArrayList<>();
    public final List<JsonObject> semReports = new ArrayList<>();
    public final List<String> feedbacks = new ArrayList<>();
    public final List<JsonObject> gifts = new ArrayList<>();
    /** Red points returned by cmd 811. */
    public final List<JsonObject> redPoints = new ArrayList<>();
    /** The config of cmd 100; tests may change it. */
    public final JsonObject config = defaultConfig();
    /** Data of the next 802 and 208 replies ({} when nothing is due); set by tests. */
    public JsonObject redPaperTips = new JsonObject();
    public JsonObject notice = new JsonObject();
    public int vipEnable;

    private final SecureRandom random = new SecureRandom();
    private int nextId = 10000;

    PlatformState() {
        for (int i = 1; i <= 2; i++) {
            JsonObject gift = new JsonObject();
            gift.addProperty("giftId", "G" + i);
            gift.addProperty("name", "Gift " + i);
            gift.addProperty("content", "Gift package " + i);
            gifts.add(gift);
        }
    }

    /** Creates an account with a password (and a phone, may be ""). */
    public synchronized Account addAccount(String username, String password, String phone) {
        Account account = new Account(String.valueOf(++nextId), username, password);
        account.phone = phone == null ? "" : phone;
        seed(account);
        accounts.put(account.userId, account);
        return account;
    }

    public Account findByName(String username) {
        for (Account a : accounts.values()) if (a.username.equals(username)) return a;
        return null;
    }

    public Account findByPhone(String phone) {
        for (Account a : accounts.values()) if (!phone.isEmpty() && a.phone.equals(phone)) return a;
        return null;
    }

    public synchronized boolean isOrderPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        return order != null && order.get("paid").getAsBoolean();
    }

    JsonObject handle(JsonObject item, Map<String, String> common) {
        int cmd = item.get("cmd").getAsInt();
        try {
            JsonElement data = answer(cmd, item, common);
            // A claim (804) tells where the red packet went; the red-packet page shows it.
            return cmd == 804 ? result(cmd, 0, "Red packet claimed", data) : ok(cmd, data);
        } catch (Refusal r) {
            return result(cmd, r.code, r.getMessage(), null);
        }
    }

    private JsonElement answer(int cmd, JsonObject p, Map<String, String> common) {
        Account a;
        switch (cmd) {
            case 100:
                // Links in the config point at this server's files.
                JsonObject box = config.getAsJsonObject("appboxinfo");
                if (box.get("url").getAsString().isEmpty()) box.addProperty("url", PlatformServer.fileUrl("box.apk"));
                JsonObject service = config.getAsJsonObject("serviceinfo");
                if (service.get("serviceUrl").getAsString().isEmpty()) service.addProperty("serviceUrl", PlatformServer.fileUrl("html/service.html"));
                return config;
            case 101: // SMS login; an unknown phone gets a new account
                checkSms(str(p, "phone"), PlatformServer.decrypt(str(p, "smscode")));
                a = findByPhone(str(p, "phone"));
                boolean created = a == null;
                if (created) a = addAccount(str(p, "phone"), randomText(8), str(p, "phone"));
                return login(a, p, created);
            case 102:
                a = findByName(str(p, "username"));
                if (a == null || !a.password.equals(PlatformServer.decrypt(str(p, "password")))) {
                    throw new Refusal(1001, "Wrong account or password");
                }
                return login(a, p, false);
            case 103:
                a = findByName(str(p, "username"));
                String token = PlatformServer.decrypt(str(p, "token"));
                if (a == null || token == null || !a.userId.equals(tokens.get(token))) {
                    throw new Refusal(1002, "Login expired, please log in again");
                }
                return login(a, p, false);
            case 104:
                if (str(p, "username").isEmpty() || findByName(str(p, "username")) != null) {
                    throw new Refusal(1003, "Account name taken or empty");
                }
                checkSms(str(p, "phone"), PlatformServer.decrypt(str(p, "smscode")));
                String password = PlatformServer.decrypt(str(p, "password"));
                if (password == null || password.isEmpty()) throw new Refusal(1004, "Password empty");
                return login(addAccount(str(p, "username"), password, str(p, "phone")), p, true);
            case 105:
                return sendCode(p);
            case 106: {
                String allotted = randomText(8);
                a = addAccount("tr" + (nextId + 1), allotted, "");
                JsonObject user = login(a, p, true);
                user.addProperty("password", allotted);
                return user;
            }
            case 107:
                return modifyPassword(p);
            case 108:
                a = findByPhone(str(p, "phone"));
                checkSms(str(p, "phone"), PlatformServer.decrypt(str(p, "smscode")));
                if (a == null || !a.password.equals(PlatformServer.decrypt(str(p, "password")))) {
                    throw new Refusal(1001, "Wrong phone or password");
                }
                return login(a, p, false);
            case 109: {
                String wxCode = str(p, "wxcode");
                if (wxCode.isEmpty()) throw new Refusal(1005, "WeChat sign-in failed");
                a = null;
                for (Account x : accounts.values()) if (x.wxCode.equals(wxCode)) a = x;
                boolean isNew = a == null;
                if (isNew) {
                    a = addAccount("wx" + (nextId + 1), randomText(8), "");
                    a.wxCode = wxCode;
                }
                return login(a, p, isNew);
            }
            case 120:
                a = session(common);
                if (str(p, "name").isEmpty() || str(p, "idcard").isEmpty()) throw new Refusal(1006, "Name and ID card required");
                return login(a, p, false);
            case 121: {
                JsonObject data = new JsonObject();
                data.addProperty("state", validId(str(p, "name"), str(p, "idcard")) ? 1 : 0);
                return data;
            }
            case 123:
                a = findByName(PlatformServer.decrypt(str(p, "danjiusername")));
                if (a == null) throw new Refusal(1007, "No such user");
                return a.toJson(issueToken(a), false);
            case 124:
                a = session(common);
                for (JsonObject sub : a.subAccounts) if (sub.get("altId").getAsString().equals(str(p, "altid"))) return sub;
                throw new Refusal(1008, "No such sub-account");
            case 125: {
                a = session(common);
                String name = str(p, "name");
                if (name.isEmpty() || name.length() > 8) throw new Refusal(1009, "Name must be 1 to 8 characters");
                JsonObject sub = new JsonObject();
                sub.addProperty("altId", a.userId + "-" + (a.subAccounts.size() + 1));
                sub.addProperty("name", name);
                a.subAccounts.add(sub);
                return sub;
            }
            case 126:
                for (Map.Entry<String, String> e : smsCodes.entrySet()) {
                    if (e.getValue().equals(str(p, "code")) && findByPhone(e.getKey()) != null) {
                        smsCodes.remove(e.getKey());
                        return login(findByPhone(e.getKey()), p, false);
                    }
                }
                throw new Refusal(1010, "Wrong code");
            case 802: {
                JsonObject data = redPaperTips;
                redPaperTips = new JsonObject();
                return data;
            }
            case 208: {
                JsonObject data = notice;
                notice = new JsonObject();
                return data;
            }
            case 201:
                return createOrder(p);
            case 202:
                return payAmount(p);
            case 301: {
                a = session(common);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : a.coupons) if (c.get("type").getAsInt() == integer(p, "coupontype")) list.add(c);
                return Account.page(list, integer(p, "pageindex"), integer(p, "pagesize"));
            }
            case 302: { // a shared coupon (type 0) becomes usable (type 1)
                JsonObject c = coupon(session(common), str(p, "couponid"));
                if (c == null || c.get("type").getAsInt() != 0) throw new Refusal(1011, "No such coupon to share");
                c.addProperty("type", 1);
                return new JsonObject();
            }
            case 501:
                return Account.page(session(common).messages, integer(p, "pageindex"), 20);
            case 502: {
                // Unread: the messages sent after stime (ms).
                long since = p.has("stime") ? p.get("stime").getAsLong() : 0;
                int unread = 0;
                for (JsonObject m : session(common).messages) if (m.get("time").getAsLong() > since) unread++;
                JsonObject data = new JsonObject();
                data.addProperty("unreadCount", unread);
                return data;
            }
            case 603:
                return Account.page(gifts, integer(p, "pageindex"), integer(p, "pagesize"));
            case 804:
                return grab(session(common), str(p, "redpaperid"));
            case 805:
                return balance(session(common));
            case 806:
                return exchange(session(common), str(p, "code"));
            case 807:
                return Account.page(session(common).redPaperRecords, integer(p, "pageindex"), integer(p, "pagesize"));
            case 809:
                feedbacks.add(str(p, "content"));
                return new JsonObject();
            case 810: {
                a = session(common);
                if (str(p, "content").isEmpty()) throw new Refusal(1012, "WeChat account required");
                a.wxAccount = str(p, "content");
                JsonObject data = new JsonObject();
                data.addProperty("wxbindcode", "BIND" + a.userId);
                data.addProperty("wxbindtitle", "Bind WeChat");
                data.addProperty("wxbindtip", "Send <b>BIND" + a.userId + "</b> to the official account.");
                return data;
            }
            case 811: {
                JsonArray list = new JsonArray();
                for (JsonObject r : redPoints) list.add(r);
                JsonObject data = new JsonObject();
                data.add("list", list);
                return data;
            }
            case 813: {
                JsonObject data = new JsonObject();
                data.addProperty("vipenable", vipEnable);
                return data;
            }
            case 901: {
                Map<String, String> report = new LinkedHashMap<>();
                report.put("id", str(p, "id"));
                report.put("dataid", str(p, "dataid"));
                report.put("errorlog", str(p, "errorlog"));
                crashReports.add(report);
                return new JsonObject();
            }
            case 902:
                semReports.add(p);
                return new JsonObject();
            default:
                throw new Refusal(404, "Unknown cmd " + cmd);
        }
    }

    private static JsonObject defaultConfig() {
        JsonObject service = new JsonObject();
        service.addProperty("serviceId", "service");
        service.addProperty("serviceName", "Customer service");
        service.addProperty("serviceUrl", "");
        service.addProperty("serviceContact", "400-000-0000");
        service.addProperty("serviceQq", "10000");
        service.addProperty("serviceKey", "");
        JsonObject idConf = new JsonObject();
        idConf.addProperty("registerMode", 0);
        idConf.addProperty("idCollectBeforeRegister", 0);
        idConf.addProperty("loginMode", 1);
        idConf.addProperty("payCheckMode", 0);
        idConf.addProperty("addCheckMode", 0);
        idConf.addProperty("realNameState", 1);
        idConf.addProperty("ageTip", "This game is for players aged 16 and over.");
        idConf.addProperty("realNameTip", "Please verify your real name.");
        JsonObject box = new JsonObject();
        box.addProperty("name", "Game box");
        box.addProperty("packageName", "com.btshidai.android");
        box.addProperty("url", "");
        JsonObject wx = new JsonObject();
        wx.addProperty("title", "Official account");
        wx.addProperty("desc", "Follow the official account for gifts.");
        JsonObject altIntro = new JsonObject();
        altIntro.addProperty("title", "Sub-accounts");
        altIntro.addProperty("content", "Play with several roles under one account.");
        JsonArray paySort = new JsonArray();
        paySort.add("wechat");
        paySort.add("alipay");
        paySort.add("coin");
        JsonObject config = new JsonObject();
        config.add("serviceinfo", service);
        config.add("idconf", idConf);
        config.add("appboxinfo", box);
        config.add("wxconfiginfo", wx);
        config.add("alt_intro", altIntro);
        config.addProperty("altstate", 0);
        config.addProperty("isaccelerate", 0);
        config.addProperty("speedtype", 1);
        config.addProperty("coinpaystate", 1);
        config.addProperty("fulicouponstate", 1);
        config.addProperty("isonlycoinpay", 0);
        config.addProperty("ischanneluserauth", 0);
        config.addProperty("cashpackstate", 1);
        config.addProperty("isautoregister", 0);
        config.addProperty("isreportlog", 0);
        config.addProperty("iscloseautologin", 0);
        config.addProperty("isswitchaccount", 1);
        config.addProperty("default_paytype", "alipay");
        config.add("paytype_sort", paySort);
        config.addProperty("isreprotstatisbyapp", 0);
        return config;
    }

    private JsonObject login(Account a, JsonObject p, boolean newUser) {
        if (!str(p, "name").isEmpty() && !str(p, "idcard").isEmpty()) {
            if (!validId(str(p, "name"), str(p, "idcard"))) throw new Refusal(1006, "Name and ID card do not match");
            a.realName = str(p, "name");
            a.idCard = str(p, "idcard");
        }
        return a.toJson(issueToken(a), newUser);
    }

    private String issueToken(Account a) {
        String token = randomText(24);
        tokens.put(token, a.userId);
        return token;
    }

    private JsonObject sendCode(JsonObject p) {
        String phone = str(p, "phone");
        int type = integer(p, "type");
        // The account may come as its name or its user id.
        Account a = findByName(str(p, "username"));
        if (a == null) a = accounts.get(str(p, "username"));
        // The register page has only an account field: the new account is a mobile number.
        if (type == 2 && phone.isEmpty() && str(p, "username").matches("1\\d{10}")) phone = str(p, "username");
        if (phone.isEmpty() && a != null) phone = a.phone;
        if (phone.isEmpty()) throw new Refusal(1013, "No phone number");
        if (type == 2 && (a != null || findByPhone(phone) != null)) throw new Refusal(1014, "Account already registered");
        if (type == 3 && findByPhone(phone) == null) throw new Refusal(1015, "Phone not bound to an account");
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        return data;
    }

    private void checkSms(String phone, String code) {
        if (phone.isEmpty() || code == null || !code.equals(smsCodes.get(phone))) {
            throw new Refusal(1016, "Wrong SMS code");
        }
        smsCodes.remove(phone);
    }

    private JsonObject modifyPassword(JsonObject p) {
        String phone = str(p, "phone");
        Account a = findByName(str(p, "username"));
        if (a == null && !phone.isEmpty()) a = findByPhone(phone);
        if (a == null) throw new Refusal(1007, "No such user");
        String oldPassword = PlatformServer.decrypt(str(p, "oldpassword"));
        boolean byCode = oldPassword == null || oldPassword.isEmpty();
        if (!byCode && !oldPassword.equals(a.password)) throw new Refusal(1001, "Wrong password");
        // A phone sent with its SMS code is bound, whether or not the old password comes too.
        if (byCode || !phone.isEmpty()) {
            if (!a.phone.isEmpty() && !a.phone.equals(phone)) throw new Refusal(1017, "Phone does not match the account");
            checkSms(phone, PlatformServer.decrypt(str(p, "smscode")));
            a.phone = phone;
        }
        String newPassword = PlatformServer.decrypt(str(p, "newpassword"));
        if (newPassword == null || newPassword.isEmpty()) throw new Refusal(1004, "Password empty");
        a.password = newPassword;
        tokens.values().removeAll(Collections.singleton(a.userId));
        return a.toJson(issueToken(a), false);
    }

    private JsonObject createOrder(JsonObject p) {
        Account a = findByName(str(p, "username"));
        if (a == null) throw new Refusal(1007, "No such user");
        int money = integer(p, "money");
        if (money <= 0) throw new Refusal(2001, "Bad amount");
        JsonObject c = coupon(a, str(p, "coupon"));
        int real = c != null && money >= c.get("threshold").getAsInt() ? money - c.get("discount").getAsInt() : money;
        String orderId = "O" + (++nextId);
        JsonObject order = p.deepCopy();
        order.addProperty("orderid", orderId);
        order.addProperty("moneyreal", real);
        order.addProperty("paid", false);
        orders.put(orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("orderid", orderId);
        data.addProperty("paytype", integer(p, "paytype"));
        data.addProperty("channelorderid", "C" + orderId);
        data.addProperty("paydata", "{\"orderid\":\"" + orderId + "\",\"money\":" + real + "}");
        data.addProperty("infojson", "{}");
        data.addProperty("moneyreal", real);
        return data;
    }

    private JsonObject payAmount(JsonObject p) {
        Account a = findByName(str(p, "username"));
        if (a == null) throw new Refusal(1007, "No such user");
        int money = integer(p, "money");
        int count = 0;
        for (JsonObject c : a.coupons) if (c.get("type").getAsInt() == 1 && money >= c.get("threshold").getAsInt()) count++;
        JsonObject c = coupon(a, str(p, "coupon"));
        JsonObject data = new JsonObject();
        data.addProperty("amount", money);
        data.addProperty("couponcount", count);
        data.addProperty("payamount", c != null && money >= c.get("threshold").getAsInt() ? money - c.get("discount").getAsInt() : money);
        data.addProperty("balance", a.balance);
        return data;
    }

    private JsonObject grab(Account a, String id) {
        for (JsonObject r : a.redPapers) {
            if (r.get("id").getAsString().equals(id)) {
                if (r.get("status").getAsInt() != 1) throw new Refusal(3001, "This red packet cannot be claimed");
                int amount = r.get("amount").getAsInt();
                a.redMoney += amount;
                r.addProperty("status", 2);
                r.addProperty("buttonText", "Claimed");
                JsonObject record = new JsonObject();
                record.addProperty("name", r.get("title").getAsString());
                record.addProperty("amount", amount);
                record.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                a.redPaperRecords.add(0, record);
                return r;
            }
        }
        throw new Refusal(3002, "No such red packet");
    }

    private JsonObject balance(Account a) {
        JsonObject data = new JsonObject();
        data.addProperty("totalMoney", a.redMoney);
        data.addProperty("bonusPool", a.bonusPool);
        data.addProperty("phone", a.phone);
        data.addProperty("bindStatus", a.wxAccount.isEmpty() ? 0 : 1);
        data.addProperty("remainingTime", 7 * 24 * 3600);
        data.addProperty("ruleText", "Claim red packets and withdraw them to WeChat.");
        String[] keys = {"levelList", "rechargeList", "welfareList"};
        for (int type = 1; type <= 3; type++) {
            JsonArray list = new JsonArray();
            for (JsonObject r : a.redPapers) if (r.get("category").getAsInt() == type) list.add(r);
            data.add(keys[type - 1], list);
        }
        return data;
    }

    private JsonObject exchange(Account a, String code) {
        if (a.wxAccount.isEmpty()) throw new Refusal(300001, "Bind a WeChat account first");
        int amount;
        try {
            amount = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            throw new Refusal(3003, "Bad amount");
        }
        if (amount <= 0 || amount > a.redMoney) throw new Refusal(3004, "Balance too low");
        a.redMoney -= amount;
        JsonObject data = new JsonObject();
        data.addProperty("totalMoney", a.redMoney);
        data.addProperty("data", "Withdrawal of " + amount / 100.0 + " yuan sent to WeChat " + a.wxAccount);
        return data;
    }

    private Account session(Map<String, String> common) {
        String userId = tokens.get(common.get("token"));
        if (userId == null || !userId.equals(common.get("userid"))) throw new Refusal(401, "Not logged in");
        return accounts.get(userId);
    }

    private static JsonObject coupon(Account a, String couponId) {
        for (JsonObject c : a.coupons) if (c.get("couponId").getAsString().equals(couponId)) return c;
        return null;
    }

    /** Every new account starts with two usable coupons and one to get by sharing, a welcome message and one red packet per tab. */
    private void seed(Account a) {
        int[][] coupons = {{1000, 100, 1}, {3000, 500, 1}, {2000, 200, 0}};
        for (int[] c : coupons) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("couponId", "CP" + (++nextId));
            coupon.addProperty("name", "Coupon");
            coupon.addProperty("threshold", c[0]);
            coupon.addProperty("discount", c[1]);
            coupon.addProperty("expireTime", "2099-12-31");
            coupon.addProperty("type", c[2]);
            a.coupons.add(coupon);
        }
        JsonObject message = new JsonObject();
        message.addProperty("title", "Welcome");
        message.addProperty("content", "<p>Welcome to the game.</p>");
        message.addProperty("time", System.currentTimeMillis());
        a.messages.add(message);
        for (int type = 1; type <= 3; type++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", "R" + (++nextId));
            r.addProperty("category", type);
            r.addProperty("type", type);
            r.addProperty("status", 1);
            r.addProperty("title", "Red packet " + type);
            r.addProperty("description", "Claim it now");
            r.addProperty("iconUrl", "");
            r.addProperty("buttonText", "Claim");
            r.addProperty("amount", 100 * type);
            r.addProperty("countdown", 3600);
            a.redPapers.add(r);
        }
    }

    private static boolean validId(String name, String idCard) {
        return !name.isEmpty() && idCard.matches("\\d{17}[\\dXx]");
    }

    private String randomText(int length) {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static String str(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }

    private static int integer(JsonObject p, String key) {
        try {
            return p.has(key) ? p.get(key).getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(int cmd, JsonElement data) {
        return result(cmd, 0, "", data);
    }

    private static JsonObject result(int cmd, int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("cmd", cmd);
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data == null ? new JsonObject() : data);
        return result;
    }

    /** A refused cmd: its error code and message. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
