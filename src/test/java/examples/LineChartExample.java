/*
 * Renders a ListBrokenLineView with seven labelled values in a bare activity, simulates one touch,
 * prints the index its check callback reports, and saves a screenshot to target/line-chart.png.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import com.soldevex.cmjb.AppTestBase;
import com.soldevex.cmjb.view.custom.ListBrokenLineView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Shows the line chart with a week of coins made here in a plain activity, taps the fifth column,
 * writes target/line-chart.png and prints the index the chart reported.
 * Run: mvn -q test -Dtest=LineChartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartExample extends AppTestBase {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListBrokenLineView chart = new ListBrokenLineView(activity);
        chart.setBackgroundColor(0xFF5B3FC4);
        chart.setData(new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "今天"},
                new int[]{3200, 8800, 5100, 14600, 12300, 21000, 17500});
        chart.setCheckCall(new ListBrokenLineView.CheckCallback() {
            @Override
            public void call(int selectedIndex) {
                System.out.println("Selected column: " + selectedIndex);
            }
        });
        activity.setContentView(chart);
        // Runs the pending layout so getWidth and getHeight are set before the touch position is
        // computed from them.
        shadowOf(Looper.getMainLooper()).idle();

        // Seven points give six gaps across the width left after dp(60); for a 400 px wide chart
        // at density 1, column is (400 - 60) / 6 = 56.
        int column = (chart.getWidth() - chart.dp(60)) / 6;
        // Going 4.5 columns past dp(10) lands in the middle of the fifth column: 10 + 56 * 4.5 =
        // 262 in that example.
        float x = chart.dp(10) + column * 4.5f;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        File png = new File("target/line-chart.png");
        screenshot(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
