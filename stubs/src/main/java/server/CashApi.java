// Part of the backend stand-in (see ApiServer): withdrawals to WeChat, the amounts on offer with
// their conditions, and the cash orders with their payout state.
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CashApi {
    private final ApiServer server;
    /**
     * The amounts on offer. Besides what the screen shows, an item may hold "status" (1 paid at
     * once, else reviewed), "vdown_id" (a video task to finish first) and "task_money" (the bonus
     * that task offers, which the user may decline with ban=1).
     */
    public final List<Map<String, Object>> items = new ArrayList<>();
    /** The counters the conditions are measured by. */
    public int signDays, signedToday, keepDays, newsRead, downloads;
    /** The video tasks the user finished. */
    public final Set<Integer> doneTasks = new HashSet<>();
    /** The orders made, in order: amount, status, and when an instant one is paid. */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** How long an instant payout takes. */
    public long payMillis = 5000;
    public String carefTip = "";

    CashApi(ApiServer server) {
        this.server = server;
        items.add(item("0.3", 3000, 1, "新人专享", "jinbi", 0, 1));
        items.add(item("1", 10000, 1, "", "sign", 3, 1));
        items.add(item("5", 50000, 2, "", "coupon", 2, 2));
        items.add(item("10", 100000, 2, "", "news", 20, 2));
        items.add(item("50", 500000, 2, "最高", "jinbi", 100000, 2));
        server.route("/api/v2/cash/exchange", this::exchange);
        server.route("/api/v2/cash/exchange/state", this::state);
    }

    /** An amount in yuan for some coins, in a group (tixian_pos), with one condition. */
    public static Map<String, Object> item(String jine, int jinbi, int pos, String tip, String condType, int cond, int status) {
        String need = condType.equals("sign") ? "累计签到" + cond + "天" : condType.equals("coupon") ? "拥有" + cond + "张提现券"
                : condType.equals("news") ? "今日阅读" + cond + "篇资讯" : condType.equals("download") ? "下载" + cond + "个APP" : "今日赚" + cond + "金币";
        return ApiServer.map("jine", jine, "jinbi", jinbi, "tixian_pos", pos, "tip", tip, "cond_type", condType, "cond", cond,
                "tixian_tip", cond > 0 ? "满足条件：" + need + "即可提现" + jine + "元" : "", "day_tixian_tip", "", "suo", 0, "badge", 0,
                "status", status);
    }

    private Object exchange(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (request.params.containsKey("amount")) {
            return withdraw(request);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Map<String, Object> shown = new java.util.LinkedHashMap<>(item);
            shown.put("is_ok", met(item) ? 1 : 0);
            list.add(shown);
        }
        return ApiServer.map("items", list, "tixian_n_time", newsRead, "sign_in_days", signDays, "sign_in_status", signedToday,
                "tixian_keep_day", keepDays, "tixian_download", downloads, "today_point", (int) server.users.number("today_point"),
                "ticket", (int) server.users.number("ticket"), "has_wechat", server.user.get("has_wechat"),
                "nickname", server.user.get("nickname"), "caref_tip", carefTip);
    }

    private int counter(String condType) {
        switch (condType) {
            case "sign": return signDays;
            case "coupon": return (int) server.users.number("ticket");
            case "news": return newsRead;
            case "download": return downloads;
            default: return (int) server.users.number("today_point");
        }
    }

    private boolean met(Map<String, Object> item) {
        return counter(String.valueOf(item.get("cond_type"))) >= (Integer) item.get("cond");
    }

    private Object withdraw(ApiServer.Request request) throws ApiServer.ApiError {
        if (!"1".equals(String.valueOf(server.user.get("has_wechat")))) {
            throw new ApiServer.ApiError(40306, "请先绑定提现微信号", ApiServer.map("title", "未绑定微信"));
        }
        Map<String, Object> item = null;
        for (Map<String, Object> each : items) {
            if (each.get("jine").equals(request.get("amount"))) {
                item = each;
            }
        }
        if (item == null) {
            throw new ApiServer.ApiError(40301, "没有这个提现金额");
        }
        if (item.containsKey("num") && ((Integer) item.get("num")) <= 0) {
            throw new ApiServer.ApiError(40354, "今日" + item.get("jine") + "元提现次数已用完，明天再来");
        }
        int jinbi = (Integer) item.get("jinbi");
        if (server.users.number("point") < jinbi) {
            throw new ApiServer.ApiError(40306, "您的金币不足" + jinbi + "，继续赚金币吧", ApiServer.map("title", "金币不足"));
        }
        if (!met(item)) {
            throw new ApiServer.ApiError(40305, String.valueOf(item.get("tixian_tip")),
                    ApiServer.map("title", "提现" + item.get("jine") + "元说明"));
        }
        Integer task = (Integer) item.get("vdown_id");
        if (task != null && !doneTasks.contains(task)) {
            if (item.get("task_money") == null) {
                throw new ApiServer.ApiError(40360, "完成视频任务后即可提现", ApiServer.map("title", "还差一步", "vdown_id", task));
            }
            if (!"1".equals(request.get("ban"))) {
                throw new ApiServer.ApiError(40362, "完成任务可多得" + item.get("task_money") + "元",
                        ApiServer.map("vdown_id", task, "money", item.get("task_money")));
            }
        }
        server.users.add("point", -jinbi);
        if (item.containsKey("num")) {
            item.put("num", (Integer) item.get("num") - 1);
        }
        return pay(String.valueOf(item.get("jine")), (Integer) item.get("status"));
    }

    /** Records a cash order (status 1 paid at once, 2 under review) and answers its amount and status. */
    public Map<String, Object> pay(String amount, int status) {
        orders.add(ApiServer.map("amount", amount, "status", status, "paid_at", System.currentTimeMillis() + payMillis));
        server.accounts.record("tixian", "提现到微信", amount + "元");
        return ApiServer.map("amount", amount, "status", status);
    }

    /** The state of the latest order: 3 once an instant one is paid. */
    private Object state(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (orders.isEmpty()) {
            throw new ApiServer.ApiError(40301, "没有提现记录");
        }
        Map<String, Object> order = orders.get(orders.size() - 1);
        int status = (Integer) order.get("status");
        boolean paid = status == 1 && System.currentTimeMillis() >= (Long) order.get("paid_at");
        return ApiServer.map("state", paid ? 3 : status, "amount", order.get("amount"));
    }
}
