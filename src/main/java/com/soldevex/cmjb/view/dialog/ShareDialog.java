/*
 * Activity shown as a share sheet for an invitation link. onLoad wires the buttons and calls
 * loadShareData, which fetches the title, description, link and image address, then loads the
 * image into a bitmap thumbnail. The two WeChat buttons stay inert until that thumbnail exists,
 * then pass it with the text fields to shareWebpage for a chat or the timeline. The link button
 * hands title plus link to AppUtils.shareText. A tracking source set before sharing is cleared in
 * onResume, when the user comes back.
 */
package com.soldevex.cmjb.view.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;

public class ShareDialog extends BaseActivity {
    private String refUrl = "";
    private String shareTitle = "";
    private String shareDesc = "";
    private String imageUrl = "";
    private Bitmap thumbnail;

    private void loadShareData() {
        new HttpRequest(this.mContext, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                ShareDialog.this.shareTitle = ShareDialog.this.tostring(data.get("title"));
                ShareDialog.this.shareDesc = ShareDialog.this.tostring(data.get("desc"));
                ShareDialog.this.refUrl = ShareDialog.this.tostring(data.get("ref"));
                ShareDialog.this.imageUrl = ShareDialog.this.tostring(data.get("img_url"));
                // Skips the image load once the activity is finishing, so nothing is loaded into a
                // screen that is closing.
                if (!ShareDialog.this.mActivity.isFinishing()) {
                    Glide.with(ShareDialog.this.mContext).asBitmap().load(ShareDialog.this.imageUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ShareDialog.this.thumbnail = resource;
                        }
                    });
                }
            }
        }, "GET").execute("https://app-api.example/api/v2/app/share", null);
    }

    private void shareWebpage(int scene) {
        // Set before sending and cleared again in onResume.
        AppConfig.trackingSource = "lqb241216_share";
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = this.refUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = this.shareTitle;
        msg.description = this.shareDesc;
        msg.thumbData = AppUtils.bitmapToThumbData(this.thumbnail, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp keeps each request's transaction id distinct, so replies from WeChat can
        // be matched to it.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Per the SDK's scene constants, scene 0 sends to a chat and scene 1 to the timeline.
        req.scene = scene;
        AppUtils.getWxApi(this).sendReq(req);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        // Invite-help mode retitles the sheet and shows the extra description.
        if (getIntent().hasExtra("zhuli")) {
            setText(com.kwad.sdk.R.id.title, "邀请好友助力");
            findViewById(com.shxq.lequb.R.id.zhuli_desc).setVisibility(View.VISIBLE);
        }
        findViewById(com.shxq.lequb.R.id.wechat).setOnClickListener(v -> {
            if (AppUtils.checkAppInstalled(this.mContext, false, "分享失败，请先安装微信")) {
                // No share is sent until the thumbnail has loaded; a tap before that does nothing.
                if (this.thumbnail != null) {
                    AppUtils.prepareWechat(this.mContext);
                    shareWebpage(0);
                }
            }
        });
        findViewById(com.shxq.lequb.R.id.pyq).setOnClickListener(v -> {
            if (AppUtils.checkAppInstalled(this.mContext, false, "分享失败，请先安装微信")) {
                if (this.thumbnail != null) {
                    AppUtils.prepareWechat(this.mContext);
                    shareWebpage(1);
                }
            }
        });
        // This also works before the data arrives, but then it sends only empty strings.
        findViewById(com.shxq.lequb.R.id.lianjie).setOnClickListener(v -> {
            AppUtils.shareText(this.mContext, this.shareTitle + this.refUrl);
        });
        findViewById(com.shxq.lequb.R.id.channel).setOnClickListener(v -> {
            finish();
        });
        loadShareData();
    }

    @Override
    protected void onLoadContentView() {
        setContentView(com.shxq.lequb.R.layout.dialog_share);
        setStatusBarFullTransparent(false);
    }

    /**
     * Back does nothing; the channel view is the only way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the WeChat share screen closes.
        AppUtils.clearTrackingSource();
    }
}
