/*
 * Shows the amount and masked card number of the TradeBean passed in, and opens the signature
 * screen on btnSign. When that screen returns, the signature is uploaded Base64-encoded with the
 * trade id. A successful upload opens TradeResultActivity with a success bean built from the trade
 * and closes; a failed one shows a dialog and stays, so the holder can sign again.
 */
package com.wellenex.newquickpay.activities.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorsario.nfc.sdk.activity.NFCSignatureActivity_;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.minbean.TradeResultBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.StringUtils;

/**
 * After an approved card trade the card holder signs on the signature pad (request 4097, which
 * returns the PNG as the "result" extra); 153 sends it to the order, then the result shows.
 */
public class TradeSignActivity extends BaseActivity {

    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvCardNo)
    TextView tvCardNo;

    private TradeBean trade;
    /**
     * Base64 text of the signature image, set in onActivityResult just before request 153 and read
     * by doInBackground.
     */
    private String signature;

    public static void start(Context context, TradeBean trade) {
        Intent intent = new Intent();
        intent.setClass(context, TradeSignActivity.class);
        intent.putExtra("TRADE", trade);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_sign);
        ButterKnife.bind(this);
        setHeadTitle("签名确认");
        // Read before initData, which needs it; an intent without TRADE fails on the first getter.
        trade = (TradeBean) getIntent().getSerializableExtra("TRADE");
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        tvAmount.setText(StringUtils.formatAmount(trade.getTxnAmt()));
        tvCardNo.setText(StringUtils.maskMiddle(StringUtils.toSafeString(trade.getPayCardNo())));
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.btnSign)
    public void onViewClicked(View view) {
        startActivityForResult(new Intent(this, NFCSignatureActivity_.class), 4097);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pad or an empty intent leaves the screen as it is, ready for another tap.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            // NO_WRAP gives one line of text with no line breaks inside.
            signature = Base64.encodeToString(data.getByteArrayExtra("result"), Base64.NO_WRAP);
            showLoading();
            requestData(153);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        return httpRequest.uploadSignImg(signature, trade.getId());
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        hideLoading();
        TradeResultBean bean = new TradeResultBean();
        // Status 1 and 交易成功 are set outright: the card trade was already approved, and only the
        // upload was pending here.
        bean.setStatus(1);
        bean.setTradeStatus("交易成功");
        bean.setTradeId(trade.getOrderId());
        bean.setTradeAmount(StringUtils.formatAmount(trade.getTxnAmt()));
        bean.setTradeMsg(StringUtils.toSafeString(trade.getRespMsg()));
        TradeResultActivity.startWithBean(this, bean);
        finish();
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        super.onFailure(requestCode, errorCode, result);
        hideLoading();
        // The text of result is shown, or the fixed upload-failure text when there is none.
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(result, "签名上传失败"));
    }
}
