/*
 * Phone binding screen. Submit reads the trimmed field and rejects an empty or malformed number
 * with a toast. Otherwise it posts the number to the bind endpoint behind a loading indicator and
 * closes the screen on success.
 */
package com.soldevex.cmjb.view.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;

import com.shxq.lequb.R;
import com.soldevex.cmjb.net.HttpCallback;
import com.soldevex.cmjb.net.HttpRequest;
import com.soldevex.cmjb.util.AppUtils;
import com.soldevex.cmjb.view.BaseActivity;

/**
 * Binds a phone number to the account; the number must be 11 digits starting with 1.
 */
public class SettingPhoneActivity extends BaseActivity {

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_setting_phone);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setOnClickListener(new int[]{R.id.back, R.id.submit});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Trimming first means a number typed with surrounding spaces still passes the
                // pattern check below.
                String phone = ((EditText) findViewById(R.id.phone)).getText().toString().trim();
                if (phone.isEmpty()) {
                    showToast("请输入手机号");
                    return;
                }
                // matches() tests the whole string: 13800138000 passes, while 23800138000 (wrong
                // first digit) or a 12-digit number is rejected.
                if (!phone.matches("1\\d{10}")) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // The indicator is shown before the request, and its only hide is in the
                // callback's onFinish below.
                AppUtils.showLoading(mContext);
                // The form body is phone= followed by the digits; the pattern above already
                // restricts the value to digits.
                new HttpRequest(mContext, new HttpCallback() {
                    @Override
                    public void onSuccess(ArrayMap<String, Object> data) {
                        showToast("绑定成功");
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        AppUtils.hideLoading();
                    }
                }).execute("https://api.example/api/v2/user/bind_phone", "phone=" + phone);
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
