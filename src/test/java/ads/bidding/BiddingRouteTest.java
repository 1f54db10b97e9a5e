/*
 * Checks that client-bidding ads from AdDetailExample.mediationAd are read by GatherEntry and
 * BiddingMapBuilder. Network 6 yields the winner's slot id, an eCPM and a request id matching
 * getRequestId. Network 99 goes through the general rules, which still supply a request id and the
 * eCPM.
 */
package ads.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.b.w.core.detail.GatherEntry;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.soldevex.cmjb.AppTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import examples.AdDetailExample;

/** Client-bidding ads that the mediation stand-in fills through the app's Baidu adapter. */
public class BiddingRouteTest extends AppTestBase {

    @Before
    public void registerPlugins() throws Exception {
        AdDetailExample.registerPlugins();
    }

    @Test
    public void winningNetworksAdDetailsAndRequestId() {
        TTClientBidding bidding = AdDetailExample.mediationAd(6);

        Map detail = GatherEntry.gather(bidding);
        assertEquals("bd-slot-1", detail.get("ad_id"));
        assertEquals(100.0, detail.get("ecpm"));
        // The request id has no fixed value, so it is compared with getRequestId instead of a
        // literal.
        assertEquals(detail.get("request_id"), GatherEntry.getRequestId(bidding));
    }

    @Test
    public void biddingMapHoldsTheWinnersPriceNetworkAndSlot() {
        Map<String, Object> expected = new HashMap<>();
        expected.put("ecpm", 100.0);
        expected.put("networkId", 6);
        expected.put("adid", "bd-slot-1");

        // The bidding map uses its own keys (networkId, adid), not the detail map's ad_id; the
        // eCPM is the Double 100.0, so an Integer 100 would fail equals.
        assertEquals(expected, BiddingMapBuilder.buildBiddingMap(AdDetailExample.mediationAd(6)));
    }

    @Test
    public void otherNetworkIsReadByTheRules() {
        TTClientBidding bidding = AdDetailExample.mediationAd(99);
        Map detail = GatherEntry.gather(bidding);

        assertNotNull(detail.get("request_id"));
        assertEquals(GatherEntry.getRequestId(bidding), detail.get("request_id"));
        assertEquals(100.0, detail.get("ecpm"));
    }
}
