// Stand-in for the Kuaishou SDK's base ad interface (not served by any registry).
package com.kwad.sdk.api;

public interface BaseKSAd {

    /** How the ad acts on a click: 1 opens an app download, 2 a web page. */
    int getInteractionType();
}
