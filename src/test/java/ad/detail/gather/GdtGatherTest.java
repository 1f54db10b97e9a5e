/*
 * Checks that GatherEntry turns a GDT ad's answer into a detail map and a request id, using
 * AdDetailExample's plugin setup and canned answers.
 */
package ad.detail.gather;

import static org.junit.Assert.assertEquals;

import com.b.w.core.detail.GatherEntry;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Collections;
import java.util.Map;

import examples.AdDetailExample;

public class GdtGatherTest {

    /**
     * Registered once for the class, before any gather call, so gather can route each ad type.
     */
    @BeforeClass
    public static void registerPlugins() throws Exception {
        AdDetailExample.registerPlugins();
    }

    @Test
    public void rewardVideoDetailsAndRequestId() throws Exception {
        // gdtAnswer builds the answer from this request id and title; the cover, download URL,
        // reward type and eCPM asserted below come from that same canned answer.
        RewardVideoAD ad = new RewardVideoAD(AdDetailExample.gdtAnswer("req-9", "Puzzle Town"));

        Map detail = GatherEntry.gather(ad);
        assertEquals("Puzzle Town", detail.get("title"));
        assertEquals("https://gdt.example/cover.png", detail.get("cover_url"));
        assertEquals("https://gdt.example/town.apk", detail.get("download_url"));
        assertEquals("video", detail.get("gdt_reward_type"));
        assertEquals(42, detail.get("gdt_ecpm"));
        assertEquals("req-9", GatherEntry.getRequestId(ad));
    }

    @Test
    public void emptyValuesAreLeftOutOfTheMap() throws Exception {
        // The answer holds only the txt field, so the map must hold the title key alone: values
        // that are absent add no entries.
        UnifiedInterstitialAD ad = new UnifiedInterstitialAD(new JSONObject().put("txt", "Only a title"));

        assertEquals(Collections.singletonMap("title", "Only a title"), GatherEntry.gather(ad));
    }
}
