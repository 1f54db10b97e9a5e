/*
 * Builds the score popup that shows earned coins, fragments and withdrawal coupons. fetchAndShow
 * first spends any cached bidding id on a bonus request, then calls showDialog with the raised
 * totals and the original ones. showDialog inflates the layout into a new AlertDialog, fills the
 * amount rows and a tag image, and asks UpdateChecker for balances that fill the progress section.
 * The video button hands a RiseCallback to RewardVideoManager, which closes this dialog and calls
 * fetchAndShow again. The singleton keeps only the latest dialog and window, and
 * AppConfig.rewardDialogShowing stays true until the close button, a progress-image jump or a
 * setup error clears it.
 */
package com.soldevex.cmjb.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.InterstitialAdManager;
import com.soldevex.cmjb.adinit.NativeAdLoader;
import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.update.UpdateChecker;
import com.soldevex.cmjb.storage.CacheStore;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.activity.DetailActivity;
import com.soldevex.cmjb.view.activity.TiXianActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RiseDialogHelper {

    /**
     * Package-private so RiseCallback can dismiss it; it is replaced on every showDialog call, so
     * each dismiss reaches only the newest dialog.
     */
    AlertDialog dialog;
    private Window window;
    private static RiseDialogHelper instance;

    /**
     * 获取单例实例
     */
    public static RiseDialogHelper getInstance() {
        // The second null check inside the lock stops a thread that waited on the lock from
        // creating a second instance.
        if (instance == null) {
            synchronized (RiseDialogHelper.class) {
                if (instance == null) {
                    instance = new RiseDialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Prints a number without trailing zeros or exponent: 2.50f becomes "2.5", and 100.0 strips to
     * 1E+2 but toPlainString prints "100". Text that is not a number throws NumberFormatException.
     */
    protected String formatNumber(Object value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /**
     * Looks views up in the window of the latest dialog; the generic return lets callers assign to
     * ImageView or ProgressBar without a cast.
     */
    private <T extends View> T findView(int viewId) {
        return window.findViewById(viewId);
    }

    /**
     * Any value is turned into text with String.valueOf and parsed as HTML, so both numbers and
     * marked-up strings can be passed.
     */
    protected void setHtmlText(int viewId, Object text) {
        ((TextView) findView(viewId)).setText(Html.fromHtml(String.valueOf(text)));
    }

    public String trimTrailingZeros(String numberStr) {
        // Only numbers with a dot after the first character are trimmed, so "100" keeps its zeros.
        // "2.500" becomes "2.5", and "3.0" becomes "3." and then "3".
        if (numberStr.indexOf(".") > 0) {
            numberStr = numberStr.replaceAll("0+?$", "");
            numberStr = numberStr.replaceAll("[.]$", "");
        }
        return numberStr;
    }

    // 若有待结算的竞价记录，先请求加成奖励，再显示得分弹窗
    public void fetchAndShow(final Context context, final int fanbei, final int jinbi, final float suipian, final int tixianquan, final String act, final String reason, final CompleteCallback callback) {
        String tid = CacheStore.of(context).getString("dbiddingtid");
        // The id is deleted right after it is read, so a pending bid is sent at most once,
        // whatever the request's outcome.
        CacheStore.of(context).delete("dbiddingtid");
        if (!AppUtils.isEmpty(tid)) {
            new HttpRequest(context, new HttpCallback() {

                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    // The coin and coupon values must both parse as integers; a missing key
                    // becomes "null" and throws inside this handler.
                    int bonusJinbi = Integer.parseInt(String.valueOf(data.get("coin")));
                    int bonusTixianquan = Integer.parseInt(String.valueOf(data.get("coupon")));
                    // Bonuses are added to the caller's amounts. For example, jinbi 100 with coin
                    // 20 shows 120, and the original 100 goes in as the old value for the
                    // comparison row.
                    RiseDialogHelper.this.showDialog(context, fanbei, jinbi + bonusJinbi, suipian, tixianquan + bonusTixianquan, act, reason, callback, bonusJinbi > 0 || bonusTixianquan > 0, jinbi, tixianquan);
                }
            }).execute("https://app-api.example/api/v2/rise/index", "tid=" + tid + "&coin=" + jinbi + "&coupon=" + tixianquan);
        } else {
            // Without a pending bid, the dialog shows the plain amounts and no comparison row.
            showDialog(context, fanbei, jinbi, suipian, tixianquan, act, reason, callback, false, 0, 0);
        }
    }

    /**
     * hasOldData switches on the before-and-after row built from oldJinbi and oldTixianquan; when
     * it is true, the progress section stays hidden.
     */
    public void showDialog(final Context context, final int fanbei, final int jinbi, final float suipian, final int tixianquan, final String act, final String reason, final CompleteCallback callback, boolean hasOldData, int oldJinbi, int oldTixianquan) {
        int showCount;
        AppConfig.rewardDialogShowing = true;
        this.dialog = new AlertDialog.Builder(context).create();
        this.window = this.dialog.getWindow();
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would replace any content set earlier.
        this.dialog.show();
        try {
            this.window.setContentView(R.layout.dialog_deifen);
            // Not cancelable, so back presses and outside taps cannot close it; the close control
            // appears only after the countdown.
            this.dialog.setCancelable(false);
            new NativeAdLoader(context).attachContainer((LinearLayout) this.window.findViewById(R.id.ad));

            if (fanbei > 0) {
                findView(R.id.fanbei).setOnClickListener(v -> {
                    // Tapping the video button starts a reward video; RiseCallback then closes
                    // this dialog and reopens it with the ad's reward and coupon.
                    RewardVideoManager.getInstance().requestAd(context, 1, act, new RiseCallback(this, context, callback));
                });
                setHtmlText(R.id.fanbei_text, AppConfig.fanbeiText);
                findView(R.id.fanbei).setVisibility(View.VISIBLE);
            }
            if (jinbi > 0) {
                setHtmlText(R.id.jinbi, jinbi);
                findView(R.id.show_jinbi).setVisibility(View.VISIBLE);
                // showCount counts the visible amount rows, from 0 to 3, and picks the tag image
                // below.
                showCount = 1;
            } else {
                showCount = 0;
            }
            if (suipian > 0.0f) {
                showCount++;
                setHtmlText(R.id.suipian, formatNumber(suipian));
                findView(R.id.show_suipian).setVisibility(View.VISIBLE);
            }
            if (tixianquan > 0) {
                showCount++;
                // The integer coupon count passes through DecimalFormat, float and formatNumber,
                // so 3 is shown as "3", not "3.0".
                setHtmlText(R.id.tixianquan, formatNumber(Float.parseFloat(new DecimalFormat("#.##").format(tixianquan))));
                findView(R.id.show_tixianquan).setVisibility(View.VISIBLE);
            }
            ImageView tagImg = findView(R.id.tag_img);
            // Each branch matches one exact set of visible rows, so at most one applies. For
            // example, coins 50 and coupons 2 with no fragments give showCount 2 and deifen_5.
            // With no rows, the layout's default image stays.
            if (showCount == 1 && jinbi > 0) {
                tagImg.setImageResource(R.drawable.deifen_1);
            }
            if (showCount == 1 && suipian > 0.0f) {
                tagImg.setImageResource(R.drawable.deifen_2);
            }
            if (showCount == 1 && tixianquan > 0) {
                tagImg.setImageResource(R.drawable.deifen_3);
            }
            if (showCount == 2 && jinbi > 0 && suipian > 0.0f) {
                tagImg.setImageResource(R.drawable.deifen_4);
            }
            if (showCount == 2 && jinbi > 0 && tixianquan > 0) {
                tagImg.setImageResource(R.drawable.deifen_5);
            }
            if (showCount == 2 && suipian > 0.0f && tixianquan > 0) {
                tagImg.setImageResource(R.drawable.deifen_6);
            }
            if (showCount == 3) {
                tagImg.setImageResource(R.drawable.deifen_7);
            }
            if (!AppUtils.isEmpty(reason)) {
                setHtmlText(R.id.tip, reason);
            }
            // A comparison row shows an old value only when both the new and the old amount are
            // positive. Fragments get no bonus here, so the current amount is shown as the old
            // one.
            if (hasOldData) {
                if (jinbi > 0 && oldJinbi > 0) {
                    setHtmlText(R.id.jinbi_old, "金币:" + oldJinbi);
                    findView(R.id.jinbi_old).setVisibility(View.VISIBLE);
                }
                if (tixianquan > 0 && oldTixianquan > 0) {
                    setHtmlText(R.id.tixianquan_old, "提现券:" + formatNumber(oldTixianquan));
                    findView(R.id.tixianquan_old).setVisibility(View.VISIBLE);
                }
                if (suipian > 0.0f) {
                    setHtmlText(R.id.suipian_old, "手机碎片:" + formatNumber(suipian));
                    findView(R.id.suipian_old).setVisibility(View.VISIBLE);
                }
                findView(R.id.tisheng_old).setVisibility(View.VISIBLE);
                findView(R.id.ts_tag).setVisibility(View.VISIBLE);
                // The raised marker appears only for an amount that grew, for example coins 120
                // against old 100.
                if (jinbi > oldJinbi) {
                    findView(R.id.ts_tag_jinbi).setVisibility(View.VISIBLE);
                }
                if (tixianquan > oldTixianquan) {
                    findView(R.id.ts_tag_tixianquan).setVisibility(View.VISIBLE);
                }
            }
            // This callback looks views up in the current window, so it fills whichever dialog is
            // newest when it runs.
            UpdateChecker checker = new UpdateChecker(context, new HttpCallback() {

                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    if (jinbi > 0) {
                        RiseDialogHelper.this.setHtmlText(R.id.myjinbi_tag, "我的金币：" + data.get("point"));
                        RiseDialogHelper.this.setHtmlText(R.id.myjinbi, "≈" + data.get("balance") + "元");
                        RiseDialogHelper.this.findView(R.id.show_myjinbi).setVisibility(View.VISIBLE);
                    }
                    // The progress section is shown only for a plain dialog, not for one raised by
                    // a bid bonus.
                    if (!hasOldData) {
                        ProgressBar progressBar = RiseDialogHelper.this.findView(R.id.jindu);
                        if (suipian > 0.0f) {
                            // Fragments may be fractional, so quota and count are scaled by 10000
                            // to ints. For example, 3.5 of 10 gives progress 35000 of max 100000.
                            progressBar.setMax((int) (Double.parseDouble(String.valueOf(data.get("fragment_quota"))) * 10000.0d));
                            progressBar.setProgress((int) (Double.parseDouble(String.valueOf(data.get("fragment"))) * 10000.0d));
                            RiseDialogHelper.this.setHtmlText(R.id.jindu_text, data.get("fragment") + "/" + data.get("fragment_quota"));
                            RiseDialogHelper.this.findView(R.id.deifen_jindu).setVisibility(View.VISIBLE);
                            ((ImageView) RiseDialogHelper.this.findView(R.id.jindu_img)).setImageResource(R.drawable.deifen_show_phone);
                            // Jumping to the detail screen counts as closing: the dialog is
                            // dismissed, the showing flag is cleared and the callback runs, just
                            // as with the close button.
                            RiseDialogHelper.this.findView(R.id.jindu_img).setOnClickListener(v -> {
                                Intent intent = new Intent(context, DetailActivity.class);
                                intent.putExtra("act", "suipian");
                                context.startActivity(intent);
                                RiseDialogHelper.this.dialog.dismiss();
                                AppConfig.rewardDialogShowing = false;
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            });
                            RiseDialogHelper.this.setHtmlText(R.id.suipian_tip, "集齐" + data.get("fragment_quota") + "枚手机碎片，免费兑换手机");
                            RiseDialogHelper.this.findView(R.id.suipian_tip).setVisibility(View.VISIBLE);
                        } else {
                            // Coupons are scaled by 100, so 4.7 of 5 needed gives progress 470 of
                            // max 500. exchange_need must be an integer string, or parseInt
                            // throws.
                            progressBar.setMax(Integer.parseInt(String.valueOf(data.get("exchange_need"))) * 100);
                            progressBar.setProgress((int) (Float.parseFloat(String.valueOf(data.get("ticket"))) * 100.0f));
                            RiseDialogHelper.this.setHtmlText(R.id.jindu_text, data.get("ticket") + "/" + data.get("exchange_need"));
                            RiseDialogHelper.this.findView(R.id.deifen_jindu).setVisibility(View.VISIBLE);
                            // The image is picked by exact text match: "1元" uses one image, and
                            // any other description uses the other.
                            String needStr = String.valueOf(data.get("exchange_need_desc"));
                            ((ImageView) RiseDialogHelper.this.findView(R.id.jindu_img)).setImageResource(needStr.equals("1元") ? R.drawable.deifen_show_xianjin : R.drawable.deifen_show_xianjin_5);
                            RiseDialogHelper.this.findView(R.id.jindu_img).setOnClickListener(v -> {
                                Intent intent = new Intent(context, TiXianActivity.class);
                                intent.putExtra("act", "jinbi");
                                context.startActivity(intent);
                                RiseDialogHelper.this.dialog.dismiss();
                                AppConfig.rewardDialogShowing = false;
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            });
                            // The remainder is exact and clamped at 0 so the text never shows a
                            // negative count; example 5 − 4.7 gives "0.3".
                            RiseDialogHelper.this.setHtmlText(R.id.suipian_tip, "还差" + RiseDialogHelper.this.trimTrailingZeros(new BigDecimal(String.valueOf(data.get("exchange_need"))).subtract(new BigDecimal(String.valueOf(data.get("ticket")))).max(BigDecimal.ZERO).toPlainString()) + "张提现券即可提现" + data.get("exchange_need_desc"));
                            RiseDialogHelper.this.findView(R.id.suipian_tip).setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            checker.update();
            // A three-second countdown ticks once a second on the channel view before the close
            // control appears.
            new CountDownTimer(3000, 1000) {
                @Override
                public void onFinish() {
                    // Only after the countdown does the channel view become the close button: its
                    // text is cleared, a close image is set and the click handler is attached.
                    TextView text = RiseDialogHelper.this.findView(R.id.channel);
                    text.setText("");
                    text.setBackgroundResource(R.drawable.dialog_close);
                    text.setOnClickListener(v -> {
                        // Closing requests an interstitial ad with a listener whose callbacks do
                        // nothing, then dismisses without waiting for the ad.
                        InterstitialAdManager.getInstance().loadAd(context, 18, new TaskNoOpListener(this));
                        RiseDialogHelper.this.dialog.dismiss();
                        AppConfig.rewardDialogShowing = false;
                        if (callback != null) {
                            callback.onComplete();
                        }
                    });
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // One second is added before integer division because ticks arrive just under
                    // whole seconds: 2995 ms shows "3s", 1995 ms shows "2s" and 995 ms shows "1s".
                    RiseDialogHelper.this.setHtmlText(R.id.channel, ((1000 + millisUntilFinished) / 1000) + "s");
                }
            }.start();
            Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            findView(R.id.guanghuan).startAnimation(rotateAnimation);
        } catch (Exception e) {
            // Any exception while building the layout clears the flag and dismisses, so no
            // half-filled dialog stays on screen.
            AppConfig.rewardDialogShowing = false;
            this.dialog.dismiss();
        }
    }

    /**
     * Run when the user leaves through the close button or a progress-image jump; a null callback
     * is allowed on those paths.
     */
    public static abstract class CompleteCallback {
        public abstract void onComplete();
    }
}
