/*
 * Runs the cash withdrawal screen: it loads withdrawal options from the server, lays them out in
 * three sections with a task panel under each row, lets the user pick one and submits the
 * exchange, with a follow-up dialog for each server reply. onResume drives every refresh: it
 * reloads the user, the option list and the try-play entry, then checks whether a try-play trial
 * in another app has just ended. The try-play flow shares static fields (videoId, ticket,
 * pendingPackage, startTimeMillis, totalForegroundMillis) with ShiwanCallback and
 * PackageAddedReceiver; onPause arms the return check and checkTryTaskReturn reports the elapsed
 * time. While a payout is in progress, a Timer polls its state until the dialog closes or the
 * activity is destroyed.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.shxq.lequb.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.soldevex.cmjb.adinit.ScreenUtils;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.custom.CustomApplication;
import com.soldevex.cmjb.view.dialog.DialogListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TiXianActivity extends BaseActivity {

    private ATBannerView bannerView;
    /**
     * Index into items of the chosen option, or -1 for none; it equals the Integer tag of that
     * option's view, which resetSelection uses to find it.
     */
    private int selectedIndex = -1;

    /**
     * These counters are copied from the exchange response in loadExchangeData; isConditionUnmet
     * and bindTaskView compare them against each option's cond.
     */
    private int newsCount = 0;
    private int signDays = 0;
    private int signStatus = 0;
    /**
     * Options with suo == 1 stay locked while keepDays is below 7.
     */
    private int keepDays = 0;
    /**
     * Arrow offset in pixels under the selected option. It is kept across a rebuild, and reset to
     * 0 on a user tap or after a locked option is withdrawn.
     */
    private int arrowMargin = 0;
    private int downloadCount = 0;
    private int todayPoint = 0;
    private int ticketCount = 0;

    /**
     * Lets the first rebuild select item 0 when nothing is selected; it is cleared once that
     * happens and set again after a locked option is withdrawn.
     */
    private boolean autoSelectFirst = true;
    /**
     * Set when a WeChat auth request is sent, so the next onResume hides the loading indicator
     * shown for it.
     */
    boolean bindPending = false;

    /**
     * Options from the server, each a map with keys such as jine, jinbi, cond, cond_type, suo and
     * tixian_pos; the list is cleared and refilled on every load.
     */
    private List<ArrayMap<String, Object>> items = new ArrayList<>();

    @Override
    protected void onLoadContentView() {
        // The topheight spacer gets the status bar height because the status bar is made fully
        // transparent over the content.
        setContentView(R.layout.activity_tixian);
        setStatusBarFullTransparent(true);
        TextView mTopHeight = findViewById(R.id.topheight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopHeight.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        mTopHeight.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {

        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.tixian_jiesuo_go).setOnClickListener(v -> findViewById(R.id.tixian_jiesuo).setVisibility(View.GONE));
        findViewById(R.id.mytixianquan).setOnClickListener(v -> {
            showTipsDialog("什么是提现券？", "提现券用于“活动提现”，可通过签到和做任务领取。", "领提现券", true, new LingQuanDialogCallback(this));
        });
        findViewById(R.id.tixian_jilu).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, DetailActivity.class);
            intent.putExtra("act", "tixian");
            startActivity(intent);
        });
        // The checks run in order and stop at the first failure: user loaded, WeChat bound, an
        // option selected, enough points, condition met, no day tip. Only then is the exchange
        // submitted.
        findViewById(R.id.tixian).setOnClickListener(v -> {
            if (AppConfig.userInfo == null) {
                return;
            }
            if (parseint(AppConfig.userInfo.get("has_wechat")) != 1) {
                showTipsDialog("提示", "直接提现到您的微信钱包，请先绑定提现微信号", "去绑定", false, new WeChatBindListener(this));
                return;
            }
            if (selectedIndex == -1) {
                showToast("请先选择提现金额");
                return;
            }
            // Points compare as integers; for example, an option costing 3000 with 2500 points
            // shows the balance toast.
            if (parseint(items.get(selectedIndex).get("jinbi")) > parseint(AppConfig.userInfo.get("point"))) {
                showToast("余额不足");
                return;
            }
            if (isConditionUnmet()) {
                // An unmet download condition shows nothing here; other types get an explanation
                // dialog whose button leads to the matching task.
                if (!tostring(items.get(selectedIndex).get("cond_type")).equals("download")) {
                    String title = tostring(items.get(selectedIndex).get("tip")).equals("最高") ? "限时福利说明" : "提现" + items.get(selectedIndex).get("jine") + "元说明";
                    showExchangeTipsDialog(title, tostring(items.get(selectedIndex).get("tixian_tip")), tostring(items.get(selectedIndex).get("cond_type")));
                }
                return;
            }
            // A non-empty day_tixian_tip blocks the withdrawal and is shown as a plain notice.
            if (!strempty(tostring(items.get(selectedIndex).get("day_tixian_tip")))) {
                showTipsDialog("提示", tostring(items.get(selectedIndex).get("day_tixian_tip")), "好的", true, null);
                return;
            }
            withdrawSelected();
        });
        findViewById(R.id.bindwx).setOnClickListener(v -> {
            if (!AppUtils.checkAppInstalled(mContext, false, "绑定失败，请先安装微信")) {
                return;
            }
            // onResume clears this and hides the loading indicator when the user comes back from
            // WeChat.
            bindPending = true;
            AppUtils.showLoading(mContext);
            // 100000000 + nextInt(899999999) always has nine digits, from 100000000 to 999999998;
            // the same state is sent with the request and kept in AppConfig.wxBindState.
            AppConfig.wxBindState = "lqb241216_bind_" + (100000000 + new SecureRandom().nextInt(899999999));
            SendAuth.Req sendAuthReq = new SendAuth.Req();
            sendAuthReq.scope = "snsapi_userinfo";
            sendAuthReq.state = AppConfig.wxBindState;
            AppUtils.getWxApi(mContext).sendReq(sendAuthReq);
        });
        initScreenMetrics();
    }

    private void initScreenMetrics() {
        if (strempty("")) {
            return;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int hasDensity = density < 0 ? -1 : density == 0 ? 0 : 1;
    }

    /**
     * Guides the user to the system usage-access list needed by queryForegroundTime; it returns
     * early so no dialog is shown for a finishing activity.
     */
    final void showUsageAccessDialog() {
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_shiwan);
        dialog.setCancelable(false);
        setText(window, R.id.title, "开启系统权限");
        setText(window, R.id.btn, "立即开启");
        setText(window, R.id.open_quanxian, "1、在列表中找到<b>“" + getString(R.string.app_name) + "”</b><br/>2、开启<b>允许查看使用情况</b>访问权限<br/>3、返回本APP完成任务");
        window.findViewById(R.id.open_quanxian).setVisibility(View.VISIBLE);
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            // Nothing re-checks access here; the next tap on the task button does that through
            // hasUsageAccess.
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            dialog.dismiss();
        });
        window.findViewById(R.id.channel).setOnClickListener(v -> dialog.dismiss());
        window.findViewById(R.id.channel).setVisibility(View.VISIBLE);
        window.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Removes the highlight from the option at selectedIndex and hides its row's task panel. This
     * needs selectedIndex > -1, because it looks up the view tagged with that index.
     */
    private void resetSelection() {
        findViewById(R.id.tixian_view).findViewWithTag(selectedIndex).findViewById(R.id.item_sel).setVisibility(View.GONE);
        findViewById(R.id.tixian_view).findViewWithTag(selectedIndex).findViewById(R.id.layout_jine).setBackgroundResource(R.drawable.tixian_item_border);
        String jineTag = tostring(findViewById(R.id.tixian_view).findViewWithTag(selectedIndex).findViewById(R.id.layout_jine).getTag());
        // The layout_jine tag names the section and row. For example, 'cg_view_1' gives cg = 1 and
        // hides panel 'cg_task_1', while the other two stay -1.
        int hd = jineTag.contains("hd_view_") ? parseint(jineTag.replace("hd_view_", "")) : -1;
        int cg = jineTag.contains("cg_view_") ? parseint(jineTag.replace("cg_view_", "")) : -1;
        int xz = jineTag.contains("xz_view_") ? parseint(jineTag.replace("xz_view_", "")) : -1;
        if (hd > -1) {
            findViewById(R.id.hd_tx).findViewWithTag("hd_task_" + hd).setVisibility(View.GONE);
        }
        if (cg > -1) {
            findViewById(R.id.cg_tx).findViewWithTag("cg_task_" + cg).setVisibility(View.GONE);
        }
        if (xz > -1) {
            findViewById(R.id.xz_tx).findViewWithTag("xz_task_" + xz).setVisibility(View.GONE);
        }
        // Clears the cost display and greys the withdraw button until a new option is selected.
        setText(R.id.tixian_jinbi, 0);
        ((ImageView) findViewById(R.id.tixian)).setImageResource(R.drawable.tixian_btn_hui);
        selectedIndex = -1;
    }

    /**
     * Fills a row's task panel for the selected option. The bar's max is the option's cond, and
     * its progress is the counter that matches condType. Needs selectedIndex > -1.
     */
    private void bindTaskView(View view, String condType) {
        final ArrayMap<String, Object> item = items.get(selectedIndex);
        setText(view, R.id.title, "提现" + item.get("jine") + "元说明：");
        setText(view, R.id.tixian_task_tip, item.get("tixian_tip"));
        ((ImageView) view.findViewById(R.id.tixian_task_ischeck)).setImageResource(parseint(item.get("is_ok")) == 1 ? R.drawable.check_ok : R.drawable.check_no);
        ProgressBar progressBar = view.findViewById(R.id.jindu);
        progressBar.setMax(parseint(item.get("cond")));
        int currentProgress = 0;
        // Done once today's points reach cond; otherwise the button switches MainActivity to tab 0
        // and closes this screen with RESULT_OK.
        if (condType.equals("jinbi")) {
            currentProgress = todayPoint;
            TextView btnView = view.findViewById(R.id.btn);
            if (todayPoint >= parseint(item.get("cond"))) {
                btnView.setText("已完成");
                btnView.setOnClickListener(v -> {});
                btnView.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            } else {
                btnView.setText("去赚币");
                btnView.setOnClickListener(v -> {
                    MainActivity.selectTab(0);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                btnView.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        } else if (condType.equals("sign")) {
            currentProgress = signDays;
            TextView btnView = view.findViewById(R.id.btn);
            if (signStatus == 1) {
                btnView.setText("今日已签");
                btnView.setOnClickListener(v -> {});
                btnView.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            } else {
                btnView.setText("去签到");
                btnView.setOnClickListener(v -> startActivityForResult(new Intent(mContext, QianDaoActivity.class), 1));
                btnView.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        } else if (condType.equals("coupon")) {
            currentProgress = ticketCount;
            TextView btnView = view.findViewById(R.id.btn);
            btnView.setText("领提现券");
            btnView.setOnClickListener(v -> startActivityForResult(new Intent(mContext, LingQuanActivity.class), 1));
            btnView.setBackgroundResource(R.drawable.tixian_task_btn);
        } else if (condType.equals("news")) {
            currentProgress = newsCount;
            TextView btnView = view.findViewById(R.id.btn);
            if (newsCount >= parseint(item.get("cond"))) {
                btnView.setText("已完成");
                btnView.setOnClickListener(v -> {});
                btnView.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            } else {
                btnView.setText("看资讯");
                btnView.setOnClickListener(v -> {
                    MainActivity.selectTabWithReload(0, true);
                    setResult(RESULT_OK, new Intent());
                    finish();
                });
                btnView.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        } else if (condType.equals("download")) {
            currentProgress = downloadCount;
            TextView btnView = view.findViewById(R.id.btn);
            if (downloadCount >= parseint(item.get("cond"))) {
                btnView.setText("已完成");
                btnView.setOnClickListener(v -> {});
                btnView.setBackgroundResource(R.drawable.tixian_task_btn_hui);
            } else {
                btnView.setText("去完成");
                btnView.setOnClickListener(v -> {});
                btnView.setBackgroundResource(R.drawable.tixian_task_btn);
            }
        }
        // News figures go through AppUtils.formatNumber for display; the other types show the raw
        // numbers.
        setText(view, R.id.tixian_task_cur_pro, condType.equals("news") ? AppUtils.formatNumber(currentProgress) : currentProgress);
        setText(view, R.id.tixian_task_target, "/" + (condType.equals("news") ? AppUtils.formatNumber(parseint(item.get("cond"))) : item.get("cond")));
        progressBar.setProgress(currentProgress);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Offers the task vdownId. Closing this dialog opens showExchangeDoneDialog, whose buttons can
     * come back here or resubmit with ban=1.
     */
    private void showTaskDialog(final int vdownId, String money, final String amount) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_tixian_renwu);
        dialog.setCancelable(false);
        window.findViewById(R.id.channel).setOnClickListener(v -> dialog.dismiss());
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            showExchangeDoneDialog(vdownId, money, amount);
        });
        // Stores the task id in AppConfig.openTaskId, selects tab 2 of MainActivity and finishes
        // all activities through CustomApplication.
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            dialog.dismiss();
            AppConfig.openTaskId = vdownId;
            MainActivity.selectTab(2);
            setResult(RESULT_OK, new Intent());
            ((CustomApplication) getApplicationContext()).finishAllActivities();
        });
    }

    /**
     * Shown when a finished trial returns amount "0", with the coin and coupon rewards; either
     * button refreshes the screen through onResume.
     */
    final void showTryOkDialog(String coin, String coupon) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.view_video_shiwan_ok);
        dialog.setCancelable(false);
        ((TextView) window.findViewById(R.id.jine)).setText(coin);
        ((TextView) window.findViewById(R.id.tixianquan)).setText(coupon);
        window.findViewById(R.id.channel).setOnClickListener(v -> {
            dialog.dismiss();
            onResume();
        });
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            onResume();
        });
    }

    /**
     * Updates the open try-play dialog when the server reports the trial as too short.
     * playedSeconds comes from the server, so 25 gives 60 - 25 = 35 seconds left in the message.
     * The title falls back to a fixed label if pendingPackage is not installed.
     */
    final void showTryInstalledDialog(final int playedSeconds) {
        String title = "刚才下载的APP";
        try {
            PackageManager pm = mActivity.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pendingPackage, PackageManager.GET_META_DATA);
            title = pm.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException unused) {}
        // If the dialog was closed in the meantime, only the label lookup happens.
        if (shiwanDialog != null) {
            Window window = shiwanDialog.getWindow();
            window.findViewById(R.id.tip).setVisibility(View.GONE);
            setText(window, R.id.titile, "还差一步，微信打款");
            setText(window, R.id.content, "打开<font color='#ff3333'>" + title + "，注册并体验" + (60 - playedSeconds) + "秒</font>，完成任务后奖励到账微信");
            setText(window, R.id.btn, "点击试玩");
            window.findViewById(R.id.btn).setOnClickListener(v -> {
                // Arms the return check for the next onResume; for task 31 the wall clock restarts
                // here.
                awaitingReturn = true;
                if (videoId == 31) {
                    startTimeMillis = System.currentTimeMillis();
                }
                // Any exception from starting the launch intent, for example when the app was
                // removed, ends in a toast.
                Intent app = mActivity.getPackageManager().getLaunchIntentForPackage(pendingPackage);
                try {
                    startActivity(app);
                } catch (Exception e) {
                    AppUtils.showToast(mActivity, "找不到该APP，请勿卸载");
                }
            });
            // Closing clears the dialog and the static trial state, the same as the close path in
            // ShiwanCallback.
            window.findViewById(R.id.close).setOnClickListener(v -> {
                shiwanDialog.dismiss();
                shiwanDialog = null;
                startTimeMillis = 0L;
                ticket = "";
                pendingPackage = "";
                onResume();
            });
            window.findViewById(R.id.lottie).setVisibility(View.VISIBLE);
        }
    }

    /**
     * videoId is static and set before the request, because ShiwanCallback, the receiver, onPause
     * and checkTryTaskReturn all read it to choose timing and URLs.
     */
    private void startVideoTask(int vdownId) {
        AppConfig.videoTaskActive = true;
        videoId = vdownId;
        new HttpRequest(mActivity, new ShiwanCallback(this), "GET")
                .execute("https://api.rewards.example/api/v3/videodown3/index?id=" + videoId, null);
    }

    /**
     * Maps condType to a button label and action. jinbi and news go to MainActivity tab 0 (news
     * with reload) and close this screen. coupon and sign open LingQuanActivity or QianDaoActivity
     * with request code 1. Any other type gets the default label and no action.
     */
    private void showExchangeTipsDialog(String title, String content, final String condType) {
        String confirmText = condType.equals("jinbi") ? "去赚币" : "好的";
        confirmText = condType.equals("coupon") ? "领提现券" : confirmText;
        confirmText = condType.equals("sign") ? "去签到" : confirmText;
        confirmText = condType.equals("news") ? "看资讯" : confirmText;
        showTipsDialog(title, content, confirmText, true, new DialogListener() {
            @Override
            public void onConfirm() {
                if (condType.equals("jinbi") || condType.equals("news")) {
                    MainActivity.selectTabWithReload(0, condType.equals("news"));
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                if (condType.equals("coupon")) {
                    startActivityForResult(new Intent(mContext, LingQuanActivity.class), 1);
                }
                if (condType.equals("sign")) {
                    startActivityForResult(new Intent(mContext, QianDaoActivity.class), 1);
                }
            }
        });
    }

    /**
     * Rebuilds all three sections from items. tixian_pos 1 goes to hd_tx and 2 to cg_tx, both in
     * rows of three; every other option gets its own row in xz_tx. Each row is followed by a
     * hidden task panel tagged with its section and row.
     */
    private void buildItemViews() {
        LinearLayout hdContainer = findViewById(R.id.hd_tx);
        LinearLayout cgContainer = findViewById(R.id.cg_tx);
        LinearLayout xzContainer = findViewById(R.id.xz_tx);
        xzContainer.removeAllViews();
        hdContainer.removeAllViews();
        cgContainer.removeAllViews();

        // Three columns share the display width less 64dp; a 1080px display at density 3 gives
        // (1080 - 192) / 3 = 296px each. tixian_pos 3 options span the width less 30dp instead.
        int itemWidth = (getWindowManager().getDefaultDisplay().getWidth() - diptopx(64)) / 3;
        int hdCount = 0;
        int hdRow = 0;
        int cgCount = 0;
        int cgRow = 0;
        int xzCount = 0;
        int xzRow = 0;
        boolean alreadySelected = false;

        for (int x = 0; x < items.size(); x++) {
            final int index = x;
            final ArrayMap<String, Object> item = items.get(index);
            View itemView = View.inflate(mContext, R.layout.item_tixian, null);
            // The Integer tag is the item's index; selectItem, resetSelection and the lock popup
            // read it back.
            itemView.setTag(index);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.findViewById(R.id.layout_jine).getLayoutParams();
            params.width = parseint(item.get("tixian_pos")) == 3 ? getWindowManager().getDefaultDisplay().getWidth() - diptopx(30) : itemWidth;
            itemView.findViewById(R.id.layout_jine).setLayoutParams(params);

            setText(itemView, R.id.money, item.get("jine") + "元");
            setText(itemView, R.id.desc, item.get("tip"));
            itemView.findViewById(R.id.zg_tag).setVisibility(tostring(item.get("tip")).equals("最高") ? View.VISIBLE : View.GONE);
            // Locked options (suo == 1 while keepDays < 7) show the lock icon and hide the
            // description.
            itemView.findViewById(R.id.desc).setVisibility(!strempty(item.get("tip")) && (parseint(item.get("suo")) != 1 || keepDays >= 7) ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.tixian_suo).setVisibility(parseint(item.get("suo")) == 1 && keepDays < 7 ? View.VISIBLE : View.GONE);

            if (item.containsKey("day_tip") && !strempty(item.get("day_tip"))) {
                setText(itemView, R.id.has_count, item.get("day_tip"));
                itemView.findViewById(R.id.has_count).setVisibility(View.VISIBLE);
            }
            if (parseint(item.get("badge")) > 0) {
                ((ImageView) itemView.findViewById(R.id.badge)).setImageResource(getResources().getIdentifier("badge_" + item.get("badge"), "drawable", getPackageName()));
                itemView.findViewById(R.id.badge).setVisibility(parseint(item.get("suo")) == 1 && keepDays < 7 ? View.GONE : View.VISIBLE);
                setText(itemView, R.id.badge_txt, "今日剩" + item.get("num") + "次");
                itemView.findViewById(R.id.badge_txt).setVisibility(parseint(item.get("badge")) == 5 ? View.VISIBLE : View.GONE);
            }

            LinearLayout targetContainer;
            if (parseint(item.get("tixian_pos")) == 1) {
                // A new row and its panel start at every third hd option. Five hd options give
                // rows hd_0 (items 0 to 2) and hd_1 (items 3 and 4) with panels hd_task_0 and
                // hd_task_1, and hdRow ends at 2.
                if (hdCount % 3 == 0) {
                    targetContainer = new LinearLayout(mContext);
                    targetContainer.setTag("hd_" + hdRow);
                    targetContainer.setOrientation(LinearLayout.HORIZONTAL);
                    hdContainer.addView(targetContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    View taskView = View.inflate(mContext, R.layout.item_tixian_task, null);
                    taskView.setVisibility(View.GONE);
                    taskView.setTag("hd_task_" + hdRow);
                    hdContainer.addView(taskView);
                    hdRow++;
                } else {
                    // Otherwise the option joins the latest row, found by its tag.
                    targetContainer = (LinearLayout) hdContainer.findViewWithTag("hd_" + (hdRow - 1));
                }
                // hdRow - 1 is the row just used, because hdRow is advanced as soon as a row is
                // created.
                itemView.findViewById(R.id.layout_jine).setTag("hd_view_" + (hdRow - 1));
                targetContainer.addView(itemView);
                hdCount++;
            } else if (parseint(item.get("tixian_pos")) == 2) {
                if (cgCount % 3 == 0) {
                    targetContainer = new LinearLayout(mContext);
                    targetContainer.setTag("cg_" + cgRow);
                    targetContainer.setOrientation(LinearLayout.HORIZONTAL);
                    cgContainer.addView(targetContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    View taskView = View.inflate(mContext, R.layout.item_tixian_task, null);
                    taskView.setVisibility(View.GONE);
                    taskView.setTag("cg_task_" + cgRow);
                    cgContainer.addView(taskView);
                    cgRow++;
                } else {
                    targetContainer = (LinearLayout) cgContainer.findViewWithTag("cg_" + (cgRow - 1));
                }
                itemView.findViewById(R.id.layout_jine).setTag("cg_view_" + (cgRow - 1));
                targetContainer.addView(itemView);
                cgCount++;
            } else {
                // Options outside sections 1 and 2 never share a row, so each one gets its own row
                // and panel.
                targetContainer = new LinearLayout(mContext);
                targetContainer.setTag("xz_" + xzRow);
                targetContainer.setOrientation(LinearLayout.HORIZONTAL);
                xzContainer.addView(targetContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                View taskView = View.inflate(mContext, R.layout.item_tixian_task, null);
                taskView.setVisibility(View.GONE);
                taskView.setTag("xz_task_" + xzRow);
                xzContainer.addView(taskView);
                xzRow++;
                itemView.findViewById(R.id.layout_jine).setTag("xz_view_" + (xzRow - 1));
                targetContainer.addView(itemView);
                xzCount++;
            }
            // Section headers show only for sections that have at least one option so far; after
            // the last item they match the final counts.
            findViewById(R.id.huodong).setVisibility(hdCount > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.changgui).setVisibility(cgCount > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.xiazai).setVisibility(xzCount > 0 ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(v -> {
                findViewById(R.id.tixian_jiesuo).setVisibility(View.GONE);
                // Tapping a locked option drops any selection and moves the unlock popup next to
                // it instead of selecting it.
                if (parseint(item.get("suo")) == 1 && keepDays < 7) {
                    if (selectedIndex > -1) {
                        resetSelection();
                    }
                    RelativeLayout jiesuoView = findViewById(R.id.tixian_jiesuo);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) jiesuoView.getLayoutParams();
                    // Index 0 sits 17dp from the left; others sit 46dp left of the view's own left
                    // edge. topMargin is (index / 3) rows of 85dp less 21dp, so index 4 gives 85 -
                    // 21 = 64dp.
                    lp.leftMargin = parseint(v.getTag()) == 0 ? diptopx(17) : v.getLeft() - diptopx(46);
                    lp.topMargin = parseint(v.getTag()) / 3 * diptopx(85) - diptopx(21);
                    jiesuoView.setLayoutParams(lp);
                    ImageView arrow = findViewById(R.id.tixian_jiesuo_jiantou);
                    LinearLayout.LayoutParams arrowLp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
                    arrowLp.leftMargin = diptopx(parseint(v.getTag()) == 0 ? 25 : 81);
                    arrow.setLayoutParams(arrowLp);
                    findViewById(R.id.tixian_jiesuo).setVisibility(View.VISIBLE);
                } else {
                    selectItem(v, hdContainer, cgContainer, xzContainer, tostring(item.get("cond_type")), false);
                }
            });

            // restore the previous selection, or select the first item once
            if (!alreadySelected && (selectedIndex > -1 ? index == selectedIndex : (autoSelectFirst && index == 0))) {
                // A selection that survived the reload is restored. Otherwise index 0 is picked
                // only while autoSelectFirst is set, and the flag is then cleared, so later
                // reloads leave nothing selected.
                if (selectedIndex == -1) {
                    autoSelectFirst = false;
                }
                alreadySelected = true;
                // fromBuild true keeps a positive arrowMargin, so the arrow does not use the new
                // view's left edge, which is 0 before layout.
                selectItem(itemView, hdContainer, cgContainer, xzContainer, tostring(item.get("cond_type")), true);
            }
        }
    }

    /**
     * Static so it survives across instances. onPause and the try button set it;
     * checkTryTaskReturn consumes it once.
     */
    private static boolean awaitingReturn;
    /**
     * The try-play dialog created by ShiwanCallback, or null when none is open; onPause arms the
     * return check only while it is set.
     */
    AlertDialog shiwanDialog;
    /**
     * Install receiver for the try-play task; it unregisters itself on the first added package, or
     * is unregistered on close.
     */
    PackageAddedReceiver packageReceiver;
    /**
     * Try-play task id. 31 switches trial timing from usage stats to the wall clock.
     */
    static int videoId = 0;
    static String ticket = "";
    static String pendingPackage = "";
    /**
     * Trial baseline: a wall-clock time for task 31, otherwise the app's foreground total as read
     * by queryForegroundTime.
     */
    static long startTimeMillis;
    /**
     * Task 31's trial time accumulated across returns; checkTryTaskReturn adds each new interval
     * to it.
     */
    static long totalForegroundMillis;

    /**
     * Shows a payout result. resultType 7 only changes the title, and an empty amount shows the
     * icon instead of the amount. step picks the picture and texts: 1 is in progress with polling,
     * 2 is under review, 3 is paid.
     */
    final void showCashResultDialog(final int resultType, final String amount, final int step) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        final Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_xianjin);
        dialog.setCancelable(false);

        setText(window, R.id.money, amount);
        setText(window, R.id.title, resultType == 7 ? "恭喜获得" : "提现申请成功");
        window.findViewById(R.id.ico).setVisibility(strempty(amount) ? View.VISIBLE : View.GONE);
        window.findViewById(R.id.show_money).setVisibility(strempty(amount) ? View.GONE : View.VISIBLE);
        RelativeLayout contentView = window.findViewById(R.id.root);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // The root is sized to the full screen height and to ScreenUtils.scaleWidth of the screen
        // width.
        lp.height = ScreenUtils.getScreenHeight(mContext);
        lp.width = ScreenUtils.scaleWidth(mContext, ScreenUtils.getScreenWidth(mContext));
        contentView.setLayoutParams(lp);

        if (step == 3) {
            Glide.with(mActivity).load(R.drawable.dialog_xianjin_finish).into((ImageView) window.findViewById(R.id.step));
            setText(window, R.id.showmsg, "<font color='#FC0C0C'>" + amount + "元</font>已打款到微信，请查收");
            window.findViewById(R.id.showwx).setVisibility(View.VISIBLE);
            // Hides the WeChat hint after 3 seconds; the one-second ticks do nothing.
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {}
                @Override
                public void onFinish() {
                    window.findViewById(R.id.showwx).setVisibility(View.INVISIBLE);
                }
            }.start();
        } else if (step == 1) {
            Glide.with(mActivity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.dialog_xianjin_step_gif).into((ImageView) window.findViewById(R.id.step));
        } else {
            Glide.with(mActivity).load(R.drawable.dialog_xianjin_step_sh).into((ImageView) window.findViewById(R.id.step));
        }

        // Step 1 shows a 10-second estimate with a 137dp margin; other steps show the working-day
        // estimate with 125dp. Step 3 hides the estimate.
        setText(window, R.id.time, step == 1 ? "预计需10秒" : "预计需1-3个工作日");
        TextView timeView = window.findViewById(R.id.time);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeView.getLayoutParams();
        params.leftMargin = diptopx(step == 1 ? 137 : 125);
        timeView.setLayoutParams(params);
        window.findViewById(R.id.time).setVisibility(step == 3 ? View.GONE : View.VISIBLE);
        setText(window, R.id.tip, step == 1 ? "预计10秒内到账，请留意您的微信钱包" : step == 2 ? "我们将在1-3个工作日内审核并打款，请留意您的微信钱包" : "已打款到您的微信钱包，请查看微信零钱明细");
        // Closing also cancels polling, since the Timer thread runs until cancelled.
        window.findViewById(R.id.channel).setOnClickListener(v -> {
            dialog.dismiss();
            onResume();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        });

        // A new poll cancels any earlier timer and resets pollCount, so at most one poll runs at a
        // time.
        if (step == 1) {
            pollCount = 0;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // poll the payout state every 6 seconds
            timer = new Timer();
            timer.schedule(new PollTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the timer thread, so the request is started on the
                    // UI thread. The task passes itself to TaskPollCallback, which can reach this
                    // screen through PollTask.activity.
                    runOnUiThread(() -> new HttpRequest(mContext, new TaskPollCallback(this, resultType, amount, dialog), "GET")
                            .execute("https://api.rewards.example/api/v2/cash/exchange/state", null));
                }
            }, 6000L, 6000L);
        }
    }

    /**
     * Reset to 0 each time polling starts in showCashResultDialog.
     */
    int pollCount = 0;
    /**
     * Payout poll timer; cancelled on dialog close, on a new poll and in onDestroy.
     */
    Timer timer;

    /** The payout poll's timer task; its callback reaches this screen through activity. */
    abstract class PollTask extends TimerTask {
        final TiXianActivity activity = TiXianActivity.this;
    }

    private void showWithdrawResult(String amount, int step) {
        showCashResultDialog(0, amount, step);
    }

    /**
     * Needs selectedIndex > -1, which the withdraw click handler ensures before calling.
     */
    private void withdrawSelected() {
        String amount = tostring(items.get(selectedIndex).get("jine"));
        submitExchange(amount, false);
    }

    /**
     * Posts the exchange for amount. ban appends ban=1, which the resubmit button in
     * showExchangeDoneDialog uses. Both outcomes read items at selectedIndex, so the selection
     * must still point at the submitted option.
     */
    private void submitExchange(final String amount, boolean ban) {
        // The body starts with pos=98 or pos=99 only for the "0.3" option (98 when its cond_type
        // is download), then gate, amount, optional ban and the common params; jine 1 gives
        // 'gate=wechat&amount=1&...'.
        AppUtils.showLoading(mContext);
        new HttpRequest(mContext, new HttpCallback() {
            @Override
            public void onStart() {
                AppUtils.hideLoading();
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The server's amount and status pick the result dialog. A locked option is
                // unselected, and autoSelectFirst is re-armed so the rebuild selects the first
                // option again.
                showWithdrawResult(tostring(data.get("amount")), parseint(data.get("status")));
                if ((parseint(items.get(selectedIndex).get("suo")) == 1)) {
                    selectedIndex = -1;
                    arrowMargin = 0;
                    autoSelectFirst = true;
                }
                // Refreshes the user's points and rebuilds the options from the server.
                updateuser();
                loadExchangeData();
                AppUtils.hideLoading();
            }

            @Override
            public void onError(ArrayMap<String, Object> data, Context context) {
                // code stays -1 when the reply has none, which falls through to the base error
                // handling.
                int code = -1;
                if (data.containsKey("code")) {
                    code = parseint(data.get("code"));
                }
                // Branches by code. 40354 shows the message in a custom tip. 40305 explains the
                // unmet condition (except for download options). 40360 offers the task in
                // details.vdown_id. 40306 shows a notice. 40362 opens the task dialog. Other codes
                // go to the base handler.
                if (code == 40354) {
                    showCustomTipsDialog("提示", tostring(data.get("message")));
                } else {
                    String title = "温馨提示";
                    if (code == 40305) {
                        try {
                            if (!tostring(items.get(selectedIndex).get("cond_type")).equals("download")) {
                                if (data.containsKey("details")) {
                                    ArrayMap<String, Object> details = (ArrayMap<String, Object>) data.get("details");
                                    if (details.containsKey("title")) {
                                        title = tostring(details.get("title"));
                                    }
                                }
                                showExchangeTipsDialog(title, tostring(data.get("message")), tostring(items.get(selectedIndex).get("cond_type")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (code == 40360) {
                        if (data.containsKey("details")) {
                            ArrayMap<String, Object> details = (ArrayMap<String, Object>) data.get("details");
                            if (details.containsKey("title")) {
                                title = tostring(details.get("title"));
                            }
                            if (details.containsKey("vdown_id")) {
                                final int vdownId = parseint(details.get("vdown_id"));
                                showTipsDialog(title, tostring(data.get("message")), "去完成", true, new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        AppConfig.openTaskId = vdownId;
                                        MainActivity.selectTab(2);
                                        setResult(RESULT_OK, new Intent());
                                        ((CustomApplication) getApplicationContext()).finishAllActivities();
                                    }
                                });
                            }
                        }
                    } else if (code == 40306) {
                        if (data.containsKey("details")) {
                            ArrayMap<String, Object> details = (ArrayMap<String, Object>) data.get("details");
                            if (details.containsKey("title")) {
                                title = tostring(details.get("title"));
                            }
                        }
                        showTipsDialog(title, tostring(data.get("message")), "好的", true, null);
                    } else if (code == 40362) {
                        ArrayMap<String, Object> details = (ArrayMap<String, Object>) data.get("details");
                        showTaskDialog(parseint(details.get("vdown_id")), tostring(details.get("money")), amount);
                    } else {
                        super.onError(data, context);
                    }
                }
                AppUtils.hideLoading();
            }
        }).execute("https://api.rewards.example/api/v2/cash/exchange",
                (items.get(selectedIndex).get("jine").equals("0.3") ? "pos=" + (tostring(items.get(selectedIndex).get("cond_type")).equals("download") ? "98" : "99") + "&" : "") + "gate=wechat&amount=" + amount + (ban ? "&ban=1" : "") + "&" + AppUtils.getCommonParams(mContext));
    }

    /**
     * Offers either resubmitting with ban=1 or going back to the task dialog. The bl text is fixed
     * at 50%, and the avatar loads only when one is set.
     */
    private void showExchangeDoneDialog(final int vdownId, String money, final String amount) {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_tixian_ok);
        dialog.setCancelable(false);
        window.findViewById(R.id.channel).setOnClickListener(v -> dialog.dismiss());
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            dialog.dismiss();
            submitExchange(amount, true);
        });
        window.findViewById(R.id.btn_rw).setOnClickListener(v -> {
            dialog.dismiss();
            showTaskDialog(vdownId, money, amount);
        });
        setText(window, R.id.money, money);
        setText(window, R.id.txje, amount + "元");
        setText(window, R.id.bl, "50%");
        setText(window, R.id.name, AppConfig.userInfo.get("nickname"));
        RequestOptions options = new RequestOptions();
        BaseRequestOptions<RequestOptions> requestOptions = options.transform(new CircleCrop());
        if (!strempty(tostring(AppConfig.userInfo.get("avatar")))) {
            Glide.with(mContext).load(tostring(AppConfig.userInfo.get("avatar"))).apply(requestOptions).into((ImageView) window.findViewById(R.id.avatar));
        }
    }

    /**
     * Highlights an option and fills its row's task panel. fromBuild marks the automatic selection
     * during a rebuild: it keeps a positive arrowMargin and always selects. A user tap resets the
     * margin, and tapping the selected option again only deselects it.
     */
    private void selectItem(View view, LinearLayout hdContainer, LinearLayout cgContainer, LinearLayout xzContainer, String condType, boolean fromBuild) {
        if (!fromBuild || arrowMargin <= 0) {
            arrowMargin = 0;
        }
        String jineTag = tostring(view.findViewById(R.id.layout_jine).getTag());
        int hd = jineTag.contains("hd_view_") ? parseint(jineTag.replace("hd_view_", "")) : -1;
        int cg = jineTag.contains("cg_view_") ? parseint(jineTag.replace("cg_view_", "")) : -1;
        int xz = jineTag.contains("xz_view_") ? parseint(jineTag.replace("xz_view_", "")) : -1;
        // Captured before resetSelection sets selectedIndex to -1, so a repeat tap can be
        // recognised.
        final int prevIndex = selectedIndex;
        if (prevIndex > -1) {
            resetSelection();
        }
        // tapping the already selected item only deselects it
        if (fromBuild || parseint(view.getTag()) != prevIndex) {
            selectedIndex = parseint(view.getTag());
            view.findViewById(R.id.item_sel).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_jine).setBackgroundResource(R.drawable.tixian_item_sel_border);
            // Options tipped '最高' show '--' instead of their cost; the button stays grey when the
            // cost exceeds the user's points.
            setText(R.id.tixian_jinbi, tostring(items.get(selectedIndex).get("tip")).equals("最高") ? "--" : items.get(selectedIndex).get("jinbi"));
            ((ImageView) findViewById(R.id.tixian)).setImageResource(parseint(items.get(selectedIndex).get("jinbi")) > parseint(AppConfig.userInfo.get("point")) ? R.drawable.tixian_btn_hui : R.drawable.tixian_btn);
            // The point tip shows only when the option is affordable, point equals total_point,
            // and the 'hasshowpoint' entry in CacheStore is still empty; this call then fills that
            // entry.
            if (parseint(items.get(selectedIndex).get("jinbi")) <= parseint(AppConfig.userInfo.get("point")) && parseint(AppConfig.userInfo.get("point")) == parseint(AppConfig.userInfo.get("total_point"))) {
                if (strempty(CacheStore.of(mContext).getString("hasshowpoint"))) {
                    findViewById(R.id.point_tip).setVisibility(View.VISIBLE);
                    CacheStore.of(mContext).put("hasshowpoint", "1");
                }
            }
            // Only these five condition types get a visible panel; any other type hides its row's
            // panel.
            boolean hasPanel = condType.equals("coupon") || condType.equals("jinbi") || condType.equals("sign") || condType.equals("news") || condType.equals("download");
            if (hd > -1) {
                View taskView = hdContainer.findViewWithTag("hd_task_" + hd);
                // measure(0, 0) supplies the measured width used for centring; getLeft comes from
                // the last layout pass.
                view.measure(0, 0);
                ImageView arrow = taskView.findViewById(R.id.tixian_jiantou);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
                // The arrow centres under the option at left + half width - 18dp, so at density 3,
                // 296 + 148 - 54 = 390px.
                arrowMargin = !fromBuild || !(arrowMargin > 0) ? view.getLeft() + (view.getMeasuredWidth() / 2) - diptopx(18) : arrowMargin;
                lp.leftMargin = arrowMargin;
                arrow.setLayoutParams(lp);
                if (hasPanel) {
                    bindTaskView(taskView, condType);
                    taskView.findViewById(R.id.show_pro).setVisibility(View.VISIBLE);
                    taskView.findViewById(R.id.showdesc).setVisibility(View.GONE);
                    taskView.setVisibility(View.VISIBLE);
                } else {
                    taskView.setVisibility(View.GONE);
                }
            }
            if (cg > -1) {
                View taskCg = cgContainer.findViewWithTag("cg_task_" + cg);
                view.measure(0, 0);
                ImageView arrow2 = taskCg.findViewById(R.id.tixian_jiantou);
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) arrow2.getLayoutParams();
                arrowMargin = !fromBuild || !(arrowMargin > 0) ? view.getLeft() + (view.getMeasuredWidth() / 2) - diptopx(18) : arrowMargin;
                lp2.leftMargin = arrowMargin;
                arrow2.setLayoutParams(lp2);
                if (hasPanel) {
                    bindTaskView(taskCg, condType);
                    // cg panels reveal the qiandao view, where hd and xz panels reveal show_pro.
                    taskCg.findViewById(R.id.qiandao).setVisibility(View.VISIBLE);
                    taskCg.findViewById(R.id.showdesc).setVisibility(View.GONE);
                    taskCg.setVisibility(View.VISIBLE);
                } else {
                    taskCg.setVisibility(View.GONE);
                }
            }
            if (xz > -1) {
                View taskXz = xzContainer.findViewWithTag("xz_task_" + xz);
                view.measure(0, 0);
                ImageView arrow3 = taskXz.findViewById(R.id.tixian_jiantou);
                LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) arrow3.getLayoutParams();
                // xz rows use 24dp rather than 18dp for the arrow offset.
                arrowMargin = !fromBuild || !(arrowMargin > 0) ? view.getLeft() + (view.getMeasuredWidth() / 2) - diptopx(24) : arrowMargin;
                lp3.leftMargin = arrowMargin;
                arrow3.setLayoutParams(lp3);
                if (hasPanel) {
                    bindTaskView(taskXz, condType);
                    taskXz.findViewById(R.id.show_pro).setVisibility(View.VISIBLE);
                    taskXz.findViewById(R.id.showdesc).setVisibility(View.GONE);
                    taskXz.setVisibility(View.VISIBLE);
                } else {
                    taskXz.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs on each onResume but acts only once per armed return: it reports how long the trial app
     * was used, then shows the next dialog.
     */
    private void checkTryTaskReturn() {
        if (!awaitingReturn) {
            return;
        }
        awaitingReturn = false;
        // task 31 measures wall-clock time, other tasks use the foreground time from usage stats
        long endMillis = videoId == 31 ? System.currentTimeMillis() : queryForegroundTime(pendingPackage);
        // For task 31, diff is the wall-clock time away, such as 21000 - 1000 = 20000ms. Otherwise
        // it is the growth in the app's foreground total since the baseline.
        long diff = endMillis - startTimeMillis;
        if (videoId == 31) {
            // Task 31 accumulates: after 20000ms, a second visit of 15000ms reports 35000ms.
            diff += totalForegroundMillis;
            totalForegroundMillis = diff;
        }
        // t carries diff followed by two zero-padded random digits (00 to 98) and the user's uuid.
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(final ArrayMap<String, Object> result) {
                // A time key means the trial is still too short: the dialog is updated and the
                // task state kept. Otherwise the task is over and its state is cleared.
                if (result.containsKey("time")) {
                    showTryInstalledDialog(parseint(result.get("time")));
                    return;
                }
                if (shiwanDialog != null) {
                    shiwanDialog.dismiss();
                    shiwanDialog = null;
                }
                startTimeMillis = 0L;
                ticket = "";
                pendingPackage = "";
                // Amount "0" means only coin and coupon were won; anything else opens the payout
                // dialog with status as the step.
                if (String.valueOf(result.get("amount")).equals("0")) {
                    showTryOkDialog(String.valueOf(result.get("coin")), String.valueOf(result.get("coupon")));
                } else {
                    showCashResultDialog(7, String.valueOf(result.get("amount")), Integer.parseInt(String.valueOf(result.get("status"))));
                }
            }
        }).execute("https://api.rewards.example/api/v3/videodown3/index?type=3&id=" + videoId + "&ticket=" + ticket + "&t=" + diff + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid"), null);
    }

    /**
     * Returns the foreground time that the system aggregated for pkg over the last month, or 0
     * when pkg has no entry. It needs the usage access that hasUsageAccess checks.
     */
    final long queryForegroundTime(String pkg) {
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, -1);
        long start = calendar.getTimeInMillis();
        UsageStatsManager usm = (UsageStatsManager) mActivity.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> usageStatsMap = usm.queryAndAggregateUsageStats(start, end);
        long totalTime = 0;
        for (String appName : usageStatsMap.keySet()) {
            if (appName.equals(pkg)) {
                UsageStats appUsageStats = usageStatsMap.get(appName);
                if (appUsageStats != null) {
                    totalTime = appUsageStats.getTotalTimeInForeground();
                }
            }
        }
        return totalTime;
    }

    /**
     * Reloads the counters, the WeChat binding state and the option list, then rebuilds the option
     * views.
     */
    private void loadExchangeData() {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // Counters that isConditionUnmet and bindTaskView compare with each option's cond.
                newsCount = parseint(data.get("tixian_n_time"));
                signDays = parseint(data.get("sign_in_days"));
                signStatus = parseint(data.get("sign_in_status"));
                keepDays = parseint(data.get("tixian_keep_day"));
                downloadCount = parseint(data.get("tixian_download"));
                todayPoint = parseint(data.get("today_point"));
                ticketCount = parseint(data.get("ticket"));
                if (parseint(data.get("has_wechat")) == 1) {
                    findViewById(R.id.bindwx).setOnClickListener(v -> {});
                    findViewById(R.id.go_wx).setVisibility(View.INVISIBLE);
                    setText(R.id.wx_username, "提现微信账号：" + data.get("nickname"));
                }
                items.clear();
                // items is refilled in place from the response's items list.
                items.addAll((List) data.get("items"));
                // A shorter list drops a selection past its end.
                if (selectedIndex >= items.size()) {
                    selectedIndex = -1;
                }
                buildItemViews();
                setText(R.id.caref_tip, data.get("caref_tip"));
                findViewById(R.id.tixian_tip_view).setVisibility(strempty(data.get("caref_tip")) ? View.GONE : View.VISIBLE);
            }
        }, "GET").execute("https://api.rewards.example/api/v2/cash/exchange", null);
    }

    /**
     * Shows the try-play entry only when AppConfig.tryEntryEnabled is set and the server returns a
     * vdown_id.
     */
    private void loadTryEntry() {
        if (!AppConfig.tryEntryEnabled) {
            return;
        }
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                final int vdownId = parseint(data.get("vdown_id"));
                // vdown_id 0 hides the entry and clears its click action.
                if (vdownId == 0) {
                    findViewById(R.id.tixianshiwan).setOnClickListener(v -> {});
                    findViewById(R.id.tixianshiwan).setVisibility(View.GONE);
                } else {
                    Glide.with(mContext).asGif()
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .load(R.drawable.tixianshiwan)
                            .into((ImageView) findViewById(R.id.tixianshiwan));
                    // Only ids 30 and 31 start a task; any other id leaves the tap without effect.
                    findViewById(R.id.tixianshiwan).setOnClickListener(v -> {
                        if (vdownId == 30) {
                            startVideoTask(30);
                        } else if (vdownId == 31) {
                            startVideoTask(31);
                        }
                    });
                    findViewById(R.id.tixianshiwan).setVisibility(View.VISIBLE);
                }
            }
        }, "GET").execute("https://api.rewards.example/api/v3/videodown/dialog_for_tixian", null);
    }

    /**
     * On SDK levels above KITKAT the usage-stats app op decides; older levels count as allowed.
     */
    final boolean hasUsageAccess() {
        AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), mActivity.getPackageName()) : AppOpsManager.MODE_ALLOWED;
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * A cond of 0 or below means no condition. Otherwise the counter for cond_type must reach
     * cond: sign with cond 7 and signDays 5 is unmet. Unknown types count as met.
     */
    private boolean isConditionUnmet() {
        int cond = parseint(items.get(selectedIndex).get("cond"));
        if (cond <= 0) {
            return false;
        }
        String condType = tostring(items.get(selectedIndex).get("cond_type"));
        boolean jinbiUnmet = condType.equals("jinbi") && todayPoint < cond;
        boolean couponUnmet = condType.equals("coupon") && ticketCount < cond;
        boolean signUnmet = condType.equals("sign") && signDays < cond;
        boolean newsUnmet = condType.equals("news") && newsCount < cond;
        boolean downloadUnmet = condType.equals("download") && downloadCount < cond;
        return jinbiUnmet || couponUnmet || signUnmet || newsUnmet || downloadUnmet;
    }

    /**
     * Request code 1 comes from the sign and coupon screens; their OK result closes this screen
     * with OK as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Every refresh goes through here, including calls from dialogs and ShiwanCallback. The return
     * check runs last and consumes awaitingReturn.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bindPending) {
            bindPending = false;
            AppUtils.hideLoading();
        }
        if (AppConfig.userInfo != null) {
            setProFile(AppConfig.userInfo);
        }
        updateuser();
        loadExchangeData();
        loadTryEntry();
        checkTryTaskReturn();
    }

    /**
     * Points of 1,000,000 or more show in units of 10,000 with '万+', so 1,234,567 gives '123万+'.
     */
    @Override
    protected void setProFile(ArrayMap<String, Object> data) {
        if (data == null) {
            return;
        }
        setText(R.id.money, "≈" + data.get("balance") + "元");
        setText(R.id.jinbi, parseint(data.get("point")) >= 1000000 ? (parseint(data.get("point")) / 10000) + "万+" : tostring(data.get("point")));
        setText(R.id.tixianquan, data.get("ticket"));
    }

    /**
     * On an added package, records it as pendingPackage, takes the trial baseline and unregisters
     * itself, so only the first install after registration counts.
     */
    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string has the form 'package:<name>', and the part after the colon is the
            // package name.
            String pkg = intent.getDataString().split(":")[1];
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                pendingPackage = pkg;
                startTimeMillis = videoId == 31 ? System.currentTimeMillis() : queryForegroundTime(pendingPackage);
                if (packageReceiver != null) {
                    mActivity.unregisterReceiver(packageReceiver);
                    packageReceiver = null;
                }
            }
        }
    }

    /**
     * Destroys the banner if one was set and stops any running payout poll.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Leaving while the try dialog is open with a known package arms the return check; task 31
     * starts its wall clock here, so the time spent away counts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (shiwanDialog != null && !AppUtils.isEmpty(pendingPackage)) {
            awaitingReturn = true;
            if (videoId == 31) {
                startTimeMillis = System.currentTimeMillis();
            }
        }
    }
}
