// Stand-in for the content SDK's ad listener; the app only passes it on (not served by any registry).
package com.bytedance.sdk.dp;

public abstract class IDPAdListener {
}
