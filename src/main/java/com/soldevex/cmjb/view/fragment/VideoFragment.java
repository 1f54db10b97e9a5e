/*
 * Shows the video tab. initView sizes a spacer to the status bar, wires dsp to switch back to tab
 * 0, and fetches a config. The config chooses between a Baidu content view and a ByteDance draw
 * feed, both placed in feed_content. Hidden, pause, resume and visibility changes are passed on to
 * the draw fragment when one exists. Every resume and pause also sends a viewing-cost request, and
 * the pause request carries end=1.
 */
package com.soldevex.cmjb.view.fragment;

import android.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.view.MainActivity;

import java.util.UUID;

public class VideoFragment extends BaseFragment {

    /**
     * Set only when the draw feed is created. While it is null, the lifecycle forwarding below is
     * skipped.
     */
    private IDPWidget drawWidget;
    private FrameLayout adContainer;

    private void showCpuAd() {
        try {
            // Makes a fresh id on each call. A UUID without dashes is 32 hex characters, and the
            // first 16 are kept.
            String userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

            CPUWebAdRequestParam requestParam = new CPUWebAdRequestParam.Builder()
                    .setLpFontSize(CpuLpFontSize.REGULAR)
                    .setLpDarkMode(false)
                    .setCustomUserId(userId)
                    .setSubChannelId("YOUR_SUB_CHANNEL_ID")
                    .build();

            CpuAdView cpuAdView = new CpuAdView(
                    activity,
                    "YOUR_BAIDU_APP_ID",
                    1094,
                    requestParam
            );

            // The view goes into adContainer and then loads its data. Any failure is only logged,
            // which leaves the container empty.
            adContainer.addView(cpuAdView);
            cpuAdView.requestData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDrawAd() {
        try {
            DPWidgetDrawParams params = DPWidgetDrawParams.obtain()
                    .adOffset(0)
                    .drawContentType(1)
                    .drawChannelType(2)
                    .hideFollow(true)  //屏蔽关注icon
                    .hideChannelName(true)  //屏蔽频道名称
                    .hideClose(true,null)  //屏蔽关闭icon
                    .listener(null);
            drawWidget = DPSdk.factory().createDraw(params);
            Fragment fragment = drawWidget.getFragment();
            // The draw fragment replaces whatever is in feed_content. commitAllowingStateLoss lets
            // the commit go through even after the fragment's state has been saved.
            getChildFragmentManager().beginTransaction().replace(R.id.feed_content, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void initView(View view) {
        try {
            setStatusBarTransparent(true);
            TextView topView = (TextView) findView(R.id.topheight);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
            // Sets the spacer to the status bar height so that content starts below the
            // transparent status bar set above.
            params.height = getStatusBarHeight();
            topView.setLayoutParams(params);
            findView(R.id.dsp).setOnClickListener((v)->{
                MainActivity.selectTabWithMode(0);
            });
            // Must be assigned before loadConfig, because showCpuAd adds its view to it.
            adContainer = (FrameLayout) findView(R.id.feed_content);
            loadConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // pid 1 selects the Baidu feed; otherwise the draw feed is used once its SDK is ready
    private void loadConfig() {
        new HttpRequest(activity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                if(toInt(data.get("pid"))==1) {
                    showCpuAd();
                }else{
                    // If the draw SDK has not initialised, the Baidu view is used instead, so the
                    // tab still gets content.
                    if(DPSdk.isInitSuccess()){
                        showDrawAd();
                    }else {
                        showCpuAd();
                    }
                }
            }
        },"GET")
                .execute("https://api.example/api/v2/video/mini/conf", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the draw widget is destroyed here, and only if it was created.
        if (drawWidget != null) {
            drawWidget.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(drawWidget!=null) {
            // Each lifecycle hook checks both the widget and its fragment for null before passing
            // the event on.
            if(drawWidget.getFragment()!=null)
                drawWidget.getFragment().onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(drawWidget!=null) {
            if(drawWidget.getFragment()!=null)
                drawWidget.getFragment().onPause();
        }
        // Sent on every pause with no callback, and marked end=1 to close the period opened by the
        // matching resume request.
        new HttpRequest(activity,null,"GET")
                .execute("https://api.example/api/v2/video/cost?type=mini&end=1", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(drawWidget!=null) {
            if(drawWidget.getFragment()!=null)
                drawWidget.getFragment().onResume();
        }
        // Sent on every resume, including the first, so each visible period starts with this
        // request and ends with the end=1 request in onPause.
        new HttpRequest(activity,null,"GET")
                .execute("https://api.example/api/v2/video/cost?type=mini", null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints reach the draw fragment the same way, guarded by the same null checks.
        if(drawWidget!=null && drawWidget.getFragment()!=null)
            drawWidget.getFragment().setUserVisibleHint(isVisibleToUser);
    }
}
