package com.soldevex.cmjb.view;

import android.os.Bundle;
import android.view.View;

import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.util.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.SecureRandom;

/**
 * The login screen: sends WeChat's auth request; WeChat's reply reaches WXEntryActivity, which
 * logs in. The screen closes once the app is logged in.
 */
public class WxLoginActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_wxlogin);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setOnClickListener(new int[]{R.id.back, R.id.login});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // No request is sent when this check fails.
                if (!AppUtils.checkAppInstalled(mContext, false, "登录失败，请先安装微信")) {
                    return;
                }
                // The reply is checked against this state, so that only the answer to this request logs in.
                String state = "lqb241216_login_" + (new SecureRandom().nextInt(999999999 - 100000000) + 100000000);
                // The state is stored before sending, since the reply is checked in another
                // screen. The random part runs from 100000000 to 999999998, always nine digits.
                AppConfig.wxBindState = state;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = state;
                AppUtils.prepareWechat(mContext);
                AppUtils.getWxApi(mContext).sendReq(req);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from WeChat, a login completed elsewhere closes this screen.
        if (AppConfig.isLogin) {
            finish();
        }
    }
}
