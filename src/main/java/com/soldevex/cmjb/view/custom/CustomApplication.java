package com.soldevex.cmjb.view.custom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.soldevex.cmjb.adinit.AdDetailGathers;
import com.soldevex.cmjb.adinit.AdManagerHolder;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.storage.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: restores the login, and keeps the open activities so that the app can name the
 * one in front and close them all.
 */
public class CustomApplication extends Application {
    private static CustomApplication instance;
    private static Activity current;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.isLogin = !CacheStore.of(this).getString("token").isEmpty();
        AdManagerHolder.init(this);
        AdDetailGathers.register();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
                current = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                if (current == activity) {
                    current = activities.isEmpty() ? null : activities.get(activities.size() - 1);
                }
            }
        });
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * The activity now in front, or the last one opened while none is resumed.
     */
    public static Activity getActivity() {
        return current;
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
