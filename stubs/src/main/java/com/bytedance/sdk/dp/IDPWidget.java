// Stand-in for the content SDK's widget: a page as a fragment (not served by any registry).
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    /** Null once destroyed. */
    Fragment getFragment();

    void destroy();
}
