package com.soldevex.cmjb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soldevex.cmjb.view.MainActivity;
import com.soldevex.cmjb.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): runs the app from its launcher with the backend stand-in,
 * follows the splash screen to the main screen, prints its texts and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash hands over by starting MainActivity, so wait for that intent rather than for
        // a fixed time.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's intent so that any extras carry over. visible() is needed for
        // the window to be drawn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Lets pending server answers arrive before the texts are read.
        waitFor(() -> true);

        List<String> texts = new ArrayList<>();
        texts(main.getWindow().getDecorView(), texts);
        System.out.println("Started " + main.getClass().getSimpleName() + ", showing: " + texts);
        File png = new File("target/start.png");
        screenshot(main, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
