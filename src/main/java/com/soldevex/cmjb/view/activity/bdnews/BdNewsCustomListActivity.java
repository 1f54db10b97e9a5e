package com.soldevex.cmjb.view.activity.bdnews;

/**
 * The news list the server picks with its custom_news setting (AppConfig.useCustomBdNews): the same
 * Baidu feed and read-N-articles task as BdNewsListActivity, extra isfinsh included.
 */
public class BdNewsCustomListActivity extends BdNewsListActivity {
}
