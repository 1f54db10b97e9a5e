// Stand-in for the content SDK's draw-video (drama) page: a plain placeholder view (not served by any registry).
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class DPDrawFragment extends Fragment {
    static final String TEXT = "text";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(requireArguments().getString(TEXT));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF202040);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
