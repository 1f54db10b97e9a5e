/*
 * Runs a daily sign-in screen that rebuilds itself from the server on every resume. loadSignData
 * fetches the streak and draws the day strip, the overlay badges and the milestone red-envelope
 * list, then wires the sign button. Pressing the button requests a reward video, calls requestSign
 * directly, or opens a task dialog that allows signing only once every task is done. Milestone
 * rows open claim dialogs, and showCashResultDialog can start a six-second payout poll kept in
 * refreshTimer, which the close button and onDestroy cancel. After a successful sign-in, onResume
 * is called again so the page redraws with the new state.
 */
package com.soldevex.cmjb.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.NativeAdLoader;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.adinit.ScreenUtils;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.custom.CustomApplication;
import com.soldevex.cmjb.view.dialog.DialogListener;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;
import com.soldevex.cmjb.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that holds the sign-in page, its dialogs and the payout poll timer; page content is
 * rebuilt in onResume rather than kept between visits.
 */
public class QianDaoActivity extends BaseActivity {
   /**
    * Native ad loader created in onLoad, bound to the ad container there and destroyed in
    * onDestroy.
    */
   private NativeAdLoader adManager;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_qiandao);
        // The status bar is made fully transparent, so the spacer view is sized to the status bar
        // height to keep content from drawing under it; the cast needs the spacer's parent to be a
        // LinearLayout.
        setStatusBarFullTransparent(true);
        TextView topheight = findViewById(R.id.topheight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topheight.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        topheight.setLayoutParams(layoutParams);

    }

    @Override
    protected void onLoad(Bundle bundle) {
        // Only ads and static buttons are set up here; sign data is fetched from onResume so each
        // return to the screen refreshes it.
        adManager = new NativeAdLoader(mContext);
        
        LinearLayout adContainer = findViewById(R.id.ad);
        adManager.attachContainer(adContainer);
        
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.guize).setOnClickListener(v -> this.showTipsDialog("规则说明", "1.连续签到365天，领1000元现金红包，可提现；<br/>2.连续签到还能获得几个小红包，拆开直接到账您的微信钱包，部分被风控命中的用户会直接存入余额；<br/>3.需完成页面指定的小任务才能成功签到，禁止通过作弊等手段签到，一经发现则冻结收入并拉黑处理。", "好的", true, null));
        
    }

    /**
     * Issues a GET for the sign-in state; only onSuccess is overridden, so failures fall to
     * SignListener's inherited HttpCallback handling. The response keys read are days, state, adv,
     * task_total, task, task_progress, items and ext_items.
     */
    final void loadSignData() {
        new HttpRequest(mActivity, new SignListener() {
            @Override
            public void onSuccess(ArrayMap<String, Object> bundle) {
                QianDaoActivity.this.setText(R.id.sign_day, "已连续签到<font color='#FC0C0C'>" + bundle.get("days") + "</font>天,继续努力~");
                // state is turned into text and passed to Boolean.parseBoolean, so only the text
                // "true" (any case) counts as signed; any other value, including an absent one,
                // leaves the button active.
                boolean signedToday = Boolean.parseBoolean(QianDaoActivity.this.tostring(bundle.get("state")));
                if (signedToday) {
                    // Already signed: a static grey button image, and the click listener below
                    // ignores presses.
                    Glide.with(QianDaoActivity.this.mActivity).load(Integer.valueOf(R.drawable.qiandao_btn_hui)).into((ImageView) QianDaoActivity.this.findViewById(R.id.qiandao));
                } else {
                    // 检查是否需要显示视频签到按钮
                    boolean showVideoSign = bundle.containsKey("adv") && 
                                          QianDaoActivity.this.parseint(bundle.get("adv")) == 1;
                    
                    // Unsigned: an animated GIF, cached on disk as a decoded resource; adv equal
                    // to 1 picks the video variant of the button.
                    Glide.with(QianDaoActivity.this.mActivity)
                            .asGif()
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .load(Integer.valueOf(showVideoSign ? R.drawable.qiandao_btn_video : R.drawable.qiandao_btn)).into((ImageView) QianDaoActivity.this.findViewById(R.id.qiandao));
                }
                // signedToday is captured once per load, so a press after signing does nothing
                // until the next loadSignData. The branches are checked in order: video sign-in
                // first, then a direct sign when task_total is 0, otherwise the task dialog.
                QianDaoActivity.this.findViewById(R.id.qiandao).setOnClickListener(v -> {
                    if (!signedToday) {
                        // 如果按钮显示的是视频签到，直接展示视频广告
                        if (bundle.containsKey("adv") && 
                            QianDaoActivity.this.parseint(bundle.get("adv")) == 1) {
                            // Inside this lambda, this is the activity itself, so SignInAdCallback
                            // receives QianDaoActivity.
                            RewardVideoManager.getInstance()
                                .requestAd(mContext, 2, "", 
                                           new SignInAdCallback(this));
                        } else if (QianDaoActivity.this.parseint(bundle.get("task_total")) == 0) {
                            QianDaoActivity.this.requestSign(null);
                        } else {
                            QianDaoActivity.this.showTaskDialog((ArrayList) bundle.get("task"), QianDaoActivity.this.parseint(bundle.get("task_total")), QianDaoActivity.this.parseint(bundle.get("task_progress")));
                        }
                    }
                });
                // Day strip: each cell is a seventh of the screen width minus 44dp. For example,
                // on a 1080px screen at density 3, 44dp is 132px, so (1080 − 132) / 7 = 135px by
                // integer division.
                ArrayList arrayList = (ArrayList) bundle.get("items");
                LinearLayout linearLayout = QianDaoActivity.this.findViewById(R.id.qiandao_content);
                // Both containers are cleared first; without this, every resume would append
                // another copy of the strip and its badges.
                linearLayout.removeAllViews();
                RelativeLayout relativeLayout = QianDaoActivity.this.findViewById(R.id.qiandao_content_top);
                relativeLayout.removeAllViews();
                int width = (QianDaoActivity.this.mActivity.getWindowManager().getDefaultDisplay().getWidth() - AppUtils.dp2px(QianDaoActivity.this.mActivity, 44)) / 7;

                for (int i5 = 0; i5 < arrayList.size(); i5++) {
                    View inflate = View.inflate(QianDaoActivity.this.mActivity, R.layout.item_show, null);
                    String days = QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("days"));
                    // The cell labelled 今天 is always orange; other days turn grey when status is
                    // true and dark when it is false.
                    if (days.equals("今天")) {
                        QianDaoActivity.this.setText(inflate, R.id.txt, "<font color='#FF950A'>今天</font>");
                    } else if (Boolean.parseBoolean(QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("status")))) {
                        QianDaoActivity.this.setText(inflate, R.id.txt, "<font color='#999999'>" + days + "</font>");
                    } else {
                        QianDaoActivity.this.setText(inflate, R.id.txt, "<font color='#333333'>" + days + "</font>");
                    }
                    // Each label is tagged "txt" plus its index so it can be found later by tag.
                    inflate.findViewById(R.id.txt).setTag("txt" + i5);
                    // A coin reward shows the coin icon, greyed once that day's status is true.
                    if (Boolean.parseBoolean(QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("coin")))) {
                        ((ImageView) inflate.findViewById(R.id.jb)).setImageResource(Boolean.parseBoolean(QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("status"))) ? R.drawable.show_jinbi_hui : R.drawable.show_jinbi);
                        inflate.findViewById(R.id.jb).setVisibility(View.VISIBLE);
                    }
                    // A ticket reward replaces the coin icon and adds a 64dp badge to the overlay,
                    // centred over cell i5 and shifted 10dp. For example, with width 135 at
                    // density 3: 2·135 + (135 − 192)/2 + 30 = 270 − 28 + 30 = 272px for i5 = 2.
                    if (Boolean.parseBoolean(QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("ticket")))) {
                        inflate.findViewById(R.id.jb).setVisibility(View.GONE);
                        ((ImageView) inflate.findViewById(R.id.sp)).setImageResource(Boolean.parseBoolean(QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("status"))) ? R.drawable.show_tixianquan_hui : R.drawable.show_tixianquan);
                        inflate.findViewById(R.id.sp).setVisibility(View.VISIBLE);
                        ImageView imageView = new ImageView(QianDaoActivity.this.mActivity);
                        // The tag lets the combined ticket-and-fragment case below find and hide
                        // this badge.
                        imageView.setTag(i5 + "_daliang");
                        imageView.setImageResource(R.drawable.show_tag_img_daliang);
                        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(AppUtils.dp2px(QianDaoActivity.this.mActivity, 64), AppUtils.dp2px(QianDaoActivity.this.mActivity, 18));
                        layoutParams4.leftMargin = (i5 * width) + ((width - AppUtils.dp2px(QianDaoActivity.this.mActivity, 64)) / 2) + AppUtils.dp2px(QianDaoActivity.this.mActivity, 10);
                        relativeLayout.addView(imageView, layoutParams4);
                    }
                    // A fragment reward follows the same pattern with a 51dp badge, tagged i5 +
                    // "_suipian".
                    if (Boolean.parseBoolean(QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("fragment")))) {
                        inflate.findViewById(R.id.jb).setVisibility(View.GONE);
                        ((ImageView) inflate.findViewById(R.id.sp)).setImageResource(Boolean.parseBoolean(QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("status"))) ? R.drawable.show_suipian_hui : R.drawable.show_suipian);
                        inflate.findViewById(R.id.sp).setVisibility(View.VISIBLE);
                        ImageView imageView2 = new ImageView(QianDaoActivity.this.mActivity);
                        imageView2.setTag(i5 + "_suipian");
                        imageView2.setImageResource(R.drawable.show_tag_img_suipian);
                        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(AppUtils.dp2px(QianDaoActivity.this.mActivity, 51), AppUtils.dp2px(QianDaoActivity.this.mActivity, 18));
                        layoutParams5.leftMargin = (i5 * width) + ((width - AppUtils.dp2px(QianDaoActivity.this.mActivity, 51)) / 2) + AppUtils.dp2px(QianDaoActivity.this.mActivity, 10);
                        relativeLayout.addView(imageView2, layoutParams5);
                    }
                    // When a day has both rewards, a combined image is used and the ticket badge
                    // is hidden, leaving only the fragment badge. This has to run after both
                    // badges were added, or findViewWithTag would return null.
                    if (Boolean.parseBoolean(QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("ticket"))) && Boolean.parseBoolean(QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("fragment")))) {
                        ((ImageView) inflate.findViewById(R.id.sp)).setImageResource(Boolean.parseBoolean(QianDaoActivity.this.tostring(((ArrayMap) arrayList.get(i5)).get("status"))) ? R.drawable.show_tixianquan_suipian7_hui : R.drawable.show_tixianquan_suipian7);
                        inflate.findViewById(R.id.sp).setVisibility(View.VISIBLE);
                        relativeLayout.findViewWithTag(i5 + "_daliang").setVisibility(View.GONE);
                    }
                    // The fixed cell width keeps each cell aligned with the badge offsets computed
                    // from the same width.
                    linearLayout.addView(inflate, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                QianDaoActivity.this.findViewById(R.id.qiandao_view).setVisibility(View.VISIBLE);
                // Milestone list: one row per ext_items entry, also cleared first so resumes don't
                // duplicate rows.
                ArrayList arrayList2 = (ArrayList) bundle.get("ext_items");
                LinearLayout linearLayout2 = QianDaoActivity.this.findViewById(R.id.qiandao_hongbao_content);
                linearLayout2.removeAllViews();
                for (int i6 = 0; i6 < arrayList2.size(); i6++) {
                    View inflate2 = View.inflate(QianDaoActivity.this.mActivity, R.layout.item_qiandao_hongbao, null);
                    ArrayMap arrayMap = (ArrayMap) arrayList2.get(i6);
                    // The 365-day milestone shows the hb_qy view instead of the tip text, and its
                    // button reads 提现 rather than 拆开.
                    if (QianDaoActivity.this.parseint(arrayMap.get("days")) == 365) {
                        inflate2.findViewById(R.id.hb_qy).setVisibility(View.VISIBLE);
                    } else {
                        QianDaoActivity.this.setText(inflate2, R.id.hb_text, arrayMap.get("tip"));
                        inflate2.findViewById(R.id.hb_text).setVisibility(View.VISIBLE);
                    }
                    QianDaoActivity.this.setText(inflate2, R.id.desc, arrayMap.get("desc"));
                    QianDaoActivity.this.setText(inflate2, R.id.day_num, "第" + arrayMap.get("days") + "天");
                    ProgressBar progressBar = inflate2.findViewById(R.id.jindu);
                    // The progress bar spans the milestone's days and is filled to the current
                    // streak; a 5-day streak against a 7-day milestone shows 5/7, and past the
                    // milestone the bar is simply full.
                    progressBar.setMax(QianDaoActivity.this.parseint(arrayMap.get("days")));
                    progressBar.setProgress(QianDaoActivity.this.parseint(bundle.get("days")));
                    QianDaoActivity.this.setText(inflate2, R.id.hb_btn, QianDaoActivity.this.parseint(arrayMap.get("days")) == 365 ? "提现" : "拆开");
                    // A reached milestone gets the active button and a visible point_tip, and a
                    // click opens an unlocked claim dialog. For the 365-day row, the click does
                    // nothing here.
                    if (QianDaoActivity.this.parseint(bundle.get("days")) >= QianDaoActivity.this.parseint(arrayMap.get("days"))) {
                        inflate2.setOnClickListener(v -> {
                            if (QianDaoActivity.this.parseint(arrayMap.get("days")) != 365) {
                                QianDaoActivity.this.showRedEnvelopeDialog(QianDaoActivity.this.tostring(arrayMap.get("tip")), QianDaoActivity.this.parseint(arrayMap.get("id")), true, "");
                            }
                        });
                        inflate2.findViewById(R.id.hb_btn).setBackgroundResource(R.drawable.qiandao_hongbao_list_btn);
                        inflate2.findViewById(R.id.point_tip).setVisibility(View.VISIBLE);
                    } else {
                        // An unreached milestone shows the remaining days, milestone minus streak;
                        // for example, 30 − 5 gives 还需连续签到25天. The 365-day row uses its own
                        // dialog, and other rows open a locked claim dialog.
                        inflate2.setOnClickListener(v -> {
                            if (QianDaoActivity.this.parseint(arrayMap.get("days")) == 365) {
                                QianDaoActivity.this.showRemainDaysDialog("还需连续签到" + (QianDaoActivity.this.parseint(arrayMap.get("days")) - QianDaoActivity.this.parseint(bundle.get("days"))) + "天");
                            } else {
                                QianDaoActivity.this.showRedEnvelopeDialog(QianDaoActivity.this.tostring(arrayMap.get("tip")), QianDaoActivity.this.parseint(arrayMap.get("id")), false, "还需连续签到" + (QianDaoActivity.this.parseint(arrayMap.get("days")) - QianDaoActivity.this.parseint(bundle.get("days"))) + "天");
                            }
                        });
                        inflate2.findViewById(R.id.hb_btn).setBackgroundResource(R.drawable.qiandao_hongbao_list_btn_hui);
                        inflate2.findViewById(R.id.point_tip).setVisibility(View.INVISIBLE);
                    }
                    linearLayout2.addView(inflate2);
                }
                // The whole milestone section is hidden when ext_items is empty.
                QianDaoActivity.this.findViewById(R.id.qd_hongbao_list).setVisibility(arrayList2.size() <= 0 ? View.GONE : View.VISIBLE);

            }
        },"GET").execute("https://app.example/api/v2/reward/sign", null);

    }


    /**
     * Posts the sign-in through HttpRequest's default method. taskDialog may be null when signing
     * without tasks and is only dismissed once the request succeeds.
     */
    final void requestSign(final android.app.AlertDialog taskDialog) {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onError(ArrayMap<String, Object> map, Context context) {
                // A missing code becomes −1, so such errors take the inherited handling below.
                int code = map.containsKey("code") ? QianDaoActivity.this.parseint(map.get("code")) : -1;

                // For this code, a prompt appears only when details holds vdown_id; without
                // details or vdown_id, this branch shows nothing. Confirming stores the id in
                // AppConfig.openTaskId, selects main tab 2, sets RESULT_OK and closes every
                // activity through the application.
                if (code == 40360) {
                    if (map.containsKey("details")) {
                        ArrayMap arrayMap = (ArrayMap) map.get("details");
                        String title = arrayMap.containsKey("title") ? QianDaoActivity.this.tostring(arrayMap.get("title")) : "温馨提示";
                        if (arrayMap.containsKey("vdown_id")) {
                            final int vdownId = QianDaoActivity.this.parseint(arrayMap.get("vdown_id"));
                            QianDaoActivity.this.showTipsDialog(title, QianDaoActivity.this.tostring(map.get("message")), "去完成", true, new DialogListener() {
                                @Override

                                public void onConfirm() {
                                    AppConfig.openTaskId = vdownId;
                                    MainActivity.selectTab(2);
                                    QianDaoActivity.this.setResult(RESULT_OK, new Intent());
                                    ((CustomApplication) QianDaoActivity.this.getApplicationContext()).finishAllActivities();
                                }
                            });

                        }
                    }
                } else {
                    // Every other error code goes to HttpCallback's default handling.
                    super.onError(map, context);
                }
            }

            @Override

            public void onSuccess(ArrayMap<String, Object> map) {
                // Closes the task dialog before the success popup. The popup's values come from
                // the response: fragment is parsed from its text as a float, and the other numbers
                // go through parseint.
                if (taskDialog != null) {
                    taskDialog.dismiss();
                }
                
                // 使用RiseDialogHelper显示签到成功弹窗
                RiseDialogHelper.getInstance().fetchAndShow(
                    QianDaoActivity.this.mContext,
                    QianDaoActivity.this.parseint(map.get("double")),
                    QianDaoActivity.this.parseint(map.get("coin")),
                    Float.parseFloat(QianDaoActivity.this.tostring(map.get("fragment"))),
                    QianDaoActivity.this.parseint(map.get("coupon")),
                    QianDaoActivity.this.tostring(map.get("ticket")),
                    "签到成功",
                    new RiseDialogHelper.CompleteCallback() {
                        @Override
                        public void onComplete() {
                            // When the popup completes, onResume is called to reload the page so
                            // the button and strip show the new sign-in.
                            QianDaoActivity.this.onResume();
                        }
                    }
                );
            }

        }).execute("https://app.example/api/v2/reward/sign", null);
    }

    /** The sign-in page's answer; SignInAdCallback reaches the screen through it. */
    class SignListener extends HttpCallback {
        /**
         * Holds the enclosing activity, so code that only has the listener can reach the screen.
         */
        final QianDaoActivity activity = QianDaoActivity.this;
    }

    /** The payout poll's timer task; CashPollCallback reaches the screen through it. */
    abstract class PollTask extends TimerTask {
        /**
         * Holds the enclosing activity for code handed the timer task rather than the activity.
         */
        final QianDaoActivity activity = QianDaoActivity.this;
    }

    /**
     * The task dialog that is currently open. The dialog's click handlers read this field when
     * clicked, so they act on the latest dialog built.
     */
    private AlertDialog dialog;
    /**
     * Payout poll timer; null when no poll runs. It is cancelled before being replaced, on close
     * of the cash dialog and in onDestroy.
     */
    Timer refreshTimer;
    /**
     * Reset to 0 each time a type-1 payout poll starts.
     */
    int pollCount = 0;

    private void showTaskDialog(ArrayList<ArrayMap<String, Object>> taskArray, int total_num, int todays_num) {
        try {
            if (isFinishing()) {
                return;
            }
            // show() comes before setContentView, so the custom layout replaces the content the
            // dialog installs when it is shown.
            dialog = new AlertDialog.Builder(mActivity).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_qiandao);
            dialog.setCancelable(false);
            // Shows completed over required tasks, for example (2/3).
            setText(window, R.id.tip, "(" + todays_num + "/" + total_num + ")");

            // Only when all tasks are done does the button read 立即签到 with the filled style and
            // sign on click; otherwise it is a framed grey button that ignores presses.
            setText(window, R.id.btn, total_num == todays_num ? "立即签到" : "完成上述任务并签到");
            ((TextView) window.findViewById(R.id.btn)).setTextColor(Color.parseColor(total_num == todays_num ? "#ffffff" : "#666666"));
            window.findViewById(R.id.btn).setBackgroundResource(total_num == todays_num ? R.drawable.dialog_qiandao_btn : R.drawable.dialog_qiandao_frame_btn);
            window.findViewById(R.id.btn).setOnClickListener(v -> {
                if (total_num == todays_num) {
                    QianDaoActivity.this.requestSign(dialog);
                }
            });
            window.findViewById(R.id.channel).setOnClickListener(v -> {
                dialog.dismiss();
            });
            LinearLayout linearLayout = window.findViewById(com.kwad.sdk.R.id.content);
            linearLayout.removeAllViews();
            // Each task row shows progress in red once any is made, for example 已完成1/3. Finished
            // rows are greyed and get no click listener.
            for (int i = 0; i < taskArray.size(); i++) {
                final ArrayMap<String, Object> taskData = taskArray.get(i);
                View inflate = View.inflate(mActivity, R.layout.item_qiandao_task, null);
                int num = parseint(taskData.get("num"));
                int progress = parseint(taskData.get("progress"));
                final int taskId = parseint(taskData.get("id"));
                setText(inflate, com.kwad.sdk.R.id.title, taskData.get("name"));
                setText(inflate, R.id.desc, taskData.get("note"));
                setText(inflate, R.id.jindu, "<font color='" + (progress > 0 ? "#f93232" : "#999999") + "'>已完成" + progress + "/" + num + "</font>");
                if (progress >= num) {
                    setText(inflate, R.id.btn, "已完成");
                    inflate.findViewById(R.id.btn).setBackgroundResource(R.drawable.dialog_qiandao_list_btn_hui);
                } else {
                    setText(inflate, R.id.btn, "去完成");
                    inflate.findViewById(R.id.btn).setBackgroundResource(R.drawable.dialog_qiandao_list_btn);
                    // Task ids choose the action: 1 requests a reward video with no callback, 2
                    // reloads main tab 0, 3 switches to main tab 1, and 4 opens the share screen.
                    // Ids 2 and 3 set RESULT_OK and finish, and any other id does nothing.
                    inflate.setOnClickListener(v -> {
                        if (taskId == 1) {
                            RewardVideoManager.getInstance().requestAd(mContext, 5, "", null);
                            dialog.dismiss();
                        } else if (taskId == 2) {
                            MainActivity.selectTabWithReload(0, true);
                            QianDaoActivity.this.setResult(RESULT_OK, new Intent());
                            QianDaoActivity.this.finish();
                        } else if (taskId == 3) {
                            MainActivity.selectTab(1);
                            QianDaoActivity.this.setResult(RESULT_OK, new Intent());
                            QianDaoActivity.this.finish();
                        } else if (taskId == 4) {
                            QianDaoActivity.this.startActivity(ShareDialog.class);
                            dialog.dismiss();
                        }
                    });
                }
                // Every task row is given a fixed 60dp height.
                linearLayout.addView(inflate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(mActivity, 60)));
            }
        } catch (Exception e) {
            // Any exception while building the dialog is printed and swallowed, which can leave a
            // partly filled dialog on screen.
            e.printStackTrace();
        }
    }

    /**
     * Here unlocked says whether the open button claims the envelope by id. When false, it only
     * repeats the remaining-days text remainText as a toast.
     */
    private void showRedEnvelopeDialog(String tip, int id, boolean unlocked, String remainText) {
        try {
            // Returns without a dialog when the activity is finishing, because a dialog can't
            // attach to a window that is going away.
            if (isFinishing()) {
                return;
            }
            AlertDialog create = new AlertDialog.Builder(mContext).create();
            Window window = create.getWindow();
            create.show();
            window.setContentView(R.layout.dialog_hongbao_qiandao);
            create.setCancelable(false);
            setText(window, com.kwad.sdk.R.id.text, tip + "◎拆开到账微信");
            setText(window, R.id.desc, remainText);
            // desc is always made visible; for unlocked envelopes the caller passes an empty
            // remainText.
            window.findViewById(R.id.desc).setVisibility(View.VISIBLE);
            ((ImageView) window.findViewById(R.id.open)).setImageResource(unlocked ? R.drawable.dialog_hongbao_qiandao_btn : R.drawable.dialog_hongbao_qiandao_btn_suo);
            window.findViewById(R.id.point_tip).setVisibility(unlocked ? View.VISIBLE : View.INVISIBLE);
            window.findViewById(R.id.open).setOnClickListener(v -> {
                if (unlocked) {
                    // The claim sends the envelope id plus the common parameters.
                    // SignInResultCallback gets the activity and this dialog so it can act on
                    // both.
                    new HttpRequest(mContext, new SignInResultCallback(this, create)).execute("https://app.example/api/v2/reward/sign/red_envelope","id=" + id + "&" + AppUtils.getCommonParams(mContext));
                } else {
                    showToast(remainText);
                }
            });
            window.findViewById(R.id.channel).setOnClickListener(v -> create.dismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog for the 365-day milestone before it is reached; its go button only repeats the
     * remaining-days text as a toast.
     */
    private void showRemainDaysDialog(String remainText) {
        try {
            if (isFinishing()) {
                return;
            }
            AlertDialog create = new AlertDialog.Builder(mContext).create();
            Window window = create.getWindow();
            create.show();
            window.setContentView(R.layout.dialog_hongbao_qiandao_qianyuan);
            create.setCancelable(false);
            setText(window, R.id.desc, remainText);
            window.findViewById(R.id.go).setOnClickListener(v -> showToast(remainText));
            window.findViewById(R.id.channel).setOnClickListener(v -> create.dismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a payout result whose layout depends on type. Type 3 shows a finished step and a
     * three-second note, type 2 shows the balance text and withdraw button, and type 1 shows an
     * estimate and starts polling. Any other type gets the GIF step and the same tip text as type
     * 3.
     */
    final void showCashResultDialog(final String cash, final int type) {

        final AlertDialog create = new AlertDialog.Builder(this.mContext).create();
        Window window = create.getWindow();
        create.show();
        window.setContentView(R.layout.dialog_xianjin);
        create.setCancelable(false);
        setText(window, com.kwad.sdk.R.id.title, "恭喜获得签到红包");
        View view = window.findViewById(R.id.ico);
        // The withdraw button stays hidden unless type is 2.
        int i = View.GONE;
        view.setVisibility(View.GONE);
        window.findViewById(R.id.show_money).setVisibility(View.VISIBLE);
        setText(window, R.id.money, cash);
        RelativeLayout relativeLayout = window.findViewById(com.kwad.sdk.R.id.root);
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // The root is stretched to the full screen height and a scaled screen width so the popup
        // covers the screen.
        layoutParams.height = ScreenUtils.getScreenHeight(this.mContext);
        layoutParams.width = ScreenUtils.scaleWidth(this.mContext, ScreenUtils.getScreenWidth(this.mContext));
        relativeLayout.setLayoutParams(layoutParams);
        if (type == 3) {
            Glide.with(this.mActivity).load(Integer.valueOf(R.drawable.dialog_xianjin_finish)).into((ImageView) window.findViewById(R.id.step));
            setText(window, R.id.showmsg, "<font color='#FC0C0C'>" + cash + "元</font>已打款到微信，请查收");
            window.findViewById(R.id.showwx).setVisibility(View.VISIBLE);
            // A 3-second countdown with 1-second ticks; only onFinish matters, hiding the showwx
            // note once it expires.
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long j) {
                }

                @Override
                public void onFinish() {
                    window.findViewById(R.id.showwx).setVisibility(View.INVISIBLE);
                }
            }.start();
        } else {
            Glide.with(this.mActivity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(Integer.valueOf(R.drawable.dialog_xianjin_step_gif)).into((ImageView) window.findViewById(R.id.step));
        }
        // The step image is hidden only for the balance case.
        window.findViewById(R.id.step).setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        // The time estimate is only visible for type 1; its left margin is set in dp through
        // diptopx.
        setText(window, com.kwad.sdk.R.id.time, type == 1 ? "预计需10秒" : "预计需1-3个工作日");
        TextView textView = window.findViewById(com.kwad.sdk.R.id.time);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams2.leftMargin = diptopx(type == 1 ? 137 : 125);
        textView.setLayoutParams(layoutParams2);
        window.findViewById(com.kwad.sdk.R.id.time).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        setText(window, R.id.tip, type == 2 ? "已存入余额，可提现" : type == 1 ? "预计10秒内到账，请留意您的微信钱包" : "已打款到您的微信钱包，请查看微信零钱明细");
        View view2 = window.findViewById(R.id.btn);
        if (type == 2) {
            i = View.VISIBLE;
        }
        view2.setVisibility(i);
        // Withdraw opens the cash-out screen for result; onActivityResult then closes this screen
        // if it returns RESULT_OK.
        window.findViewById(R.id.btn).setOnClickListener(v -> {
            QianDaoActivity.this.startActivityForResult(new Intent(QianDaoActivity.this.mContext, TiXianActivity.class), 0);
            create.dismiss();
        });
        // Closing reloads the page and stops any payout poll, so no further state requests run
        // after the user leaves.
        window.findViewById(R.id.channel).setOnClickListener(v -> {
            create.dismiss();
            QianDaoActivity.this.onResume();
            if (QianDaoActivity.this.refreshTimer != null) {
                QianDaoActivity.this.refreshTimer.cancel();
                QianDaoActivity.this.refreshTimer = null;
            }
        });
        // Type 1 starts a fresh poll, cancelling any earlier timer so only one runs. The first
        // check comes after 6 seconds and then repeats every 6 seconds.
        if (type == 1) {
            this.pollCount = 0;
            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
                this.refreshTimer = null;
            }
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new PollTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the request is started on the
                    // UI thread. Here this is the PollTask, which CashPollCallback receives along
                    // with the amount and dialog.
                    QianDaoActivity.this.runOnUiThread(() -> new HttpRequest(QianDaoActivity.this.mContext, new CashPollCallback(this, cash, create),
                            "GET").execute("https://app.example/api/v2/cash/exchange/state",null));
                }
            }, 6000L, 6000L);
        }

    }


    /**
     * Any child that returns RESULT_OK passes RESULT_OK up and closes this screen too, so a chain
     * of screens unwinds together.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * Releases the ad and cancels the poll timer so neither keeps running after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.destroy();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }



    /**
     * Each resume refetches sign data; code in this class also calls it directly after signing and
     * after closing the cash dialog to force a redraw.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSignData();
    }

}
