/*
 * Returns the ad's extra-info "request_id" as a String; a missing key, a failed cast or any other
 * exception yields null.
 */
package ad.detail.gather;

import com.b.w.core.detail.IRequestIdGather;
import com.qq.e.ads.LiteAbstractAD;

public class RequestIdGather implements IRequestIdGather<LiteAbstractAD> {

    @Override
    public String gather(LiteAbstractAD liteAbstractAD) {
        try {
            return (String) liteAbstractAD.getExtraInfo().get("request_id");
        } catch (Exception ignored) {
        }
        return null;
    }
}
