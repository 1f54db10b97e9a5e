/*
 * Lets the Pangle mediation layer start the Baidu ad SDK as a custom network. Mediation calls
 * initializeADN, which builds the Baidu config from the app id in the supplied init config on a
 * pool thread, then reports success. The other overrides return fixed strings and only log the
 * extra map.
 */
package com.soldevex.cmjb.adn.baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.soldevex.cmjb.adn.ThreadUtils;

import java.util.Map;

public class BaiduCustomerConfig extends MediationCustomInitLoader {

    @Override
    public String getSdkInfo(Context context, Map<String, Object> map) {
        // The result depends on neither the context nor the map. The same holds for
        // getBiddingToken below.
        Log.i("KsCustomInit", "getSdkInfo extra = " + map);
        return "sdk info";
    }

    @Override
    public String getBiddingToken(Context context, Map<String, Object> map) {
        Log.i("KsCustomInit", "getBiddingToken extra = " + map);
        return "bidding token";
    }

    @Override
    public void initializeADN(final Context context, final MediationCustomInitConfig mediationCustomInitConfig, Map<String, Object> map) {
        // callInitSuccess is reached only after bdAdConfig.init() returns normally. If the builder
        // or init throws, the pool task ends and mediation gets no init result from this loader.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                        .setAppsid(mediationCustomInitConfig.getAppId())
                        .build(context);
                bdAdConfig.init();
                callInitSuccess();
            }
        });
    }

    @Override
    public String getNetworkSdkVersion() {
        // Reported to mediation as the Baidu SDK version.
        return "9.28";
    }
}
