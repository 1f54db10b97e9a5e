// Part of the backend stand-in (see ApiServer): the task list, the seven-stage challenge, the video,
// trial-download, voice-ad and calendar tasks, and the tickets they hand out.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskApi {
    /** Seconds an app must be tried for its reward. */
    public static final int TRIAL_SECONDS = 60;

    private final ApiServer server;
    /** The task rows by id: title, desc, jinbi, coupon, total, cooldown, text, and their state st, done, until. */
    public final Map<Integer, Map<String, Object>> tasks = new LinkedHashMap<>();
    /** The seven stages: show_ad, state, fragment, coupon, box, coin. */
    public final List<Map<String, Object>> stages = new ArrayList<>();
    /** The tickets handed out and not yet used, each with what it is for ("click:27", "start:30", ...). */
    public final Map<String, String> tickets = new HashMap<>();
    /** When each ticket was handed out, and whether the id-27 app was installed. */
    private final Map<String, Long> startedAt = new HashMap<>();
    private boolean installed;
    /** The reminders the calendar task writes. */
    public final List<Map<String, Object>> reminders = new ArrayList<>();
    /** The verified voice steps, as "ticket:step". */
    public final List<String> voiceSteps = new ArrayList<>();
    /** Tickets (coupons) earned from tasks so far, toward the ticket centre's goal. */
    public int couponsEarned;
    private int issued;

    TaskApi(ApiServer server) {
        this.server = server;
        task(10, "每日签到", "连续签到领大额提现券", 0, 1, 1, 0, "去签到");
        task(6, "看视频试玩", "看完视频并试玩APP60秒", 300, 1, 3, 60, "去完成");
        task(11, "看视频试玩(二)", "看完视频并试玩APP60秒", 300, 1, 3, 60, "去完成");
        task(13, "看视频试玩(三)", "看完视频并试玩APP60秒", 300, 1, 3, 60, "去完成");
        task(27, "下载试玩", "看视频下载APP试玩60秒", 1000, 2, 1, 0, "去试玩");
        task(30, "注册试玩", "下载APP注册并体验60秒", 1500, 2, 1, 0, "去试玩");
        task(31, "体验试玩", "下载APP体验60秒", 1500, 2, 1, 0, "去试玩");
        task(15, "语音红包", "读出口令领红包", 500, 1, 2, 0, "去领取");
        task(9, "看视频领提现券", "看完视频领提现券", 100, 1, 5, 0, "去观看");
        task(3, "签到提醒", "开启日历提醒，签到不错过", 200, 1, 1, 0, "去开启");
        task(2, "绑定手机号", "绑定手机号，账户更安全", 200, 0, 1, 0, "去绑定");
        task(4, "幸运转盘", "转盘抽手机碎片", 0, 0, 1, 0, "去抽奖");
        task(1, "邀请好友", "邀请好友一起赚", 0, 0, 1, 0, "去邀请");
        task(7, "刷短视频", "刷短视频领金币", 200, 1, 1, 0, "去刷");
        task(23, "看短剧", "看短剧领金币", 200, 1, 1, 0, "去看");
        task(8, "看资讯", "首页看资讯领金币", 200, 1, 1, 0, "去看");
        task(24, "看新闻", "看新闻领金币", 200, 1, 1, 0, "去看");
        task(26, "看穿山甲资讯", "看资讯领金币", 200, 1, 1, 0, "去看");
        task(21, "看看赚", "浏览页面领金币", 200, 1, 1, 0, "去看");
        task(22, "看视频", "看视频领金币", 200, 1, 1, 0, "去看");
        task(14, "刷抖音", "刷抖音领金币", 200, 1, 1, 0, "去刷");
        task(17, "外卖红包", "点外卖先领红包", 0, 1, 1, 0, "去领");
        task(18, "美团红包", "美团领红包", 0, 1, 1, 0, "去领");
        task(16, "支付宝红包", "支付宝领红包", 0, 1, 1, 0, "去领");
        task(25, "截图任务", "按要求截图领奖励", 500, 1, 1, 0, "去完成");
        for (int no = 1; no <= 7; no++) {
            stages.add(ApiServer.map("show_ad", no % 2 == 0 ? 1 : 0, "state", 0, "fragment", no == 3 || no == 6 ? "0.5" : "0",
                    "coupon", no == 5 ? 1 : 0, "box", no == 7 ? 1 : 0, "coin", 100 * no));
        }
        long today = System.currentTimeMillis() / 86400000L * 86400L;
        reminders.add(ApiServer.map("is_del", 0, "title", "乐趣宝签到提醒", "description", "今天还没签到，快来领提现券",
                "remindertime", String.valueOf(today + 86400L + 12 * 3600), "enddate", String.valueOf(today + 31 * 86400L),
                "previousdate", 5, "is_repeat", 1));
        server.route("/api/v2/zhuan/index", r -> ApiServer.map("items", items(false)));
        server.route("/api/v2/zhuan/coupon", this::coupon);
        server.route("/api/v2/zhuan/done", this::done);
        server.route("/api/v2/zhuan/video", r -> ticket(r, "video:" + r.get("type")));
        server.route("/api/v2/zhuan/mt", r -> ApiServer.map("url", "imeituan://www.meituan.com/home"));
        server.route("/api/v2/zhuan/aliaaa", r -> ApiServer.map("url", "alipays://platformapi/startapp?appId=20000067"));
        server.route("/api/v2/reward/barrier/index", this::barrier);
        server.route("/api/v2/videodown/index", this::video);
        server.route("/api/v2/videodown2/index", this::download);
        server.route("/api/v2/videodown2/click", r -> ticket(r, "click:27"));
        server.route("/api/v2/videodown2/down", r -> {
            installed = true;
            return null;
        });
        server.route("/api/v2/videodown2/start", r -> ticket(r, "start:27"));
        server.route("/api/v2/videodown2/end", this::downloadEnd);
        server.route("/api/v3/videodown3/index", this::trial);
        server.route("/api/v3/videodown3/start", r -> ticket(r, "start:" + r.getInt("id")));
        server.route("/api/v2/voice/index", this::voice);
        server.route("/api/v2/calendar/index", this::calendar);
    }

    private void task(int id, String title, String desc, int jinbi, int coupon, int total, int cooldown, String text) {
        tasks.put(id, ApiServer.map("id", id, "title", title, "desc", desc, "jinbi", jinbi, "coupon", coupon, "total", total,
                "cooldown", cooldown, "text", text, "st", 0, "done", 0, "until", 0L));
    }

    /** The rows as the lists show them; the ticket centre lists the tasks that earn tickets. */
    private List<Map<String, Object>> items(boolean ticketsOnly) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> task : tasks.values()) {
            if (ticketsOnly && (int) task.get("coupon") == 0) {
                continue;
            }
            int st = (int) task.get("st");
            long left = ((long) task.get("until") - System.currentTimeMillis() + 999) / 1000;
            if (st == 1 && left <= 0 && (int) task.get("done") < (int) task.get("total")) {
                st = 0;
            }
            Map<String, Object> item = ApiServer.map("id", task.get("id"), "title", task.get("title"), "desc", task.get("desc"),
                    "jinbi", task.get("jinbi"), "coupon", task.get("coupon"), "st", st, "time", st == 1 ? (int) Math.max(left, 0) : 0,
                    "text", st == 2 ? "已完成" : task.get("text"));
            if ((int) task.get("total") > 1) {
                item.put("rate", task.get("done") + "$" + task.get("total"));
            }
            items.add(item);
        }
        return items;
    }

    private Object coupon(ApiServer.Request request) {
        int claimable = 0;
        for (Map<String, Object> item : items(true)) {
            if ((int) item.get("st") == 1 && (int) item.get("time") == 0) {
                claimable++;
            }
        }
        return ApiServer.map("coupon", ApiServer.map("desc", "做任务领提现券，已领" + couponsEarned + "张", "tip",
                claimable > 0 ? claimable + "个任务奖励待领取" : "", "rate", Math.min(couponsEarned, 10) + "$10"), "items", items(true));
    }

    /**
     * One more time done of a task. A task that pays for each time (paid) is finished at its total;
     * one that does not waits to be claimed. Between times a cooldown may run.
     */
    public void progress(int id, boolean paid) {
        Map<String, Object> task = tasks.get(id);
        int done = (int) task.get("done") + 1;
        task.put("done", done);
        if (done >= (int) task.get("total")) {
            task.put("st", paid ? 2 : 1);
            task.put("until", 0L);
        } else if ((int) task.get("cooldown") > 0) {
            task.put("st", 1);
            task.put("until", System.currentTimeMillis() + 1000L * (int) task.get("cooldown"));
        }
    }

    private Object done(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        Map<String, Object> task = tasks.get(request.getInt("id"));
        if (task == null || (int) task.get("st") != 1 || (int) task.get("done") < (int) task.get("total")) {
            throw new ApiServer.ApiError(40001, "任务还没完成");
        }
        task.put("st", 2);
        return pay((int) task.get("jinbi"), (int) task.get("coupon"), "0");
    }

    /** Gives the user coins, tickets and fragments; the answer offers to double the coins with a video. */
    private Map<String, Object> pay(int coin, int coupon, String fragment) {
        server.users.add("point", coin);
        server.users.add("ticket", coupon);
        server.users.add("fragment", Double.parseDouble(fragment));
        couponsEarned += coupon;
        String ticket = "";
        if (coin > 0) {
            ticket = "d" + (++issued);
            tickets.put(ticket, "double");
        }
        return ApiServer.map("double", coin > 0 ? 1 : 0, "coin", coin, "coupon", coupon, "fragment", fragment, "ticket", ticket);
    }

    private Object ticket(ApiServer.Request request, String purpose) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        String ticket = "t" + (++issued);
        tickets.put(ticket, purpose);
        startedAt.put(ticket, System.currentTimeMillis());
        if (purpose.equals("click:27")) {
            installed = false;
        }
        return ApiServer.map("ticket", ticket);
    }

    /**
     * Spends a ticket of the ticket-video task (id 9) that a verified reward video brought: counts
     * the task and the tickets earned, and answers what its row pays (coins, tickets); null for
     * any other ticket.
     */
    int[] spendVideoTicket(String ticket) {
        String purpose = tickets.get(ticket);
        if (purpose == null || !purpose.startsWith("video:")) {
            return null;
        }
        tickets.remove(ticket);
        Map<String, Object> task = tasks.get(9);
        progress(9, true);
        couponsEarned += (int) task.get("coupon");
        return new int[]{(int) task.get("jinbi"), (int) task.get("coupon")};
    }

    /** Uses up a ticket handed out for the purpose. */
    private void use(String ticket, String purpose) throws ApiServer.ApiError {
        if (!purpose.equals(tickets.get(ticket))) {
            throw new ApiServer.ApiError(40002, "任务已失效，请重新开始");
        }
        tickets.remove(ticket);
    }

    private Object barrier(ApiServer.Request request) throws ApiServer.ApiError {
        int current = 0;
        while (current < 7 && (int) stages.get(current).get("state") == 1) {
            current++;
        }
        if (request.get("no").isEmpty()) {
            List<Map<String, Object>> barrier = new ArrayList<>();
            for (Map<String, Object> stage : stages) {
                Map<String, Object> shown = new LinkedHashMap<>(stage);
                shown.remove("coin");
                barrier.add(shown);
            }
            return ApiServer.map("barrier", barrier, "current_barrier", current);
        }
        server.users.requireLogin(request);
        int no = request.getInt("no");
        if (no != current + 1) {
            throw new ApiServer.ApiError(40001, current == 7 ? "明天再领" : "请先完成当前关卡~");
        }
        Map<String, Object> stage = stages.get(no - 1);
        stage.put("state", 1);
        return pay((int) stage.get("coin"), (int) stage.get("coupon"), (String) stage.get("fragment"));
    }

    /** Video tasks 6, 11, 13: the reward shown, then the reward for a verified reward video's ticket. */
    private Object video(ApiServer.Request request) throws ApiServer.ApiError {
        Map<String, Object> task = tasks.get(request.getInt("id"));
        if (task == null) {
            throw new ApiServer.ApiError(40001, "任务不存在");
        }
        if (request.get("ticket").isEmpty()) {
            return ApiServer.map("coin", task.get("jinbi"), "coupon", task.get("coupon"));
        }
        server.users.requireLogin(request);
        if (!server.ads.tickets.remove(request.get("ticket"))) {
            throw new ApiServer.ApiError(40002, "请按要求完成任务");
        }
        progress((int) task.get("id"), true);
        return pay((int) task.get("jinbi"), (int) task.get("coupon"), "0");
    }

    /**
     * Task 27: watch the video and click its app (click ticket); the install is reported (down);
     * the video pays, and an installed app offers the trial budget, paid once it was played for
     * TRIAL_SECONDS between start and end.
     */
    private Object download(ApiServer.Request request) throws ApiServer.ApiError {
        Map<String, Object> task = tasks.get(27);
        int coin = (int) task.get("jinbi");
        int coupon = (int) task.get("coupon");
        if (request.get("ticket").isEmpty()) {
            return ApiServer.map("coin", coin, "coupon", coupon);
        }
        server.users.requireLogin(request);
        use(request.get("ticket"), "click:27");
        Map<String, Object> answer = pay(coin, coupon, "0");
        if (installed) {
            answer.putAll(ApiServer.map("budget_coin", coin * 3 / 2, "budget_coupon", coupon, "time", 0));
        } else {
            progress(27, true);
        }
        return answer;
    }

    private Object downloadEnd(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        String ticket = request.get("ticket");
        Long started = startedAt.get(ticket);
        use(ticket, "start:27");
        int coin = (int) tasks.get(27).get("jinbi") * 3 / 2;
        int coupon = (int) tasks.get(27).get("coupon");
        long played = (System.currentTimeMillis() - started) / 1000;
        if (played < TRIAL_SECONDS) {
            return ApiServer.map("budget_coin", coin, "budget_coupon", coupon, "time", (int) played);
        }
        installed = false;
        progress(27, true);
        return pay(coin, coupon, "0");
    }

    /**
     * Trials 30 and 31: the reward shown, then reports of the time played, "t" being the
     * milliseconds, two digits and the user's uuid. Played long enough, the trial pays: coins and
     * tickets, or with type=3 its cash amount, paid at once (status 3).
     */
    private Object trial(ApiServer.Request request) throws ApiServer.ApiError {
        int id = request.getInt("id");
        Map<String, Object> task = tasks.get(id);
        if (task == null) {
            throw new ApiServer.ApiError(40001, "任务不存在");
        }
        if (request.get("ticket").isEmpty()) {
            return ApiServer.map("coin", task.get("jinbi"), "coupon", task.get("coupon"), "amount", "0.3");
        }
        server.users.requireLogin(request);
        String t = request.get("t");
        String uuid = String.valueOf(server.user.get("uuid"));
        if (!t.endsWith(uuid) || t.length() < uuid.length() + 3) {
            throw new ApiServer.ApiError(40001, "参数错误");
        }
        long played = Long.parseLong(t.substring(0, t.length() - uuid.length() - 2)) / 1000;
        if (!("start:" + id).equals(tickets.get(request.get("ticket")))) {
            throw new ApiServer.ApiError(40002, "任务已失效，请重新开始");
        }
        if (played < TRIAL_SECONDS) {
            return ApiServer.map("time", (int) Math.max(played, 0));
        }
        use(request.get("ticket"), "start:" + id);
        progress(id, true);
        if (request.getInt("type") == 3) {
            return ApiServer.map("amount", "0.3", "status", 3);
        }
        Map<String, Object> answer = pay((int) task.get("jinbi"), (int) task.get("coupon"), "0");
        answer.put("amount", "0");
        return answer;
    }

    /**
     * The voice-ad task: a ticket for one ad, then each verified step (signed with md5 of tagid and
     * icpm) pays by the ad's ecpm, as the app names it: coins ecpm*5, tickets ecpm*0.4 above 10.
     */
    private Object voice(ApiServer.Request request) throws ApiServer.ApiError {
        if (request.get("stepnum").isEmpty()) {
            return ticket(request, "voice");
        }
        server.users.requireLogin(request);
        String ticket = request.get("ticket");
        String step = ticket + ":" + request.get("stepnum");
        if (!"voice".equals(tickets.get(ticket)) || voiceSteps.contains(step)) {
            throw new ApiServer.ApiError(40002, "奖励已领取");
        }
        if (!md5(request.get("tagid") + request.get("icpm")).equals(request.get("sign"))) {
            throw new ApiServer.ApiError(40003, "签名错误");
        }
        if (voiceSteps.stream().noneMatch(s -> s.startsWith(ticket + ":"))) {
            progress(15, true);
        }
        voiceSteps.add(step);
        float ecpm = Float.parseFloat(request.get("icpm"));
        Map<String, Object> answer = pay(Math.round(ecpm * 5), ecpm > 10 ? Math.round(ecpm * 0.4f) : 0, "0");
        answer.put("message", "第" + request.get("stepnum") + "步奖励已到账");
        return answer;
    }

    /** The reminders to write; the app asks only once it may write the calendar, which does the reminder task. */
    private Object calendar(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if ((int) tasks.get(3).get("done") == 0) {
            progress(3, false);
        }
        return ApiServer.map("data", reminders);
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
