/*
 * Unwraps a GDTATSplashEyeAd by locating its field of type SplashAD and returns what
 * GatherEntry.gather returns for that inner object. It returns null when no such field or value
 * exists.
 */
package ad.detail.gather;

import com.anythink.network.gdt.GDTATSplashEyeAd;
import com.b.w.core.detail.GatherEntry;
import com.b.w.core.detail.IAdsDetailGather;
import com.b.w.core.detail.ReflectNode;
import com.qq.e.ads.splash.SplashAD;

import java.util.Map;

public class SplashEyeDetailGather implements IAdsDetailGather<GDTATSplashEyeAd> {

    @Override
    public Map gather(GDTATSplashEyeAd atSplashEyeAd) {
        ReflectNode splashAdHolder = ReflectNode.of(atSplashEyeAd).fieldOfType(SplashAD.class);
        if (splashAdHolder != null && splashAdHolder.target != null) {
            return GatherEntry.gather(splashAdHolder.target);
        }
        return null;
    }

}
