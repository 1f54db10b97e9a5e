/*
 * Reports a finished video task after its reward video closes. If a video ticket is present, it
 * posts the task id and ticket, then dismisses the dialog and shows the coin and coupon reward.
 * When that display completes, it resumes the fragment.
 */
package com.soldevex.cmjb.view.fragment;

import android.app.AlertDialog;
import android.util.ArrayMap;

import com.soldevex.cmjb.adinit.RewardVideoManager;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.dialog.RiseDialogHelper;

class SdkTaskFinishCallback extends RewardVideoManager.RewardCallback {
    final HomeSdkFragment fragment;
    final AlertDialog dialog;
    final int requestId;
    /**
     * This flag guards onAdClosed so its body runs at most once per callback instance.
     */
    private boolean finished = false;

    SdkTaskFinishCallback(HomeSdkFragment homeSdkFragment, AlertDialog alertDialog, int requestId) {
        this.fragment = homeSdkFragment;
        this.dialog = alertDialog;
        this.requestId = requestId;
    }

    @Override
    public void onAdClosed() {
        if (finished){
            return;
        }
        // The flag is set before the ticket check, so a close without a ticket also uses up this
        // callback.
        finished = true;
        if (AppUtils.isEmpty(AppConfig.videoTicket)) {
            AppUtils.showToast(this.fragment.activity, "\u8bf7\u6309\u8981\u6c42\u5b8c\u6210\u4efb\u52a1");
            return;
        }
        new HttpRequest(fragment.activity, new HttpCallback(){

            @Override
            public void onSuccess(ArrayMap<String, Object> arrayMap) {
                // The dialog may be null; it is only dismissed when one was passed in.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // toInt converts the reply's coin and coupon into ints for the rise dialog.
                int coin = fragment.toInt(arrayMap.get("coin"));
                int coupon = fragment.toInt(arrayMap.get("coupon"));
                RiseDialogHelper.getInstance().fetchAndShow(fragment.activity, 0, coin, 0.0f, coupon, "", "\u5b8c\u6210\u4efb\u52a1", new RiseDialogHelper.CompleteCallback(){

                    @Override
                    public void onComplete() {
                        // The fragment's onResume is called directly once the rise dialog reports
                        // completion.
                        fragment.onResume();
                    }
                });
            }
        }).execute("https://server.example/api/v2/videodown/index", "id=" + this.requestId + "&ticket=" + AppConfig.videoTicket);
        // The request body was built before this line runs, so clearing the ticket does not change
        // it. A later close on another callback will find the ticket empty and show the toast.
        AppConfig.videoTicket = "";
    }

}
