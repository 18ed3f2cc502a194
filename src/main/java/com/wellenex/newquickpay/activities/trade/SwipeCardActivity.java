/*
 * Takes a card payment: reads a contactless card over NFC, collects a PIN, encrypts it and submits
 * the payment for the order passed in. On creation, request 127 fetches a key id and an encrypted
 * key, which onSuccess decrypts with the app's public key into encryptKey. Foreground NFC dispatch
 * delivers each tag to onNewIntent, the card reader reports the card through its listener, and
 * onCardRead builds payRequest and shows the PIN keyboard. The PIN is encrypted with encryptKey
 * and sent as request 123; a "00" reply queries the order (138) and opens the signature screen,
 * while "99" opens a waiting screen.
 */
package com.wellenex.newquickpay.activities.trade;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsario.nfc.sdk.AsyncCardReader;
import com.lorsario.nfc.sdk.CardListener;
import com.lorsario.nfc.sdk.CardReader;
import com.lorsario.nfc.sdk.ErrorCode;
import com.lorsario.nfc.sdk.ResultCode;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.reqbean.ReqNoKPayBean;
import com.wellenex.newquickpay.bean.reqbean.ReqTradeBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.PasswordKeyboardView;
import com.wellenex.newquickpay.config.AppKeys;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.Logger;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.util.crypto.CryptoUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;

