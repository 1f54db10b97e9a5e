// Part of the backend stand-in (see ApiServer): the user's account and the server's settings.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserApi {
    /** Coins that make one yuan of balance. */
    public static final int POINTS_PER_YUAN = 10000;

    private final ApiServer server;
    /** The server's settings, sent with the user's info (ad channel, ads on, ...). */
    public final Map<String, Object> settings = new LinkedHashMap<>();

    UserApi(ApiServer server) {
        this.server = server;
        Map<String, Object> user = server.user;
        user.put("uuid", "10001");
        user.put("nickname", "乐趣用户");
        user.put("avatar", "");
        user.put("point", 0);
        user.put("total_point", 0);
        user.put("today_point", 0);
        user.put("ticket", 0);
        user.put("fragment", 0);
        user.put("fragment_quota", 200);
        user.put("exchange_need", 5);
        user.put("exchange_need_desc", "1元");
        user.put("footstep", 0);
        user.put("has_wechat", 0);
        settings.put("channel", 0);
        settings.put("ads", 1);
        server.route("/api/v2/user/info", this::info);
    }

    Object info(ApiServer.Request request) throws ApiServer.ApiError {
        requireLogin(request);
        Map<String, Object> answer = new LinkedHashMap<>(server.user);
        answer.put("balance", balance());
        answer.putAll(settings);
        return answer;
    }

    void requireLogin(ApiServer.Request request) throws ApiServer.ApiError {
        if (!server.loggedIn(request)) {
            throw new ApiServer.ApiError(401, "请先登录");
        }
    }

    /** The balance in yuan that the user's coins make, with two decimals. */
    public String balance() {
        return String.format(java.util.Locale.ROOT, "%.2f", number("point") / POINTS_PER_YUAN);
    }

    /** Adds to one of the user's numbers (point, ticket, fragment, ...); coins also count in total_point and today_point. */
    public void add(String key, double amount) {
        add(key, amount, amount > 0 ? "任务奖励" : "兑换");
    }

    /** Adds to one of the user's numbers; coins, tickets and fragments also go to their records list. */
    public void add(String key, double amount, String title) {
        double value = number(key) + amount;
        server.user.put(key, value == Math.rint(value) ? (Object) (int) value : (Object) value);
        if (key.equals("point") && amount > 0) {
            add("total_point", amount);
            add("today_point", amount);
        }
        String act = key.equals("point") ? "jinbi" : key.equals("ticket") ? "tixianquan" : key.equals("fragment") ? "suipian" : null;
        if (act != null && amount != 0) {
            server.accounts.record(act, title, (amount > 0 ? "+" : "") + (amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount)));
        }
    }

    public double number(String key) {
        try {
            return Double.parseDouble(String.valueOf(server.user.get(key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
