package ads.bidding;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the rule plug-in the host loaded: its rules and fallback rules by version, its own version
 * and the version of the rules shipped with the host.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * load always builds new maps and assigns them, and never changes a map a reader may already
     * hold.
     */
    private volatile Map<Integer, AdPayload> rules = new HashMap<>();
    private volatile Map<Integer, AdPayload> fallbackRules = new HashMap<>();
    private volatile int pluginVersion;
    private volatile int localVersion;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the loaded plug-in with config: {"version": n, "local_version": m, "rules": [...],
     * "fallback_rules": [...]}, each rule an AdPayload JSON filed under its own "v".
     */
    public void load(JSONObject config) {
        // A missing rules or fallback_rules array gives an empty map. A missing version or
        // local_version reads 0.
        rules = byVersion(config.optJSONArray("rules"));
        fallbackRules = byVersion(config.optJSONArray("fallback_rules"));
        pluginVersion = config.optInt("version");
        localVersion = config.optInt("local_version");
    }

    /** The rule of that version, or null. */
    public AdPayload getRule(int version) {
        return rules.get(version);
    }

    /** The rule tried when the rule of that version is missing or finds nothing, or null. */
    public AdPayload getFallbackRule(int version) {
        return fallbackRules.get(version);
    }

    int getPluginVersion() {
        return pluginVersion;
    }

    int getLocalVersion() {
        return localVersion;
    }

    private static Map<Integer, AdPayload> byVersion(JSONArray array) {
        Map<Integer, AdPayload> byVersion = new HashMap<>();
        // Entries that are not JSON objects are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                AdPayload payload = AdPayload.fromJson(json);
                // When two rules share a "v", the one later in the array replaces the earlier one.
                byVersion.put(payload.version, payload);
            }
        }
        return byVersion;
    }
}
