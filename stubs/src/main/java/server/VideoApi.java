// Part of the backend stand-in (see ApiServer): the video tab (the coin ring and its red envelope,
// the lucky bag, the web channels, the mini-drama feed's choice), the watch time, and the two video
// task screens (watch N videos, ad breaks).
package server;

import java.util.HashMap;
import java.util.Map;

public class VideoApi {
    private final ApiServer server;

    /** The coin ring: seconds a turn takes, coins a turn earns, turns a day and turns per page visit. */
    public int ringSeconds = 30;
    public int ringCoin = 50;
    public int dailyTurns = 20;
    public int sessionTurns = 5;
    /** Turns that unlock the red envelope, and what it holds. */
    public int envelopeTarget = 5;
    public int envelopeCoin = 300;
    public int envelopeCoupon = 1;
    public int turnsToday;
    public int coinsToday;
    /** Turns toward the red envelope. */
    public int envelopeCount;
    private String ticket = "";
    private int tickets;

    /** The lucky bag: opens left today, seconds between opens, and what one holds. */
    public int pocketLeft = 3;
    public int pocketCooldown = 600;
    public int pocketCoin = 200;
    public int pocketCoupon = 1;
    private long pocketReadyAt;

    /** The mini-drama feed: 1 is the Baidu feed, else the content SDK's drama feed. */
    public int miniFeed = 2;
    /** Landing pages opened in the short-video feed, as the app reported them. */
    public int videosOpened;
    /** Milliseconds watched, by type (news, mini), and when each type's last report came. */
    public final Map<String, Long> watched = new HashMap<>();
    private final Map<String, Long> lastReport = new HashMap<>();

    /** The watch-videos task: videos to watch, watched so far, seconds each must play. */
    public int taskMax = 5;
    public int taskCount;
    public int taskInterval = 5;
    /** Seconds of play between the ad breaks of a video page (0: none). */
    public int breakSeconds = 60;

    VideoApi(ApiServer server) {
        this.server = server;
        server.route("/api/v2/video/coin", this::coin);
        server.route("/api/v2/video/redenv", this::redEnvelope);
        server.route("/api/v2/video/count", r -> {
            server.users.requireLogin(r);
            videosOpened += r.getInt("v");
            return null;
        });
        server.route("/api/v2/reward/pocket", this::pocket);
        server.route("/api/v2/video/channels/android", r -> ApiServer.map("list", java.util.List.of(ApiServer.map(
                "url", "https://m.video.example/channel?catid=" + r.getInt("catid"), "pattern", "m\\.video\\.example/channel"))));
        server.route("/api/v2/video/mini/conf", r -> ApiServer.map("pid", miniFeed));
        server.route("/api/v2/video/cost", this::cost);
        server.route("/api/v2/video/zhuan/count", this::taskCount);
        server.route("/api/v2/video/break", r -> ApiServer.map("interval", breakSeconds));
    }

    /** The ring's state; with the ticket of the last state, a finished turn earns its coins. */
    private Object coin(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (request.params.containsKey("ticket")) {
            if (turnsToday >= dailyTurns) {
                throw new ApiServer.ApiError(400, "今日金币已领完，明天再来");
            }
            if (ticket.isEmpty() || !ticket.equals(request.get("ticket"))) {
                throw new ApiServer.ApiError(400, "领取失败，请重试");
            }
            turnsToday++;
            coinsToday += ringCoin;
            envelopeCount = Math.min(envelopeCount + 1, envelopeTarget);
            server.users.add("point", ringCoin);
            Map<String, Object> answer = ringState();
            answer.put("reward", ringCoin);
            return answer;
        }
        return ringState();
    }

    private Map<String, Object> ringState() {
        ticket = "vc" + (++tickets);
        boolean envelope = envelopeCount >= envelopeTarget;
        return ApiServer.map("single_num", sessionTurns, "today_video_coin", String.valueOf(coinsToday),
                "today_video_total", String.valueOf(turnsToday),
                "tip", "浏览资讯或视频，进度条转满一圈得" + ringCoin + "金币；每转满" + envelopeTarget + "圈可开一个红包",
                "type", envelope ? 2 : 1, "status", turnsToday >= dailyTurns ? 1 : envelope ? 2 : 0,
                "time", ringSeconds, "ticket", ticket, "count", envelopeCount, "target", envelopeTarget);
    }

    private Object redEnvelope(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (envelopeCount < envelopeTarget) {
            throw new ApiServer.ApiError(400, "再转" + (envelopeTarget - envelopeCount) + "圈可开红包");
        }
        envelopeCount = 0;
        server.users.add("point", envelopeCoin);
        server.users.add("ticket", envelopeCoupon);
        Map<String, Object> answer = ringState();
        answer.put("reward", envelopeCoin);
        answer.put("coupon", envelopeCoupon);
        return answer;
    }

    /** GET: the bag's state (status 0: none left today; interval: seconds until it opens). POST opens it. */
    private Object pocket(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        long wait = Math.max(0, (pocketReadyAt - System.currentTimeMillis() + 999) / 1000);
        if (request.method.equals("GET")) {
            return ApiServer.map("status", pocketLeft > 0 ? 1 : 0, "interval", wait);
        }
        if (pocketLeft <= 0 || wait > 0) {
            throw new ApiServer.ApiError(400, pocketLeft <= 0 ? "明天再领" : "福袋还未开启");
        }
        pocketLeft--;
        pocketReadyAt = System.currentTimeMillis() + pocketCooldown * 1000L;
        server.users.add("point", pocketCoin);
        server.users.add("ticket", pocketCoupon);
        return ApiServer.map("coin", pocketCoin, "coupon", pocketCoupon);
    }

    /** Each report starts a stretch of the type; end=1 means the stretch since the last report was watched. */
    private Object cost(ApiServer.Request request) {
        String type = request.get("type");
        long now = System.currentTimeMillis();
        Long last = lastReport.put(type, now);
        if (last != null && request.getInt("end") == 1) {
            watched.merge(type, now - last, Long::sum);
        }
        return null;
    }

    /** The task's progress; isfirstopen=0 reports one more video watched, and the target makes the task list's video task (22) claimable. */
    private Object taskCount(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (request.getInt("isfirstopen") == 0 && taskCount < taskMax && ++taskCount == taskMax) {
            server.tasks.progress(22, false);
        }
        return ApiServer.map("count", taskCount, "max", taskMax, "interval", taskInterval);
    }
}
