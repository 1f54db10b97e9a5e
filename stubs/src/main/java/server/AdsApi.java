// Part of the backend stand-in (see ApiServer): the ad server that names the placement for each ad
// request, counts shows and clicks, verifies reward videos, pays the bidding bonus and app trials.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsApi {
    private final ApiServer server;
    /** The ad requests handed out, by tid: class and type. */
    public final Map<String, Map<String, Object>> served = new HashMap<>();
    /** The shows and clicks reported, as "showed:tid" and "clicked:tid". */
    public final List<String> reports = new ArrayList<>();
    /** The tickets that verified reward videos handed out. */
    public final List<String> tickets = new ArrayList<>();
    /** The tickets of the tasks that verified reward videos were watched for (the ticket each load was given). */
    public final List<String> taskTickets = new ArrayList<>();
    /** When set, loads answer with this code (40303 no ad for now, 40304 refused). */
    public int loadError = 0;
    /** When set, the placement's ads are won by bidding, so a reward earns the next dialog a bonus. */
    public boolean bidding = false;
    /**
     * The coins and tickets a verified reward video of each type earns (others earn 100 coins);
     * one that brings a ticket-video task's ticket earns what that task pays.
     */
    public final Map<Integer, int[]> rewards = new HashMap<>();
    /** The network channel load answers name (3 is Baidu), 0 for none. */
    public int channel = 0;
    /** The bonus a reward won by bidding adds to the next reward dialog, in percent. */
    public int risePercent = 50;
    /** What trying the app of a clicked video of each type pays: coin, coupon, amount (cash, "0" for none). */
    public final Map<Integer, Map<String, Object>> trials = new HashMap<>();
    /** The trial offers made, by tid, and the cash payouts' states, by ticket. */
    private final Map<String, Map<String, Object>> offers = new HashMap<>();
    public final Map<String, Integer> payouts = new HashMap<>();

    AdsApi(ApiServer server) {
        this.server = server;
        server.route("/api/v2/ads/action/load", this::load);
        server.route("/api/v2/ads/action/showed", r -> report("showed", r));
        server.route("/api/v2/ads/action/clicked", r -> report("clicked", r));
        server.route("/api/v2/ads/action/reward", this::reward);
        server.route("/api/v2/ads/action/other", r -> report("other", r));
        server.route("/api/v2/rise/index", this::rise);
        server.route("/api/v2/ads/action/trial", this::trial);
        server.route("/api/v2/ads/action/trial/ticket", this::trialTicket);
        // The stand-in pays a payout when its state is first asked.
        server.route("/api/v2/ads/action/trial/state", r -> {
            payouts.replace(r.get("ticket"), 3);
            return ApiServer.map("state", payouts.getOrDefault(r.get("ticket"), 0));
        });
    }

    private Object load(ApiServer.Request request) throws ApiServer.ApiError {
        if (loadError != 0) {
            throw new ApiServer.ApiError(loadError, loadError == 40304 ? "今日广告次数已用完" : "暂无广告");
        }
        String tid = "t" + (served.size() + 1);
        served.put(tid, ApiServer.map("class", request.get("class"), "type", request.getInt("type")));
        return ApiServer.map("aid", "placement-" + request.get("class") + "-" + request.get("type"), "tid", tid, "channel", channel);
    }

    /** A show or click as "showed:tid"; a forwarded winning bid as "other:class:a:b". */
    private Object report(String action, ApiServer.Request request) {
        reports.add(action + ":" + (action.equals("other")
                ? request.get("class") + ":" + request.get("a") + ":" + request.get("b") : request.get("tid")));
        return null;
    }

    /** Pays the bonus of a reward won by bidding, once per tid, on the dialog's coins and tickets. */
    private Object rise(ApiServer.Request request) throws ApiServer.ApiError {
        Map<String, Object> ad = served.get(request.get("tid"));
        if (ad == null || ad.put("risen", true) != null) {
            throw new ApiServer.ApiError(40301, "无效的广告");
        }
        int coin = request.getInt("coin") * risePercent / 100;
        int coupon = request.getInt("coupon") * risePercent / 100;
        server.users.add("point", coin);
        server.users.add("ticket", coupon);
        return ApiServer.map("coin", coin, "coupon", coupon);
    }

    /** The trial offer for the app a video of this tid advertised; an empty answer when none. */
    private Object trial(ApiServer.Request request) throws ApiServer.ApiError {
        Map<String, Object> ad = served.get(request.get("tid"));
        if (ad == null || request.get("package_name").isEmpty()) {
            throw new ApiServer.ApiError(40301, "无效的广告");
        }
        Map<String, Object> offer = trials.get((Integer) ad.get("type"));
        if (offer == null) {
            return null;
        }
        offers.put(request.get("tid"), offer);
        return offer;
    }

    /** Pays an offered trial once: coins and tickets at once, cash as a payout under the ticket. */
    private Object trialTicket(ApiServer.Request request) throws ApiServer.ApiError {
        Map<String, Object> offer = offers.remove(request.get("tid"));
        if (offer == null) {
            throw new ApiServer.ApiError(40301, "无效的试玩");
        }
        server.users.add("point", ((Number) offer.get("coin")).intValue());
        server.users.add("ticket", ((Number) offer.get("coupon")).intValue());
        String ticket = "tt" + (payouts.size() + 1);
        boolean cash = !"0".equals(offer.get("amount"));
        if (cash) {
            payouts.put(ticket, 1);
        }
        return ApiServer.map("ticket", ticket, "amount", offer.get("amount"), "status", cash ? 1 : 3);
    }

    private Object reward(ApiServer.Request request) throws ApiServer.ApiError {
        Map<String, Object> ad = served.get(request.get("tid"));
        if (ad == null) {
            throw new ApiServer.ApiError(40301, "无效的广告");
        }
        taskTickets.add(request.get("ticket"));
        int[] reward = server.tasks.spendVideoTicket(request.get("ticket"));
        if (reward == null) {
            reward = rewards.getOrDefault((Integer) ad.get("type"), new int[]{100, 0});
        }
        server.users.add("point", reward[0]);
        server.users.add("ticket", reward[1]);
        String ticket = "vt" + (tickets.size() + 1);
        tickets.add(ticket);
        return ApiServer.map("reward", reward[0], "coupon", reward[1], "ticket", ticket, "dbidding", bidding ? 1 : 0);
    }
}
