package com.soldevex.cmjb.view;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.shxq.lequb.R;
import com.soldevex.cmjb.adinit.AdManagerHolder;
import com.soldevex.cmjb.adinit.InterstitialAdManager;
import com.soldevex.cmjb.view.custom.BackPressHandler;
import com.soldevex.cmjb.view.fragment.HomeSdkFragment;
import com.soldevex.cmjb.view.fragment.MineFragment;
import com.soldevex.cmjb.view.fragment.SVideoSdkFragment;
import com.soldevex.cmjb.view.fragment.VideoFragment;

/**
 * The main screen: a tab bar over home (0), video (1, in its short-video mode 0 or its mini-drama
 * mode 1), task (2) and mine (3). Other screens switch its tab through the static methods.
 */
public class MainActivity extends BaseActivity {
    private static final int[] TABS = {R.id.tab_home, R.id.tab_video, R.id.tab_task, R.id.tab_mine};
    private static MainActivity instance;

    private int videoMode = 0;
    private Fragment current;

    public static void selectTab(int index) {
        selectTabWithReload(index, false);
    }

    /**
     * Shows the tab; with reload its screen is made anew, so that it loads its data again.
     */
    public static void selectTabWithReload(int index, boolean reload) {
        if (instance != null) {
            instance.showTab(index, reload);
        }
    }

    /**
     * Shows the video tab in the given mode: 0 short video, 1 mini drama.
     */
    public static void selectTabWithMode(int mode) {
        if (instance != null) {
            instance.videoMode = mode;
            instance.showTab(1, false);
        }
    }

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_main);
        setStatusBarFullTransparent(true);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        instance = this;
        for (int i = 0; i < TABS.length; i++) {
            int index = i;
            findViewById(TABS[i]).setOnClickListener(v -> showTab(index, false));
        }
        showTab(0, false);
        AdManagerHolder.preloadAds(this);
        InterstitialAdManager.getInstance().preload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InterstitialAdManager.getInstance().cancelTimer();
        if (instance == this) {
            instance = null;
        }
    }

    private void showTab(int index, boolean reload) {
        if (isFinishing()) {
            return;
        }
        String tag = index == 1 ? "tab1_" + videoMode : "tab" + index;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null && reload) {
            transaction.remove(fragment);
            fragment = null;
        }
        if (current != null && current != fragment) {
            transaction.hide(current);
        }
        if (fragment == null) {
            fragment = createTab(tag);
            if (fragment != null) {
                transaction.add(R.id.main_content, fragment, tag);
            }
        }
        if (fragment != null) {
            transaction.show(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        current = fragment;
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) findViewById(TABS[i])).setTextColor(i == index ? Color.parseColor("#F6221D") : Color.parseColor("#666666"));
        }
    }

    /**
     * The screen of each tab; a tab without one shows nothing.
     */
    private Fragment createTab(String tag) {
        switch (tag) {
            case "tab0":
                return new HomeSdkFragment();
            case "tab1_0":
                return new SVideoSdkFragment();
            case "tab1_1":
                return new VideoFragment();
            case "tab3":
                return new MineFragment();
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        if (current instanceof BackPressHandler && ((BackPressHandler) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
