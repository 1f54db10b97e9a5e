/*
 * Runs VideoCardAdLoader under Robolectric and checks what it registers with AdManager: a primary
 * card ad and an inner ad, with their code ids, card keys and sizes. The shared callback appends
 * either the element's TextView text or "error" and the message to result. Each test therefore
 * reads the whole callback output as one string.
 */
package com.bytedance.sdk.dp.videocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.ad.AdManager;
import com.bytedance.sdk.dp.core.ad.AdRequest;
import com.bytedance.sdk.dp.core.model.CardAdItem;
import com.bytedance.sdk.dp.utils.InnerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCardAdLoaderTest {
    /**
     * JUnit builds a new test object for each method, so every test starts with an empty result.
     */
    private final StringBuilder result = new StringBuilder();
    private final IDPWidgetFactory.Callback callback = new IDPWidgetFactory.Callback() {
        @Override
        public void onSuccess(IDPElement element) {
            result.append(((TextView) element.getView()).getText());
        }

        @Override
        public void onError(int code, String msg) {
            result.append("error ").append(msg);
        }
    };

    @Before
    public void setUp() {
        // Gives InnerManager the Robolectric application as its context before each load.
        InnerManager.setContext(RuntimeEnvironment.getApplication());
    }

    private static DPWidgetVideoCardParams params(String scene, String innerId, String nativeId) {
        DPWidgetVideoCardParams params = new DPWidgetVideoCardParams();
        params.mScene = scene;
        // The primary code id is "card-" plus the scene, so an empty scene gives "card-".
        params.mVideoCardAdCodeId = "card-" + scene;
        params.mVideoCardInnerAdCodeId = innerId;
        params.mVideoCardInnerNativeAdCodeId = nativeId;
        // The height 160 becomes the primary ad's height.
        params.mCardHeight = 160;
        return params;
    }

    @Test
    public void loadRegistersAndRequestsThePrimaryAdThenTheInnerAd() {
        VideoCardAdLoader.create().load(params("", "inner", null), callback, 1);

        // The primary ad is looked up under 2 in every test here, while the inner ad's lookup key
        // changes with the ids given.
        AdRequest primary = AdManager.getInstance().getAd(2);
        assertEquals("card-", primary.getCodeId());
        // An empty scene falls back to daoliu in the key open_sv_<scene>_card; the scene "both"
        // gives open_sv_both_card.
        assertEquals("open_sv_daoliu_card", primary.getCardKey());
        // Width 90 with type 1, against 284 with type 2 in the next test.
        assertEquals(90, primary.getWidth());
        assertEquals(160, primary.getHeight());
        // The request's string form ends with "requested" once load has sent it.
        assertTrue(primary.toString().endsWith("requested"));
        AdRequest inner = AdManager.getInstance().getInnerAd(1);
        assertEquals("inner", inner.getCodeId());
        assertEquals("open_sv_daoliu_card", inner.getCardKey());
        // The inner ad is 320 wide and gets no height.
        assertEquals(320, inner.getWidth());
        assertEquals(0, inner.getHeight());
        // The element's text names the card key and type, then has one line per ad code id,
        // primary first.
        assertEquals("video card open_sv_daoliu_card (type 1)\nad card-\nad inner", result.toString());
    }

    @Test
    public void theNativeInnerAdIsUsedOnlyWhenBothInnerIdsAreSet() {
        // Both inner ids are set, so the native id is used and the inner ad sits under 4.
        VideoCardAdLoader.create().load(params("both", "inner", "native"), callback, 2);
        assertEquals("native", AdManager.getInstance().getInnerAd(4).getCodeId());
        assertEquals("open_sv_both_card", AdManager.getInstance().getInnerAd(4).getCardKey());
        assertEquals(284, AdManager.getInstance().getAd(2).getWidth());

        // With the inner id empty, the native id is not used either, so the inner code id stays
        // empty.
        VideoCardAdLoader.create().load(params("one", "", "native"), callback, 2);
        assertEquals("", AdManager.getInstance().getInnerAd(1).getCodeId());
        assertEquals("open_sv_one_card", AdManager.getInstance().getInnerAd(1).getCardKey());
    }

    @Test
    public void loadWithoutParamsUsesEmptyIdsAndNoHeight() {
        // Null params give empty ids, so both ad lines end after "ad ", and the height is 0.
        VideoCardAdLoader.create().load(null, callback, 1);
        assertEquals(0, AdManager.getInstance().getAd(2).getHeight());
        assertEquals("video card open_sv_daoliu_card (type 1)\nad \nad ", result.toString());
    }

    @Test
    public void loadWithKeyKeepsTheCallersKeyAndAds() {
        // held is a list of ads the caller already holds; loadWithKey hands the combined list to
        // the last argument.
        List<CardAdItem> held = Collections.singletonList(new CardAdItem(AdRequest.obtain("feed")));
        List<CardAdItem> loaded = new ArrayList<>();
        VideoCardAdLoader.create().loadWithKey("", params("feed", "inner", null), callback, held, 1, loaded::addAll);

        // The caller's empty key is kept as is rather than replaced by open_sv_feed_card.
        assertEquals("", AdManager.getInstance().getAd(2).getCardKey());
        // Three items come back: the held ad first, then the primary request with code id
        // card-feed, then one more.
        assertEquals(3, loaded.size());
        assertEquals(held.get(0), loaded.get(0));
        assertEquals("card-feed", loaded.get(1).getRequest().getCodeId());
    }
}
