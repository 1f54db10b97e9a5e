package com.soldevex.cmjb.view.activity;

import com.soldevex.cmjb.view.WebActivity;

/**
 * Douyin's web page, in the web screen.
 */
public class WebDouYinActivity extends WebActivity {

    @Override
    protected void onLoadContentView() {
        // The extras go in before the superclass loads its content.
        getIntent().putExtra("title", "刷抖音").putExtra("ref", "https://www.douyin.com/");
        super.onLoadContentView();
    }
}
