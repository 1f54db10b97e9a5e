// Part of the backend stand-in (see ApiServer): logging in with a WeChat code, binding a phone or
// WeChat, logging out, and the lists of the records screens, the look-and-earn articles among them.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AccountApi {
    private final ApiServer server;
    /** The records of each list (jinbi, tixianquan, suipian, yaoqing, tixian), newest first: title, time, num. */
    public final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    /** The look-and-earn articles: id, ref, title, jinbi, is_ok. */
    public final List<Map<String, Object>> kankan = new ArrayList<>();
    /** The customer-service contacts: qq, wechat_qr_appid (the corp id), wechat_qr_url, email; an empty one is not shown. */
    public final Map<String, Object> contacts = ApiServer.map("qq", "800800800", "wechat_qr_appid", "ww00000000000000a1",
            "wechat_qr_url", "https://kf.example/kfid/kfc01", "email", "kefu@lequb.example");
    private int sessions;

    AccountApi(ApiServer server) {
        this.server = server;
        server.user.put("has_phone", 0);
        for (int id = 1; id <= 3; id++) {
            kankan.add(ApiServer.map("id", id, "ref", "https://news.example/kan/" + id + ".html", "title", "看看赚文章" + id, "jinbi", 100, "is_ok", 0));
        }
        server.route("/api/v2/user/login", this::login);
        server.route("/api/v2/user/logout", r -> {
            server.token = "";
            return null;
        });
        server.route("/api/v2/user/bind_phone", this::bindPhone);
        server.route("/api/v2/user/bind_wechat", this::bindWechat);
        server.route("/api/v2/user/detail", this::detail);
        server.route("/api/v2/app/contract", r -> contacts);
    }

    /** A WeChat code starts a new session of the one user. */
    private Object login(ApiServer.Request request) throws ApiServer.ApiError {
        if (request.get("code").isEmpty()) {
            throw new ApiServer.ApiError(40101, "登录失败，请重试");
        }
        server.token = "token-" + (++sessions) + "-" + request.get("code").hashCode();
        return ApiServer.map("token", server.token);
    }

    private Object bindPhone(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (!request.get("phone").matches("1\\d{10}")) {
            throw new ApiServer.ApiError(40102, "手机号格式不正确");
        }
        server.user.put("phone", request.get("phone"));
        server.user.put("has_phone", 1);
        return server.users.info(request);
    }

    private Object bindWechat(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        if (request.get("code").isEmpty()) {
            throw new ApiServer.ApiError(40103, "绑定失败，请重试");
        }
        server.user.put("has_wechat", 1);
        return server.users.info(request);
    }

    private Object detail(ApiServer.Request request) throws ApiServer.ApiError {
        server.users.requireLogin(request);
        String act = request.get("act");
        return ApiServer.map("list", act.equals("kankan") ? kankan : records.getOrDefault(act, new ArrayList<>()));
    }

    /** Adds a record to a list, e.g. record("tixian", "提现到微信", "0.3元"). */
    public void record(String act, String title, Object num) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        records.computeIfAbsent(act, k -> new ArrayList<>()).add(0, ApiServer.map("title", title, "time", time, "num", num));
    }
}
