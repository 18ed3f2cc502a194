/*
 * Shows the signed-in user's merchant onboarding details: merchant type and name, ID card data and
 * settlement bank card data. Every onResume issues request 122, whose background step queries the
 * merchant detail by the current user's id. onSuccess parses the reply into a MerOpenBean, keeps
 * it in merOpenBean and fills the text views. The modify link opens BankCardActivity with that
 * bean, and an EVE_FINISH_ACTIVITY event on the default EventBus closes the screen.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.StringUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantInfoActivity extends BaseActivity {

    @BindView(R.id.tvMerchant)
    TextView tvMerchant;
    @BindView(R.id.tvMerchantType)
    TextView tvMerchantType;
    @BindView(R.id.tvHyType)
    TextView tvHyType;
    @BindView(R.id.tvMerchantName)
    TextView tvMerchantName;
    @BindView(R.id.tvICName)
    TextView tvICName;
    @BindView(R.id.tvICCard)
    TextView tvICCard;
    @BindView(R.id.tvICValidDate)
    TextView tvICValidDate;
    @BindView(R.id.tvICAddress)
    TextView tvICAddress;
    @BindView(R.id.tvModifyBankCard)
    TextView tvModifyBankCard;
    @BindView(R.id.tvBankAccName)
    TextView tvBankAccName;
    @BindView(R.id.tvBankCardNo)
    TextView tvBankCardNo;
    @BindView(R.id.tvBankName)
    TextView tvBankName;
    @BindView(R.id.tvPreMobileNo)
    TextView tvPreMobileNo;

    /**
     * Null until the first request 122 succeeds; replaced on every successful reload.
     */
    private MerOpenBean merOpenBean;

    public static void start( Context context) {
        Intent intent = new Intent();
        intent.setClass( context, MerchantInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_info);
        ButterKnife.bind(this);
        // Registered here so exit receives EVE_FINISH_ACTIVITY posts, such as those sent by
        // MerNewSuccessActivity.
        EventBus.getDefault().register(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        setHeadTitle("我的入网信息");
        // This listener is set here because the binding class binds tvModifyBankCard as a field
        // only.
        tvModifyBankCard.setOnClickListener(view -> openBankCardModify(view));
    }

    private void openBankCardModify( View view) {
        // Passes the current merOpenBean, which is still null if the user taps before the first
        // query succeeds; 1 is passed unchanged to BankCardActivity.
        BankCardActivity.start(this, merOpenBean, 1);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running in onResume rather than onCreate reloads the details each time the screen comes
        // back to the front, for example after returning from BankCardActivity.
        requestData(122);
    }

    private void showMerchantInfo( MerOpenBean bean) {
        // merchant info
        tvMerchant.setText(StringUtils.toSafeString(bean.getAccType() == 2 ? "有营业执照商户" : "无营业执照商户"));
        // Example: category "A" and type name "Retail" give "A-Retail", and the same text fills
        // both tvMerchantType and tvHyType. The outer toSafeString wraps the finished
        // concatenation, so the category itself is not passed through it.
        String category = StringUtils.toSafeString(bean.getCategory() + "-" + StringUtils.toSafeString(bean
                .getMchnttypeName()));
        tvMerchantType.setText(category);
        tvHyType.setText(category);
        tvMerchantName.setText(StringUtils.toSafeString(bean.getMerName()));
        // ic card info
        tvICName.setText(StringUtils.maskAllButFirst(bean.getCustomerNm()));
        tvICCard.setText(StringUtils.maskWithSpaces(bean.getIdCard(), true));
        tvICValidDate.setText(StringUtils.toSafeString(bean.getCardendtime()));
        tvICAddress.setText(StringUtils.toSafeString(bean.getCardPersionAddress()));
        // bank card info
        tvBankAccName.setText(StringUtils.maskAllButFirst(bean.getCustomerNm()));
        tvBankCardNo.setText(StringUtils.maskWithSpaces(bean.getAccNo(), true));
        tvBankName.setText(StringUtils.maskWithSpaces(bean.getBankNo(), true));
        tvPreMobileNo.setText(StringUtils.maskMiddle(bean.getBankTel()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(Event e) {
        if ("EVE_FINISH_ACTIVITY".equals(e.action)) {
            finish();
        }
    }

    @Override
    public Object doInBackground( int what,  String path) throws Exception {
        if (what == 122) {
            // The user id comes from PosApplication's stored user.
            User user = PosApplication.getUser(this);
            return httpRequest.queryMerchantDetailByUserId(user.getId());
        }
        return super.doInBackground(what, path);
    }

    @Override
    public void onSuccess( int what,  Object result) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(what, result);
        hideLoading();
        if (what == 122) {
            // The result text is parsed into a JSON object, written back to a string and then
            // bound to MerOpenBean.
            merOpenBean = JSON.parseObject(JSON.parseObject(StringUtils.toSafeString(result)).toJSONString(), MerOpenBean.class);
            showMerchantInfo(merOpenBean);
        }
    }

    @Override
    public void onFailure( int what, int code,  Object result) {
        super.onFailure(what, code, result);
        // On failure the views keep whatever the last successful load showed, and merOpenBean
        // keeps its previous value.
        hideLoading();
    }
}
