package examples;

import ads.bidding.ConfigManager;
import app.ads.detail.generic.PrimaryAdGather;
import app.ads.detail.generic.SecondaryAdGather;

import com.anythink.core.api.ATSDK;
import com.anythink.network.gdt.GDTATRewardedVideoAdapter;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.b.w.core.detail.GatherEntry;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.components.ad.reward.KsRewardVideoAdControl;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.adinit.AdDetailGathers;
import com.soldevex.cmjb.adn.baidu.BaiduCustomerInterstitial;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs the ad-detail plug-ins as the ad-monitor library does, on ads of the stand-in SDKs made from
 * data made here or loaded by the mediation stand-in, and prints what they read:
 * mvn -q test -Dtest=AdDetailExample
 */
public class AdDetailExample extends AppTestBase {

    @Test
    public void printDetailsAndRequestIds() throws Exception {
        registerPlugins();
        print("GDT reward video", new RewardVideoAD(gdtAnswer("gdt-req-1", "Puzzle Town")));
        print("Baidu reward video", new RewardVideoAd(baiduAnswer()));
        print("Kuaishou reward video", new KsRewardVideoAdControl(ksAnswer("ks-trace-1", "https://ks.example/app.apk", null)));
        print("AnyThink reward video (GDT)", anyThinkRewardVideo(8, new GDTATRewardedVideoAdapter(new RewardVideoAD(gdtAnswer("gdt-req-2", "Farm Days")))));
        print("Client bidding (Baidu won, mediation stand-in)", mediationAd(6));
        // These plug-ins are keyed by this file's own classes, so they are registered here rather
        // than by the app's registration.
        GatherEntry.register(PrimaryAd.class, new PrimaryAdGather());
        GatherEntry.register(SecondaryAd.class, new SecondaryAdGather());
        print("Generic ad (field b)", new PrimaryAd(new AdData(genericAnswer("gen-req-1", "Word Quest"))));
        print("Generic ad (field a)", new SecondaryAd(new AdData(genericAnswer("gen-req-2", "Bike Trip"))));
    }

    /** The host's part: the app's registration of the plug-ins, and the rule plug-in loaded. */
    public static void registerPlugins() throws Exception {
        AdDetailGathers.register();
        // Rule 1 reads a client-bidding ad's request id where the mediation stand-in's Baidu-won ad
        // holds it: its adapter's Baidu ad's answer, key "qk".
        ConfigManager.getInstance().load(new JSONObject()
                .put("version", 1).put("local_version", 1)
                .put("rules", new JSONArray().put(new JSONObject().put("v", 1).put("rq", "qk").put("br", new JSONArray(Arrays.asList(
                        "adapter", "expressInterstitialAd", "mNativeInterstitialAdProd", "m", "adProdTemplate", "f", "o"))))));
    }

    /**
     * The request id and title are parameters so two GDT ads in one run can be told apart in the
     * output; the title also fills ext.appname.
     */
    public static JSONObject gdtAnswer(String requestId, String title) throws Exception {
        return new JSONObject().put("request_id", requestId).put("ecpm", 42).put("ecpm_level", "A")
                .put("txt", title).put("desc", "Match three to win").put("button_txt", "Install")
                .put("corporation_name", "Town Games").put("image", "https://gdt.example/cover.png")
                .put("landing_page", "https://gdt.example/lp")
                .put("ext", new JSONObject().put("appname", title).put("packagename", "com.example.town")
                        .put("appvername", "2.1").put("pkgurl", "https://gdt.example/town.apk"));
    }

    /**
     * The title doubles as app_name.
     */
    public static JSONObject genericAnswer(String requestId, String title) throws Exception {
        return new JSONObject().put("request_id", requestId).put("title", title).put("app_name", title)
                .put("package_name", "com.example.generic").put("landing_url", "https://generic.example/lp");
    }

    public static JSONObject baiduAnswer() throws Exception {
        JSONObject ad = new JSONObject().put("tit_c", "Daily News").put("appname", "News Daily")
                .put("pk", "com.example.news").put("desc", "Read and earn").put("qk", "bd-qk-1").put("id", "bd-ad-7")
                .put("w", 720).put("h", 1280).put("surl", "https://baidu.example/lp").put("apk_name", "news.apk")
                .put("icon", "").put("w_picurl", "https://baidu.example/pic.jpg");
        // qk appears both here and in the ad item with the same value, so the printed request id
        // is bd-qk-1 whichever copy is read.
        return new JSONObject().put("qk", "bd-qk-1").put("ad", new JSONArray().put(ad));
    }

    /**
     * Relies on AdInfo and AdTemplate creating their nested holders and lists themselves, since
     * none is assigned here; either download URL may be null.
     */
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
        // Both fields are static, so they must be set before load() and stay in force for any
        // later AnyThink load in the same run.
        ATSDK.networkFirmId = networkFirmId;
        ATSDK.networkAdapter = networkAdapter;
        ATRewardVideoAd ad = new ATRewardVideoAd(null, "topon-reward");
        ad.load();
        return ad;
    }

    /**
     * A client-bidding ad that the mediation stand-in loads and fills for a code id that it serves
     * through the app's own Baidu adapter, as the network of that mediation id (6 is Baidu).
     */
    public static TTFullScreenVideoAd mediationAd(int platformId) {
        // The key must match the code id on the AdSlot below, or the slot is not found.
        TTAdSdk.customSlots.put("example-code", new TTAdSdk.CustomSlot(BaiduCustomerInterstitial.class.getName(),
                "bd-slot-1", "baidu", platformId, "", 1));
        // A one-element array, because the listener may only capture effectively final locals yet
        // must hand the ad back.
        TTFullScreenVideoAd[] loaded = {null};
        TTAdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFullScreenVideoAd(
                new AdSlot.Builder().setCodeId("example-code").build(), new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // Throwing keeps a failed load from being mistaken for a slow one while
                        // waitFor polls.
                        throw new IllegalStateException(msg);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        loaded[0] = ad;
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    }
                });
        // The listener may be called after loadFullScreenVideoAd returns, so the ad is awaited.
        waitFor(() -> loaded[0] != null);
        return loaded[0];
    }

    private static void print(String name, Object ad) {
        Map detail = GatherEntry.gather(ad);
        // gather may return null; the TreeMap sorts the keys so the printed order is the same on
        // every run.
        System.out.println(name + ": " + (detail == null ? null : new TreeMap<Object, Object>(detail)));
        System.out.println(name + " request id: " + GatherEntry.getRequestId(ad));
    }

    /** An ad of a network that no code names: its data holder in field b, as the primary generic plug-in reads it. */
    static class PrimaryAd {
        /**
         * The plug-in finds the data by this field name, so it must stay b.
         */
        final AdData b;

        PrimaryAd(AdData b) {
            this.b = b;
        }
    }

    /** The same for the secondary generic plug-in, which reads field a. */
    static class SecondaryAd {
        /**
         * Likewise this must stay a.
         */
        final AdData a;

        SecondaryAd(AdData a) {
            this.a = a;
        }
    }

    /** The ad's JSON and its raw text. */
    static class AdData {
        final JSONObject K;
        /**
         * Holds the text of K as it was at construction; later puts into K do not show here.
         */
        final String k0;

        AdData(JSONObject answer) {
            K = answer;
            k0 = answer.toString();
        }
    }
}
