/*
 * Activates a merchant with an activation code that is typed in or filled from a scan result.
 * Tapping next checks that the code is not blank, keeps it in activationCode, shows the loading
 * view and issues request 133. doInBackground sends merId and that code to the merchant activation
 * call, and onSuccess parses the reply into a MerchantBean and shows the fee rate in a dialog. A
 * failure shows the returned text in a dialog and leaves the screen open, so the user can retry.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.person.CaptureActivity;
import com.wellenex.newquickpay.bean.MerchantBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.util.StringUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MerActivateActivity extends BaseActivity {

    @BindView(R.id.edMerchant)
    EditText edMerchant;

    private final int REQUEST_CODE_SCAN = 0x123; // 扫码获取商家认证码
    /**
     * Taken from the "merId" intent extra when present; without that extra it stays null, and null
     * is what reaches merActive.
     */
    private String merId;
    /**
     * Set on the UI thread just before request 133, so doInBackground reads the code that was
     * validated rather than the live text field.
     */
    private String activationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mer_activate);
        ButterKnife.bind(this);
        setHeadTitle("商户激活");
        if (getIntent().hasExtra("merId")) {
            merId = getIntent().getStringExtra("merId");
        }
        initData();
        initListener();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.imgScan, R.id.btnNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgScan:
                // The scanner's answer comes back in onActivityResult under REQUEST_CODE_SCAN.
                startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE_SCAN);
                break;
            case R.id.btnNext:
                String merCode = StringUtils.toSafeString(edMerchant.getText());
                // A blank code stops here with a toast, before any loading view is shown.
                if (StringUtils.isBlank(merCode)) {
                    ToastUtils.showShortToast(this, "请输入激活码");
                    return;
                }
                activationCode = merCode;
                showLoading();
                requestData(133);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans or a missing data intent leave the field untouched. A scanned value only
        // fills the field; the user still has to tap next.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            String strVal = StringUtils.toSafeString(data.getStringExtra("barCode"));
            edMerchant.setText(strVal);
        }
    }

    @Override
    public Object doInBackground(int what, String path) throws Exception {
        // 133 ties this branch to requestData(133) in onViewClicked and to the matching branch in
        // onSuccess; other codes fall through to BaseActivity.
        if (what == 133) {
            return httpRequest.merActive(merId, activationCode);
        }
        return super.doInBackground(what, path);
    }

    @Override
    public void onSuccess(int what, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(what, result);
        hideLoading();
        if (what == 133) {
            // Worked example: tradingRates 0.6 and surcharge 3 are shown as "我的费率：0.6% + 3".
            // Closing the dialog finishes this screen through onFeeDialogClosed.
            MerchantBean bean = JSON.parseObject(StringUtils.toSafeString(result), MerchantBean.class);
            DialogUtils.showDialog(this, "我的费率：" + StringUtils.toSafeString(bean.getTradingRates()) + "% + " + StringUtils.toSafeString(bean.getTradingSurcharge()), view -> onFeeDialogClosed(view));
        }
    }

    private void onFeeDialogClosed(View view) {
        finish();
    }

    @Override
    public void onFailure(int what, int code, Object result) {
        super.onFailure(what, code, result);
        hideLoading();
        // Runs for every request code, not only 133, and shows the raw result text.
        DialogUtils.showDialog(this, StringUtils.toSafeString(result));
    }
}
