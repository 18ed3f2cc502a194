/*
 * Shows the agreement screen with a title passed in by the caller.
 */
package com.wellenex.newquickpay.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.common.BaseActivity;

/**
 * 用户协议
 */

public class AgreementActivity extends BaseActivity {

    /**
     * The title travels as the TITLE extra, which onCreate reads back into the header; initData
     * and initListener do nothing.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent();
        intent.setClass(context, AgreementActivity.class);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setHeadTitle(getIntent().getStringExtra("TITLE"));
        initData();
        initListener();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
