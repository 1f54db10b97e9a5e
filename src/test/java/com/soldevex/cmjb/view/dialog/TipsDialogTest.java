/*
 * Checks that the tips screen shows the title and message passed as extras, and that both its OK
 * button and its close button finish it.
 */
package com.soldevex.cmjb.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.shxq.lequb.R;
import com.soldevex.cmjb.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TipsDialogTest extends AppTestBase {

    @Test
    public void showsItsExtrasAndClosesFromEitherButton() {
        // A fresh screen is built for each button, because a click finishes the screen it is on.
        for (int button : new int[]{R.id.ok, R.id.channel}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsDialog.class)
                    .putExtra("title", "提现说明").putExtra("message", "每天可提现<br/>一次");
            TipsDialog tips = Robolectric.buildActivity(TipsDialog.class, intent).setup().get();
            assertEquals("提现说明", ((TextView) tips.findViewById(com.kwad.sdk.R.id.title)).getText().toString());
            assertEquals("每天可提现\n一次", ((TextView) tips.findViewById(com.kwad.sdk.R.id.message)).getText().toString());
            tips.findViewById(button).performClick();
            assertTrue(tips.isFinishing());
        }
    }
}
