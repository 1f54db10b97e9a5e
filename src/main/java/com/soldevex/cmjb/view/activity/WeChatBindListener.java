/*
 * Before sending the authorization request, the install check must pass, or the method returns
 * with its failure message. It then sets bindPending on the activity and keeps the random state in
 * AppConfig.wxBindState as well as in the request.
 */
package com.soldevex.cmjb.view.activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.dialog.DialogListener;

import java.security.SecureRandom;

/**
 * Dialog listener that starts WeChat authorization for account binding when its dialog's button
 * is tapped.
 */
class WeChatBindListener extends DialogListener {
    final TiXianActivity activity;

    WeChatBindListener(TiXianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        if (!AppUtils.checkAppInstalled(activity.mContext, false, "绑定失败，请先安装微信"))
            return;
        activity.bindPending = true;
        AppUtils.prepareWechat(activity.mContext);
        // nextInt(899999999) gives 0 to 899999998; adding 100000000 gives 100000000 to 999999998,
        // so the suffix always has nine digits.
        AppConfig.wxBindState = "lqb241216_bind_" + (new SecureRandom().nextInt(899999999) + 100000000);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = AppConfig.wxBindState;
        AppUtils.getWxApi(activity.mContext).sendReq(req);
    }
}
