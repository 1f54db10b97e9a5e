package com.soldevex.cmjb.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The red packet page's outer scroll view. The help log inside it decides who takes a drag by
 * asking this view not to intercept (XianJinHongBaoActivity's touch listener).
 */
public class CustomScrollView extends ScrollView {

    /**
     * The only constructor, the one layout inflation calls; otherwise it behaves as a plain
     * ScrollView.
     */
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
