/*
 * Runs the authorization step for a trade. It shows the masked account number from the incoming
 * TradeBean, asks for an SMS code sent to a phone number, verifies identity through ICCardHelper,
 * and then submits everything. A single AuthorBean is filled in stages: the account and order id
 * at creation, the name and id number after a successful identity check, and the phone, code and
 * message id in validateInput just before request 139. The inherited request methods do the work:
 * doInBackground picks the HTTP call for a request code, and onSuccess or onFailure handles the
 * reply. The messageId returned by request 104 must exist before a submit is accepted.
 */
package com.wellenex.newquickpay.activities.trade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.interaction.interactionidentity.sdk.IUPCallback;
import com.draratra.admin.loglib.TLog;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.minbean.AuthorBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.ClearWriteEditText;
import com.wellenex.newquickpay.iccard.ICCardHelper;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.Logger;
import com.wellenex.newquickpay.util.PrefsHelper;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.util.crypto.CryptoHelper;
import com.wellenex.newquickpay.util.countdown.CountDownListener;
import com.wellenex.newquickpay.util.countdown.CountDownTimer2;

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

import top.limuyang2.ldialog.LDialog;
import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;
import top.limuyang2.ldialog.base.ViewHolder;

/**
 * Implements CountDownListener so the timer can drive onTick and onFinish, which lock and unlock
 * the verify-code button.
 */
public class AuthorActivity extends BaseActivity implements CountDownListener {


