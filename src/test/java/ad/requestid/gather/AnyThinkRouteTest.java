/*
 * Checks that ads served through AnyThink mediation are read through the network ad their adapter
 * wraps, both from the ATRewardVideoAd itself and from its top ad info. It also checks that a
 * network id the gatherers don't know yields no detail until a pfid is registered for it.
 */
package ad.requestid.gather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.anythink.network.gdt.GDTATRewardedVideoAdapter;
import com.anythink.network.ks.KSATRewardedVideoAdapter;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.b.w.core.detail.GatherEntry;
import com.kwad.components.ad.reward.KsRewardVideoAdControl;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Map;

import examples.AdDetailExample;

public class AnyThinkRouteTest {

    @BeforeClass
    public static void registerPlugins() throws Exception {
        AdDetailExample.registerPlugins();
    }

    @Test
    public void rewardVideoIsReadThroughItsNetworksAd() throws Exception {
        // Network id 8 with a GDT adapter, so the title and request id come from the wrapped
        // RewardVideoAD.
        ATRewardVideoAd ad = AdDetailExample.anyThinkRewardVideo(8,
                new GDTATRewardedVideoAdapter(new RewardVideoAD(AdDetailExample.gdtAnswer("gdt-req-4", "Farm Days"))));

        assertEquals("Farm Days", GatherEntry.gather(ad).get("title"));
        assertEquals("gdt-req-4", GatherEntry.getRequestId(ad));
        // The same through the filled ad's info.
        Object adInfo = ad.checkAdStatus().getATTopAdInfo();
        assertEquals("Farm Days", GatherEntry.gather(adInfo).get("title"));
        assertEquals("gdt-req-4", GatherEntry.getRequestId(adInfo));
    }

    @Test
    public void kuaishouAdapterIsReadThroughItsAd() {
        // Network id 28 with a Kuaishou adapter; ksAnswer with both URLs null still supplies the
        // title Run Fast.
        ATRewardVideoAd ad = AdDetailExample.anyThinkRewardVideo(28,
                new KSATRewardedVideoAdapter(new KsRewardVideoAdControl(AdDetailExample.ksAnswer("trace-8", null, null))));

        assertEquals("Run Fast", GatherEntry.gather(ad).get("title"));
        assertEquals("trace-8", GatherEntry.getRequestId(ad));
    }

    @Test
    public void unlistedNetworkIsReadOnlyWithARegisteredPfid() throws Exception {
        ATRewardVideoAd ad = AdDetailExample.anyThinkRewardVideo(36,
                new GDTATRewardedVideoAdapter(new RewardVideoAD(AdDetailExample.gdtAnswer("gdt-req-5", "New Net"))));
        // Network 36 isn't routed, so gather returns null rather than an empty map.
        assertNull(GatherEntry.gather(ad));

        // Maps network 36 to pfid 7; after this, gather reads the wrapped GDT ad and adds that
        // pfid to the map.
        BaseRequestGather.registerPfid(36, 7);
        Map detail = GatherEntry.gather(ad);
        assertEquals("New Net", detail.get("title"));
        assertEquals(7, detail.get("pfid"));
    }
}
