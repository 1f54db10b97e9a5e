package ads.bidding;

import com.b.w.core.detail.AdDetail;
import com.b.w.core.detail.ValueNode;

import java.util.Map;

/**
 * Reads an ad's details by the configured rule of a version: the rule's bidResults path leads from
 * the ad object to the node holding them, and each of its text fields names the field (or key) of
 * that node holding one detail.
 */
public class AdDetailParser {

    /**
     * A new map, or null when no rule of that version (nor its fallback rule) locates the node.
     */
    public static Map parseAdDetail(Object adObject, int version) {
        ConfigManager config = ConfigManager.getInstance();
        // The rule of the version is tried first and then its fallback rule. A rule that is null
        // is skipped.
        for (AdPayload rule : new AdPayload[]{config.getRule(version), config.getFallbackRule(version)}) {
            if (rule == null) {
                continue;
            }
            ValueNode node = ValueNode.resolve(ValueNode.of(adObject), rule.bidResults);
            // A null value means the bidResults path found nothing; only then is the next rule
            // tried. A rule that finds the node wins, even when its text fields all read empty.
            if (node.value != null) {
                return read(node, rule);
            }
        }
        return null;
    }

    private static Map read(ValueNode node, AdPayload rule) {
        AdDetail detail = new AdDetail();
        // The rule's names differ from the detail names in places: requestId feeds traceId,
        // iconUrl feeds logoUrl, and adDownloadLink feeds packageUrl.
        detail.title = node.select(rule.title).asString();
        detail.description = node.select(rule.description).asString();
        detail.buttonText = node.select(rule.buttonText).asString();
        detail.appName = node.select(rule.adAppName).asString();
        detail.packageName = node.select(rule.appPackageName).asString();
        detail.appVersion = node.select(rule.adVersion).asString();
        detail.landingPage = node.select(rule.landingPage).asString();
        detail.logoUrl = node.select(rule.iconUrl).asString();
        detail.packageUrl = node.select(rule.adDownloadLink).asString();
        detail.adId = node.select(rule.adId).asString();
        detail.traceId = node.select(rule.requestId).asString();
        return detail.toMap();
    }
}
