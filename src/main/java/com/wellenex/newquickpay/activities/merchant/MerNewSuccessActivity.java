/*
 * Shows the result after a new merchant sign-up and offers two ways out. Both buttons post a user
 * info refresh event and a finish event on the default EventBus and then close this screen. The
 * first button also starts GatherActivity before posting. Subscribers such as
 * MerchantInfoActivity.exit finish themselves on the finish event.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.trade.GatherActivity;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.common.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class MerNewSuccessActivity extends BaseActivity {

    /**
     * Builds an explicit intent with no extras; this screen reads nothing from its intent.
     */
    public static void start( Context context) {
        Intent intent = new Intent();
        intent.setClass( context, MerNewSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mer_new_success);
        ButterKnife.bind(this);
        setHeadTitle("新入网");
        initData();
        initListener();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.btn1, R.id.btn2})
    public void onViewClicked( View view) {
        switch (view.getId()) {
            case R.id.btn1:
                // Started before the events are posted, so the next screen is requested before
                // other screens close in response to the finish event.
                GatherActivity.start( this);
                EventBus.getDefault().post(new Event(0, "EVE_REFRESH_USER_INFO"));
                EventBus.getDefault().post(new Event(0, "EVE_FINISH_ACTIVITY"));
                finish();
                break;
            case R.id.btn2:
                EventBus.getDefault().post(new Event(0, "EVE_REFRESH_USER_INFO"));
                EventBus.getDefault().post(new Event(0, "EVE_FINISH_ACTIVITY"));
                finish();
                break;
        }
    }
}
