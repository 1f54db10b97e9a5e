package examples;

import ads.bidding.ConfigManager;

import com.anythink.core.api.ATSDK;
import com.anythink.network.gdt.GDTATRewardedVideoAdapter;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.b.w.core.detail.GatherEntry;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.kwad.components.ad.reward.KsRewardVideoAdControl;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.soldevex.cmjb.adinit.AdDetailGathers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs the ad-detail plug-ins as the ad-monitor library does, on ads of the stand-in SDKs made from
 * data made here, and prints what they read: mvn -q test -Dtest=AdDetailExample
 */
public class AdDetailExample {

    @Test
    public void printDetailsAndRequestIds() throws Exception {
        registerPlugins();
        print("GDT reward video", new RewardVideoAD(gdtAnswer("gdt-req-1", "Puzzle Town")));
        print("Baidu reward video", new RewardVideoAd(baiduAnswer()));
        print("Kuaishou reward video", new KsRewardVideoAdControl(ksAnswer("ks-trace-1", "https://ks.example/app.apk", null)));
        print("AnyThink reward video (GDT)", anyThinkRewardVideo(8, new GDTATRewardedVideoAdapter(new RewardVideoAD(gdtAnswer("gdt-req-2", "Farm Days")))));
        print("Client bidding (GDT won)", clientBidding(3));
    }

    /** The host's part: the app's registration of the plug-ins, and the rule plug-in loaded. */
    public static void registerPlugins() throws Exception {
        AdDetailGathers.register();
        // Rule 1 reads a bidder's request id: its GDT ad's extra info, key "request_id".
        ConfigManager.getInstance().load(new JSONObject()
                .put("version", 1).put("local_version", 1)
                .put("rules", new JSONArray().put(new JSONObject().put("v", 1)
                        .put("br", new JSONArray().put("rewardVideoAD").put("extraInfo")).put("rq", "request_id"))));
    }

    public static JSONObject gdtAnswer(String requestId, String title) throws Exception {
        return new JSONObject().put("request_id", requestId).put("ecpm", 42).put("ecpm_level", "A")
                .put("txt", title).put("desc", "Match three to win").put("button_txt", "Install")
                .put("corporation_name", "Town Games").put("image", "https://gdt.example/cover.png")
                .put("landing_page", "https://gdt.example/lp")
                .put("ext", new JSONObject().put("appname", title).put("packagename", "com.example.town")
                        .put("appvername", "2.1").put("pkgurl", "https://gdt.example/town.apk"));
    }

    public static JSONObject baiduAnswer() throws Exception {
        JSONObject ad = new JSONObject().put("tit_c", "Daily News").put("appname", "News Daily")
                .put("pk", "com.example.news").put("desc", "Read and earn").put("qk", "bd-qk-1").put("id", "bd-ad-7")
                .put("w", 720).put("h", 1280).put("surl", "https://baidu.example/lp").put("apk_name", "news.apk")
                .put("icon", "").put("w_picurl", "https://baidu.example/pic.jpg");
        return new JSONObject().put("qk", "bd-qk-1").put("ad", new JSONArray().put(ad));
    }

    public static AdTemplate ksAnswer(String trace, String appDownloadUrl, String autoDownloadUrl) {
        AdInfo adInfo = new AdInfo();
        adInfo.trace = trace;
        adInfo.adBaseInfo.productName = "Run Fast";
        adInfo.adBaseInfo.appName = "Run Fast";
        adInfo.adBaseInfo.appPackageName = "com.example.run";
        adInfo.adBaseInfo.corporationName = "Run Co";
        adInfo.adBaseInfo.adDescription = "A race game";
        adInfo.adBaseInfo.adOperationType = 1;
        AdInfo.MaterialFeature video = new AdInfo.MaterialFeature();
        video.materialUrl = "https://ks.example/v.mp4";
        video.width = 1080;
        video.height = 1920;
        adInfo.adMaterialInfo.materialFeatureList.add(video);
        adInfo.adMaterialInfo.adConversionInfo.appDownloadUrl = appDownloadUrl;
        adInfo.adMaterialInfo.downloadSafeInfo.autoDownloadUrl = autoDownloadUrl;
        AdTemplate adTemplate = new AdTemplate();
        adTemplate.adInfoList.add(adInfo);
        return adTemplate;
    }

    /** An AnyThink reward video filled by the network of that firm id through that adapter. */
    public static ATRewardVideoAd anyThinkRewardVideo(int networkFirmId, Object networkAdapter) {
        ATSDK.networkFirmId = networkFirmId;
        ATSDK.networkAdapter = networkAdapter;
        ATRewardVideoAd ad = new ATRewardVideoAd(null, "topon-reward");
        ad.load();
        return ad;
    }

    /** Two bidders of that mediation network id (3 is GDT) holding GDT ads; the second bids higher. */
    public static TTClientBidding clientBidding(int platformId) throws Exception {
        return new ClientBidding(Arrays.asList(
                new GdtBid(platformId, 12.5, new RewardVideoAD(gdtAnswer("gdt-req-low", "Slow Bid"))),
                new GdtBid(platformId, 35.5, new RewardVideoAD(gdtAnswer("gdt-req-3", "Top Bid")))));
    }

    private static void print(String name, Object ad) {
        Map detail = GatherEntry.gather(ad);
        System.out.println(name + ": " + (detail == null ? null : new TreeMap<Object, Object>(detail)));
        System.out.println(name + " request id: " + GatherEntry.getRequestId(ad));
    }

    /** A client-bidding ad as the mediation holds it: its bidders. */
    static class ClientBidding extends TTClientBidding {
        final List<GdtBid> bids;

        ClientBidding(List<GdtBid> bids) {
            this.bids = bids;
        }
    }

    /** A mediation bidder: its network, slot, price and the network's ad. */
    static class GdtBid {
        final int platformId;
        final double cpm;
        final RewardVideoAD rewardVideoAD;

        GdtBid(int platformId, double cpm, RewardVideoAD rewardVideoAD) {
            this.platformId = platformId;
            this.cpm = cpm;
            this.rewardVideoAD = rewardVideoAD;
        }

        public double getCpm() {
            return cpm;
        }

        public int getAdNetworkPlatformId() {
            return platformId;
        }

        public String getAdNetworkSlotId() {
            return "gdt-slot-1";
        }
    }
}
