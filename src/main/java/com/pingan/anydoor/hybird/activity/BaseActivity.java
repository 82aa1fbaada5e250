/*
 * Base for the hybrid screens: each instance is tracked in ActivityStack from creation to
 * destruction, and its window is made secure when the SDK environment is "prd".
 */
package com.pingan.anydoor.hybird.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.utils.ActivityStack;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        // 生产环境下禁止截屏
        Window window = null;
        String environment = AnydoorInfoInternal.getInstance().environment;
        // FLAG_SECURE blocks screenshots and display on non-secure screens; it is added only when
        // environment equals "prd" and a window with attributes exists.
        if ((!TextUtils.isEmpty(environment))
                && "prd".equals(environment)
                && (null != (window = getWindow()))
                && (null != window.getAttributes())) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            Logger.d("BaseActivity", "set Activity window layoutparams to secure.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }
}
