/*
 * Shows the details of one trade, fetched by the id passed in the "tradeId" intent extra. Each
 * onResume shows a loading indicator and issues request 138. doInBackground maps that id to
 * queryOrderById, and onSuccess parses the JSON reply into the shared trade field before
 * showTradeDetail fills the views. The response code picks the success, processing or failure
 * layout, and only a successful trade shows a settlement state from paidStatus. The authorise
 * button bar appears only for paidStatus 2, and an "EVE_FINISH_ACTIVITY" event closes the screen.
 */
package com.wellenex.newquickpay.activities.trade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.http.base.Urls;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易详情
 */
public class TradeDetailActivity extends BaseActivity {

    /**
     * View fields are filled by ButterKnife.bind in onCreate through
     * TradeDetailActivity_ViewBinding, so they are null before that call.
     */
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvTradeStatus)
    TextView tvTradeStatus;
    @BindView(R.id.tvBank4No)
    TextView tvBank4No;
    @BindView(R.id.tvTradeTime)
    TextView tvTradeTime;
    @BindView(R.id.tvBookedStatus)
    TextView tvBookedStatus;
    @BindView(R.id.tvBookedTime)
    TextView tvBookedTime;
    @BindView(R.id.btnAuthor)
    Button btnAuthor;
    @BindView(R.id.tvOrderId)
    TextView tvOrderId;
    @BindView(R.id.tvAmountS)
    TextView tvAmountS;
    @BindView(R.id.tvAmountFee)
    TextView tvAmountFee;
    @BindView(R.id.tvPaidAmount)
    TextView tvPaidAmount;
    @BindView(R.id.tvMerNo)
    TextView tvMerNo;
    @BindView(R.id.tvPaidCardNo)
    TextView tvPaidCardNo;
    @BindView(R.id.imgOrderSign)
    ImageView imgOrderSign;
    @BindView(R.id.bottomView)
    LinearLayout bottomView;
    /**
     * Header status text next to imgStatus; showTradeDetail always gives it the same text as
     * tvTradeStatus.
     */
    @BindView(R.id.tvRradeStatus)
    TextView tvRradeStatus;
    @BindView(R.id.imgStatus)
    ImageView imgStatus;
    @BindView(R.id.llSettlementStatus)
    LinearLayout llSettlementStatus;
    @BindView(R.id.llSettlementTime)
    LinearLayout llSettlementTime;
    @BindView(R.id.tvTradeMsg)
    TextView tvTradeMsg;
    @BindView(R.id.llTradeMsg)
    LinearLayout llTradeMsg;

    /**
     * Read from the intent in onCreate and sent to queryOrderById on every reload.
     */
    private String tradeId;
    /**
     * Null until the first successful response, then replaced by a fresh parse on each reload;
     * showTradeDetail and openAuthor both read it.
     */
    private TradeBean trade;

    /**
     * Launch helper; the "tradeId" extra key must match the key read in onCreate.
     */
    public static void start(Context context, String tradeId){
        Intent intent = new Intent();
        intent.setClass(context, TradeDetailActivity.class);
        intent.putExtra("tradeId", tradeId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);
        ButterKnife.bind(this);
        // Registration lets exit receive posted Event objects.
        EventBus.getDefault().register(this);

        tradeId = getIntent().getStringExtra("tradeId");

        setHeadTitle("交易详情");

        // Only wires views here; the data request starts in onResume, which runs after onCreate.
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // Hidden by default; only showTradeDetail can make it visible, for paidStatus 2.
        bottomView.setVisibility(View.GONE);

        // Passes whatever trade holds at click time, so it is the most recently loaded record.
        btnAuthor.setOnClickListener(this::openAuthor);

        // Draws the signature image with a software layer instead of a hardware one.
        imgOrderSign.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void openAuthor(View view) {
        AuthorActivity.start(this, trade);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, such as coming back from AuthorActivity, so the
        // status shown is refetched each time.
        showLoading();

        // Id 138 selects the matching case in doInBackground and onSuccess.
        requestData(138);
    }

    /**
     * Delivered on the main thread; events with any other action are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(Event event) {
        if ("EVE_FINISH_ACTIVITY".equals(event.action)) {
            TradeDetailActivity.this.finish();
        }
    }

    /**
     * Requires trade to be non-null, so it runs only after a successful parse in onSuccess.
     */
    @SuppressLint("SetTextI18n")
    private void showTradeDetail() {
        // The amount is converted to a string before formatAmount, and the formatted result goes
        // through toSafeString again before display.
        tvAmount.setText(StringUtils.toSafeString(StringUtils.formatAmount(StringUtils.toSafeString(trade.getTxnAmt()))));
        //显示支付状态
        if(Objects.equals("00", trade.getRespCode())){
            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_trade_success));
            tvRradeStatus.setText("交易成功");
            tvTradeStatus.setText("交易成功");
            tvTradeStatus.setTextColor(getResources().getColor(R.color.green));

            llTradeMsg.setVisibility(View.GONE);
        }else if(Objects.equals("99", trade.getRespCode())){
            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_trade_wait));
            tvRradeStatus.setText("交易处理中");
            tvTradeStatus.setText("交易处理中");
            tvTradeStatus.setTextColor(getResources().getColor(R.color.orange));

            // While processing, the message row and both settlement rows are hidden.
            llTradeMsg.setVisibility(View.GONE);
            //隐藏到账状态 结算状态
            llSettlementStatus.setVisibility(View.GONE);
            llSettlementTime.setVisibility(View.GONE);
        }else {
            imgStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_trade_fail));
            tvRradeStatus.setText("交易失败");
            tvTradeStatus.setText("交易失败");
            tvTradeStatus.setTextColor(getResources().getColor(R.color.red));

            // Only the failure branch fills and keeps the message row, showing the server's
            // response message.
            tvTradeMsg.setText(StringUtils.toSafeString(trade.getRespMsg()));
            //隐藏到账状态 结算状态
            llSettlementStatus.setVisibility(View.GONE);
            llSettlementTime.setVisibility(View.GONE);
        }

        // The fee row carries a leading minus sign; the other two amount rows show a plain
        // currency prefix.
        tvAmountS.setText("￥" + StringUtils.toSafeString(StringUtils.formatAmount(StringUtils.toSafeString(trade.getTxnAmt()))));
        tvAmountFee.setText("-￥" + StringUtils.toSafeString(StringUtils.formatAmount(StringUtils.toSafeString(trade.getPaidFee()))));
        tvPaidAmount.setText("￥" + StringUtils.toSafeString(StringUtils.formatAmount(StringUtils.toSafeString(trade.getPaidAmount()))));

        tvTradeTime.setText(StringUtils.toSafeString(trade.getTxnTime()));
        tvBookedTime.setText(StringUtils.toSafeString(trade.getPaidTime()));
        // A null card number becomes an empty string before masking with spaces.
        tvBank4No.setText(StringUtils.maskWithSpaces(StringUtils.toStringOrDefault(trade.getAccNo(), ""), true));
        tvPaidCardNo.setText(StringUtils.maskWithSpaces(StringUtils.toStringOrDefault(trade.getPayCardNo(), ""), true));
        tvMerNo.setText(StringUtils.toSafeString(trade.getMerId()));
        tvOrderId.setText(StringUtils.toSafeString(trade.getOrderId()));

        int paidStatus = trade.getPaidStatus();
        //提示结算状态
        if(Objects.equals("00", trade.getRespCode())) {
            switch (paidStatus) {
                case 0:
                    tvBookedStatus.setText("待结算");
                    tvBookedStatus.setTextColor(getResources().getColor(R.color.orange));
                    bottomView.setVisibility(View.GONE);
                    break;
                case 1:
                    tvBookedStatus.setText("交易成功");
                    tvBookedStatus.setTextColor(getResources().getColor(R.color.green));
                    //隐藏签名按钮
                    bottomView.setVisibility(View.GONE);
                    break;
                // Status 2 is the only case that shows the bar holding btnAuthor, which opens
                // AuthorActivity for this trade.
                case 2:
                    tvBookedStatus.setText("待授权");
                    tvBookedStatus.setTextColor(getResources().getColor(R.color.orange));

                    bottomView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvBookedStatus.setText("结算中");
                    tvBookedStatus.setTextColor(getResources().getColor(R.color.orange));
                    bottomView.setVisibility(View.GONE);
                    break;
                case 4:
                    tvBookedStatus.setText("撤销中");
                    tvBookedStatus.setTextColor(getResources().getColor(R.color.orange));
                    bottomView.setVisibility(View.GONE);
                    break;
                case 5:
                    tvBookedStatus.setText("已撤销");
                    tvBookedStatus.setTextColor(getResources().getColor(R.color.grey));
                    bottomView.setVisibility(View.GONE);
                    break;
                case 6:
                    tvBookedStatus.setText("撤销失败");
                    tvBookedStatus.setTextColor(getResources().getColor(R.color.actionsheet_red));
                    bottomView.setVisibility(View.GONE);
                    break;
            }
        }else{
            // Every non-success response, including "99", shows this text in red and hides the
            // button bar.
            tvBookedStatus.setText("未结算");
            tvBookedStatus.setTextColor(getResources().getColor(R.color.red));

            bottomView.setVisibility(View.GONE);

        }


        // The signature path from the trade is appended to the image base URL and loaded into
        // imgOrderSign with Glide.
        String imgUrl = Urls.URL_IMAGE + trade.getUserSigned();
        Glide.with(TradeDetailActivity.this)
                .load(imgUrl)
                .into(imgOrderSign);

    }

    @Override
    public Object doInBackground(int requestId, String cacheKey) throws Exception {
        switch (requestId) {
            case 138:
                return httpRequest.queryOrderById(tradeId);
        }

        return super.doInBackground(requestId, cacheKey);
    }

    @Override
    public void onSuccess(int requestId, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestId, result);

        hideLoading();
        switch (requestId) {
            case 138:
               // The result is turned into a string before fastjson maps it onto TradeBean.
               trade = JSON.parseObject(StringUtils.toSafeString(result), TradeBean.class);
               showTradeDetail();
            break;
        }
    }

    @Override
    public void onFailure(int requestId, int httpCode, Object result) {
        super.onFailure(requestId, httpCode, result);

        hideLoading();

        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(result, "请求失败"));
    }

    @Override
    protected void initListener() {

    }
}
