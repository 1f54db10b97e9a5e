/*
 * Loads Baidu express native ads for Pangle mediation and wraps each response as a
 * BaiduNativeExpressAd. It reads, applies and reports a cached bid record the same way the
 * interstitial loader does, but with its own cache keys and report class 10002. All responses go
 * back to mediation in one success call. In client-bidding mode each ad carries its parsed eCPM as
 * the bidding price.
 */
package com.soldevex.cmjb.adn.baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.soldevex.cmjb.adn.ThreadUtils;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaiduCustomerNative extends MediationCustomNativeLoader {
    private static final String TAG = "TTMediationSDK_" + BaiduCustomerNative.class.getSimpleName();


    public boolean isClientBidding() {
        //是否是 竞价类型
        return getBiddingType() == 1;
    }

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, " Thread = " + Thread.currentThread().getName() + "   加载到自定义的native了 serviceConfig = " + serviceConfig);
                BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context, serviceConfig.getADNNetworkSlotId());

                // Size is set only when both accepted dimensions are positive. For example, 600 by
                // 0 sends no size at all.
                int width = 0;
                if (adSlot.getImgAcceptedWidth() > 0) {
                    width = adSlot.getImgAcceptedWidth();
                }
                int height = 0;
                if (adSlot.getImgAcceptedHeight() > 0) {
                    height = adSlot.getImgAcceptedHeight();
                }
                RequestParameters.Builder builder = new RequestParameters.Builder();
                if (width > 0 && height > 0) {
                    builder.setWidth(width).setHeight(height);
                }

                try {
                    // Record format, single use and the 24-hour window match the interstitial
                    // loader. Here the tags go on the shared builder used by the load below.
                    String record = CacheStore.of(context).getString("BaiduCustomerNative");
                    if (!AppUtils.isEmpty(record)) {
                        CacheStore.of(context).delete("BaiduCustomerNative");
                        String[] fields = record.split("\\|");
                        long now = System.currentTimeMillis();
                        if (fields.length == 3 && (now - Long.parseLong(fields[2])) <= 24 * 60 * 60 * 1000) {
                            // Map the network of the cached bid to a source code
                            int type;
                            if (fields[0].equals("pangle")) {
                                type = 1;
                            } else if (fields[0].equals("baidu")
                                    || !(AppUtils.isEmpty("2900,2901,2902,2913,2914,2915,2916,2917,2918") || !",2900,2901,2902,2913,2914,2915,2916,2917,2918".contains("," + fields[0]))
                                    || !(AppUtils.isEmpty("BD_jilishiping,BD_chaping,BD_kaiping,BD_chaping1,BD_chaping2,BD_chaping3,BD_kaiping1,BD_kaiping2,BD_kaiping3") || !",BD_jilishiping,BD_chaping,BD_kaiping,BD_chaping1,BD_chaping2,BD_chaping3,BD_kaiping1,BD_kaiping2,BD_kaiping3".contains("," + fields[0]))) {
                                type = 2;
                            } else if (fields[0].equals("gdt")
                                    || !(AppUtils.isEmpty("1664") || !",1664".contains("," + fields[0]))
                                    || !(AppUtils.isEmpty("YLH_bidding") || !",YLH_bidding".contains("," + fields[0]))) {
                                type = 3;
                            } else if (fields[0].equals("ks")) {
                                type = 4;
                            } else {
                                type = 5;
                            }
                            builder.addCustExt("A", "" + type);
                            builder.addCustExt("B", "" + Double.valueOf(fields[1]).intValue());

                            new HttpRequest(context, null).execute("https://report.example/api/v2/ads/action/other", "class=10002&a=" + type + "&b=" + Double.valueOf(fields[1]).intValue());
                        }
                    }
                    CacheStore.of(context).put("BaiduCustomerNativeBindding", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The builder is built only at this point, so size and cached tags set above both
                // apply.
                baiduNativeManager.loadExpressAd(builder.build(), new BaiduNativeManager.ExpressAdListener() {
                    @Override
                    public void onNativeLoad(List<ExpressResponse> list) {
                        Log.i(TAG, "onNativeLoad");
                        List<MediationCustomNativeAd> datas = new ArrayList();
                        // Every response is wrapped. A price that fails to parse is logged, and
                        // the ad is still delivered without a price, whereas the interstitial
                        // fails its load in that case. An empty list still gives a success call
                        // with no ads.
                        for (ExpressResponse response : list) {
                            BaiduNativeExpressAd expressAd = new BaiduNativeExpressAd(context, adSlot, response);
                            if (isClientBidding()) {
                                try {
                                    double ecpm = Double.parseDouble(response.getECPMLevel());
                                    if (ecpm < 0) {
                                        ecpm = 0;
                                    }
                                    Log.e(TAG, "ecpm:" + ecpm);
                                    expressAd.setBiddingPrice(ecpm);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            datas.add(expressAd);
                        }
                        callLoadSuccess(datas);

                    }

                    @Override
                    public void onNativeFail(int code, String msg, ExpressResponse response) {
                        // Both failure callbacks report a load failure with Baidu's code and
                        // message. The response argument is ignored.
                        callLoadFail(code, msg);
                    }

                    @Override
                    public void onVideoDownloadSuccess() {
                        Log.i(TAG, "onVideoDownloadSuccess");
                    }

                    @Override
                    public void onLpClosed() {
                        Log.i(TAG, "onLpClosed");
                    }

                    @Override
                    public void onNoAd(int code, String msg, ExpressResponse response) {
                        callLoadFail(code, msg);
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                        Log.i(TAG, "onVideoDownloadFailed");
                    }
                });
            }
        });
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, int loseReason, Map<String, Object> extra) {
        //竞价广告竞价结果回传
        super.receiveBidResult(isWin, winnerPrice, loseReason, extra);
    }


}
