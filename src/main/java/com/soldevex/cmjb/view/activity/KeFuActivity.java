/*
 * Shows customer-service contacts fetched from the server: a QQ number, a WeChat customer-service
 * link and an email address. One GET request fills the screen, and each contact row gets a click
 * handler and is made visible only when its key is present and non-empty. The loading indicator
 * shown in onLoad is hidden on success, on error and in onFinish.
 */
package com.soldevex.cmjb.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;

public class KeFuActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_kefu);
        setStatusBarFullTransparent(true);
        TextView view = findViewById(R.id.topheight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        AppUtils.showLoading(mContext);
        loadContactInfo();
        findViewById(R.id.back).setOnClickListener(view -> finish());
    }

    private boolean canHandleIntent(Intent intent) {
        // Flags 0 counts any activity whose filter matches, not only default-category ones; an
        // empty list means no app can open the URI.
        return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    protected void loadContactInfo() {
        new HttpRequest(mContext, new HttpCallback() {

            @Override
            public void onSuccess(ArrayMap<String, Object> res) {
                // The click handlers below read from res, so they keep using the values of this
                // response.
                if (res.containsKey("qq") && !strempty(res.get("qq"))) {
                    setText(R.id.qq_text, res.get("qq"));
                    findViewById(R.id.qq).setOnClickListener(view -> {
                        // QQ must be installed first; then the mqqwpa URI carrying the QQ number
                        // opens a chat, or a toast shows when no app can take it.
                        if (!AppUtils.checkAppInstalled(mContext, true, "跳转QQ客服失败，请先安装QQ")) {
                            return;
                        }
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + res.get("qq");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (canHandleIntent(intent)) {
                            startActivity(intent);
                        } else {
                            showToast("跳转QQ客服失败，请稍后重试！");
                        }
                    });
                    findViewById(R.id.qq).setVisibility(View.VISIBLE);
                }
                if (res.containsKey("wechat_qr_appid") && !strempty(res.get("wechat_qr_appid"))) {
                    findViewById(R.id.wx).setOnClickListener(view -> {
                        IWXAPI api = AppUtils.getWxApi(mContext);
                        // 判断支持方式
                        int wxSdkVersion = api.getWXAppSupportAPI();
                        // The installed WeChat's supported API level must reach the SDK constant
                        // for customer-service chat; otherwise a toast asks the user to update.
                        if (wxSdkVersion >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                            // 微信版本支持
                            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                            // wechat_qr_appid is sent as the corp id and wechat_qr_url as the chat
                            // link.
                            req.corpId = tostring(res.get("wechat_qr_appid"));
                            req.url = tostring(res.get("wechat_qr_url"));
                            api.sendReq(req);
                        } else {
                            showToast("当前微信版本不支持跳转微信客服，请更新微信版本");
                        }
                    });
                    findViewById(R.id.wx).setVisibility(View.VISIBLE);
                }
                if (res.containsKey("email") && !strempty(res.get("email"))) {
                    setText(R.id.yx_text, res.get("email"));
                    // Tapping the email row hands the address to AppUtils.copyText rather than
                    // opening a mail app.
                    findViewById(R.id.yx).setOnClickListener(view -> AppUtils.copyText(mContext, tostring(res.get("email"))));
                    findViewById(R.id.yx).setVisibility(View.VISIBLE);
                }
                AppUtils.hideLoading();
            }

            @Override
            public void onError(ArrayMap<String, Object> res, Context mContext) {
                super.onError(res, mContext);
                AppUtils.hideLoading();
            }

            @Override
            public void onFinish() {
                AppUtils.hideLoading();
            }


        }, "GET").execute("https://api.example/api/v2/app/contract", null);
    }
}
