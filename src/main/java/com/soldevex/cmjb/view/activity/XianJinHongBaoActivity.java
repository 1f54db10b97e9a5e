/*
 * Shows a progress screen whose amount, bar and deadline come from the help/index endpoint, along
 * with a paged list from help/logs and an endlessly auto-scrolling list from help/tx. onLoad wires
 * the views and starts the first loads. After that, onResume, a closed reward ad, an ended
 * deadline timer and the result dialog's buttons call refresh, which re-reads the index, moves the
 * bar through startCountdown and then reloads page 1 of the log. The index status chooses between
 * a collect dialog, a fail or success result dialog, or a deadline countdown. The dialogShowing
 * flag blocks reloads while a dialog is open or an index request is pending, and timers and
 * animators are kept in fields so onDestroy can cancel them.
 */
package com.soldevex.cmjb.view.activity;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.custom.CustomScrollView;
import com.soldevex.cmjb.view.dialog.ShareDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

// 现金红包助力页面
@SuppressLint("ClickableViewAccessibility")
public class XianJinHongBaoActivity extends BaseActivity {
    /**
     * Last "jinbi" value from the index. It is the target of the progress display, and 100 or more
     * counts as a full bar.
     */
    private float totalMoney;
    /**
     * Last "diff_jinbi" value from the index. It is written to jindu_jine only when startCountdown
     * sets the display without animating.
     */
    private float diffMoney;
    /**
     * 1-based page of help/logs to request next. It is reset to 1 after each index answer and is
     * advanced by the scroll listener only when the previous page did not fail.
     */
    private int pageIndex = 1;

