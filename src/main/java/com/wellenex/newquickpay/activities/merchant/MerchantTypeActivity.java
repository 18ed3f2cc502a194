/*
 * Collects the merchant's licence choice, industry category and agreement consent, runs an
 * identity check, and then passes a filled MerOpenBean to the next screen. On create it builds two
 * option pickers, applies the enterprise defaults and starts two background requests. Request 135
 * loads the category list, which parseMerchantTypes groups into the two-level industry picker.
 * Request 600 fetches a token that is saved in preferences and passed to ICCardHelper.init. The
 * next button runs validateInput and a permission request before showing the verification dialog;
 * the identity callback reports through the main-thread handler and opens UploadPhotoActivity or
 * BusLicenseActivity depending on accType.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.draratra.admin.loglib.TLog;
import com.sdk.interaction.interactionidentity.sdk.IUPCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.WebViewActivity;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.minbean.MerType3Bean;
import com.wellenex.newquickpay.bean.minbean.NormalBean;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.DeviceInfoProvider;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.util.PrefsHelper;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.crypto.CryptoHelper;
import com.wellenex.newquickpay.iccard.ICCardHelper;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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

public class MerchantTypeActivity extends BaseActivity {
    @BindView(R.id.tvMerType)
    TextView tvMerType;//商户类型
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.rbHadLicense)
    RadioGroup rbHadLicense;//营业执照RadioGroup
    @BindView(R.id.rbHad)
    RadioButton rbHad;//企业、事业单位商户
    @BindView(R.id.rbNoHad)
    RadioButton rbNoHad;//个体商户
    @BindView(R.id.tvHyType)
    TextView tvHyType;//商户行业类别
    @BindView(R.id.cb_check)
    CheckBox cb_check;//是否同意协议
    @BindView(R.id.tvAgreenMent)
    TextView tvAgreenMent;
    private Disposable permissionDisposable;           //权限
    /**
     * Set only from the licence radio group through applyLicenseChoice; validateInput turns it into
     * accType 2 for enterprise or 1 otherwise.
     */
    private boolean isEnterprise = true;        //是否企业
    /**
     * Created in initListener, filled by validateInput and then by the identity callback, and
     * finally handed to the next activity.
     */
    private MerOpenBean merOpenBean;
    /**
     * Backing list for merTypePicker. applyLicenseChoice clears and refills it, so the indexes
     * that onMerTypeSelected receives match the options currently shown.
     */
    private List<String> merTypeNames;
    /**
     * Parallel to secondLevelTypes: secondLevelTypes.get(i) holds the subtypes of
     * firstLevelTypes.get(i). Both stay null until request 135 succeeds.
     */
    private List<NormalBean> firstLevelTypes;
    private List<List<NormalBean>> secondLevelTypes;
    /**
     * Both selections stay null until the industry picker confirms a choice, and validateInput
     * refuses to continue while either is null.
     */
    private NormalBean selectedFirstType;
    private NormalBean selectedSecondType;
    private OptionsPickerView<String> merTypePicker;
    private OptionsPickerView<NormalBean> industryPicker;
    /**
     * Rebuilt each time the next button passes validation, and dismissed by the handler when
     * verification fails.
     */
    private LDialog realNameDialog;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MerchantTypeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_type);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        setHeadTitle("商户类型");
        // initData must run first, because initListener calls applyLicenseChoice, which uses
        // merTypeNames and merTypePicker created there.
        initData();
        initListener();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        merTypeNames = new ArrayList<>();
        // Its options are supplied later by applyLicenseChoice rather than here.
        merTypePicker = new OptionsPickerBuilder(this, this::onMerTypeSelected)
                .setTitleText("")
                .setTitleColor(getResources().getColor(R.color.bg_item_pink))
                .setTitleBgColor(getResources().getColor(R.color.background_color))
                .setCancelColor(Color.BLUE)
                .setSubmitColor(Color.BLUE)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setDividerColor(getResources().getColor(R.color.background_color))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).build();
        // Gets its options only in parseMerchantTypes, after request 135 succeeds.
        industryPicker = new OptionsPickerBuilder(this, this::onIndustrySelected)
                .setTitleText("")
                .setTitleColor(getResources().getColor(R.color.bg_item_pink))
                .setTitleBgColor(getResources().getColor(R.color.background_color))
                .setCancelColor(Color.BLUE)
                .setSubmitColor(Color.BLUE)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setDividerColor(getResources().getColor(R.color.background_color))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).build();

        tvAgreenMent.setOnClickListener(this::openAgreement);
    }

    /**
     * The index is into merTypeNames as last filled by applyLicenseChoice; the chosen text only
     * changes the label, never isEnterprise.
     */
    private void onMerTypeSelected(int options1, int options2, int options3, View v) {
        tvMerType.setText(StringUtils.toSafeString(merTypeNames.get(options1)));
    }

    /**
     * Returns without changes when options1 is not below ListUtils.size(firstLevelTypes), for
     * example before any categories have loaded. Picking group "A" and its subtype "B" sets the
     * label to "A-B". merOpenBean later uses the subtype's id and name, not this label.
     */
    private void onIndustrySelected(int options1, int options2, int options3, View v) {
        if (options1 >= ListUtils.size(firstLevelTypes)) {
            return;
        }
        selectedFirstType = firstLevelTypes.get(options1);
        selectedSecondType = secondLevelTypes.get(options1).get(options2);
        String t1 = StringUtils.toSafeString(selectedFirstType.getPickerViewText());
        String t2 = StringUtils.toSafeString(selectedSecondType.getPickerViewText());
        tvHyType.setText(t1 + "-" + t2);
    }

    private void openAgreement(View view) {
        WebViewActivity.start(MerchantTypeActivity.this, "特约商户支付服务协议", "file:///android_asset/merchent_agreenment.html");
    }

    @Override
    protected void initListener() {
        // Must exist before any click reaches validateInput or the identity callback, both of
        // which write into it.
        merOpenBean = new MerOpenBean();
        // The check is set before the listener is registered, so applyLicenseChoice is called
        // directly to apply the enterprise defaults.
        rbHad.setChecked(true);
        applyLicenseChoice(true);
        rbHadLicense.setOnCheckedChangeListener(this::onLicenseCheckedChanged);

        // Each completion of either request calls hideLoading in onSuccess or onFailure.
        showLoading();
        requestData(135);
        // Stores deviceId and queues request 600. The token it returns is what startIdentityVerify
        // reads back from preferences.
        loadAccessToken();
    }

    /**
     * Switches on the group's current checked id rather than the checkedId argument. Ids other
     * than the two buttons are ignored.
     */
    private void onLicenseCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rbNoHad:
                applyLicenseChoice(false);
                break;
            case R.id.rbHad:
                applyLicenseChoice(true);
                break;
        }
    }

    /**
     * Wired through the generated view binding, which wraps each click in a debouncing listener.
     */
    @OnClick({R.id.btnNext, R.id.llHYeType, R.id.llMerchantType})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llMerchantType:
                merTypePicker.show();
                break;
            case R.id.llHYeType:
                industryPicker.show();
                break;
            case R.id.btnNext:
                if (validateInput()) {
                    showRealNameDialog();
                }
                break;
        }
    }

    /**
     * Set by loadAccessToken before request 600 is queued, because doInBackground reads it to
     * build that request.
     */
    private String deviceId;

    private void loadAccessToken() {
        deviceId = DeviceInfoProvider.getInstance(this).getDeviceId().toString();
        requestData(600);
    }

    /**
     * Returns false, leaving merOpenBean unchanged, when no industry subtype has been picked or
     * the agreement box is unchecked. Otherwise the same accType goes into both accType and
     * accountType; for example, the enterprise choice gives 2 and the other choice gives 1.
     * mchntType receives the subtype id, which is already padded to four characters when the
     * source code has three digits.
     */
    private boolean validateInput() {
        int accType = isEnterprise ? 2 : 1;
        if (selectedFirstType == null || selectedSecondType == null) {
            ToastUtils.showShortToast(this, "请选择商户行业类别");
            return false;
        }
        if (!cb_check.isChecked()) {
            ToastUtils.showShortToast(this, "请先查阅新闪付商户入网协议");
            return false;
        }
        merOpenBean.setAccType(accType);
        merOpenBean.setAccountType(accType);
        merOpenBean.setMchntType(selectedSecondType.getId());
        merOpenBean.setIndustrId("无");
        merOpenBean.setCategory(selectedSecondType.getName());
        User user = PosApplication.getUser(this);
        merOpenBean.setUserId(StringUtils.toSafeString(user.getId()));
        merOpenBean.setUserName(StringUtils.toSafeString(user.getUsername()));
        return true;
    }

    /**
     * With a licence the picker offers two type names and the label stays tappable. Without one it
     * offers only the individual type and the label is disabled. The button text is the same in
     * both cases.
     */
    private void applyLicenseChoice(boolean enterprise) {
        isEnterprise = enterprise;

        if (enterprise) {
            merTypeNames.clear();
            merTypeNames.add("企业/事业单位商户");
            merTypeNames.add("个体工商户");
            merTypePicker.setPicker(merTypeNames);
            tvMerType.setText("企业/事业单位商户");
            tvMerType.setEnabled(true);
            btnNext.setText("下一步，实名认证");
        } else {
            merTypeNames.clear();
            merTypeNames.add("个体工商户");
            merTypePicker.setPicker(merTypeNames);
            tvMerType.setText("个体工商户");
            tvMerType.setEnabled(false);
            btnNext.setText("下一步，实名认证");
        }
    }

    @SuppressLint("CheckResult")
    private void showRealNameDialog() {
        realNameDialog = LDialog.Companion.init(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_to_real_name_auto).setWidthScale(1.0f).setGravity(Gravity.BOTTOM)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    public void convertView(ViewHolder viewHolder, BaseLDialog<?> dialog) {
                        TextView tvBottomTitle = viewHolder.getView(R.id.tvBottomTitle);
                        ImageView imgClose = viewHolder.getView(R.id.imgClose);
                        TextView tvSwipingCard = viewHolder.getView(R.id.tvSwipingCard);
                        TextView tvUploadCardImg = viewHolder.getView(R.id.tvUploadCardImg);
                        imgClose.setOnClickListener(v -> dialog.dismiss());
                        
                        // Without NFC, both the card option and its title are hidden, leaving only
                        // photo upload.
                        if (StringUtils.hasNfcFeature(MerchantTypeActivity.this)) {
                            tvSwipingCard.setVisibility(View.VISIBLE);
                        } else {
                            tvSwipingCard.setVisibility(View.GONE);
                            tvBottomTitle.setVisibility(View.GONE);
                        }
                        
                        // Each option dismisses the dialog first and then starts verification.
                        // Option 1 is the card read and option 2 is the photo.
                        tvSwipingCard.setOnClickListener(v -> {
                            dialog.dismiss();
                            startIdentityVerify(1);  // 身份证识别
                        });
                        
                        tvUploadCardImg.setOnClickListener(v -> {
                            dialog.dismiss();
                            startIdentityVerify(2);  // 拍照上传
                        });
                    }
                });
        // RxPermissions emits one combined boolean for the three permissions, which
        // onPermissionResult handles.
        permissionDisposable = new RxPermissions(this)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
    }

    /**
     * Disposes the subscription on its first result, so only one outcome per request is acted on.
     */
    private void onPermissionResult(Boolean granted) {
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        if (granted) {
            realNameDialog.show();
        } else {
            Toast.makeText(MerchantTypeActivity.this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
        }
    }

    // 定义一个Handler成员变量，用于在主线程更新UI
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                hideLoading();
                realNameDialog.dismiss();
                ToastUtils.showLongToast(getApplicationContext(), StringUtils.toSafeString(msg.obj));
            } else if (msg.what == 0) {
                hideLoading();
            }
        }
    };

    /**
     * 启动身份认证（二代证或拍照）
     */
    private void startIdentityVerify(int authType) {
        String authTokenKey = "ACH_IC_CARD_TOKEN";
        String token = StringUtils.toSafeString(PrefsHelper.getInstance(MerchantTypeActivity.this).getString(authTokenKey));
        
        showLoading();
        
        IUPCallback callback = new IUPCallback() {
            @Override
            public void onError(String s, String s1) {
                TLog.e(PosApplication.username, "身份认证失败:s:"+s+";s1:"+s1);
                EventBus.getDefault().post(new Event(0,"EVE_UPLOAD_LOG"));
                // Two specific SDK codes are reported as an identity mismatch. Any other error
                // shows the SDK message s1, passed through toStringOrDefault with a default built
                // from the code.
                String errorMsg = "0000015".equals(s) || "0000012".equals(s) ? "人证不一致，认证不通过" : s1;
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = StringUtils.toStringOrDefault(errorMsg, "错误代码：" + s);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String s) {
                // Loading is released before the result is parsed, so the early returns below
                // don't leave the spinner showing.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
                TLog.i(PosApplication.username,"身份识别onSuccess：" + s);
                
                JSONObject res = JSON.parseObject(StringUtils.toSafeString(s));
                String cardInfo = res.getString("cardInfo");
                
                // A response without cardInfo is treated as a failed identity match.
                if (StringUtils.isBlank(cardInfo)) {
                    ToastUtils.showShortToast(MerchantTypeActivity.this, "人证不一致，认证不通过");
                    return;
                }
                
                // Key material saved in preferences under ACC_KEY and ACC_RANDOM is used to
                // decrypt cardInfo. Any exception from decrypt is reported through the handler as
                // a decryption failure.
                String accKey = PrefsHelper.getInstance(PosApplication.getAppContext()).getString("ACC_KEY");
                String accRandom = PrefsHelper.getInstance(PosApplication.getAppContext()).getString("ACC_RANDOM");
                String n;
                try {
                    n = CryptoHelper.decrypt(cardInfo, accKey, accRandom);
                } catch (Exception e) {
                    TLog.e(PosApplication.username,"解密失败");
                    msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = StringUtils.toStringOrDefault("解密失败", "错误代码：" + s);
                    handler.sendMessage(msg);
                    return;
                }
                
                JSONObject jsonObject = JSON.parseObject(n);
                if (jsonObject == null) {
                    ToastUtils.showShortToast(MerchantTypeActivity.this, "人证不一致，认证不通过");
                    return;
                }
                
                // 检查相似度
                if (res.containsKey("similarity")) {
                    // The check runs only when the response has a similarity field; the value goes
                    // through toStringOrDefault with "0" as its default. For example, 0.65 is
                    // rejected and 0.7 passes.
                    double v = Double.valueOf(StringUtils.toStringOrDefault(res.getString("similarity"), "0"));
                    TLog.i(PosApplication.username,"身份识别值：" + v);
                    if (v < 0.7) {
                        msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = "人证不一致，认证不通过";
                        handler.sendMessage(msg);
                        return;
                    }
                }
                
                // 填充商户信息
                merOpenBean.setCertifTp("01");//证件类型
                // The same idnum value fills certifId, idCard and idCode.
                merOpenBean.setCertifId(jsonObject.getString("idnum"));
                merOpenBean.setCustomerNm(jsonObject.getString("name"));
                merOpenBean.setIdCard(jsonObject.getString("idnum"));

                merOpenBean.setIdCodeType("01");//注册证件类型
                merOpenBean.setIdCode(jsonObject.getString("idnum"));//注册证件号
                merOpenBean.setLegalidpicbackImage("无");//法人身份证反面
                merOpenBean.setLegalidpicfrontImage("无");//法人身份证正面
                
                merOpenBean.setCardPersionAddress(jsonObject.getString("address"));
                merOpenBean.setCardendtime(StringUtils.toSafeString(jsonObject.getString("endTime")));
                
                // accType 1, which validateInput sets for the no-licence choice, goes to
                // UploadPhotoActivity. Every other value goes to BusLicenseActivity.
                if (merOpenBean.getAccType() == 1) {
                    UploadPhotoActivity.start(MerchantTypeActivity.this, merOpenBean);
                    return;
                }
                BusLicenseActivity.start(MerchantTypeActivity.this, merOpenBean);
            }
        };
        
        if (authType == 1) {
            ICCardHelper.humanCardCompare(MerchantTypeActivity.this, token, "3", callback);
        } else {
            ICCardHelper.humanCardCompare(MerchantTypeActivity.this, token, "17", callback);
        }
    }

    /**
     * Groups records by type in order of first appearance. For each new type it rescans the whole
     * list to collect that type's entries. For example, records typed A, B, A give firstLevelTypes
     * [A, B] and secondLevelTypes [[1st, 3rd], [2nd]]. A three-character code gets a leading zero,
     * so "742" becomes the id "0742".
     */
    private void parseMerchantTypes(List<MerType3Bean> list) {
        firstLevelTypes = new ArrayList<>();
        List<String> distinctNames = new ArrayList<>();
        secondLevelTypes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MerType3Bean merType = list.get(i);
            if (!distinctNames.contains(merType.getType())) {
                distinctNames.add(merType.getType());
                NormalBean n = new NormalBean();
                n.setName(merType.getType());
                firstLevelTypes.add(n);
                List<NormalBean> secondLevel = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    MerType3Bean secondLevelMcc = list.get(j);
                    if (Objects.equals(merType.getType(), secondLevelMcc.getType())) {
                        NormalBean nn = new NormalBean();
                        nn.setName(secondLevelMcc.getName());
                        if (secondLevelMcc.getCode().length() == 3) {
                            nn.setId("0" + secondLevelMcc.getCode());
                        } else {
                            nn.setId(secondLevelMcc.getCode());
                        }
                        secondLevel.add(nn);
                    }
                }
                secondLevelTypes.add(secondLevel);
            }
        }
        industryPicker.setPicker(firstLevelTypes, secondLevelTypes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(Event event) {
        if ("EVE_BANK_CARD_FINISH".equals(event.action)) {
            finish();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        switch (requestCode) {
            case 135:
                return httpRequest.getMerchantTypeList();
            case 600:
                return httpRequest.getAccToken(deviceId);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        hideLoading();
        switch (requestCode) {
            case 135:
                JSONObject jsonObject = JSON.parseObject(StringUtils.toSafeString(result));
                String records = StringUtils.toSafeString(jsonObject.getString("records"));
                List<MerType3Bean> merType3Beans = JSON.parseArray(records, MerType3Bean.class);
                parseMerchantTypes(merType3Beans);
                break;
            case 600:
                JSONObject jsonToken = JSON.parseObject(StringUtils.toSafeString(result));
                String token = jsonToken.getString("token");
                if (!StringUtils.isBlank(token)) {
                    PrefsHelper.getInstance(this).putString("ACH_IC_CARD_TOKEN", token);
                    ICCardHelper.init(token);
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int ret, Object errMsg) {
        super.onFailure(requestCode, ret, errMsg);
        hideLoading();
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(errMsg,"请求失败"));
    }

}
