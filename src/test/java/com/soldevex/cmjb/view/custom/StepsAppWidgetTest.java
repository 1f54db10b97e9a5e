/*
 * Tests the step widget end to end. A shadowed step-counter sensor feeds StepCounter, the widget's
 * onUpdate starts its service, and the service's updates reach a Robolectric widget host whose
 * view the test reads and taps. walk and addStepSensor are public static so other tests reuse
 * them, and the tests call addStepSensor before creating StepCounter.
 */
package com.soldevex.cmjb.view.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.config.AppConfig;
import com.soldevex.cmjb.view.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@Config(shadows = StepsAppWidgetTest.ShadowWidgetHost.class)
public class StepsAppWidgetTest extends AppTestBase {

    /** Robolectric's widget host, which also takes updates addressed to a provider (as the launcher does). */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Maps the provider to its widget ids and reuses the id-based update, so views pushed
            // by provider name show up in getViewFor.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** Feeds the device's step counter (steps since boot). */
    public static void walk(Sensor sensor, int stepsSinceBoot) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Each event carries the cumulative count as its single value and the current time as its
        // timestamp.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{stepsSinceBoot}).setTimestamp(System.nanoTime()).build());
    }

    /**
     * Registers a TYPE_STEP_COUNTER sensor with the shadow sensor manager and returns it so walk
     * can address events to it.
     */
    public static Sensor addStepSensor() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    @Test
    public void widgetShowsTodaysStepsAndOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Sensor sensor = addStepSensor();
        AppConfig.stepCounter = new StepCounter(app);
        // The first reading, 5000, acts as the day's starting point, so the second reading, 5321,
        // gives the 321 steps the widget must show.
        walk(sensor, 5000);
        walk(sensor, 5321);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(StepsAppWidget.class, R.layout.steps_widget);

        new StepsAppWidget().onUpdate(app, manager, new int[]{id});
        // onUpdate only starts the service. The service is built from that started intent and
        // created here so that its updates run.
        ServiceController<StepsAppWidget.StepAppWidgetService> service = Robolectric
                .buildService(StepsAppWidget.StepAppWidgetService.class, shadowOf(app).getNextStartedService()).create();
        waitFor(() -> "321".equals(((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.steps)).getText().toString()));
        // The service's refresh thread (one update a second) ends with the service, so that the
        // widget's view stays put for the tap.
        service.destroy();
        // Waits more than one refresh period after the service ends, before the widget is tapped.
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Tapping the widget's content area must start SplashActivity.
        shadowOf(manager).getViewFor(id).findViewById(com.kwad.sdk.R.id.content).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
