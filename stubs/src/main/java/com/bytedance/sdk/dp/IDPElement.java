// Stand-in for the content SDK's element: a view to place in the app's own screen (not served by any registry).
package com.bytedance.sdk.dp;

import android.view.View;

public interface IDPElement {
    View getView();
}
