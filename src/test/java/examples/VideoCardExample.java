/*
 * Acts as the content SDK's host for VideoCardAdLoader. It sets the inner manager's context and
 * fills one DPWidgetVideoCardParams. It then calls load, and afterwards loadWithKey with an
 * altered scene and inner ids. After each call it prints which ads AdManager now holds. Both calls
 * share the PRINT callback, so each result appears in the output under the heading printed just
 * before it.
 */
package examples;

import android.app.Application;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.ad.AdManager;
import com.bytedance.sdk.dp.core.model.CardAdItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.videocard.VideoCardAdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Does the content SDK's part for VideoCardAdLoader: builds video-card params, calls both load forms and
 * prints the ad requests the loader registered and what its callback got.
 * Run: mvn -q test -Dtest=VideoCardExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCardExample {
    /**
     * onSuccess casts the element's view to a TextView and indents every line of its text by four
     * spaces under the callback heading.
     */
    private static final IDPWidgetFactory.Callback PRINT = new IDPWidgetFactory.Callback() {
        @Override
        public void onSuccess(IDPElement element) {
            System.out.println("  callback onSuccess, card:\n    "
                    + ((TextView) element.getView()).getText().toString().replace("\n", "\n    "));
        }

        @Override
        public void onError(int code, String msg) {
            System.out.println("  callback onError " + code + " " + msg);
        }
    };

    private static void printRequests(int innerType) {
        System.out.println("  primary ad (type 2): " + AdManager.getInstance().getAd(2));
        System.out.println("  inner ad (type " + innerType + "): " + AdManager.getInstance().getInnerAd(innerType));
    }

    @Test
    public void run() {
        // The context is set before any loader is created, so the SDK code has an application
        // context.
        InnerManager.setContext(RuntimeEnvironment.getApplication());
        DPWidgetVideoCardParams params = new DPWidgetVideoCardParams();
        params.mScene = "daoliu";
        params.mVideoCardAdCodeId = "950001";
        params.mVideoCardInnerAdCodeId = "950002";
        params.mVideoCardInnerNativeAdCodeId = "950003";
        params.mCardHeight = 200;

        System.out.println("load(scene daoliu, card height 200 dp, both inner ids set, type 1):");
        VideoCardAdLoader.create().load(params, PRINT, 1);
        printRequests(4);

        params.mScene = "feed";
        params.mVideoCardInnerNativeAdCodeId = null;
        System.out.println("loadWithKey(\"feed_card\", scene feed, no native inner id, type 2, one held ad):");
        // The held-ad list wraps whatever AdManager holds for type 2 after the first load, read
        // before loadWithKey runs; the last argument prints how many ads the load listener
        // receives.
        VideoCardAdLoader.create().loadWithKey("feed_card", params, PRINT,
                Collections.singletonList(new CardAdItem(AdManager.getInstance().getAd(2))), 2,
                ads -> System.out.println("  ad load listener: " + ads.size() + " ads"));
        printRequests(1);
    }
}