    /**
     * Sent as per_page. A page that returns exactly this many rows sets hasMore, so 15 rows allow
     * another request, while 7 rows end paging.
     */
    private int pageSize = 15;
    private boolean hasMore = false;
    /**
     * Set by a failed log page. It makes the scroll listener request the same page again instead
     * of the next one.
     */
    private boolean loadFailed = false;
    /**
     * Set by the scroll listener before it asks for a further page and cleared by every log
     * callback, so one scroll stop cannot start a second page load while the first is pending.
     */
    private boolean requesting = false;
    /**
     * Deadline timer from the index "time" value. It is cancelled and replaced on every index
     * answer, so at most one runs.
     */
    private CountDownTimer countDownTimer;
    /**
     * Rows of the paged log. Page 1 replaces the contents and later pages append to them.
     */
    private List<ArrayMap<String, Object>> zhuliList = new ArrayList<>();
    /**
     * Rows from help/tx. The list is read by both shaidanAdapter and dialogAdapter.
     */
    private List<ArrayMap<String, Object>> shaidanList = new ArrayList<>();
    private ListView zhuliListView;
    /**
     * Footer row of zhuliListView that shows the paging state text. It stays hidden until the
     * first log answer arrives.
     */
    private View footerView;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_hongbao);
        setStatusBar(com.kwad.sdk.R.color.white, false, true);
    }

    private ListView shaidanListView;
    /**
     * Builds one row per zhuliList entry. getView reads the entry directly, so getItem and
     * getItemId return fixed values.
     */
    private BaseAdapter zhuliAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return zhuliList != null ? zhuliList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        @SuppressLint("CheckResult")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused as is, and a new one is inflated only when the list has
            // none to give.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_hongbao_zhuli, null);
            }
            // A missing entry returns the row untouched, so a recycled row keeps whatever it
            // showed before.
            if ((zhuliList == null || zhuliList.size() == 0) || zhuliList.get(position) == null) {
                return view;
            }
            ArrayMap<String, Object> item = zhuliList.get(position);
            setText(view, com.kwad.sdk.R.id.title, item.get("help_text"));
            setText(view, com.kwad.sdk.R.id.time, item.get("add_time"));
            setText(view, R.id.jiangli, item.get("title"));
            ImageView pic = view.findViewById(R.id.pic);

            // The avatar is cropped to a circle, and the load is skipped once the activity is
            // finishing.
            RequestOptions options = new RequestOptions();
            options.transform(new CircleCrop());
            if (!mActivity.isFinishing()) {
                Glide.with(mContext).load(item.get("avatar")).apply(options).into(pic);
            }

            return view;
        }
    };
    /**
     * Feeds the auto-scrolling list on the page from shaidanList, binding the same keys as the
     * dialog list but with its own row layout.
     */
    private BaseAdapter shaidanAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Reports an endless count so the auto-scrolling list never reaches its end. getView
            // wraps positions back onto the real list with a modulo. An empty list has no rows.
            return shaidanList != null && !shaidanList.isEmpty() ? Integer.MAX_VALUE : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        @SuppressLint("CheckResult")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Any failure while binding a row is caught, and the row is returned as it was.
            try {
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_hongbao_shaidan, null);
                }
                // Wraps the endless position onto the real rows. For example, position 1000 with 7
                // rows binds row 1000 % 7 = 6.
                ArrayMap<String, Object> item = shaidanList.get(position % shaidanList.size());
                setText(view, R.id.desc, item.get("title"));
                setText(view, com.kwad.sdk.R.id.time, item.get("done_date"));
                ImageView pic = view.findViewById(R.id.pic);

                RequestOptions options = new RequestOptions();
                options.transform(new CircleCrop());
                if (!mActivity.isFinishing()) {
                    Glide.with(mContext).load(item.get("avatar")).apply(options).into(pic);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    };
    private CustomScrollView scrollView;
    private int scrollOffset = 0;
    private boolean scrolled = false;
    private Timer shaidanTimer;
    private float currentMoney = 0;
    private boolean dialogShowing = false;
    /**
     * Feeds the auto-scrolling list inside the collect dialog. It reports an endless count
     * whenever shaidanList exists and wraps positions with the same modulo.
     */
    private BaseAdapter dialogAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shaidanList != null ? Integer.MAX_VALUE : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        @SuppressLint("CheckResult")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_hongbao_dialog_shaidan, null);
                }
                ArrayMap<String, Object> item = shaidanList.get(position % shaidanList.size());
                setText(view, R.id.desc, item.get("title"));
                setText(view, com.kwad.sdk.R.id.time, item.get("done_date"));
                ImageView pic = view.findViewById(R.id.pic);

                RequestOptions options = new RequestOptions();
                options.transform(new CircleCrop());
                if (!mActivity.isFinishing()) {
                    Glide.with(mContext).load(item.get("avatar")).apply(options).into(pic);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    };
    /**
     * Set when the collect dialog is built. loadShareList notifies dialogAdapter only once this is
     * non-null.
     */
    private ListView dialogListView;
    /**
     * Drives the dialog list's auto-scroll. It is cancelled by either dialog button or by
     * onDestroy.
     */
    private Timer dialogScrollTimer;
    /**
     * Finger positions of the last down and move events on the log list. The touch listener
     * compares them to tell drag direction.
     */
    private float downY = 0;
    private float moveY = 0;

    // 进度数字动画的延迟计时器
    private CountDownTimer animTimer;

    // 数字跳动
    private void animateText(final TextView tv, final float from, final float to, final float fixed, long duration) {
        // Each frame writes the animated value, or fixed minus that value when fixed is not -1.
        // For example, animating 0 to 30 with fixed 100 shows 100 counting down to 70. The pattern
        // "####0.0#" prints at least one and at most two decimals, so 70 becomes "70.0" and 3.25
        // stays "3.25".
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private FloatEvaluator floatEvaluator = new FloatEvaluator();
            private DecimalFormat decimalFormat = new DecimalFormat("####0.0#");

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                float value = floatEvaluator.evaluate(animatedFraction, from, to);
                tv.setText(decimalFormat.format(fixed == -1 ? value : fixed - value));
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Reached from the shiping click only after help/index reports a status other than 2 or 3. It
     * asks help/click for a ticket, hands the ticket to the reward video manager, and reloads the
     * page once the ad is closed.
     */
    private void requestHelpClick(final View view) {
        // Removes the click listener until the request answers, so repeated taps do not send more
        // requests. Every callback puts the listener back.
        view.setOnClickListener(null);
        //点击
        new HttpRequest(mContext, new HttpCallback() {
            // Both error overloads restore the listener, so the button works again after a failed
            // request. This overload also runs the base error handling first.
            @Override
            public void onError(ArrayMap<String, Object> map, Context c) {
                super.onError(map, c);
                view.setOnClickListener(XianJinHongBaoActivity.this);
            }

            @Override
            public void onError() {
                view.setOnClickListener(XianJinHongBaoActivity.this);
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                view.setOnClickListener(XianJinHongBaoActivity.this);
                // The ticket from help/click is passed unchanged into the ad request.
                String ticket = tostring(map.get("ticket"));
                RewardVideoManager.getInstance().requestAd(mContext, 12, ticket, new RewardVideoManager.RewardCallback() {
                    @Override
                    public void onAdClosed() {
                        refresh();
                    }
                });
            }
        }, "GET").execute("https://api.reward.example/api/v2/reward/help/click", null);
    }

    /**
     * Uses first=false, so when the bar already shows a value, a changed total is animated over 2
     * s after a 1 s delay.
     */
    private void refresh() {
        loadHelpIndex(false);
    }

    /**
     * Reloads the progress state and then page 1 of the help log. `first` only shortens the
     * progress animation delay on the initial load.
     */
    private void loadHelpIndex(final boolean first) {
        // dialogShowing also marks an index request in flight. While a dialog is open or a request
        // is pending, nothing is reloaded.
        if (dialogShowing) {
            return;
        }

        dialogShowing = true;
        new HttpRequest(mContext, new HttpCallback() {

            // Both error paths hide the loading indicator and clear dialogShowing, so a later
            // refresh can try again.
            @Override
            public void onError() {
                AppUtils.hideLoading();
                dialogShowing = false;
            }

            @Override
            public void onError(ArrayMap<String, Object> map, Context c) {
                super.onError(map, c);
                AppUtils.hideLoading();
                dialogShowing = false;
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                // The flag is cleared before the status branches, because statuses 1, 2 and 3 open
                // dialogs that set it again.
                dialogShowing = false;
                totalMoney = Float.parseFloat(tostring(map.get("jinbi")));// 总进度
                diffMoney = Float.parseFloat(tostring(map.get("diff_jinbi")));

                // btn_txt chooses the GIF for the shiping button: 1 gives hongbao_sp5, 2 gives
                // hongbao_sp3, and any other value gives hongbao_sp.
                Glide.with(mContext).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(parseint(map.get("btn_txt")) == 1 ? R.drawable.hongbao_sp5 : (parseint(map.get("btn_txt")) == 2 ? R.drawable.hongbao_sp3 : R.drawable.hongbao_sp)).into((ImageView) findViewById(R.id.shiping));
                // btn_st 0 shows shiping and hides shiping_mingtian, and any other value does the
                // reverse, so exactly one of the two is visible.
                findViewById(R.id.shiping).setVisibility(parseint(map.get("btn_st")) == 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.shiping_mingtian).setVisibility(parseint(map.get("btn_st")) == 0 ? View.GONE : View.VISIBLE);

                int status = parseint(map.get("status"));
                // The old deadline timer is stopped before any branch, so statuses 1 to 3 leave no
                // countdown running.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Status 1 resets the display to zero: amount 0, label "100", bar width 0 and
                // currentMoney 0. The collect dialog's startCountdown(-1) can then take the 5 s
                // path from zero.
                if (status == 1) {
                    setText(R.id.jine, 0);
                    findViewById(R.id.jindu_lc).setVisibility(View.VISIBLE);
                    findViewById(R.id.jindu_ok).setVisibility(View.GONE);
                    setText(R.id.jindu_jine, "100");
                    TextView jindu = ((TextView) findViewById(R.id.jindu));
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) jindu.getLayoutParams();
                    params2.width = 0;
                    jindu.setLayoutParams(params2);
                    LinearLayout lc = findViewById(R.id.jindu_lc);
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) lc.getLayoutParams();
                    params3.leftMargin = 0;
                    lc.setLayoutParams(params3);
                    currentMoney = 0;
                    showCollectDialog();
                } else if (status == 2) {
                    startCountdown(0);
                    showResultDialog(false, tostring(map.get("tip")));
                } else if (status == 3) {
                    startCountdown(0);
                    showResultDialog(true, tostring(map.get("tip")));
                } else {
                    // Any other status moves the bar and starts the deadline countdown. The move
                    // is immediate on the first load and follows a 1 s delay on a refresh.
                    startCountdown(first ? 0 : 1000);
                    // 失效倒计时
                    countDownTimer = new CountDownTimer(1000L * parseint(map.get("time")), 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division in formatRemaining drops partial seconds, so one
                            // second is added to round up. For example, 89 400 ms left becomes 90
                            // 400, which shows 90 s as "1分30秒".
                            setText(R.id.tip, formatRemaining((int) (millisUntilFinished + 1000)) + "后现金失效");
                        }

                        @Override
                        public void onFinish() {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            refresh();
                        }
                    };
                    countDownTimer.start();
                }

                // Page 1 of the log loads after the index answers. The list then matches the new
                // state.
                pageIndex = 1;
                loadHelpLogs();

                // Hides the indicator that onLoad showed before the first index request.
                AppUtils.hideLoading();
            }
        }, "GET").execute("https://api.reward.example/api/v2/reward/help/index", null);
    }

    /**
     * Fetches up to 1000 rows in one request and replaces shaidanList with them. onLoad calls it
     * once.
     */
    private void loadShareList() {
        new HttpRequest(mContext, new HttpCallback() {

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                shaidanList.clear();
                shaidanList.addAll((List) map.get("data"));
                shaidanAdapter.notifyDataSetChanged();
                // The dialog adapter is notified only after the collect dialog has built its list.
                if (dialogListView != null) {
                    dialogAdapter.notifyDataSetChanged();
                }
            }
        }, "GET").execute("https://api.reward.example/api/v2/reward/help/tx?page=1&per_page=1000", null);
    }

    /**
     * Requests the page in pageIndex, so callers must set pageIndex first.
     */
    private void loadHelpLogs() {
        new HttpRequest(mContext, new HttpCallback() {

            @Override
            public void onError(ArrayMap<String, Object> map, Context c) {
                super.onError(map, c);
                // The footer shows the failure, and loadFailed keeps pageIndex, so the next scroll
                // to the bottom asks for the same page.
                loadFailed = true;
                setText(footerView, R.id.item_bottom, "加载失败");
                footerView.setVisibility(View.VISIBLE);
                zhuliAdapter.notifyDataSetChanged();
                requesting = false;
            }

            @Override
            public void onError() {
                // No answer fails the page the same way, without a message.
                onError(new ArrayMap<>(), null);
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> map) {
                loadFailed = false;
                // Page 1 clears the old rows and jumps to the top, so a refresh replaces the log
                // instead of appending to it.
                if (pageIndex == 1) {
                    zhuliListView.setSelection(0);
                    zhuliList.clear();
                    hasMore = true;
                }

                List list = (List) map.get("data");
                zhuliList.addAll(list);
                // A short page ends paging. For example, 15 rows with pageSize 15 keeps hasMore
                // true, while 7 rows sets it false.
                hasMore = list.size() == pageSize;

                // The footer shows one of three texts: no data at all, loading more, or no more
                // data.
                if (zhuliList.size() == 0) {
                    setText(footerView, R.id.item_bottom, "暂无数据");
                } else {
                    setText(footerView, R.id.item_bottom, hasMore ? "加载中..." : "已无更多数据");
                }
                footerView.setVisibility(View.VISIBLE);
                zhuliAdapter.notifyDataSetChanged();
                requesting = false;
            }
        }, "GET").execute("https://api.reward.example/api/v2/reward/help/logs?page=" + pageIndex + "&per_page=" + pageSize, null);
    }

    /**
     * Sets dialogShowing so refreshes are skipped while the dialog is open. Both buttons clear the
     * flag before they act.
     */
    private void showResultDialog(boolean ok, String errMsg) {
        try {
            if (isFinishing()) {
                return;
            }
            dialogShowing = true;

            AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            Window window = dialog.getWindow();
            // The window content is replaced only after show(), because showing an AlertDialog
            // installs its own layout, which would overwrite content set earlier.
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao_tip);
            dialog.setCancelable(false);

            setText(window, R.id.msg, errMsg);
            setText(window, R.id.btn, ok ? "去提现" : "重新助力");
            ImageView img = window.findViewById(R.id.img);
            img.setImageResource(ok ? R.drawable.hongbao_dialog_ok : R.drawable.hongbao_dialog_fail);

            window.findViewById(R.id.btn).setOnClickListener((view) -> {
                dialogShowing = false;
                if (ok) {
                    // This screen starts TiXianActivity with request code 0. onActivityResult
                    // closes this screen when that activity returns RESULT_OK.
                    startActivityForResult(new Intent(mContext, TiXianActivity.class), 0);
                    // A request with no callback is sent once the success button is pressed.
                    new HttpRequest(mContext, null).execute("https://api.reward.example/apps/mini_open", "mini_type=11&rk_type=6");
                } else {
                    refresh();
                }
                dialog.dismiss();
            });
            // The channel view closes the dialog and reloads in both the fail and success forms.
            window.findViewById(R.id.channel).setOnClickListener((view) -> {
                dialogShowing = false;
                refresh();
                dialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the progress display from currentMoney to totalMoney after `time` ms. The value -1
     * means no delay plus the long 5 s animation from zero. It does nothing when totalMoney equals
     * currentMoney, so repeated refreshes with unchanged data leave the bar as it is.
     */
    private void startCountdown(long time) {
        if (totalMoney == currentMoney) {
            return;
        }

        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
        // A time of -1 becomes a zero delay. Ticks do nothing, and all the work happens in
        // onFinish.
        animTimer = new CountDownTimer(time == -1 ? 0 : time, 500) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (animTimer != null) {
                    animTimer.cancel();
                    animTimer = null;
                }
                // At 100 or more, jindu_ok replaces the jindu_lc label.
                findViewById(R.id.jindu_lc).setVisibility(totalMoney >= 100f ? View.GONE : View.VISIBLE);
                findViewById(R.id.jindu_ok).setVisibility(totalMoney >= 100f ? View.VISIBLE : View.GONE);
                float lcWidth;
                // The bar's full width is 280 dp, scaled by the total out of 100. For example, a
                // total of 40 gives 0.4 × 280 = 112 dp, and anything at or above 100 is capped at
                // 280 dp.
                if (totalMoney >= 100f) {
                    lcWidth = diptopx(280);
                } else {
                    lcWidth = diptopx(280) * (totalMoney / 100f);
                }
                // Picks one of three paths. With -1 from zero (the collect dialog), it animates
                // for 5 s from an empty bar. With a positive delay and an earlier value (a
                // refresh), it animates for 2 s from the old width. In every other case, such as a
                // first load or status 2 and 3, it sets the final state at once.
                if (time == -1 && currentMoney == 0) {
                    animateText(((TextView) findViewById(R.id.jine)), currentMoney, totalMoney, -1, 5000);
                    // During animation the label shows 100 minus the amount. The non-animated path
                    // writes diffMoney there instead.
                    animateText(((TextView) findViewById(R.id.jindu_jine)), currentMoney, totalMoney, 100, 5000);
                    animateProgressWidth(0, (int) lcWidth, 5000);
                    animateProgressMargin(0, (int) lcWidth, 5000);
                } else if (time > 0 && currentMoney > 0) {
                    animateText(((TextView) findViewById(R.id.jine)), currentMoney, totalMoney, -1, 2000);
                    animateText(((TextView) findViewById(R.id.jindu_jine)), currentMoney, totalMoney, 100, 2000);

                    float currLcWidth;
                    if (currentMoney >= 100f) {
                        currLcWidth = diptopx(280);
                    } else {
                        // The starting width uses the same 280 dp scale as the target. For
                        // example, an old value of 25 starts the bar at 70 dp.
                        currLcWidth = diptopx(280) * (currentMoney / 100f);
                    }
                    animateProgressWidth((int) currLcWidth, (int) lcWidth, 2000);
                    animateProgressMargin((int) currLcWidth, (int) lcWidth, 2000);
                } else {
                    setText(R.id.jine, totalMoney);
                    setText(R.id.jindu_jine, diffMoney);
                    TextView jindu = ((TextView) findViewById(R.id.jindu));
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) jindu.getLayoutParams();
                    params2.width = (int) lcWidth;
                    jindu.setLayoutParams(params2);
                    LinearLayout lc = findViewById(R.id.jindu_lc);
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) lc.getLayoutParams();
                    // The label sits 61 dp left of the bar end, but not left of the bar's start.
                    // For example, a 112 dp bar gives a 51 dp margin.
                    params3.leftMargin = (int) Math.max(lcWidth - diptopx(61), 0);
                    lc.setLayoutParams(params3);
                }
                // Recording the shown value lets the next call animate from it, and lets the
                // equality check at the top skip unchanged refreshes.
                currentMoney = totalMoney;
            }
        };
        animTimer.start();
    }

    /**
     * Opened only for index status 1, after the display has been reset to zero. Either button
     * stops the dialog list's scrolling, runs the 5 s fill animation, closes the dialog and clears
     * dialogShowing.
     */
    private void showCollectDialog() {
        try {
            if (isFinishing()) {
                return;
            }
            dialogShowing = true;

            AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.DimFullDialog).create();
            Window window = dialog.getWindow();
            dialog.show();
            window.setContentView(R.layout.dialog_hongbao_huoqu);
            dialog.setCancelable(false);

            // The dialog shows the new total that the bar will then animate to.
            setText(window, R.id.jine, totalMoney);

            window.findViewById(R.id.btn).setOnClickListener((view) -> {
                if (dialogScrollTimer != null) {
                    dialogScrollTimer.cancel();
                    dialogScrollTimer = null;
                }
                startCountdown(-1);
                dialog.dismiss();

                dialogShowing = false;
            });
            window.findViewById(R.id.channel).setOnClickListener((view) -> {
                if (dialogScrollTimer != null) {
                    dialogScrollTimer.cancel();
                    dialogScrollTimer = null;
                }
                startCountdown(-1);
                dialog.dismiss();

                dialogShowing = false;
            });

            // 加载动画资源
            Animation fangdaAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_fangda);
            // 应用动画
            window.findViewById(R.id.zhuli_hongbao).startAnimation(fangdaAnim);


            // Kept in a field so a later loadShareList answer can refresh this list.
            dialogListView = (ListView) window.findViewById(R.id.listview);
            dialogListView.setVerticalFadingEdgeEnabled(false);
            dialogListView.setVerticalScrollBarEnabled(false);
            dialogListView.setSelector(new ColorDrawable(0));
            dialogListView.setAdapter(dialogAdapter);
            // 消费触摸事件，列表只随计时器自动滚动
            dialogListView.setOnTouchListener((v, event) -> true);

            // Timer tasks run off the main thread, so each scroll step is posted to the UI thread.
            // One pixel every 5 ms gives up to 200 px per second.
            dialogScrollTimer = new Timer();
            dialogScrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        dialogListView.scrollListBy(1);
                    });
                }
            }, 0, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns milliseconds into whole seconds and shows only the leading units that are non-zero.
     * For example, 3 700 000 ms is "1小时01分40秒", 90 000 000 ms (25 hours) is "1天01小时00分00秒", and 45
     * 000 ms is "45秒".
     */
    private String formatRemaining(int remainingTime) {
        int seconds = remainingTime / 1000;
        int remainder = seconds % 60;
        int minutes = (seconds / 60) % 60;
        int hours = seconds / 3600;
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        if (hours >= 24) {
            int days = hours / 24;
            return formatter.format("%d天%02d小时%02d分%02d秒", days, hours % 24, minutes, remainder).toString();
        } else if (hours > 0) {
            return formatter.format("%d小时%02d分%02d秒", hours, minutes, remainder).toString();
        } else if (minutes > 0) {
            return formatter.format("%d分%02d秒", minutes, remainder).toString();
        } else {
            return formatter.format("%d秒", remainder).toString();
        }
    }

    /**
     * Only the latest animator of each kind is kept, so onDestroy can cancel it.
     */
    private ValueAnimator widthAnimator;
    private ValueAnimator progressAnimator;

    /**
     * Animates the jindu bar's width linearly, in pixels, by rewriting its layout params on every
     * frame.
     */
    public void animateProgressWidth(int from, int to, int duration) {
        widthAnimator = ValueAnimator.ofInt(from, to);
        widthAnimator.addUpdateListener(animation -> {
            try {
                TextView jindu = ((TextView) findViewById(R.id.jindu));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) jindu.getLayoutParams();
                int value = (int) animation.getAnimatedValue();
                params.width = value;
                jindu.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        widthAnimator.setInterpolator(new LinearInterpolator());
        widthAnimator.setDuration(duration);
        widthAnimator.start();
    }

    /**
     * Moves the jindu_lc label to 61 dp left of the bar's moving end. Below 61 dp the margin is
     * left unchanged. For example, a value of 112 dp gives a 51 dp margin.
     */
    public void animateProgressMargin(int from, int to, int duration) {
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(animation -> {
            try {
                int value = (int) progressAnimator.getAnimatedValue();
                if (value > diptopx(61)) {
                    LinearLayout lc = findViewById(R.id.jindu_lc);
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) lc.getLayoutParams();
                    params2.leftMargin = value - diptopx(61);
                    lc.setLayoutParams(params2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from TiXianActivity closes this screen as well.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Sends a click_onload request with no callback, lays out the views and lists, starts the list
     * auto-scroll, and then starts the first index and share-list loads.
     */
    @Override
    protected void onLoad(Bundle savedInstanceState) {
        new HttpRequest(mContext, null, "GET").execute("https://api.reward.example/api/v2/reward/help/click_onload", null);

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout jine_ll = findViewById(R.id.jine_ll);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) jine_ll.getLayoutParams();
        // The amount block is placed by screen width. For example, a 1080 px screen gives a left
        // margin of 378 px and a top margin of (1080 / 2.1) × 0.25, which is about 128 px.
        params1.leftMargin = (int) (screenWidth * 0.35);
        params1.topMargin = (int) ((screenWidth / 2.1) * 0.25);
        jine_ll.setLayoutParams(params1);

        ((TextView) findViewById(R.id.zhuli_text)).getPaint().setFakeBoldText(true);
        // Every listed view uses this activity's onClick.
        setOnClickListener(new int[]{R.id.back, R.id.guize, R.id.yaoqing, R.id.shiping, R.id.shiping_mingtian, R.id.zhuli, R.id.shaidan, R.id.daitixian});
        scrollView = findViewById(R.id.sc);

        findViewById(com.kwad.sdk.R.id.root).setFocusable(true);
        findViewById(com.kwad.sdk.R.id.root).setFocusableInTouchMode(true);
        findViewById(com.kwad.sdk.R.id.root).requestFocus();

        // 邀请列表
        zhuliListView = (ListView) findViewById(R.id.listview);
        zhuliListView.setVerticalFadingEdgeEnabled(false);
        zhuliListView.setVerticalScrollBarEnabled(false);
        zhuliListView.setSelector(new ColorDrawable(0));// 去除listview点击之后的背景
        footerView = View.inflate(mContext, R.layout.item_listview_bottom, null);
        ((TextView) footerView.findViewById(R.id.item_bottom)).setTextColor(Color.parseColor("#fcb8b2"));
        footerView.setVisibility(View.GONE);
        // The footer is added before setAdapter. It also counts in the list's getCount, which the
        // scroll listener relies on.
        zhuliListView.addFooterView(footerView);
        zhuliListView.setAdapter(zhuliAdapter);
        zhuliListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private SparseArray itemInfos = new SparseArray<>(0);
            private int firstVisible = 0;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                // The next page is loaded when scrolling stops, no page request is pending, more
                // pages remain, and the footer is the last visible position.
                if (state == SCROLL_STATE_IDLE && !requesting && hasMore) {
                    int lastVisiblePosition = absListView.getLastVisiblePosition(); //获取可见区域的最后一个子项的位置
                    if (lastVisiblePosition == absListView.getCount() - 1) { //滑到底部
                        requesting = true;
                        if (!loadFailed) {
                            pageIndex++;
                        }
                        loadHelpLogs();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisible, int visibleItem, int totalItemCount) {
                this.firstVisible = firstVisible;
                View view = absListView.getChildAt(0);
                if (view != null) {
                    ScrollItemInfo scrollItemInfo = (ScrollItemInfo) itemInfos.get(firstVisible);
                    if (scrollItemInfo == null) {
                        scrollItemInfo = new ScrollItemInfo();
                    }
                    scrollItemInfo.height = view.getHeight();
                    scrollItemInfo.top = view.getTop();
                    itemInfos.append(firstVisible, scrollItemInfo);
                    scrollOffset = computeScrollOffset();
                    if (scrollOffset > 0) {
                        scrolled = true;
                    }
                }
            }

            //计算ListView滚动的高度
            private int computeScrollOffset() {
                int offset = 0;
                for (int i = 0; i < firstVisible; i++) {
                    ScrollItemInfo scrollItemInfo = (ScrollItemInfo) itemInfos.get(i);
                    int height = scrollItemInfo != null ? scrollItemInfo.height : 0;
                    offset += height;
                }
                ScrollItemInfo scrollItemInfo = (ScrollItemInfo) itemInfos.get(firstVisible);
                if (scrollItemInfo == null) {
                    scrollItemInfo = new ScrollItemInfo();
                }
                offset -= scrollItemInfo.top;
                return offset;
            }

            class ScrollItemInfo {
                int height = 0;
                int top = 0;
            }
        });

        // Coordinates the log list with the outer scroll view. It returns false, so the list still
        // handles the touch itself.
        zhuliListView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveY = event.getY();
                    break;
            }
            // Offset 0 means the list is at its top. The first touch after returning there gives
            // scrolling back to the outer view once.
            if (scrollOffset == 0) {
                if (scrolled) {
                    scrolled = false;
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    //Sc已滑到底部，且向上滑动
                    if ((scrollView.getScrollY() + scrollView.getHeight()) == (scrollView.getChildAt(0).getMeasuredHeight())) {
                        scrollView.requestDisallowInterceptTouchEvent(moveY - downY <= 0);
                    }
                }
            } else {
                //列表已滚动，scrolled为true
                scrolled = true;
                // 安卓中：主区域A区域B区域,区域A滚动，需通知主区域反拦截，事件由区域A处理;
                // 安卓中：区域A滚动到头了，如果区域A继续拦截，区域A自己消化; 通知反拦截，主区域继续滚动
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });

        // 晒单列表
        shaidanListView = (ListView) findViewById(R.id.sdlistview);
        shaidanListView.setVerticalFadingEdgeEnabled(false);
        shaidanListView.setVerticalScrollBarEnabled(false);
        shaidanListView.setSelector(new ColorDrawable(0));// 去除listview点击之后的背景
        shaidanListView.setAdapter(shaidanAdapter);
        // 消费触摸事件，列表只随计时器自动滚动
        shaidanListView.setOnTouchListener((v, event) -> true);
        shaidanTimer = new Timer();
        shaidanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    shaidanListView.scrollListBy(1);
                });
            }
        }, 0, 5);

        // Hidden again by either index callback.
        AppUtils.showLoading(mContext);

        // While this request is pending, dialogShowing is true, so an onResume refresh that runs
        // in that time is skipped.
        loadHelpIndex(true);
        loadShareList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads whenever the screen returns, unless a dialog is open or an index request is
        // pending.
        if (!dialogShowing) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.guize:
                showTipsDialog("规则说明", "1.助力金额跟“我的金币”账户无关，累计到100元即可存入余额，可提现；<br/>" +
                        "2.用户在活动中可通过看视频和邀请好友两种方式获得助力金额；<br/>" +
                        "3.需要在页面规定时间内完成助力，否则所积累的现金会失效并重新开始；<br/>" +
                        "4.禁止使用作弊或其它不正当手段刷取助力金额，一经发现收回已发现金，并追究相关责任。", "好的", true, null);
                break;
            case R.id.yaoqing:
                //邀请好友
                new HttpRequest(mContext, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> map) {
                        int status = parseint(map.get("status"));
                        totalMoney = Float.parseFloat(tostring(map.get("jinbi")));// 总进度
                        diffMoney = Float.parseFloat(tostring(map.get("diff_jinbi")));

                        Glide.with(mContext).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(parseint(map.get("btn_txt")) == 1 ? R.drawable.hongbao_sp5 : (parseint(map.get("btn_txt")) == 2 ? R.drawable.hongbao_sp3 : R.drawable.hongbao_sp)).into((ImageView) findViewById(R.id.shiping));
                        findViewById(R.id.shiping).setVisibility(parseint(map.get("btn_st")) == 0 ? View.VISIBLE : View.GONE);
                        findViewById(R.id.shiping_mingtian).setVisibility(parseint(map.get("btn_st")) == 0 ? View.GONE : View.VISIBLE);

                        if (status == 2) {
                            startCountdown(0);
                            showResultDialog(false, tostring(map.get("tip")));
                        } else if (status == 3) {
                            startCountdown(0);
                            showResultDialog(true, tostring(map.get("tip")));
                        } else {
                            Intent intent = new Intent(mContext, ShareDialog.class);
                            intent.putExtra("zhuli", "1");
                            startActivity(intent);
                        }
                    }
                }, "GET").execute("https://api.reward.example/api/v2/reward/help/index", null);
                break;
            case R.id.shiping:
                //视频
                new HttpRequest(mContext, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> map) {
                        int status = parseint(map.get("status"));
                        totalMoney = Float.parseFloat(tostring(map.get("jinbi")));// 总进度
                        diffMoney = Float.parseFloat(tostring(map.get("diff_jinbi")));

                        Glide.with(mContext).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(parseint(map.get("btn_txt")) == 1 ? R.drawable.hongbao_sp5 : (parseint(map.get("btn_txt")) == 2 ? R.drawable.hongbao_sp3 : R.drawable.hongbao_sp)).into((ImageView) findViewById(R.id.shiping));
                        findViewById(R.id.shiping).setVisibility(parseint(map.get("btn_st")) == 0 ? View.VISIBLE : View.GONE);
                        findViewById(R.id.shiping_mingtian).setVisibility(parseint(map.get("btn_st")) == 0 ? View.GONE : View.VISIBLE);

                        if (status == 2) {
                            startCountdown(0);
                            showResultDialog(false, tostring(map.get("tip")));
                        } else if (status == 3) {
                            startCountdown(0);
                            showResultDialog(true, tostring(map.get("tip")));
                        } else {
                            requestHelpClick(v);
                        }
                    }
                }, "GET").execute("https://api.reward.example/api/v2/reward/help/index", null);
                break;
            case R.id.shiping_mingtian:
                showToast("明天再继续");
                break;
            case R.id.zhuli:
                // Switches tabs: hides the log list, shows the share list's counterpart, and swaps
                // label colour and bold between the two tab texts.
                findViewById(R.id.sdlistview).setVisibility(View.GONE);
                findViewById(R.id.shaidan_line).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.shaidan_text)).setTextColor(Color.parseColor("#fcb8b2"));
                ((TextView) findViewById(R.id.shaidan_text)).getPaint().setFakeBoldText(false);
                findViewById(R.id.listview).setVisibility(View.VISIBLE);
                findViewById(R.id.zhuli_line).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.zhuli_text)).setTextColor(Color.parseColor("#fede69"));
                ((TextView) findViewById(R.id.zhuli_text)).getPaint().setFakeBoldText(true);
                break;
            case R.id.shaidan:
                findViewById(R.id.listview).setVisibility(View.GONE);
                findViewById(R.id.zhuli_line).setVisibility(View.INVISIBLE);
                ((TextView) findViewById(R.id.zhuli_text)).setTextColor(Color.parseColor("#fcb8b2"));
                ((TextView) findViewById(R.id.zhuli_text)).getPaint().setFakeBoldText(false);
                findViewById(R.id.sdlistview).setVisibility(View.VISIBLE);
                findViewById(R.id.shaidan_line).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.shaidan_text)).setTextColor(Color.parseColor("#fede69"));
                ((TextView) findViewById(R.id.shaidan_text)).getPaint().setFakeBoldText(true);
                break;
            case R.id.daitixian:
                showToast("助力累计到100元就能提现");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops every timer and animator held in fields, so no countdown, scroll task or animation
        // callback runs after the screen is gone.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (shaidanTimer != null) {
                shaidanTimer.cancel();
                shaidanTimer = null;
            }
            if (dialogScrollTimer != null) {
                dialogScrollTimer.cancel();
                dialogScrollTimer = null;
            }
            if (animTimer != null) {
                animTimer.cancel();
                animTimer = null;
            }
            if (widthAnimator != null) {
                widthAnimator.cancel();
                widthAnimator = null;
            }
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
