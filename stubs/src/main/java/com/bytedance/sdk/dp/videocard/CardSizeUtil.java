// Stand-in for the content SDK's video-card size helper (not served by any registry).
package com.bytedance.sdk.dp.videocard;

/**
 * A card's ad fills one cover of the card's height: portrait (9:16) in a type 1 card, landscape (16:9)
 * in the others. Sizes are in dp.
 */
public final class CardSizeUtil {
    private CardSizeUtil() {
    }

    public static int getWidth(int type, int cardHeight) {
        return type == 1 ? cardHeight * 9 / 16 : cardHeight * 16 / 9;
    }

    public static int getHeight(int type, int cardHeight) {
        return cardHeight;
    }
}
