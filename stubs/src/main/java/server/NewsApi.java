// Part of the backend stand-in (see ApiServer): the news channels with the read-N-articles task, and
// reading the look-and-earn articles that AccountApi lists.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsApi {
    private final ApiServer server;
    /** The news channels (catid 1): title and the content SDK's channel id. */
    public final List<Map<String, Object>> channels = new ArrayList<>();
    /** Seconds an article must be read, articles the task asks for, articles read so far. */
    public int interval = 30;
    public int max = 5;
    public int count = 0;
    /** Seconds a look-and-earn article fills: in all, on opening, per tap, per swipe. */
    public int maxTime = 30;
    public int defaultTime = 10;
    public int clickTime = 2;
    public int scrollTime = 5;
    /** The reward's multiple when doubled. */
    public int fanbei = 2;
    /** The tickets handed out for opened articles, by article id. */
    private final Map<Integer, String> tickets = new HashMap<>();

    NewsApi(ApiServer server) {
        this.server = server;
        channels.add(ApiServer.map("title", "推荐", "channel", 1022));
        channels.add(ApiServer.map("title", "娱乐", "channel", 1001));
        channels.add(ApiServer.map("title", "体育", "channel", 1002));
        server.route("/api/v2/news/channels/android", r -> ApiServer.map("list", r.getInt("catid") == 1 ? channels : new ArrayList<>()));
        server.route("/api/v2/news/sdk/zhuan/count", this::count);
        server.route("/api/v2/kan/click", this::click);
        server.route("/api/v2/kan/index", this::reward);
    }

    /**
     * isfirstopen=1 only reports the task; 0 counts one article read to the end (the withdraw
     * conditions' news count), and the target makes the task list's news task (24) claimable.
     */
    private Object count(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (request.getInt("isfirstopen") == 0 && count < max) {
            server.cash.newsRead = ++count;
            if (count == max) {
                server.tasks.progress(24, false);
            }
        }
        return ApiServer.map("interval", interval, "max", max, "count", count);
    }

    private Map<String, Object> article(int id) throws ApiServer.ApiError {
        for (Map<String, Object> article : server.accounts.kankan) {
            if (article.get("id").equals(id)) {
                return article;
            }
        }
        throw new ApiServer.ApiError(40401, "文章不存在");
    }

    private Object click(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        Map<String, Object> article = article(request.getInt("id"));
        if (article.get("is_ok").equals(1)) {
            throw new ApiServer.ApiError(40302, "今日已完成，明天可再领");
        }
        String ticket = "kan" + article.get("id") + "-" + (tickets.size() + 1);
        tickets.put((Integer) article.get("id"), ticket);
        return ApiServer.map("id", article.get("id"), "ticket", ticket, "require_str", "浏览满" + maxTime + "秒可领取" + article.get("jinbi") + "金币",
                "max_time", maxTime, "default_time", defaultTime, "click_time", clickTime, "scroll_time", scrollTime);
    }

    private Object reward(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        Map<String, Object> article = article(request.getInt("id"));
        if (!request.get("ticket").equals(tickets.remove(article.get("id")))) {
            throw new ApiServer.ApiError(40301, "任务已失效，请重新打开");
        }
        int coin = (Integer) article.get("jinbi");
        article.put("is_ok", 1);
        server.users.add("point", coin);
        return ApiServer.map("ticket", request.get("ticket"), "coin", coin, "double", fanbei, "message", "阅读完成，获得" + coin + "金币");
    }
}
