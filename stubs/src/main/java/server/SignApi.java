// Part of the backend stand-in (see ApiServer): the daily sign-in with its week of rewards and the
// tasks it may need first, the red envelopes of a sign-in streak, and the share text.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignApi {
    /** A one-pixel PNG as a data URL: the share thumbnail, which the app loads without a network. */
    static final String SHARE_IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4aWQEAAOFAV7nRgYgAAAAAElFTkSuQmCC";

    private final ApiServer server;
    /** The days signed in a row, and whether today is one of them. */
    public int days;
    public boolean signedToday;
    /** When set, the user signs in through a reward video. */
    public boolean video;
    /** When set, signing in answers 40360: this video task comes first. */
    public int vdownId;
    /**
     * The tasks of today's sign-in: id (1 video, 2 news, 3 short videos, 4 share), name, note, num
     * and progress; a video task's progress is the reward videos of type 5 watched.
     */
    public final List<Map<String, Object>> tasks = new ArrayList<>();
    /** What each day of a week gives: coins, tickets, fragments. */
    public final double[][] week = {{100, 0, 0}, {200, 0, 0}, {0, 1, 0}, {300, 0, 0}, {0, 0, 1}, {500, 0, 0}, {0, 2, 2}};
    /** The streak's red envelopes: id, days, tip, desc, amount; an opened one is gone. */
    public final List<Map<String, Object>> envelopes = new ArrayList<>();

    SignApi(ApiServer server) {
        this.server = server;
        envelopes.add(envelope(1, 3, "0.3"));
        envelopes.add(envelope(2, 7, "1"));
        envelopes.add(envelope(3, 30, "5"));
        envelopes.add(envelope(4, 365, "1000"));
        server.route("/api/v2/reward/sign", r -> "POST".equals(r.method) ? sign(r) : index(r));
        server.route("/api/v2/reward/sign/red_envelope", this::open);
        server.route("/api/v2/app/share", this::share);
    }

    static Map<String, Object> envelope(int id, int days, String amount) {
        return ApiServer.map("id", id, "days", days, "tip", amount + "元现金红包", "desc", "连续签到" + days + "天可领", "amount", amount);
    }

    /** The days of the current week done: a week just completed today stays in view. */
    private int doneThisWeek() {
        return signedToday && days > 0 && days % 7 == 0 ? 7 : days % 7;
    }

    private int progress(Map<String, Object> task) {
        if ((Integer) task.get("id") != 1) {
            return (Integer) task.get("progress");
        }
        int videos = 0;
        for (ApiServer.Request request : server.log) {
            Map<String, Object> ad = server.ads.served.get(request.get("tid"));
            if (request.path.equals("/api/v2/ads/action/reward") && ad != null && ad.get("type").equals(5)) {
                videos++;
            }
        }
        return videos;
    }

    private Object index(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        int done = doneThisWeek();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            double[] gift = week[i];
            boolean today = i == (signedToday ? done - 1 : done);
            items.add(ApiServer.map("days", today ? "今天" : (days - done + i + 1) + "天", "status", i < done,
                    "coin", gift[0] > 0, "ticket", gift[1] > 0, "fragment", gift[2] > 0));
        }
        List<Object> taskList = new ArrayList<>();
        int finished = 0;
        for (Map<String, Object> task : tasks) {
            int progress = Math.min(progress(task), (Integer) task.get("num"));
            finished += progress >= (Integer) task.get("num") ? 1 : 0;
            Map<String, Object> shown = new java.util.LinkedHashMap<>(task);
            shown.put("progress", progress);
            taskList.add(shown);
        }
        return ApiServer.map("days", days, "state", signedToday, "adv", video ? 1 : 0, "task_total", tasks.size(),
                "task_progress", finished, "task", taskList, "items", items, "ext_items", envelopes);
    }

    private Object sign(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (signedToday) {
            throw new ApiServer.ApiError(40301, "今天已签到，明天再来");
        }
        if (vdownId > 0) {
            throw new ApiServer.ApiError(40360, "完成一个视频任务后即可签到", ApiServer.map("title", "签到提示", "vdown_id", vdownId));
        }
        for (Map<String, Object> task : tasks) {
            if (progress(task) < (Integer) task.get("num")) {
                throw new ApiServer.ApiError(40302, "请先完成签到任务");
            }
        }
        double[] gift = week[days % 7];
        days++;
        signedToday = true;
        server.cash.signDays++;
        server.cash.signedToday = 1;
        server.users.add("point", gift[0]);
        server.users.add("ticket", gift[1]);
        server.users.add("fragment", gift[2]);
        return ApiServer.map("double", gift[0] > 0 ? 1 : 0, "coin", (int) gift[0], "coupon", (int) gift[1],
                "fragment", gift[2], "ticket", "sign-" + days);
    }

    /** Opens an envelope the streak reached: paid to the user's WeChat, or into the balance without one. */
    private Object open(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        Map<String, Object> envelope = null;
        for (Map<String, Object> each : envelopes) {
            if (each.get("id").equals(request.getInt("id"))) {
                envelope = each;
            }
        }
        if (envelope == null) {
            throw new ApiServer.ApiError(40301, "红包已领取");
        }
        int need = (Integer) envelope.get("days");
        if (days < need) {
            throw new ApiServer.ApiError(40302, "还需连续签到" + (need - days) + "天");
        }
        envelopes.remove(envelope);
        String amount = (String) envelope.get("amount");
        if ("1".equals(String.valueOf(server.user.get("has_wechat")))) {
            return server.cash.pay(amount, 1);
        }
        server.users.add("point", Double.parseDouble(amount) * UserApi.POINTS_PER_YUAN);
        return ApiServer.map("amount", amount, "status", 2);
    }

    private Object share(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        return ApiServer.map("title", "乐趣宝：看视频、签到都能赚零花钱", "desc", "新人注册即得0.3元，可提现到微信",
                "ref", "https://app.example/invite?uid=" + server.user.get("uuid"), "img_url", SHARE_IMAGE);
    }
}
