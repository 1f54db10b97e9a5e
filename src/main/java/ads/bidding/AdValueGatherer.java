/*
 * Extracts one string from an ad object by applying a configured AdPayload rule for the current
 * plugin version, trying the primary rule and then the fallback rule. It returns null when the
 * version is not positive, when neither rule yields a value, or when anything throws.
 */
package ads.bidding;

public class AdValueGatherer implements com.b.w.core.detail.IAdsStringGather {

    @Override
    public String gather(Object adValue) {
        try {
            int version = PluginChecker.getPluginVersion();
            if (version <= 0) {
                return null;
            }
            // 获取广告对象，存在时以其替换原对象
            EcpmSelector.AdObjectWithEcpm adObjectWithEcpm = EcpmSelector.findBestEcpmObject(adValue);
            Object ctxObject = adObjectWithEcpm.getAdObject();
            if (ctxObject != null) {
                adValue = ctxObject;
            }

            // A rule counts only when resolving its bidResults gives a node with a non-null value;
            // otherwise control falls through to the fallback rule, so both rules can be tried in
            // one call.
            if (ConfigManager.getInstance().getRule(version) != null) {
                AdPayload adPayload = ConfigManager.getInstance().getRule(version);
                com.b.w.core.detail.ValueNode resultWrapper = com.b.w.core.detail.ValueNode.resolve(com.b.w.core.detail.ValueNode.of(adValue), adPayload.bidResults);
                // 使用获取的结构获取对应的值
                if (resultWrapper.value != null) {
                    return resultWrapper.select(adPayload.requestId).asString();
                }
            }

            if (ConfigManager.getInstance().getFallbackRule(version) != null) {
                AdPayload adPayload = ConfigManager.getInstance().getFallbackRule(version);
                com.b.w.core.detail.ValueNode resultWrapper = com.b.w.core.detail.ValueNode.resolve(com.b.w.core.detail.ValueNode.of(adValue), adPayload.bidResults);
                // 使用获取的结构获取对应的值
                if (resultWrapper.value != null) {
                    return resultWrapper.select(adPayload.requestId).asString();
                }
            }

        } catch (Exception e) {

        }
        return null;
    }
}
