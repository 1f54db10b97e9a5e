// Part of the backend stand-in (see ApiServer): the cash red packet that friends and videos help
// grow to 100 yuan before its deadline, its help log and the share list; the mini-program opens;
// the trial task offered on the withdraw screen.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HelpApi {
    private final ApiServer server;
    /** A new red packet's amount, and how long the user has to bring it to 100 yuan. */
    public float startAmount = 80;
    public long roundMillis = 24 * 3600 * 1000L;
    /** The help the day's first, second and every later video adds, how many videos a day, and a friend's help. */
    public float[] videoHelp = {5, 3, 1};
    public int dailyVideos = 10;
    public float inviteHelp = 2;
    /** The red packet: its amount, deadline and state (-1 none yet, 0 helping, 2 failed, 3 reached 100). */
    public float total;
    public long deadline;
    public int status = -1;
    public int videosToday;
    /** The help log (newest first), the withdrawals that others shared, and the mini-program opens. */
    public final List<Map<String, Object>> logs = new ArrayList<>();
    public final List<Map<String, Object>> shares = new ArrayList<>();
    public final List<String> opens = new ArrayList<>();
    /** The trial task the withdraw screen offers (0 for none) until it is done. */
    public int withdrawTrial = 31;
    private final List<String> tickets = new ArrayList<>();
    private int handed;
    private String day = "-";

    HelpApi(ApiServer server) {
        this.server = server;
        for (int i = 1; i <= 3; i++) {
            shares.add(ApiServer.map("title", "用户" + i + "**成功提现100元", "done_date", date(-i * 86400000L), "avatar", ""));
        }
        server.route("/api/v2/reward/help/index", this::index);
        server.route("/api/v2/reward/help/click", this::click);
        server.route("/api/v2/reward/help/click_onload", r -> null);
        server.route("/api/v2/reward/help/logs", r -> page(logs, r));
        server.route("/api/v2/reward/help/tx", r -> page(shares, r));
        server.route("/apps/mini_open", this::open);
        server.route("/api/v3/videodown/dialog_for_tixian", r -> ApiServer.map("vdown_id",
                withdrawTrial != 0 && (int) server.tasks.tasks.get(withdrawTrial).get("st") != 2 ? withdrawTrial : 0));
    }

    private static String date(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(System.currentTimeMillis() + offset));
    }

    /** The day's video count starts anew each day. */
    private void today() {
        if (!date(0).startsWith(day)) {
            day = date(0).substring(0, 10);
            videosToday = 0;
        }
    }

    private Object index(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        today();
        for (String ticket : new ArrayList<>(tickets)) {
            if (server.ads.taskTickets.contains(ticket)) {
                tickets.remove(ticket);
                help("看视频助力", videoHelp[Math.min(videosToday, videoHelp.length - 1)]);
                videosToday++;
            }
        }
        int answer = 0;
        String tip = "";
        if (status == -1 || status >= 2) {
            total = startAmount;
            deadline = System.currentTimeMillis() + roundMillis;
            logs.clear();
            status = 0;
            answer = 1;
        } else if (total >= 100) {
            status = answer = 3;
            tip = "恭喜！100元现金已存入余额，快去提现吧";
            server.users.add("point", 100 * UserApi.POINTS_PER_YUAN);
        } else if (System.currentTimeMillis() >= deadline) {
            status = answer = 2;
            tip = "很遗憾，助力超时，现金已失效";
        }
        return ApiServer.map("status", answer, "tip", tip, "jinbi", String.format(Locale.ROOT, "%.2f", total),
                "diff_jinbi", String.format(Locale.ROOT, "%.2f", 100 - total), "time", Math.max(0, (deadline - System.currentTimeMillis()) / 1000),
                "btn_txt", videosToday < 2 ? videosToday + 1 : 0, "btn_st", videosToday >= dailyVideos ? 1 : 0);
    }

    /** Hands out the ticket of a help video; its help counts once the video's reward is verified. */
    private Object click(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        today();
        if (status != 0) {
            throw new ApiServer.ApiError(40301, "活动已结束");
        }
        if (videosToday >= dailyVideos) {
            throw new ApiServer.ApiError(40303, "今日视频助力次数已用完，明天再来");
        }
        String ticket = "help" + (++handed);
        tickets.add(ticket);
        return ApiServer.map("ticket", ticket);
    }

    private Object open(ApiServer.Request request) {
        opens.add(request.get("mini_type") + ":" + request.get("rk_type"));
        return null;
    }

    /** A friend's help through the invitation (the friend's side is another user's app). */
    public void invite(String nickname) {
        help("好友" + nickname + "为你助力", inviteHelp);
    }

    private void help(String text, float amount) {
        float added = Math.min(amount, 100 - total);
        total += added;
        logs.add(0, ApiServer.map("help_text", text, "add_time", date(0), "title", String.format(Locale.ROOT, "+%.2f元", added), "avatar", ""));
    }

    private static Object page(List<Map<String, Object>> list, ApiServer.Request request) {
        int perPage = Math.max(1, request.getInt("per_page"));
        int from = Math.min(list.size(), (Math.max(1, request.getInt("page")) - 1) * perPage);
        return ApiServer.map("data", new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage))));
    }
}
