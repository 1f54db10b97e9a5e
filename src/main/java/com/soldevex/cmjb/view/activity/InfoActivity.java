/*
 * Shows the signed-in user's profile and lets them bind a phone number or a WeChat account. The
 * cached AppConfig.userInfo map fills the avatar, id, nickname and the two binding rows on load,
 * and onResume calls updateuser again each time the screen comes back. Tapping the WeChat row
 * sends an authorization request to WeChat with a random state value that is also kept in
 * AppConfig.wxBindState. The loading indicator shown before leaving for WeChat is hidden when this
 * screen resumes.
 */
package com.soldevex.cmjb.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.shxq.lequb.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;

import java.security.SecureRandom;

public class InfoActivity extends BaseActivity {
    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_info);
        setStatusBarFullTransparent(true);
        // The spacer at the top is stretched to the status bar height so content starts below the
        // transparent status bar; the cast assumes its parent is a LinearLayout.
        TextView view = findViewById(R.id.topheight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setOnClickListener(new int[]{R.id.back, R.id.bindphone, R.id.bindwx});
        ArrayMap<String, Object> userInfo = AppConfig.userInfo;
        // With no cached profile the avatar, name and binding rows keep their layout defaults.
        if (userInfo != null) {
            setProFile(userInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindphone:
                startActivity(new Intent(this, SettingPhoneActivity.class));
                break;
            case R.id.bindwx:
                if (!AppUtils.checkAppInstalled(mContext, false, "绑定失败，请先安装微信")) {
                    return;
                }

                AppUtils.showLoading(mContext);
                //随机数
                final String state = "lqb241216_bind_" + (new SecureRandom().nextInt(999999999 - 100000000) + 100000000);
                AppConfig.wxBindState = state;
                SendAuth.Req authReq = new SendAuth.Req();
                authReq.scope = "snsapi_userinfo";
                authReq.state = state;
                AppUtils.getWxApi(mContext).sendReq(authReq);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the loading shown at the WeChat bind step, since coming back from WeChat resumes
        // this screen.
        AppUtils.hideLoading();
        updateuser();
    }

    @Override
    protected void setProFile(ArrayMap<String, Object> userData) {

        if (userData == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transform(new CircleCrop());
        // The avatar is loaded with a circle crop only when the URL is non-empty and the activity
        // is not finishing, so no image request starts on a closing screen.
        if (!mActivity.isFinishing() && !strempty(tostring(userData.get("avatar")))) {
            Glide.with(mContext).load(tostring(userData.get("avatar"))).apply(requestOptions).into((ImageView) findViewById(R.id.avatar));
        }
        setText(R.id.uid, tostring(userData.get("uuid")));
        //用户名称
        setText(R.id.username, tostring(userData.get("nickname")));

        TextView phoneText = findViewById(R.id.bindphone_text);
        // A has_phone of 1 marks the row as bound: the label and colour change, the arrow hides,
        // and the click listener is removed so the row no longer opens SettingPhoneActivity; any
        // other value leaves the row untouched.
        if (parseint(userData.get("has_phone")) == 1) {
            phoneText.setText("已绑定");
            phoneText.setTextColor(getResources().getColor(R.color.tipcolor));
            findViewById(R.id.phone_right_arrow).setVisibility(View.GONE);
            findViewById(R.id.bindphone).setOnClickListener(null);
        }
        TextView wxText = findViewById(R.id.bindwx_text);
        // The same for WeChat; detaching the listener means a bound account cannot start another
        // authorization request.
        if (parseint(userData.get("has_wechat")) == 1) {
            wxText.setText("已绑定");
            wxText.setTextColor(getResources().getColor(R.color.tipcolor));
            findViewById(R.id.wx_right_arrow).setVisibility(View.GONE);
            findViewById(R.id.bindwx).setOnClickListener(null);
        }
    }
}
