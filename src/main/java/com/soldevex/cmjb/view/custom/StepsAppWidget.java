/*
 * Keeps the home-screen step widget current. Each onUpdate starts StepAppWidgetService, whose
 * onCreate launches a worker thread. That thread rebuilds the widget views every second from
 * AppConfig.stepCounter and pushes them to every instance of this provider, with a tap opening
 * SplashActivity. It stops after onDestroy clears the shared running flag. Starting a service that
 * is already running does not call onCreate again, so repeated onUpdate calls add no threads while
 * it runs.
 */
package com.soldevex.cmjb.view.custom;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.shxq.lequb.R;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.view.SplashActivity;

/**
 * Implementation of App Widget functionality.
 */
public class StepsAppWidget extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Intent intent = new Intent(context, StepAppWidgetService.class);
        context.startService(intent);
    }

    public static class StepAppWidgetService extends Service {
        /**
         * volatile so that the write in onDestroy becomes visible to the worker thread.
         */
        private volatile boolean running = false;

        @Override
        public IBinder onBind(Intent intent) {
            // The service is only started, never bound.
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            running = true;
            new Thread() {
                @Override
                public void run() {
                    // Refreshes the step count once a second until onDestroy clears running. A
                    // failed refresh waits its second too.
                    while (running) {
                        try {
                            // Fresh views are built on each pass, so when stepCounter is null the
                            // steps text shows the layout's default.
                            RemoteViews view = new RemoteViews(getPackageName(), R.layout.steps_widget);
                            if (AppConfig.stepCounter != null)
                                view.setTextViewText(R.id.steps, String.valueOf(AppConfig.stepCounter.getSteps()));
                            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                            // Request code 0 with the same intent on every pass refers to one
                            // pending intent.
                            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                            view.setOnClickPendingIntent(com.kwad.sdk.R.id.content, pendingIntent);
                            AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
                            ComponentName widget = new ComponentName(getApplicationContext(), StepsAppWidget.class);
                            // The component name addresses every placed instance of this widget at
                            // once.
                            manager.updateAppWidget(widget, view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop goes on while running is true.
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            running = false;
        }
    }

}
