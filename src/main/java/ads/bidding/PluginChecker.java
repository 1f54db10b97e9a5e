package ads.bidding;

/**
 * Checks the rule plug-in the host loaded into ConfigManager.
 */
public class PluginChecker {

    /**
     * The loaded plug-in's version; 0, which turns gathering off, when none is loaded or it holds no
     * rule of its own version.
     */
    public static int getPluginVersion() {
        ConfigManager config = ConfigManager.getInstance();
        int version = config.getPluginVersion();
        // When the plug-in's own version has neither a rule nor a fallback rule, it counts as not
        // loaded. With nothing loaded the version is 0, which also lands here.
        if (config.getRule(version) == null && config.getFallbackRule(version) == null) {
            return 0;
        }
        return version;
    }

    /** The version of the rules shipped with the host, tried when the plug-in's rules find nothing. */
    public static int getLocalVersionCode() {
        return ConfigManager.getInstance().getLocalVersion();
    }
}
