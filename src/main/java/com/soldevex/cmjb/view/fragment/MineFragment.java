/*
 * Runs the profile tab: it sizes a status-bar spacer, hosts a native ad, routes taps to the
 * account screens and paints the balance, ticket and fragment counts and the avatar. Most taps
 * check AppConfig.isLogin and send a logged-out user to WxLoginActivity instead; the support and
 * settings entries skip that check. onResume repaints from the cached AppConfig.userInfo, where
 * null gives the logged-out look, and checks for updates. onDestroy releases the ad loader created
 * in initView.
 */
package com.soldevex.cmjb.view.fragment;

import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.NativeAdLoader;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.view.WebActivity;
import com.soldevex.cmjb.view.WxLoginActivity;
import com.soldevex.cmjb.view.activity.DetailActivity;
import com.soldevex.cmjb.view.activity.InfoActivity;
import com.soldevex.cmjb.view.activity.QianDaoActivity;
import com.soldevex.cmjb.view.activity.SettingActivity;
import com.soldevex.cmjb.view.activity.TiXianActivity;

public class MineFragment extends BaseFragment {
    private NativeAdLoader adLoader;

    @Override
    protected void initView(View view) {
        // The loader needs the activity, so it is built with the view; onDestroy releases it.
        adLoader = new NativeAdLoader(activity);
        setStatusBarTransparent(true);
        // The spacer takes the status-bar height so content starts below the transparent bar; the
        // cast needs the spacer to sit in a LinearLayout.
        TextView topView = (TextView) findView(R.id.topheight);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();
        params.height = getStatusBarHeight();
        topView.setLayoutParams(params);
        adLoader.attachContainer((LinearLayout) findView(R.id.ad));
        findView(R.id.dangqianyue).setOnClickListener(v -> {
            startActivity(AppConfig.isLogin ? TiXianActivity.class : WxLoginActivity.class);
        });
        findView(R.id.qiandao_go).setOnClickListener(v -> {
            startActivity(AppConfig.isLogin ? QianDaoActivity.class : WxLoginActivity.class);
        });
        findView(R.id.userinfo).setOnClickListener(v -> {
            startActivity(AppConfig.isLogin ? InfoActivity.class : WxLoginActivity.class);
        });
        findView(R.id.mytixianquan).setOnClickListener(v -> {
            if (AppConfig.isLogin) {
                // The explanation dialog's action goes to TicketTipListener, which is given this
                // fragment.
                showTipsDialog(
                        "什么是提现券？",
                        "提现券用于“活动提现”，可通过签到和做任务领取。",
                        "领提现券",
                        true,
                        new TicketTipListener(this));
            } else {
                startActivity(WxLoginActivity.class);
            }
        });
        // This entry and wodesuipian open the same list; the "act" extra tells DetailActivity
        // which list to show.
        findView(R.id.mysuipian).setOnClickListener(v -> {
            if (!AppConfig.isLogin) {
                startActivity(WxLoginActivity.class);
                return;
            }
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra("act", "suipian");
            startActivity(intent);
        });
        findView(R.id.jinbijilu).setOnClickListener(v -> {
            if (!AppConfig.isLogin) {
                startActivity(WxLoginActivity.class);
                return;
            }
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra("act", "jinbi");
            startActivity(intent);
        });
        findView(R.id.tixianquanmx).setOnClickListener(v -> {
            if (!AppConfig.isLogin) {
                startActivity(WxLoginActivity.class);
                return;
            }
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra("act", "tixianquan");
            startActivity(intent);
        });
        findView(R.id.wodesuipian).setOnClickListener(v -> {
            if (!AppConfig.isLogin) {
                startActivity(WxLoginActivity.class);
                return;
            }
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra("act", "suipian");
            startActivity(intent);
        });
        // Support chat opens for anyone. With cached user info, the app name joined to the uuid
        // forms the openid, and the nickname and avatar are appended as they are; otherwise only
        // the app name is sent.
        findView(R.id.zaixiankefu).setOnClickListener(v -> {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("title", "在线客服");
            intent.putExtra("nogoback", "1");
            intent.putExtra("nopadding", "1");
            if (AppConfig.userInfo != null) {
                intent.putExtra("ref", "https://support.example/chat/pc?token=YOUR_CHAT_TOKEN&openid=" + getString(com.qq.e.R.string.app_name) + AppConfig.userInfo.get("uuid") + "&nickName=" + AppConfig.userInfo.get("nickname") + "&avatar=" + AppConfig.userInfo.get("avatar"));
            } else {
                intent.putExtra("ref", "https://support.example/chat/pc?token=YOUR_CHAT_TOKEN&openid=" + getString(com.qq.e.R.string.app_name));
            }
            startActivity(intent);
        });
        findView(R.id.wodeyaoqing).setOnClickListener(v -> {
            if (!AppConfig.isLogin) {
                startActivity(WxLoginActivity.class);
                return;
            }
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra("act", "yaoqing");
            startActivity(intent);
        });
        findView(R.id.setting).setOnClickListener(v -> {
            startActivity(SettingActivity.class);
        });
    }

    @Override
    protected void onUserInfo(ArrayMap<String, Object> data) {
        if (data != null) {
            String money = toStr(data.get("balance"));
            // The balance is split at the decimal point so the two parts fill separate views, e.g.
            // "12.50" gives "12" and ".50"; a balance of "8" gives "8" and an empty second part.
            if (money.contains(".")) {
                String[] moneys = money.split("\\.");
                setHtmlTextInRoot(R.id.money, moneys[0]);
                setHtmlTextInRoot(R.id.money_two, "." + moneys[1]);
            } else {
                setHtmlTextInRoot(R.id.money, money);
                setHtmlTextInRoot(R.id.money_two, "");
            }
            setHtmlTextInRoot(R.id.tixianquan, data.get("ticket"));
            setHtmlTextInRoot(R.id.suipian, data.get("fragment"));
            setHtmlTextInRoot(R.id.uid, data.get("uuid"));
            setHtmlTextInRoot(R.id.username, data.get("nickname"));
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.transform(new CircleCrop());
            // Glide runs only while the fragment is added and the activity is not finishing,
            // because Glide rejects a destroyed activity; an empty avatar keeps the current image.
            if (isAdded() && !activity.isFinishing() && !isEmptyValue(toStr(data.get("avatar")))) {
                Glide.with(MineFragment.this.getActivity()).load(toStr(data.get("avatar"))).apply(options).into((ImageView) findView(R.id.avatar));
            }
        } else {
            // Null data paints placeholders and the default avatar, the view a logged-out user
            // sees.
            setHtmlTextInRoot(R.id.uid, "-");
            setHtmlTextInRoot(R.id.username, "未登录");
            setHtmlTextInRoot(R.id.money, "-");
            setHtmlTextInRoot(R.id.money_two, "");
            setHtmlTextInRoot(R.id.tixianquan, "-");
            setHtmlTextInRoot(R.id.suipian, "-");
            ((ImageView) findView(R.id.avatar)).setImageResource(R.drawable.def_avatar);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initView created the loader.
        if (adLoader != null) adLoader.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing the cached user info, which may be null, makes onUserInfo repaint the right
        // state each time the tab comes back.
        onUserInfo(AppConfig.userInfo);
        checkUpdate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }
}
