// Part of the backend stand-in (see ApiServer): the lucky wheel: the day's spins, each drawn with
// the ticket of the last answer, its prizes in turn, and the sign-in week beside it.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LotteryApi {
    private final ApiServer server;
    /** The spins a day, and how many of them come without a video first. */
    public int spinsPerDay = 5;
    public int freeSpins = 1;
    /** The spins done today. */
    public int spins;
    /** Whether the wheel shows the sign-in week. */
    public boolean showSign = true;
    /** The prizes drawn in turn: type (1 phone fragments, 2 coins, 3 gift box) and num. */
    public final List<Map<String, Object>> prizes = new ArrayList<>();

    LotteryApi(ApiServer server) {
        this.server = server;
        prizes.add(ApiServer.map("type", 2, "num", 200));
        prizes.add(ApiServer.map("type", 1, "num", 0.5));
        prizes.add(ApiServer.map("type", 3, "num", 0));
        server.route("/api/v2/reward/lottery/index", r -> "POST".equals(r.method) ? draw(r) : index(r));
    }

    /** The ticket the next spin must bring. */
    private String ticket() {
        return "lt" + (spins + 1);
    }

    private Map<String, Object> spinState() {
        return ApiServer.map("show_ad", spins >= freeSpins ? 1 : 0, "ticket", ticket(), "lottery_count", spinsPerDay - spins);
    }

    private Object index(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        Map<String, Object> answer = spinState();
        answer.put("sign_in_days", server.signs.days);
        answer.put("state", server.signs.signedToday ? 1 : 0);
        answer.put("show_sign", showSign ? 1 : 0);
        return answer;
    }

    private Object draw(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (spins >= spinsPerDay) {
            throw new ApiServer.ApiError(40302, "今日剩余0次，次日更新");
        }
        if (!ticket().equals(request.get("ticket"))) {
            throw new ApiServer.ApiError(40301, "请刷新后再抽奖");
        }
        Map<String, Object> prize = prizes.get(spins % prizes.size());
        spins++;
        int type = (Integer) prize.get("type");
        double num = ((Number) prize.get("num")).doubleValue();
        server.users.add(type == 1 ? "fragment" : "point", type == 3 ? 0 : num);
        Map<String, Object> answer = spinState();
        answer.putAll(prize);
        answer.put("double", type == 2 ? 1 : 0);
        return answer;
    }
}
