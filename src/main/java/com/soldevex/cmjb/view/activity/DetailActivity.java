/*
 * Fetches one list of records for the extra act and rebuilds the rows from it. Article rows open
 * their detail screen for a result; a successful result reloads the list and passes the returned
 * reward to the reward dialog.
 */
package com.soldevex.cmjb.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;

import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The records screens, by extra act: jinbi (coins), tixianquan (withdraw tickets), suipian (phone
 * fragments), yaoqing (invitations), tixian (withdrawals), and kankan, the look-and-earn articles,
 * each of which opens KanKanDetailActivity; a finished one's reward shows in the reward dialog.
 */
public class DetailActivity extends BaseActivity {
    private String act;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_detail);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        // Turned into text so that a missing extra gives "" and the equals calls below stay safe.
        act = tostring(getIntent().getStringExtra("act"));
        String[] acts = {"jinbi", "tixianquan", "suipian", "yaoqing", "kankan", "tixian"};
        String[] titles = {"金币记录", "提现券明细", "碎片明细", "我的邀请", "看看赚", "提现记录"};
        // An act not in the list keeps the layout's own title; the list still loads with that act.
        for (int i = 0; i < acts.length; i++) {
            if (acts[i].equals(act)) {
                setText(R.id.title, titles[i]);
            }
        }
        setOnClickListener(new int[]{R.id.back});
        loadList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Called on start and again after a finished article. The loading view closes in onFinish.
     */
    private void loadList() {
        AppUtils.showLoading(mContext);
        new HttpRequest(mContext, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                Object list = data.get("list");
                // An answer without a list shows as an empty list, so the empty view appears.
                showList(list instanceof List ? (List<ArrayMap<String, Object>>) list : new ArrayList<>());
            }

            @Override
            public void onFinish() {
                AppUtils.hideLoading();
            }
        }, "GET").execute("https://api.example/api/v2/user/detail?act=" + act, null);
    }

    private void showList(List<ArrayMap<String, Object>> list) {
        LinearLayout box = findViewById(R.id.list);
        // Cleared first, so a reload replaces the rows instead of adding to them.
        box.removeAllViews();
        for (ArrayMap<String, Object> item : list) {
            View row = View.inflate(mContext, R.layout.item_detail, null);
            setText(row, R.id.name, item.get("title"));
            // Article rows show the coin reward and whether the article is done: is_ok 1 shows
            // done, any other value shows the invitation to read.
            if (act.equals("kankan")) {
                setText(row, R.id.time, "+" + parseint(item.get("jinbi")) + "金币");
                setText(row, R.id.num, parseint(item.get("is_ok")) == 1 ? "已完成" : "去看看");
                row.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, KanKanDetailActivity.class);
                    // The row's values go along as extras, so the detail screen needs no fetch of
                    // its own to know them.
                    intent.putExtra("id", parseint(item.get("id")));
                    intent.putExtra("ref", tostring(item.get("ref")));
                    intent.putExtra("title", tostring(item.get("title")));
                    intent.putExtra("jinbi", parseint(item.get("jinbi")));
                    intent.putExtra("is_ok", parseint(item.get("is_ok")));
                    // Request code 1 is the one onActivityResult checks.
                    startActivityForResult(intent, 1);
                });
            } else {
                // Other records show their time and amount as the server sent them.
                setText(row, R.id.time, item.get("time"));
                setText(row, R.id.num, item.get("num"));
            }
            box.addView(row);
        }
        // The empty view shows only when no rows were added.
        findViewById(R.id.empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result marked RESULT_OK from the article screen counts; a back press alone does
        // nothing here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Reloaded so that the finished article now shows as done.
            loadList();
            // The article's reward, which the reward dialog can double with a video.
            RiseDialogHelper.getInstance().fetchAndShow(mContext, data.getIntExtra("fb_num", 0), data.getIntExtra("fb_jinbi", 0), 0, 0,
                    data.getStringExtra("fb_str"), data.getStringExtra("fb_msg"), null);
        }
    }
}
