/*
 * Polls an order's state while a countdown runs and hands the final state to TradeResultActivity.
 * initData starts the timer with this activity as listener. onTick shows the seconds left and, on
 * each tick whose whole seconds are a multiple of three, starts a query by order id. onSuccess
 * either ignores a still-pending answer or cancels the timer and opens the result; when the
 * countdown ends, the text points the user to the bill list instead.
 */
package com.wellenex.newquickpay.activities.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.minbean.TradeResultBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.countdown.CountDownListener;
import com.wellenex.newquickpay.util.countdown.CountDownTimer2;

import org.greenrobot.eventbus.EventBus;

/**
 * A trade whose result is still pending (respCode 99). The order is queried (138) every 3 s for
 * up to 60 s; a final state opens TradeResultActivity. btnDF leaves for the trade list.
 */
public class TradeWaitSuccessActivity extends BaseActivity implements CountDownListener {

    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.btnDF)
    Button btnDF;

    private String orderId;
    /**
     * Cancelled both on a final answer and in onDestroy, so no tick reaches a closed screen.
     */
    private final CountDownTimer2 countDownTimer = new CountDownTimer2();

    public static void start(Context context, String orderId) {
        Intent intent = new Intent();
        intent.setClass(context, TradeWaitSuccessActivity.class);
        intent.putExtra("ORDER_ID", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_wait_success);
        ButterKnife.bind(this);
        setHeadTitle("交易处理中");
        orderId = getIntent().getStringExtra("ORDER_ID");
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        countDownTimer.setListener(this);
        countDownTimer.start(60 * 1000L);
    }

    @Override
    protected void initListener() {
        btnDF.setOnClickListener(view -> {
            EventBus.getDefault().post(new Event(0, "EVE_CHANGE_TAB"));
            finish();
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left, rounded down: 57400 ms gives 57, and 57 % 3 == 0 starts a query,
        // while 56000 ms gives 56 and does not.
        long seconds = millisUntilFinished / 1000;
        tvTime.setText(String.format("%s秒", seconds));
        if (seconds % 3 == 0) {
            requestData(138);
        }
    }

    @Override
    public void onFinish() {
        tvTime.setText("请稍后在账单中查看交易结果");
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        return httpRequest.queryOrderById(orderId);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        TradeBean trade = JSON.parseObject(StringUtils.toSafeString(result), TradeBean.class);
        // A null parse result or respCode 99 means still pending: the timer keeps running and the
        // next multiple of three queries again.
        if (trade == null || "99".equals(trade.getRespCode())) {
            return;
        }
        // Stopped first so no further tick starts another query while the result screen opens.
        countDownTimer.cancel();
        TradeResultBean bean = new TradeResultBean();
        bean.setTradeId(trade.getOrderId());
        bean.setTradeAmount(StringUtils.formatAmount(trade.getTxnAmt()));
        // Only 00 counts as success; every other final code is reported as failure, with its
        // respMsg.
        if ("00".equals(trade.getRespCode())) {
            bean.setStatus(1);
            bean.setTradeStatus("交易成功");
        } else {
            bean.setStatus(0);
            bean.setTradeStatus("交易失败");
        }
        bean.setTradeMsg(StringUtils.toSafeString(trade.getRespMsg()));
        TradeResultActivity.startWithBean(this, bean);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }
}
