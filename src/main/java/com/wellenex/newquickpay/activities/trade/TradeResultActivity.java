/*
 * Shows a trade's outcome from the TradeResultBean passed in the intent. On showing it, it posts
 * an event so the home figures and trade list reload. Either button finishes the activity.
 */
package com.wellenex.newquickpay.activities.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.minbean.TradeResultBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The end of a trade: its state (status 1 success, otherwise failure), amount and message.
 * 完成 goes back home; 查看账单 opens the trade list tab.
 */
public class TradeResultActivity extends BaseActivity {

    @BindView(R.id.imgStatus)
    ImageView imgStatus;
    @BindView(R.id.tvTradeStatus)
    TextView tvTradeStatus;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvTradeMsg)
    TextView tvTradeMsg;

    /**
     * The bean travels as a Serializable extra under RESULT, which initData casts back; a start
     * without it makes getStatus throw there.
     */
    public static void startWithBean(Context context, TradeResultBean bean) {
        Intent intent = new Intent();
        intent.setClass(context, TradeResultActivity.class);
        intent.putExtra("RESULT", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_result);
        ButterKnife.bind(this);
        setHeadTitle("交易结果");
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        TradeResultBean bean = (TradeResultBean) getIntent().getSerializableExtra("RESULT");
        // Any status other than 1, such as 0 from a declined order, takes the failure icon.
        imgStatus.setImageResource(bean.getStatus() == 1 ? R.drawable.ic_trade_success : R.drawable.ic_trade_fail);
        tvTradeStatus.setText(StringUtils.toSafeString(bean.getTradeStatus()));
        tvAmount.setText(StringUtils.toSafeString(bean.getTradeAmount()));
        tvTradeMsg.setText(StringUtils.toSafeString(bean.getTradeMsg()));
        // The new trade shows in the bill list and the home amounts.
        EventBus.getDefault().post(new Event(0, "EVE_REFRESH_TRADE_LIST"));
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.btnHome, R.id.btnBill})
    public void onViewClicked(View view) {
        // Both ids reach finish; only btnBill adds the tab event, so the home button just returns
        // to the screen below.
        if (view.getId() == R.id.btnBill) {
            EventBus.getDefault().post(new Event(0, "EVE_CHANGE_TAB"));
        }
        finish();
    }
}
