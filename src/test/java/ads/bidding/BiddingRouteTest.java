package ads.bidding;

import static org.junit.Assert.assertEquals;

import com.b.w.core.detail.GatherEntry;
import com.bytedance.sdk.openadsdk.TTClientBidding;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import examples.AdDetailExample;

public class BiddingRouteTest {

    @BeforeClass
    public static void registerPlugins() throws Exception {
        AdDetailExample.registerPlugins();
    }

    @Test
    public void winningBidderDetailsAndRequestId() throws Exception {
        TTClientBidding bidding = AdDetailExample.clientBidding(3);

        Map detail = GatherEntry.gather(bidding);
        assertEquals("Top Bid", detail.get("title"));
        assertEquals(35.5, detail.get("ecpm"));
        assertEquals("gdt-req-3", GatherEntry.getRequestId(bidding));
    }

    @Test
    public void biddingMapHoldsTheWinnersPriceNetworkAndSlot() throws Exception {
        Map<String, Object> expected = new HashMap<>();
        expected.put("ecpm", 35.5);
        expected.put("networkId", 3);
        expected.put("adid", "gdt-slot-1");

        assertEquals(expected, BiddingMapBuilder.buildBiddingMap(AdDetailExample.clientBidding(3)));
    }

    @Test
    public void otherNetworkIsReadByTheRules() throws Exception {
        Map detail = GatherEntry.gather(AdDetailExample.clientBidding(99));

        assertEquals("gdt-req-3", detail.get("request_id"));
        assertEquals(35.5, detail.get("ecpm"));
    }
}
