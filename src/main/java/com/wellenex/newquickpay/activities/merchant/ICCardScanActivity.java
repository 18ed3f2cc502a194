/*
 * Identity verification screen that only inflates its layout, binds views and sets the header
 * title; it registers no listeners and issues no requests.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.common.BaseActivity;

public class ICCardScanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iccard_scan);
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // The title is applied as part of the initData step that onCreate runs after binding.
        setHeadTitle("身份认证");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
