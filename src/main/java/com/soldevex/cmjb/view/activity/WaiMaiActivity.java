package com.soldevex.cmjb.view.activity;

import com.soldevex.cmjb.view.WebActivity;

/**
 * Takeaway coupons: the Meituan takeaway page, in the web screen.
 */
public class WaiMaiActivity extends WebActivity {

    @Override
    protected void onLoadContentView() {
        // Put in before super.onLoadContentView, so the web screen has them when it loads.
        getIntent().putExtra("title", "外卖红包").putExtra("ref", "https://h5.waimai.meituan.com/waimai/mindex/home");
        super.onLoadContentView();
    }
}
