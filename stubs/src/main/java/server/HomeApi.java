// Part of the backend stand-in (see ApiServer): the home screen's rewards (the step red envelopes,
// the floating bubbles, the red envelope rain and news reading).
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeApi {
    /** The step red envelopes: the steps each needs and its coins. */
    public static final int[][] STEP_HONGBAO = {{1000, 50}, {3000, 100}, {6000, 200}};
    public static final int BUBBLE_COIN = 30;
    /** Seconds a bubble takes to come back after it was claimed, and claims a day per bubble. */
    public static final int BUBBLE_WAIT = 120;
    public static final int BUBBLE_LIMIT = 10;
    public static final int RAIN_COIN = 100;
    public static final int NEWS_TARGET = 3;
    public static final int NEWS_COIN = 100;

    private final ApiServer server;
    /** The step envelopes claimed, by index. */
    public final Set<Integer> stepsClaimed = new HashSet<>();
    /** When each bubble (1, 2) comes back, and its claims. */
    public final long[] bubbleReadyAt = new long[3];
    public final int[] bubbleClaims = new int[3];
    /** Whether the rain falls now, and whether it was claimed. */
    public boolean rainFalling = true;
    public boolean rainClaimed;

    HomeApi(ApiServer server) {
        this.server = server;
        server.route("/api/v2/home/index", this::index);
        server.route("/api/v2/home/bubble", this::bubble);
        server.route("/api/v2/home/steps", this::steps);
        server.route("/api/v2/home/rain", this::rain);
        server.route("/api/v2/home/news", this::news);
    }

    /** Takes today's steps, then shows the envelopes, the rain, the first task not done yet (two trials, then a video task) and the reading goal. */
    private Object index(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        server.user.put("footstep", request.getInt("steps"));
        List<Map<String, Object>> envelopes = new ArrayList<>();
        for (int i = 0; i < STEP_HONGBAO.length; i++) {
            envelopes.add(ApiServer.map("steps", STEP_HONGBAO[i][0], "coin", STEP_HONGBAO[i][1], "status", stepStatus(i)));
        }
        int trial = 0;
        for (int id : new int[]{31, 30, 6}) {
            if (trial == 0 && (int) server.tasks.tasks.get(id).get("st") != 2) {
                trial = id;
            }
        }
        return ApiServer.map("steps_hongbao", envelopes, "rain", rainClaimed ? 0 : rainFalling ? 2 : 1,
                "vdown_id", trial, "news_target", NEWS_TARGET, "news_coin", NEWS_COIN);
    }

    /** 0 not reached, 1 reached, 2 claimed. */
    private int stepStatus(int index) {
        if (stepsClaimed.contains(index)) {
            return 2;
        }
        return server.users.number("footstep") >= STEP_HONGBAO[index][0] ? 1 : 0;
    }

    /** Without a ticket the bubble's state (status 1 while it has claims left, interval the seconds it still waits); with one, its claim. */
    private Object bubble(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        int index = request.getInt("index");
        if (index != 1 && index != 2) {
            throw new ApiServer.ApiError(40001, "红包不存在");
        }
        long wait = Math.max(0, (bubbleReadyAt[index] - System.currentTimeMillis() + 999) / 1000);
        if (!request.params.containsKey("ticket")) {
            return ApiServer.map("status", bubbleClaims[index] < BUBBLE_LIMIT ? 1 : 0, "interval", (int) wait);
        }
        if (bubbleClaims[index] >= BUBBLE_LIMIT || wait > 0) {
            throw new ApiServer.ApiError(40001, "红包还没到时间");
        }
        bubbleClaims[index]++;
        bubbleReadyAt[index] = System.currentTimeMillis() + BUBBLE_WAIT * 1000L;
        return pay(BUBBLE_COIN, request);
    }

    private Object steps(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        int index = request.getInt("index");
        if (index < 0 || index >= STEP_HONGBAO.length || stepStatus(index) != 1) {
            throw new ApiServer.ApiError(40001, index >= 0 && index < STEP_HONGBAO.length && stepStatus(index) == 2 ? "已领取" : "步数不足");
        }
        stepsClaimed.add(index);
        return pay(STEP_HONGBAO[index][1], request);
    }

    private Object rain(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (rainClaimed || !rainFalling) {
            throw new ApiServer.ApiError(40001, "红包雨已结束");
        }
        rainClaimed = true;
        return pay(RAIN_COIN, request);
    }

    private Object news(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (request.getInt("count") < NEWS_TARGET) {
            throw new ApiServer.ApiError(40001, "阅读篇数不足");
        }
        return pay(NEWS_COIN, request);
    }

    /** Pays the coins, doubled for the ticket of a verified reward video (used up). */
    private Object pay(int coin, ApiServer.Request request) {
        int paid = server.ads.tickets.remove(request.get("ticket")) ? coin * 2 : coin;
        server.users.add("point", paid);
        return ApiServer.map("coin", paid, "coupon", 0);
    }
}
