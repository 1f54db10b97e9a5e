// Stand-in for the screenshot-task SDK's options (not served by any registry).
package com.fendasz.moku.planet.entity;

import android.os.Bundle;

public class MokuOptions {
    private final Bundle options = new Bundle();

    public void putString(String key, String value) {
        options.putString(key, value);
    }

    public void putInteger(String key, int value) {
        options.putInt(key, value);
    }

    public Bundle toBundle() {
        return new Bundle(options);
    }
}
