/*
 * Builds two ad requests for a video card and registers both with the shared AdManager: a primary
 * card ad sized from the card height, and an inner ad that spans the screen width. It then passes
 * them to a new CardAdLoader, which produces the card. The load and loadWithKey methods set params
 * and cardKey before loadPrimaryAd reads them. Because loadPrimaryAd ends by calling loadInnerAd,
 * both requests exist by the time the loader receives them. When params is null, every value falls
 * back to an empty string, zero or a null listener.
 */
package com.bytedance.sdk.dp.videocard;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.model.CardAdItem;
import com.bytedance.sdk.dp.core.ad.AdManager;
import com.bytedance.sdk.dp.core.ad.AdRequest;
import com.bytedance.sdk.dp.core.loader.listener.AdLoadListener;
import com.bytedance.sdk.dp.core.scene.SceneUtil;
import com.bytedance.sdk.dp.proguard.ad.DimenUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;

public final class VideoCardAdLoader {
    private DPWidgetVideoCardParams params;
    private CardAdLoader loader;
    private String cardKey;

    /**
     * Both requests are replaced on every load call, so they always belong to the most recent
     * params.
     */
    private AdRequest primaryAd;
    private AdRequest innerAd;

    private VideoCardAdLoader() {

    }

    public static VideoCardAdLoader create() {
        return new VideoCardAdLoader();
    }

    /**
     * Only the primary request is sent right away, with requestAd(…, 0); the inner request is just
     * registered. Its size comes from CardSizeUtil using the type and the card height.
     */
    private void loadPrimaryAd(int type) {
        String codeId = params == null ? "" : params.mVideoCardAdCodeId;
        AdRequest request = AdRequest.obtain(params == null ? "" : params.mScene);
        request.setCodeId(codeId);
        request.setExtra(null);
        request.setCardKey(cardKey);
        request.setParamsHash(params == null ? 0 : params.hashCode());
        int cardHeight = params == null ? 0 : params.mCardHeight;
        request.setWidth(CardSizeUtil.getWidth(type, cardHeight));
        request.setHeight(CardSizeUtil.getHeight(type, cardHeight));
        primaryAd = request;

        AdManager.getInstance()
                .registerAd(2, primaryAd, params == null ? null : params.mAdListener);
        // 开始请求广告
        AdManager.getInstance().requestAd(primaryAd, 0);

        loadInnerAd();
    }

    // 加载内部广告
    private void loadInnerAd() {
        String codeId = params == null ? "" : params.mVideoCardInnerAdCodeId;
        String nativeCodeId = params == null ? "" : params.mVideoCardInnerNativeAdCodeId;
        // 两个广告位都配置时使用原生广告位（类型 4），否则使用内部广告位（类型 1）
        int type;
        // For example, inner code "a" and native code "b" give a request for "b" with type 4. If
        // either one is empty, codeId stays as it is (it may be empty) with type 1.
        if (!TextUtils.isEmpty(codeId) && !TextUtils.isEmpty(nativeCodeId)) {
            codeId = nativeCodeId;
            type = 4;
        } else {
            type = 1;
        }
        int hashCode = params != null ? params.hashCode() : 0;

        AdRequest request = AdRequest.obtain(params == null ? "" : params.mScene);
        request.setCodeId(codeId);
        request.setExtra(null);
        request.setParamsHash(hashCode);
        request.setCardKey(cardKey);
        // The width is the screen width in pixels, converted to dp.
        request.setWidth(ScreenUtils.px2dp(ScreenUtils.getScreenWidth(InnerManager.getContext())));
        request.setHeight(DimenUtils.toDimension(0));
        innerAd = request;

        AdManager.getInstance()
                .registerInnerAd(type, innerAd, params == null ? null : params.mAdListener);
    }

    public void load(DPWidgetVideoCardParams params, IDPWidgetFactory.Callback callback, final int type) {
        this.params = params;

        String key = SceneUtil.getCardKey(params == null ? "" : params.mScene);
        // This fallback key is used when SceneUtil returns an empty or null key.
        this.cardKey = TextUtils.isEmpty(key) ? "open_sv_daoliu_card" : key;
        // 加载视频卡片广告位
        loadPrimaryAd(type);
        // 初始化卡片加载器
        CardAdLoader loader = new CardAdLoader();
        // This loader is a local variable, so the loader field is left unchanged; loadWithKey, by
        // contrast, stores its loader.
        loader.setParams(this.params);
        loader.setAdRequests(primaryAd, innerAd);
        loader.setCardKey(cardKey);
        loader.load(callback, type);
    }

    public void loadWithKey(String key, DPWidgetVideoCardParams params, IDPWidgetFactory.Callback callback,
                                         final List<CardAdItem> ads, final int type, final AdLoadListener listener) {
        this.params = params;
        // The key is used exactly as given, with no fallback when it is empty.
        this.cardKey = key;
        // 加载视频卡片广告位
        loadPrimaryAd(type);
        // 初始化卡片加载器
        this.loader = new CardAdLoader();
        loader.setParams(this.params);
        loader.setAdRequests(primaryAd, innerAd);
        loader.setCardKey(cardKey);
        // The caller's preloaded ads and listener go straight to the loader.
        loader.loadWithAds(ads, callback, type, listener);
    }

}