public class SwipeCardActivity extends BaseActivity {
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.passwordKeyboardView)
    PasswordKeyboardView passwordKeyboardView;
    private NfcAdapter nfcAdapter;
    /**
     * Created in initData only after the NFC checks pass; onResume treats null as "reader not set
     * up yet".
     */
    private CardReader nfcSdk;
    /**
     * Guards against enabling foreground dispatch twice; it is cleared again in onPause.
     */
    private boolean foregroundEnabled = false;
    private IntentFilter[] intentFilters;
    private String[][] techLists;
    private ReqTradeBean tradeBean;
    /**
     * Key id from reply 127, sent with the PIN as the payment's serial number.
     */
    private String keyId;
    /**
     * Key text decrypted from reply 127 and used to encrypt the PIN, so the PIN step depends on
     * that reply having arrived.
     */
    private String encryptKey;
    /**
     * Built by onCardRead from the card data and completed with the PIN and key id before request
     * 123.
     */
    private ReqNoKPayBean payRequest;

    public static void start(Context context, ReqTradeBean tradeBean) {
        Intent starter = new Intent();
        starter.setClass(context, SwipeCardActivity.class);
        // The bean travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        starter.putExtra("tradeBean", tradeBean);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window, including the PIN keyboard, out of screenshots and off
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_swiper_card);
        ButterKnife.bind(this);
        setHeadTitle("刷卡收款");
        setRightImage(R.drawable.ic_union_card);
        if (getIntent().hasExtra("tradeBean")) {
            tradeBean = (ReqTradeBean) getIntent().getSerializableExtra("tradeBean");
        }
        // The tradeBean extra is required, because initData reads its amount at once; initListener
        // then starts the key request.
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // Can run a second time from onResume; each run sets the amount and, once past the NFC
        // checks, replaces the keyboard callbacks and creates a new reader.
        tvAmount.setText(StringUtils.formatAmount(tradeBean.getTxnAmt()));
        // Returning early leaves nfcAdapter and nfcSdk null. enableNfcDispatch then does nothing,
        // so no tag reaches onNewIntent until onResume finds NFC on and runs this again.
        if (!StringUtils.hasNfcFeature(this)) {
            DialogUtils.showDialog(this, "该设备不支持NFC，无法使用此功能！", (v) -> finishActivity(v));
            return;
        } else if (!StringUtils.isNfcEnabled(this)) {
            DialogUtils.showDialog(this, "请启用NCF功能");
            return;
        }
        //初始化NFC功能
        initNfc();

        //设置键盘高度
        passwordKeyboardView.setHeightRatio(this, 0.4);
        //OK键的回调
        passwordKeyboardView.setOkeyboardClickListener(pin -> onPinEntered(pin));
        //取消键的回调
        passwordKeyboardView.setCancelClickLister(v -> onPinCancelled(v));

        //实例化刷卡控件
        nfcSdk = AsyncCardReader.create(this);
        //设置刷卡结果的回调
        nfcSdk.setListener(new CardListener() {
            @Override
            public void onError(ErrorCode errorCode, String errorMsg) {
                showMessage(errorMsg);
            }

            @Override
            public void onSuccess(ResultCode resultCode, Map<String, Object> map) {
                switch (resultCode) {
                    case SUCCESS_VERIFY_CARD:
                        onCardRead(map);
                        break;
                    case SUCCESS_BUILD_PARAMS:
                        showMessage("构建参数成功");
                        break;
                    case SUCCESS_BUILD_WATER:
                        showMessage("加密数据成功");
                        break;
                    default:
                        break;
                }
            }
        });
        //左上角返回按钮
        getLeftButton().setOnClickListener(backClickListener);
    }

    private void finishActivity(View v) {
        finish();
    }

    //密码键盘输入确定的回调，包含密码
    private void onPinEntered(String pin) {
        try {
            // The PIN bytes are encrypted with encryptKey, turned into a String with the platform
            // charset, and URL-encoded for the request.
            byte[] encrypt = CryptoUtil.encrypt(pin.getBytes(), encryptKey);
            String newPin = new String(encrypt);
            newPin = URLEncoder.encode(newPin, "utf-8");
            // payRequest exists here because the keyboard is shown only by onCardRead, after it
            // builds the request.
            payRequest.setPin(newPin);
            payRequest.setSerialNo(keyId);

            showLoading();
            requestData(123);
        } catch (Exception e) {
            // On any exception nothing is sent and no loading indicator appears; the stack trace
            // is only printed.
            e.printStackTrace();
        }
    }

    //密码键盘的取消键
    private void onPinCancelled(View v) {
        finish();
    }

    @Override
    protected void initListener() {
        showLoading();
        // The key request starts as soon as the screen is created, before any card can be read.
        requestData(127);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NFC turned on in the settings after the screen opened: the reader is set up now.
        if (nfcSdk == null && StringUtils.hasNfcFeature(this) && StringUtils.isNfcEnabled(this)) {
            initData();
        }
        //启用nfc功能
        enableNfcDispatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //禁用nfc功能
        disableNfcDispatch();
    }

    private View.OnClickListener backClickListener = (v) -> onBackClicked(v);

    private void onBackClicked(View v) {
        finishTrade();
    }

    //刷卡成功之后的数据处理
    private void onCardRead(Map<String, Object> map) {
        String cardNum = StringUtils.toSafeString(map.get("CardNum"));
        String cardSerial = StringUtils.toSafeString(map.get("CardSerial"));
        String track2 = StringUtils.toSafeString(map.get("Track2"));
        String icCardData = StringUtils.toSafeString(map.get("IcCardData"));
        // All four card values are required; if any is blank, the user is asked to retry and the
        // PIN keyboard stays hidden.
        if (StringUtils.isBlank(cardNum) || StringUtils.isBlank(cardSerial) || StringUtils.isBlank(track2) || StringUtils.isBlank(icCardData)) {
            ToastUtils.showShortToast(SwipeCardActivity.this, "读卡失败，请重试！");
            return;
        }

        payRequest = new ReqNoKPayBean();
        payRequest.setOrderId(tradeBean.getOrderId());
        payRequest.setAccNo(cardNum);
        payRequest.setIccardSeqNumber(cardSerial);
        payRequest.setTrack2Data(track2);
        payRequest.setIccardData(icCardData);
        //显示转变成另一个读卡图
        setRightImage(R.drawable.ic_union_card_green);
        //刷卡读取成功弹出密码输入框
        passwordKeyboardView.showWithAnimation();
    }

    private void initNfc() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // If the adapter is missing or dispatch is already on, only a toast is shown and the
        // filters stay unset.
        if (nfcAdapter == null || foregroundEnabled) {
            showMessage("注册服务失败或已注册");
        } else {
            intentFilters = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            };
            // Each inner array is one alternative, so a tag exposing any one of these five
            // technologies is dispatched here.
            techLists = new String[][]{
                    {NfcA.class.getName()},
                    {NfcB.class.getName()},
                    {IsoDep.class.getName()},
                    {Ndef.class.getName()},
                    {MifareClassic.class.getName()}
            };
        }
    }

    //启用nfc信号感应
    private void enableNfcDispatch() {
        if (nfcAdapter != null && !foregroundEnabled) {
            foregroundEnabled = true;
            // With SINGLE_TOP, the tag is delivered to this running instance through onNewIntent
            // instead of starting a new one.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        }
    }

    //禁用nfc信号感应
    private void disableNfcDispatch() {
        if (nfcAdapter != null) {
            // Android requires foreground dispatch to stop before the activity leaves the
            // foreground, which is why this runs from onPause.
            foregroundEnabled = false;
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @OnClick({R.id.btnCancel})
    public void onViewClicked() {
        finishTrade();
    }

    private void finishTrade() {
        // Posted on every exit through the back key, the top-left button or btnCancel; paths that
        // call finish directly, such as PIN cancel or a payment reply, post nothing.
        EventBus.getDefault().post(new Event(0, "EVE_TRADE_UPDATE"));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // The reader gets the formatted amount together with the tag; the outcome comes back
            // through the listener set in initData.
            String money = StringUtils.formatAmount(tradeBean.getTxnAmt());
            Logger.logError("③", money);
            nfcSdk.readCard(money, tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the reader SDK also receives activity results.
        nfcSdk.onActivityResult(requestCode, resultCode, data);
    }

    private void showMessage(final String message) {
        // runOnUiThread lets reader callbacks call this from any thread, since toasts must be
        // shown on the main thread.
        runOnUiThread(() -> showToast(message));
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishTrade();
            // Returning true consumes the back key, so finishTrade replaces the default finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Object doInBackground(int transCode, String method) throws Exception {
        switch (transCode) {
            case 127:
                // 127 fetches the key material, 138 reloads the order after payment, and 123
                // submits payRequest.
                return httpRequest.getAccessKy(tradeBean.getMerId());
            case 138:
                return httpRequest.queryOrderById(tradeBean.getOrderId());
            case 123:
                return httpRequest.noKPay(payRequest);
            default:
                return super.doInBackground(transCode, method);
        }
    }

    @Override
    public void onSuccess(int transCode, Object data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(transCode, data);
        hideLoading();
        JSONObject jsonObject;
        switch (transCode) {
            case 123:
                jsonObject = JSON.parseObject(StringUtils.toSafeString(data));
                if (jsonObject != null && jsonObject.containsKey("respCode")) {
                    String respCode = jsonObject.getString("respCode");
                    String respMsg = jsonObject.getString("respMsg");
                    // "00" fetches the order for the signature screen, "99" passes the order id to
                    // the waiting screen and closes this one, and any other code shows respMsg and
                    // leaves this screen open.
                    if (Objects.equals(respCode, "00")) {
                        requestData(138);
                    } else if (Objects.equals(respCode, "99")) {
                        TradeWaitSuccessActivity.start(SwipeCardActivity.this, tradeBean.getOrderId());
                        finish();
                    } else {
                        DialogUtils.showDialog(SwipeCardActivity.this, StringUtils.toSafeString(respMsg));
                    }
                } else {
                    DialogUtils.showDialog(SwipeCardActivity.this, "系统异常");
                }
                break;
            case 127:
                jsonObject = JSON.parseObject(StringUtils.toSafeString(data));
                // key_id is kept as received; context is URL-decoded, Base64-decoded and decrypted
                // with the app's public key, and the resulting bytes become encryptKey.
                keyId = jsonObject.getString("key_id");
                String context = jsonObject.getString("context");
                context = URLDecoder.decode(context, "UTF-8");
                byte[] decryptContent = CryptoUtil.decrypt(Base64.decode(context, Base64.DEFAULT), AppKeys.getPublicKey(this));
                encryptKey = new String(decryptContent);
                break;
            case 138:
                // This local bean shadows the field and carries the order as the server returns
                // it.
                TradeBean tradeBean = JSON.parseObject(StringUtils.toSafeString(data), TradeBean.class);
                TradeSignActivity.start(SwipeCardActivity.this, tradeBean);
                finish();
                break;
        }
    }

    @Override
    public void onFailure(int transCode, int errorCode, Object strMsg) {
        super.onFailure(transCode, errorCode, strMsg);
        hideLoading();
        // Falls back to a generic message when the error text is missing.
        DialogUtils.showDialog(SwipeCardActivity.this, StringUtils.toStringOrDefault(strMsg, "请求失败"));
    }
}
