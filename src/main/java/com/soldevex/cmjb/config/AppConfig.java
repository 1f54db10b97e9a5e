package com.soldevex.cmjb.config;

import android.util.ArrayMap;

import com.soldevex.cmjb.view.custom.StepCounter;

/**
 * The app's shared state: the login and the user's info, the server's settings and the flags the
 * screens hand each other.
 */
public class AppConfig {
    /** The WeChat app id the app registers with the WeChat SDK. */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * These fields live only in memory, so a new process starts again from the values here.
     * Whatever must survive a restart goes to CacheStore.
     */
    public static boolean isLogin = false;
    /** The user's info from the server (uuid, nickname, avatar, point, balance, ticket, fragment, footstep, ...). */
    public static ArrayMap<String, Object> userInfo;
    /** The server's settings from the info answer, null until it came. */
    public static ArrayMap<String, Object> updateInfo;
    /**
     * UpdateChecker sets this from the info answer, and it stays "" until that answer came.
     */
    public static String updateUrl = "";
    public static boolean adsEnabled = false;
    /** The ad channel the server picks: 2 is the Pangle feed and full-screen path. */
    public static int channel = 0;
    public static String fanbeiText = "";
    public static boolean tryEntryEnabled = false;
    public static boolean useCustomBdNews = false;

    /**
     * AppUtils.getCommonParams sends these. While they are "", the request carries them empty.
     */
    public static String oaid = "";
    public static String imei = "";

    /** The state sent with a WeChat login or bind request, checked against WeChat's reply. */
    public static String wxBindState = "";
    /** Set before a WeChat share, so the reply is known as one. */
    public static String trackingSource = "";

    /** The ticket a finished reward video hands to the task that started it. */
    public static String videoTicket = "";
    public static boolean videoTaskActive = false;
    public static int openTaskId = -1;
    /**
     * These stay null until a screen sets them.
     */
    public static ArrayMap<String, Object> barrierData;
    public static ArrayMap<String, Object> taskData;

    /**
     * These are plain statics with no locking, set by one screen and read by another.
     */
    public static boolean rewardDialogShowing = false;
    public static boolean dialogShowing = false;
    public static boolean fudaiShowing = false;
    public static boolean inNewsPage = false;
    public static boolean rainAnnounced = false;
    public static boolean rainFalling = false;
    public static boolean interstitialPreloadStarted = false;
    public static boolean fullScreenLoading = false;
    /** Today's steps, made by the home screen and read by the steps widget. */
    public static StepCounter stepCounter;
}
