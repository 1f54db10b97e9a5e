/*
 * Runs a lucky-wheel screen. loadLotteryInfo fetches remaining draws, the ticket, whether an ad
 * must play first and sign-in progress, and renders a seven-day sign-in strip. Tapping start calls
 * drawLottery directly, or first plays a rewarded video with SpinCallback. drawLottery starts an
 * idle spin and posts the ticket. One second after the reply, spinToPrize rotates the wheel to a
 * stop chosen by prize type and then shows a gift or reward dialog. The spinning flag blocks
 * overlapping draws, and setProFile draws fragment progress toward the exchange quota.
 */
package com.soldevex.cmjb.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.InterstitialAdManager;
import com.soldevex.cmjb.adinit.NativeAdLoader;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

public class ZhuanPanActivity extends BaseActivity {


    /**
     * Decelerating rotation that lands on the prize; spinToPrize builds a new one for each draw.
     */
    private Animation spinAnim;
    /**
     * Looping rotation loaded from R.anim.rotate_anim in onLoad and shown while waiting for the
     * draw result; drawLottery does nothing while this is null.
     */
    private Animation idleAnim;
    private ImageView prizeImage;
    /**
     * Set when a draw starts and cleared when the spin ends or the request fails; the start button
     * ignores taps while it is true. Package-private, so other classes in this package can reach
     * it.
     */
    boolean spinning;

    private NativeAdLoader adBanner;

    private AlertDialog dialog;

    /**
     * Ticket from the latest lottery reply; it is sent with the next draw request.
     */
    private String ticket = "";
    /**
     * True when the server's show_ad is 1; the start button then plays a rewarded video before
     * drawing.
     */
    boolean showAd = false;

    /**
     * Toggled between 0 and 1 by the huan button; it only changes the shown prize image and title.
     */
    private int exchangeType = 0;
    /**
     * Starts at -1 so the start button isn't blocked before the first reply arrives; only a count
     * of exactly 0 blocks draws.
     */
    private int lotteryCount = -1;


    private void spinToPrize(final ArrayMap<String, Object> result) {
        if (mActivity.isFinishing()) {
            return;
        }
        // Prize type 1 maps to slot 0, type 2 to slot 3, and any other type to slot 1.
        int prizeType = parseint(result.get("type"));

        int prizeIndex;
        if (prizeType == 1) prizeIndex = 0;
        else if (prizeType == 2) prizeIndex = 3;
        else prizeIndex = 1;

        // Each slot spans 45 degrees, so the end angle is one full turn plus the slot offset plus
        // 22.5 to stop in the slot's middle. For example, type 2 gives 360 + 135 + 22.5 = 517.5
        // degrees, pivoting on the image centre.
        spinAnim = new RotateAnimation(0, 360f + prizeIndex * 45f + 22.5f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnim.setDuration(3000);
        spinAnim.setRepeatCount(0);
        // Fill-after keeps the wheel resting on the prize after the animation instead of snapping
        // back to 0.
        spinAnim.setFillAfter(true);
        spinAnim.setInterpolator(new DecelerateInterpolator());
        spinAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mActivity.isFinishing()) {
                    return;
                }
                // Type 3 shows the gift dialog. Type 1 passes num as a float amount, and any other
                // type passes it as an integer count to RiseDialogHelper, with double defaulting
                // to 0 when absent.
                if (prizeType == 3) {
                    showGiftDialog();
                } else {
                    int num;
                    float amount;
                    if (prizeType == 1) {
                        num = 0;
                        amount = Float.parseFloat(tostring(result.get("num")));
                    } else {
                        amount = 0;
                        num = parseint(result.get("num"));
                    }
                    RiseDialogHelper.getInstance().fetchAndShow(mContext, result.containsKey("double") ? parseint(result.get("double")) : 0, num, amount, 0, tostring(result.get("ticket")), "", new RiseDialogHelper.CompleteCallback() {
                        @Override
                        public void onComplete() {
                            // Calling onResume directly reloads lottery info and the user profile
                            // once the reward dialog completes.
                            onResume();
                        }
                    });
                }
                // Cleared only after the result UI has started, so the start button stays locked
                // for the whole spin.
                spinning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The idle loop is cancelled first because both animations drive the same prize image.
        if (idleAnim != null) {
            idleAnim.cancel();
        }
        prizeImage.startAnimation(spinAnim);
    }

