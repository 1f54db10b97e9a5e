/*
 * Checks GatherEntry against Baidu and Kuaishou ad objects built from AdDetailExample's canned
 * answers. It covers the detail fields each network yields and which download URL wins. It also
 * checks that a Kuaishou ad holding only an AdTemplate field is still read.
 */
package app.ads.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.b.w.core.detail.GatherEntry;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.kwad.components.ad.reward.KsRewardVideoAdControl;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Map;

import examples.AdDetailExample;

public class NetworkGatherTest {

    @BeforeClass
    public static void registerPlugins() throws Exception {
        AdDetailExample.registerPlugins();
    }

    @Test
    public void baiduDetailsAndRequestId() throws Exception {
        // baiduAnswer supplies every value asserted here, including the landing page and request
        // id bd-qk-1.
        RewardVideoAd ad = new RewardVideoAd(AdDetailExample.baiduAnswer());

        Map detail = GatherEntry.gather(ad);
        assertEquals("Daily News", detail.get("title"));
        assertEquals(720, detail.get("width"));
        // An app ad downloads from its landing page when it has one.
        assertEquals("https://baidu.example/lp", detail.get("download_url"));
        // The Baidu answer has no icon, so the key is absent rather than mapped to an empty value.
        assertFalse(detail.containsKey("icon_url"));
        assertEquals("bd-qk-1", GatherEntry.getRequestId(ad));
    }

    @Test
    public void kuaishouDetailsAndRequestId() {
        // The second argument is the plain download URL and the third, null here, the
        // auto-download URL.
        KsRewardVideoAdControl ad = new KsRewardVideoAdControl(AdDetailExample.ksAnswer("trace-5", "https://ks.example/app.apk", null));

        Map detail = GatherEntry.gather(ad);
        assertEquals("Run Fast", detail.get("title"));
        assertEquals("Run Co", detail.get("publisher"));
        assertEquals(1080, detail.get("width"));
        assertEquals("https://ks.example/app.apk", detail.get("download_url"));
        // The Kuaishou request id is the trace id given to ksAnswer.
        assertEquals("trace-5", GatherEntry.getRequestId(ad));
    }

    @Test
    public void kuaishouAutoDownloadUrlWinsWhenSet() {
        // With both URLs set, the auto-download URL replaces the plain one as download_url.
        AdTemplate answer = AdDetailExample.ksAnswer("trace-6", "https://ks.example/app.apk", "https://ks.example/safe.apk");

        assertEquals("https://ks.example/safe.apk", GatherEntry.gather(new KsRewardVideoAdControl(answer)).get("download_url"));
    }

    @Test
    public void adWithoutAdInfoIsReadFromItsTemplate() {
        // TemplateOnlyAd has no ad info object, so the answer has to be found through its
        // mAdTemplate field.
        TemplateOnlyAd ad = new TemplateOnlyAd(AdDetailExample.ksAnswer("trace-7", null, null));

        assertEquals("Run Fast", GatherEntry.gather(ad).get("title"));
        assertEquals("trace-7", GatherEntry.getRequestId(ad));
    }

    /** A Kuaishou ad object that holds only its answer. */
    static class TemplateOnlyAd implements KsInterstitialAd {
        /**
         * Holds the answer and nothing else; the test relies on gathering reaching it here.
         */
        final AdTemplate mAdTemplate;

        TemplateOnlyAd(AdTemplate adTemplate) {
            mAdTemplate = adTemplate;
        }

        @Override
        public int getInteractionType() {
            // A fixed interaction type that no assertion reads.
            return 2;
        }
    }
}
