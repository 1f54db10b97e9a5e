/*
 * Tests the mine tab of MainActivity. openTab starts the activity and taps the tab, and the
 * helpers read views from the tab3 fragment only. Logged in, the tab shows the server user's id,
 * name, balance, tickets and fragments, and each entry opens its screen. Logged out, it shows
 * placeholders and each entry listed in that test opens the WeChat login. Other tests cover the
 * ticket help dialog and the native ad container.
 */
package com.soldevex.cmjb.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.WebActivity;
import com.soldevex.cmjb.view.WxLoginActivity;
import com.soldevex.cmjb.view.activity.DetailActivity;
import com.soldevex.cmjb.view.activity.InfoActivity;
import com.soldevex.cmjb.view.activity.LingQuanActivity;
import com.soldevex.cmjb.view.activity.QianDaoActivity;
import com.soldevex.cmjb.view.activity.SettingActivity;
import com.soldevex.cmjb.view.activity.TiXianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MineFragmentTest extends AppTestBase {
    /**
     * Kept as the controller so tests can pause and resume the activity to reload the user.
     */
    private ActivityController<MainActivity> main;

    private MainActivity openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_mine).performClick();
        return main.get();
    }

    /** A view of the mine tab (the home tab, shown first, has views of the same ids). */
    private View view(int id) {
        return main.get().getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks the entry and answers the screen it opens, with its act when it has one. */
    private String click(int id) {
        view(id).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        String act = next.getStringExtra("act");
        // Drops the package to leave the simple class name and appends the act extra after a
        // space, as in DetailActivity suipian.
        return next.getComponent().getClassName().replaceAll(".*\\.", "") + (act == null ? "" : " " + act);
    }

    @Test
    public void mineTabShowsTheUserAndTheEntriesOpenTheirScreens() {
        login();
        server.users.add("point", 123456);
        server.users.add("ticket", 3);
        server.users.add("fragment", 1.5);
        openTab();
        waitFor(() -> text(R.id.uid).equals("10001"));
        assertEquals("乐趣用户", text(R.id.username));
        // 123456 coins at 10000 to the yuan give 12.35, split into the whole part 12 and the
        // decimals .35.
        assertEquals("12", text(R.id.money));
        assertEquals(".35", text(R.id.money_two));
        server.users.settings.put("balance", "12"); // a whole balance drops the decimals
        // Pause and resume make the tab fetch the user again, so the whole balance shows with
        // empty decimals.
        main.pause().resume();
        waitFor(() -> text(R.id.money_two).isEmpty());
        assertEquals("3", text(R.id.tixianquan));
        assertEquals("1.5", text(R.id.suipian));

        assertEquals(TiXianActivity.class.getSimpleName(), click(R.id.dangqianyue));
        assertEquals(QianDaoActivity.class.getSimpleName(), click(R.id.qiandao_go));
        assertEquals(InfoActivity.class.getSimpleName(), click(R.id.userinfo));
        String detail = DetailActivity.class.getSimpleName();
        assertEquals(detail + " suipian", click(R.id.mysuipian));
        assertEquals(detail + " jinbi", click(R.id.jinbijilu));
        assertEquals(detail + " tixianquan", click(R.id.tixianquanmx));
        assertEquals(detail + " suipian", click(R.id.wodesuipian));
        assertEquals(detail + " yaoqing", click(R.id.wodeyaoqing));
        assertEquals(SettingActivity.class.getSimpleName(), click(R.id.setting));
        view(R.id.zaixiankefu).performClick();
        Intent web = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("在线客服", web.getStringExtra("title"));
        // The support link carries the user's id and name as openid and nickName.
        assertTrue(web.getStringExtra("ref").contains("openid=乐趣宝10001&nickName=乐趣用户"));
    }

    @Test
    public void loggedOutTabShowsPlaceholdersAndAsksForTheLogin() {
        openTab();
        assertEquals("-", text(R.id.uid));
        assertEquals("未登录", text(R.id.username));
        assertEquals("-", text(R.id.money));
        assertEquals("-", text(R.id.tixianquan));
        assertEquals("-", text(R.id.suipian));
        String login = WxLoginActivity.class.getSimpleName();
        // Logged out, each entry in this list is sent to the WeChat login, including the ticket
        // help entry, which opens a dialog when logged in.
        for (int id : new int[]{R.id.dangqianyue, R.id.qiandao_go, R.id.userinfo, R.id.mytixianquan, R.id.mysuipian,
                R.id.jinbijilu, R.id.tixianquanmx, R.id.wodesuipian, R.id.wodeyaoqing}) {
            assertEquals(login, click(id));
        }
    }

    @Test
    public void ticketHelpDialogLeadsToCollectingTickets() {
        login();
        openTab();
        view(R.id.mytixianquan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("什么是提现券？", ((TextView) dialog.findViewById(com.kwad.sdk.R.id.title)).getText().toString());
        // OK in the help dialog opens the ticket collecting screen and dismisses the dialog.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(LingQuanActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void nativeAdShowsInTheTabsContainer() {
        // Ads are turned on before the tab opens. The tab's container then receives an ad view and
        // the ad block is shown.
        AppConfig.adsEnabled = true;
        openTab();
        waitFor(() -> ((ViewGroup) view(R.id.toponad)).getChildCount() > 0);
        assertEquals(View.VISIBLE, view(R.id.ad).getVisibility());
    }
}
