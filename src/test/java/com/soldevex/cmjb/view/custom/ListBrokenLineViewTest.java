/*
 * Checks that tapping the broken-line chart selects a column and passes its index to the
 * CheckCallback. The chart is laid out in a bare activity, given five points, and tapped near the
 * middle, at the right edge and at the far left.
 */
package com.soldevex.cmjb.view.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListBrokenLineViewTest {

    @Test
    public void tappingAColumnSelectsItAndReportsItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListBrokenLineView chart = new ListBrokenLineView(activity);
        activity.setContentView(chart);
        shadowOf(Looper.getMainLooper()).idle();
        // A tap before setData must not break the chart. No callback is set yet, so this tap adds
        // nothing to reported.
        tap(chart, chart.getWidth() / 2f); // before the data has loaded
        chart.setData(new String[]{"1", "2", "3", "4", "5"}, new int[]{100, 900, 400, 700, 300});
        List<Integer> reported = new ArrayList<>();
        chart.setCheckCall(new ListBrokenLineView.CheckCallback() {
            @Override
            public void call(int selectedIndex) {
                reported.add(selectedIndex);
            }
        });
        // Setting the view again after setData lays the chart out with its data before the taps.
        activity.setContentView(chart);
        shadowOf(Looper.getMainLooper()).idle();

        // Five points give four gaps across the width less 60 dp. A tap at dp(10) plus 2.5 gaps
        // maps to index 2, and taps at the very right and left edges select the last and first
        // indices, 4 and 0.
        int column = (chart.getWidth() - chart.dp(60)) / 4;
        tap(chart, chart.dp(10) + column * 2.5f);
        tap(chart, chart.getWidth() - 1);
        tap(chart, 1);

        assertEquals(List.of(2, 4, 0), reported);
    }

    private static void tap(ListBrokenLineView chart, float x) {
        // Only an ACTION_DOWN at the vertical middle is sent, so the selection must happen on the
        // down event.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
    }
}
