/*
 * Shows a static wallet screen: it sets the layout and title, and its data and listener hooks do
 * nothing.
 */
package com.wellenex.newquickpay.activities.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.common.BaseActivity;

public class MyPurseActivity extends BaseActivity {

    /**
     * Opens this screen with an explicit intent carrying no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, MyPurseActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purse);
        setHeadTitle("我的钱包");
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