    /**
     * Called from onResume and after a failed draw. It refreshes show_ad, the start button image,
     * ticket, remaining count, the sign-in strip and the sign-in card from a GET to the lottery
     * index.
     */
    private void loadLotteryInfo() {
        new HttpRequest(mContext, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> result) {
                showAd = parseint(result.get("show_ad")) == 1;
                ImageView startBtn = findViewById(R.id.start_btn);
                startBtn.setImageResource((showAd) ? R.drawable.zhuanpan_cj_btn_video : R.drawable.zhuanpan_cj_btn);

                ticket = tostring(result.get("ticket"));

                lotteryCount = parseint(result.get("lottery_count"));
                setText(R.id.lottery_count, "今日剩余<font color='#ff9519'>" + lotteryCount + "次</font>，次日更新");

                int sign_in_days = parseint(result.get("sign_in_days"));
                int signState = parseint(result.get("state"));
                showSignInDays(sign_in_days, signState);
                // 显示入口卡片
                if (result.containsKey("show_sign") && parseint(result.get("show_sign"))==1){
                    findViewById(R.id.getquan).setVisibility(View.VISIBLE);
                }

            }
        }, "GET").execute("https://api.rewardapp.example/api/v2/reward/lottery/index", null);
    }

    /**
     * Shows a non-cancelable gift dialog whose background rotates for 2.5 seconds, then dismisses
     * it and loads interstitial ad slot 21 with empty listener callbacks; any exception is only
     * printed.
     */
    private void showGiftDialog() {
        try {
            if (isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            dialog = builder.create();
            Window window = dialog.getWindow();
            // The dialog is shown before setContentView, so the custom layout is installed after
            // AlertDialog sets up its own content on first show.
            dialog.show();
            window.setContentView(R.layout.dialog_libao);
            dialog.setCancelable(false);
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
            rotate.setInterpolator(new LinearInterpolator());  // 设置匀速运动
            window.findViewById(R.id.libaobg).startAnimation(rotate);

            // Ticks every 100 ms, but only onFinish does any work.
            new CountDownTimer(2500, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    InterstitialAdManager.getInstance().loadAd(mContext, 21, new InterstitialAdManager.InterstitialListener() {
                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdExposed() {
                        }
                    });
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole draw is skipped while idleAnim is null, which is the case before onLoad and after
     * onDestroy.
     */
    final void drawLottery() {
        //设置动画
        if (idleAnim != null) {
            idleAnim.reset();
            prizeImage.startAnimation(idleAnim);
            if (spinAnim != null) {
                spinAnim.cancel();
            }

            // Posts the current ticket. On error the idle spin stops, spinning is cleared so the
            // user can retry, and info is reloaded to get a fresh ticket.
            new HttpRequest(mContext, new HttpCallback() {
                @Override
                public void onError(ArrayMap<String, Object> d, Context c) {
                    super.onError(d, c);
                    spinning = false;
                    if (idleAnim != null) {
                        idleAnim.cancel();
                    }
                    loadLotteryInfo();
                }

                @Override
                public void onSuccess(final ArrayMap<String, Object> result) {
                    if (mActivity.isFinishing()) {
                        return;
                    }
                    showAd = parseint(result.get("show_ad")) == 1;
                    ticket = tostring(result.get("ticket"));

                    lotteryCount = parseint(result.get("lottery_count"));
                    setText(R.id.lottery_count, "今日剩余<font color='#ff9519'>" + lotteryCount + "次</font>，次日更新");

                    // spinToPrize runs one second after the reply through a Handler, while the
                    // idle loop keeps turning until then.
                    new Handler().postDelayed(() -> spinToPrize(result), 1000);

                }
            }).execute("https://api.rewardapp.example/api/v2/reward/lottery/index", "ticket=" + ticket);
        }
    }

    private void showSignInDays(int sign_in_days, int signState) {

        // State 1 means today's sign-in is done: the go button turns grey and no longer opens
        // QianDaoActivity.
        boolean sign = signState == 1;

        ImageView signButton = findViewById(R.id.go_qiandao);
        signButton.setImageResource(sign ? R.drawable.zhuanpan_qiandao_go_hui : R.drawable.zhuanpan_qiandao_go);
        signButton.setOnClickListener(v -> {
            if (!sign) {
                Intent intent = new Intent(mContext, QianDaoActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        LinearLayout fragmentLayout = findViewById(R.id.content);
        fragmentLayout.removeAllViews();
        // Each card gets the screen width minus 48 dp of margins, divided by seven.
        int margin = AppUtils.dp2px(mActivity, (16 + 16 + 8 + 8));
        int width = (mActivity.getWindowManager().getDefaultDisplay().getWidth() - margin) / 7;
        int left = 1;
        int lastDay;
        // The strip shows the seven-day block that holds the next sign-in day, but after signing
        // in on a multiple of seven it stays on the finished block. Example: 7 days with state 1
        // gives lastDay 7 (days 1 to 7); 7 days with state 0 gives 14 (days 8 to 14); 10 days
        // gives 14 either way.
        if (sign_in_days % 7 == 0 && signState == 1) {
            left = 0;
        }
        lastDay = (sign_in_days / 7 + left) * 7;

        for (int i = lastDay - 6; i <= lastDay; i++) {
            View fragView = View.inflate(mActivity, R.layout.item_zhuanpan_suipian, null);

            //设置小卡片名称
            setText(fragView, R.id.day, i + "天");
            // Signed days show the done image, the block's last day shows the collect image, and
            // the rest show the locked image.
            ImageView fragImg = fragView.findViewById(R.id.pic);

            //设置小卡片图片
            fragImg.setImageResource(i <= sign_in_days ? R.drawable.zhuanpan_suipian_ok : (i == lastDay ? R.drawable.zhuanpan_suipian_shouji : R.drawable.zhuanpan_suipian_suo));
            //当天的卡片显示为今天
            if (signState == 1 && i == sign_in_days)
                setText(fragView, R.id.day, "今天");
            // When today isn't signed yet, the card after the last signed day is labelled today
            // instead.
            if (signState != 1 && i == sign_in_days + 1)
                setText(fragView, R.id.day, "今天");
            fragmentLayout.addView(fragView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used to start QianDaoActivity; a RESULT_OK from it closes this
        // screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner ad, any open gift dialog and both animations; nulling idleAnim also
        // makes later drawLottery calls do nothing.
        try {
            if (adBanner != null) {
                adBanner.destroy();
            }
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (idleAnim != null) {
                idleAnim.cancel();
                idleAnim = null;
            }
            if (spinAnim != null) {
                spinAnim.cancel();
                spinAnim = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoad(Bundle bundle) {


        adBanner = new NativeAdLoader(mContext);
        adBanner.attachContainer((LinearLayout) findViewById(R.id.ad));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        prizeImage = findViewById(R.id.zhuanpan_jiangpin);
        idleAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        findViewById(R.id.guize).setOnClickListener(view -> {
            showCustomTipsDialog("规则说明", "1.用户集齐200枚手机碎片可以免费兑换一部华为p50或iphone14手机，颜色随机；<br/>2.用户可通过签到、抽奖、闯关等方式获得手机碎片；<br/>3.集齐后请联系客服兑换手机，我们将包邮到您家；<br/>4.本活动最终解释权归公司所有，禁止使用作弊或其它不正当手段抽奖，一经发现收回已发奖励，并追究相关责任。");
        });
        findViewById(R.id.huan).setOnClickListener(view -> {
            exchangeType = exchangeType == 0 ? 1 : 0;
            ImageView img = (ImageView) view;
            img.setImageResource(exchangeType == 1 ? R.drawable.duihuan_pingguo : R.drawable.duihuan_huawei);
            setText(R.id.title, exchangeType == 1 ? "iphone14" : "华为p50");
        });
        findViewById(R.id.btn).setOnClickListener(view -> {
            // The fragment count is parsed as a float and compared with the integer quota. At or
            // above the quota only a toast appears. Below it, the dialog shows the shortfall
            // through delzero, e.g. a quota of 200 with 150.5 collected gives 49.5.
            if (Float.parseFloat(tostring(AppConfig.userInfo.get("fragment"))) >= parseint(AppConfig.userInfo.get("fragment_quota"))) {
                showToast("请联系客服");
            } else {
                showCustomTipsDialog("兑换失败", "集齐" + AppConfig.userInfo.get("fragment_quota") + "枚手机碎片才能兑换手机，还差" + delzero(Float.parseFloat(tostring(AppConfig.userInfo.get("fragment_quota")))-Float.parseFloat(tostring(AppConfig.userInfo.get("fragment")))) + "枚，可通过签到、闯关、抽奖等方式获得手机碎片");
            }

        });
        findViewById(R.id.start_btn).setOnClickListener(view -> {
            // Taps are ignored while a spin runs or when the count is 0.
            if (spinning) {
                return;
            }
            if (lotteryCount == 0) {
                showToast("今日剩余" + lotteryCount + "次，次日更新");
                return;
            }
            // Set before the ad or the request starts, so a second tap can't begin another draw.
            spinning = true;
            if (!showAd) {
                drawLottery();
            } else {
                // Cleared at once; the next lottery reply sets it again from show_ad.
                showAd = false;
                RewardVideoManager.getInstance().requestAd(mContext, 14, "", new SpinCallback(this));
            }

        });


    }

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_zhuanpan);
        setStatusBarFullTransparent(false);
        // The topheight spacer is sized to the status bar height so content sits below the
        // transparent status bar.
        TextView top = findViewById(R.id.topheight);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) top.getLayoutParams();
        params.height = getStatusBarHeight();
        top.setLayoutParams(params);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the direct call after the reward dialog,
        // reloading lottery info and user data.
        loadLotteryInfo();
        updateuser();
    }

    @Override
    protected void setProFile(ArrayMap<String, Object> data) {
        int jinduquota = parseint(data.get("fragment_quota"));
        setText(R.id.jindu, "<font color='#fa812e'>" + data.get("fragment") + "</font>/" + jinduquota);
        ProgressBar progressBar = findViewById(R.id.jindu_tiao);
        // Max and progress are both scaled by 10000 so fractional fragment counts still show on
        // the integer bar; e.g. 150.5 of 200 gives 1,505,000 of 2,000,000.
        progressBar.setMax(jinduquota * 10000); // 设置最大值
        progressBar.setProgress((int) (Double.parseDouble(tostring(data.get("fragment"))) * 10000)); // 设置当前进度
    }
}
