// Stand-in for the platform server: one account as the stand-in keeps it in memory.
package platformserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Account {
    public final String userId;
    public String username;
    public String password;
    public String phone = "";
    public String realName = "";
    public String idCard = "";
    public String wxCode = "";
    public String wxAccount = "";
    public float balance;
    /** Red-packet balance and bonus pool, in fen. */
    public int redMoney;
    public int bonusPool = 10000;
    public final List<JsonObject> coupons = new ArrayList<>();
    public final List<JsonObject> messages = new ArrayList<>();
    public final List<JsonObject> redPapers = new ArrayList<>();
    public final List<JsonObject> redPaperRecords = new ArrayList<>();
    public final List<JsonObject> subAccounts = new ArrayList<>();

    Account(String userId, String username, String password) {
        this.userId = userId;
        this.username = username;
        this.password = password;
    }

    /** The user as the login cmds return it. */
    JsonObject toJson(String token, boolean newUser) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", userId);
        json.addProperty("username", username);
        json.addProperty("nickname", username);
        json.addProperty("token", token);
        json.addProperty("sign", newUser ? 1 : 0);
        json.addProperty("phone", phone);
        json.addProperty("avatarUrl", "");
        json.addProperty("idCard", idCard);
        json.addProperty("realNameStatus", realName.isEmpty() ? 0 : 1);
        json.addProperty("securityStatus", phone.isEmpty() ? 0 : 1);
        json.addProperty("bindInfo", phone.isEmpty() && realName.isEmpty() ? "" : phone.isEmpty() ? "realname" : phone);
        json.addProperty("balance", balance);
        return json;
    }

    /** A page of list (pages count from 1). */
    static JsonObject page(List<JsonObject> list, int pageIndex, int pageSize) {
        int size = pageSize > 0 ? pageSize : 20;
        int from = Math.max(0, (Math.max(1, pageIndex) - 1) * size);
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            items.add(list.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", items);
        data.addProperty("hasnext", from + size < list.size() ? 1 : 0);
        return data;
    }
}
