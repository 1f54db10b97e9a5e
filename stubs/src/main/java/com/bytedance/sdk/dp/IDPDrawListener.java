// Stand-in for the content SDK's draw-video listener; the app passes none (not served by any registry).
package com.bytedance.sdk.dp;

public abstract class IDPDrawListener {
}
