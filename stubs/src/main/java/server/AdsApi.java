// Part of the backend stand-in (see ApiServer): the ad server that names the placement for each ad
// request, counts shows and clicks, and verifies reward videos.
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
    /** The coins and tickets a verified reward video of each type earns (others earn 100 coins). */
    public final Map<Integer, int[]> rewards = new HashMap<>();

    AdsApi(ApiServer server) {
        this.server = server;
        server.route("/api/v2/ads/action/load", this::load);
        server.route("/api/v2/ads/action/showed", r -> report("showed", r));
        server.route("/api/v2/ads/action/clicked", r -> report("clicked", r));
        server.route("/api/v2/ads/action/reward", this::reward);
    }

    private Object load(ApiServer.Request request) throws ApiServer.ApiError {
        if (loadError != 0) {
            throw new ApiServer.ApiError(loadError, loadError == 40304 ? "今日广告次数已用完" : "暂无广告");
        }
        String tid = "t" + (served.size() + 1);
        served.put(tid, ApiServer.map("class", request.get("class"), "type", request.getInt("type")));
        return ApiServer.map("aid", "placement-" + request.get("class") + "-" + request.get("type"), "tid", tid);
    }

    private Object report(String action, ApiServer.Request request) {
        reports.add(action + ":" + request.get("tid"));
        return null;
    }

    private Object reward(ApiServer.Request request) throws ApiServer.ApiError {
        Map<String, Object> ad = served.get(request.get("tid"));
        if (ad == null) {
            throw new ApiServer.ApiError(40301, "无效的广告");
        }
        taskTickets.add(request.get("ticket"));
        int[] reward = rewards.getOrDefault((Integer) ad.get("type"), new int[]{100, 0});
        server.users.add("point", reward[0]);
        server.users.add("ticket", reward[1]);
        String ticket = "vt" + (tickets.size() + 1);
        tickets.add(ticket);
        return ApiServer.map("reward", reward[0], "coupon", reward[1], "ticket", ticket, "dbidding", bidding ? 1 : 0);
    }
}