    @BindView(R.id.edMobileNo)
    ClearWriteEditText edMobileNo;
    @BindView(R.id.ed_verify_code)
    ClearWriteEditText edVerifyCode;
    @BindView(R.id.tvGetVerifyCode)
    TextView tvGetVerifyCode;
    @BindView(R.id.tvCardNo)
    TextView tvCardNo;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvICCardNo)
    TextView tvICCardNo;

    /**
     * Request payload built up across the identity check and validation; while its name or id
     * number is blank, validateInput refuses to submit.
     */
    private AuthorBean authorBean;
    /**
     * Created on the first successful code request and reused after that.
     */
    private CountDownTimer2 timer;
    private String mobileNo;
    /**
     * Set only by a successful request 104 and null until then, which blocks submit.
     */
    private String messageId;
    private TradeBean tradeBean;

    /**
     * Entry point: the bean goes into the "TRADE_BEAN" extra, which onCreate reads back. Without
     * it, initData and initListener dereference null.
     */
    public static void start(Context context, TradeBean tradeBean) {
        Intent starter = new Intent();
        starter.setClass(context, AuthorActivity.class);
        starter.putExtra("TRADE_BEAN", tradeBean);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        EventBus.getDefault().register(this);
        // Binding must happen before initData, which writes to tvCardNo.
        ButterKnife.bind(this);
        setHeadTitle("授权认证");

        tradeBean = (TradeBean) getIntent().getSerializableExtra("TRADE_BEAN");

        initData();

        initListener();
    }

    @Override
    protected void initData() {
        tvCardNo.setText(StringUtils.maskWithSpaces(tradeBean.getAccNo(), true));

    }

    @Override
    protected void initListener() {
        // Only the account number and order id are known at this point; the remaining fields are
        // filled by verifyIdentity and validateInput.
        authorBean = new AuthorBean();
        authorBean.setAccNo(tradeBean.getAccNo());
        authorBean.setOrder_id(tradeBean.getOrderId());
    }

    @OnClick({R.id.tvGetVerifyCode, R.id.tvGotoVerifyICCard, R.id.btnNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvGetVerifyCode:
                // Only blankness is checked here; the phone format check waits for validateInput,
                // so a malformed number can still request a code.
                String mobile = StringUtils.toSafeString(edMobileNo.getText());
                if (StringUtils.isBlank(mobile)) {
                    DialogUtils.showDialog(this, "请输入手机号");
                    return;
                }
                mobileNo = mobile;
                showLoading();
                // mobileNo is saved first because doInBackground reads it for request 104.
                requestData(104);
                break;
            case R.id.tvGotoVerifyICCard:
                showRealNameDialog();
                break;
            case R.id.btnNext:
                if (validateInput()) {
                    showLoading();
                    requestData(139);
                }
                break;
        }
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast: phone format, a code
     * already requested (messageId), a code entered, and identity verified (name and id number set
     * by verifyIdentity). Only when all of them pass does the bean get the phone (as both bank and
     * contact number), the code and the message id.
     */
    private boolean validateInput() {
        String mobile = StringUtils.toSafeString(edMobileNo.getText());
        if (!StringUtils.isPhoneNumber(mobile)) {
            ToastUtils.showShortToast(this, "请输入正确的手机号码");
            return false;
        }

        if (StringUtils.isBlank(messageId)) {
            ToastUtils.showShortToast(this, "请获取验证码");
            return false;
        }

        String code = StringUtils.toSafeString(edVerifyCode.getText());
        if (StringUtils.isBlank(code)) {
            ToastUtils.showShortToast(this, "请输入验证码");
            return false;
        }

        if (StringUtils.isBlank(authorBean.getName()) || StringUtils.isBlank(authorBean.getId_number())) {
            ToastUtils.showShortToast(this, "请进行身份认证");
            return false;
        }
        authorBean.setBankTel(mobile);
        authorBean.setCode(code);
        authorBean.setTelephone(mobile);
        authorBean.setMessage_id(messageId);
        return true;
    }

    /**
     * Bottom sheet offering the two identity routes; each choice dismisses the sheet before
     * verifyIdentity starts.
     */
    private void showRealNameDialog() {
        LDialog.Companion.init(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_to_real_name_auto)
                .setWidthScale(1.0f)
                .setGravity(Gravity.BOTTOM)
                .setViewHandlerListener(new ViewHandlerListener() {

                    @Override
                    public void convertView(ViewHolder holder, final BaseLDialog<?> dialog) {
                        TextView tvBottomTitle = holder.getView(R.id.tvBottomTitle);
                        ImageView imgClose = holder.getView(R.id.imgClose);
                        TextView tvSwipingCard = holder.getView(R.id.tvSwipingCard);
                        TextView tvUploadCardImg = holder.getView(R.id.tvUploadCardImg);
                        imgClose.setOnClickListener(view -> closeDialog(dialog, view));
                        // Without NFC, the swipe option and its title are hidden, leaving only the
                        // image upload route.
                        if (StringUtils.hasNfcFeature(AuthorActivity.this)) {
                            tvSwipingCard.setVisibility(View.VISIBLE);
                        } else {
                            tvSwipingCard.setVisibility(View.GONE);
                            tvBottomTitle.setVisibility(View.GONE);
                        }
                        tvSwipingCard.setOnClickListener(view -> verifyBySwipingCard(dialog, view));
                        tvUploadCardImg.setOnClickListener(view -> verifyByUploadImage(dialog, view));
                    }

                    private void closeDialog(BaseLDialog dialog, View view) {
                        dialog.dismiss();
                    }

                    private void verifyBySwipingCard(BaseLDialog dialog, View view) {
                        dialog.dismiss();
                        verifyIdentity(1);
                    }

                    private void verifyByUploadImage(BaseLDialog dialog, View view) {
                        dialog.dismiss();
                        verifyIdentity(2);
                    }
                })
                .show();
    }

    /**
     * The identity error callback shows its toast through this handler; only what == 1 is acted
     * on.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtils.showLongToast(AuthorActivity.this, StringUtils.toSafeString(msg.obj));
            }
        }
    };

    /**
     * type 1 selects card swiping and any other value selects image upload; both routes share the
     * same callback and the token read from preferences.
     */
    private void verifyIdentity(int type) {
        showLoading();
        String token = StringUtils.toSafeString(PrefsHelper.getInstance(this).getString("ACH_IC_CARD_TOKEN"));

        IUPCallback iupCallback = new IUPCallback() {
            @Override
            public void onError(String s, String s1) {
                // Falls back to a message containing the error code s when s1 is empty.
                TLog.e(PosApplication.username, StringUtils.toStringOrDefault(s1, "身份认证失败：错误码" + s));

                hideLoading();
                Logger.logDebug("身份认证", "s:" + s + ";s1:" + s1);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = StringUtils.toStringOrDefault(s1, "身份认证失败：错误码" + s);
                handler.sendMessage(msg);

            }

            @Override
            public void onSuccess(String s) {
                hideLoading();
                TLog.i(PosApplication.username, s);
                // The response carries cardInfo in encrypted form; it is decrypted with ACC_KEY
                // and ACC_RANDOM from preferences and then parsed as JSON.
                JSONObject jsonObject = JSON.parseObject(StringUtils.toSafeString(s));
                String cardInfo = jsonObject.getString("cardInfo");
                if (StringUtils.isBlank(cardInfo)) {
                    ToastUtils.showShortToast(AuthorActivity.this, "身份校验失败！");
                    return;
                }
                String accKey = PrefsHelper.getInstance(PosApplication.getAppContext()).getString("ACC_KEY");
                String accRandom = PrefsHelper.getInstance(PosApplication.getAppContext()).getString("ACC_RANDOM");
                String jsonCardInfo;
                try {
                    jsonCardInfo = CryptoHelper.decrypt(cardInfo, accKey, accRandom);
                } catch (Exception e) {
                    TLog.e(PosApplication.username, "解密失败");
                    ToastUtils.showShortToast(AuthorActivity.this, "解密数据失败");
                    return;
                }

                JSONObject cardInJson = JSON.parseObject(jsonCardInfo);
                if (cardInJson == null) {
                    ToastUtils.showShortToast(AuthorActivity.this, "身份校验失败！");
                    return;
                }

                // The threshold applies only when the key is present, and a blank value becomes
                // "0" and fails. For example, "0.82" passes, while "0.65" stops with a failure
                // toast.
                if (jsonObject.containsKey("similarity")) {
                    double similarity = Double.valueOf(StringUtils.toStringOrDefault(jsonObject.getString("similarity"), "0"));
                    TLog.i(PosApplication.username, "身份识别值：" + similarity);
                    if (similarity < 0.7) {
                        ToastUtils.showShortToast(AuthorActivity.this, "身份校验失败！");
                        return;
                    }
                }

                // Reached only after every check passes; filling these two fields is what lets
                // validateInput get past the identity step.
                authorBean.setId_number(cardInJson.getString("idnum"));
                authorBean.setName(cardInJson.getString("name"));
                tvName.setText(cardInJson.getString("name"));
                tvICCardNo.setText(StringUtils.toSafeString(cardInJson.getString("idnum")));
            }
        };

        // type 1: swipe the ID card, otherwise upload images of the card
        if (type == 1) {
            ICCardHelper.humanCardCompare(this, token, "3", iupCallback);
        } else {
            ICCardHelper.humanCardCompare(this, token, "17", iupCallback);
        }
    }

    @Override
    public void onTick(long mms) {
        // Integer division truncates, so 59500 ms remaining shows 59. The button stays unclickable
        // until onFinish.
        tvGetVerifyCode.setText(String.format("%s秒再获取", String.valueOf(mms / 1000)));
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onFinish() {
        tvGetVerifyCode.setText("获取验证码");
        tvGetVerifyCode.setClickable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer stays null unless a code was requested.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(Event event) {
        // Posted by postFinishEvent after a failed submit and delivered on the main thread.
        if ("EVE_FINISH_ACTIVITY".equals(event.action)) {
            finish();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        switch (requestCode) {
            case 104:
                return httpRequest.getVerifyCode(mobileNo);
            case 139:
                return httpRequest.authorNoName(authorBean);

        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        hideLoading();
        switch (requestCode) {
            case 104: {
                // Stores message_id from the JSON reply; submit requires it.
                messageId = StringUtils.toSafeString(JSONObject.parseObject(StringUtils.toSafeString(result)).getString("message_id"));
                if (timer == null) {
                    timer = new CountDownTimer2();
                }
                timer.setListener(this);
                // Cancelling before start makes a repeated code request restart the 60000 ms
                // countdown.
                timer.cancel();
                timer.start(60000);
            }
            break;
            case 139: {
                // Success dialog; closing it finishes the activity.
                DialogUtils.showDialog(this, "授权成功,系统将对您的消费进行结算，请关注入账通知", view -> {
                    onAuthorizedDialogClosed(view);
                });
            }
            break;
        }
    }

    private void onAuthorizedDialogClosed(View view) {
        finish();
    }

    @Override
    public void onFailure(int requestCode, int httpCode, Object errorMsg) {
        super.onFailure(requestCode, httpCode, errorMsg);
        hideLoading();
        switch (requestCode) {
            // A failed submit shows the server message and, once the dialog is closed, posts the
            // finish event that exit turns into finish().
            case 139: {
                DialogUtils.showDialog(this, StringUtils.toSafeString(errorMsg), view -> {
                    postFinishEvent(view);
                });
            }
            break;
            default: {
                DialogUtils.showDialog(this, StringUtils.toStringOrDefault(errorMsg, "请求失败"));
            }
        }
    }

    /**
     * The view argument is unused. The event reaches every subscriber on the default EventBus,
     * including this activity.
     */
    private static void postFinishEvent(View view) {
        Event event = new Event(0, "EVE_FINISH_ACTIVITY");
        EventBus.getDefault().post(event);
    }
}
