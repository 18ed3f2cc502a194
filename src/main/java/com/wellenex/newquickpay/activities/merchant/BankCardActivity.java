/*
 * Collects a merchant's settlement bank card during onboarding or modification: the card photo,
 * card number, issuing bank and reserved mobile, pre-filled from the MerOpenBean passed to start.
 * Work runs as tagged background requests whose tags match cases in doInBackground and onSuccess,
 * and onSuccess often starts the next tag. This chains bank-list and user-info loading, photo
 * recognition and contact-line lookup, a four-field card check, photo upload, and then
 * registration or modification. After a new registration, checkUnionRegister may hand off to the
 * PosAddon plugin through CardReaderManager, whose callbacks return through EventBus events and
 * the handler so the next step runs on the main thread. merOpenBean is the record most steps read
 * or write, and userInfo and merchant must already be filled by tags 130 and 115 before the union
 * steps use them.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.aip.ocr.AipOcr;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.draratra.admin.loglib.TLog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.BankNumBean;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.MerchantBean;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.minbean.BankBean;
import com.wellenex.newquickpay.bean.minbean.HomeData;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.ClearWriteEditText;
import com.wellenex.newquickpay.components.WaitingDialog;
import com.unionpay.client.PosAddon;
import com.wellenex.newquickpay.union.CardReaderManager;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ImageUtils;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.util.Logger;
import com.wellenex.newquickpay.util.PrefsHelper;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.http.base.Urls;
import com.wellenex.newquickpay.iccard.LicenseUtils;
import com.zhihu.matisse.Matisse;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.wellenex.newquickpay.util.StringUtils.isBlank;
import static com.wellenex.newquickpay.util.StringUtils.isPhoneNumber;
import static com.wellenex.newquickpay.util.StringUtils.toSafeString;
import static com.wellenex.newquickpay.util.StringUtils.toStringOrDefault;

/**
 * <p>银行卡界面</p>
 */
public class BankCardActivity extends BaseActivity {



    /**
     * Each view field is injected by ButterKnife.bind in onCreate and is null until that call.
     */
    @BindView(R.id.tvRealName)
    TextView tvRealName;
    /**
     * Tapping this row opens bankPicker, even when no card photo has been picked yet.
     */
    @BindView(R.id.llSelectBank)
    LinearLayout llSelectBank;
    /**
     * Only one of the two bottom bars is visible, and initData chooses it from isModify.
     */
    @BindView(R.id.llModifyBottom)
    LinearLayout llModifyBottom;
    @BindView(R.id.llNewBottom)
    LinearLayout llNewBottom;
    @BindView(R.id.tvFaKaBank)
    TextView tvFaKaBank;
    /**
     * Starts with merOpenBean's account number, is overwritten by the recognized number when tag
     * 137 succeeds, and is read by validateInput.
     */
    @BindView(R.id.edCardNo)
    ClearWriteEditText edCardNo;
    /**
     * Its text is copied by validateInput into bankTel, principalMobile and phoneNo.
     */
    @BindView(R.id.edMobile)
    ClearWriteEditText edMobile;
    /**
     * Shows the stored card image, the newly picked photo, or the placeholder again after a credit
     * card is rejected.
     */
    @BindView(R.id.imgBankCard)
    ImageView imgBankCard;
    /**
     * Comes from the start extra and is dereferenced in initData without a null check, so the
     * activity depends on that extra being present.
     */
    private MerOpenBean merOpenBean;
    /**
     * Shown non-cancelable while the plugin query runs; the handler dismisses it on every message
     * it handles.
     */
    private WaitingDialog unionWaitingDialog;
    /**
     * Blank means no new photo was picked, so tag 144 skips the upload (141) and keeps
     * merOpenBean's existing card image.
     */
    private String cardImagePath;// 将要上传的银行卡正面照图片
    /**
     * Built in initBankPicker; its items are set only when tag 114 succeeds.
     */
    private OptionsPickerView<BankBean> bankPicker;
    /**
     * Filled by tag 130 and read by checkUnionRegister and unionMerchantRegister.
     */
    private HomeData.UserVo userInfo;
    /**
     * Value 1 shows the modify buttons. After the card check, only value 0 registers (tag 115) and
     * any other value modifies (tag 126). The value is 0 when the extra is absent.
     */
    private int isModify;
    /**
     * Holds the card number from recognition with its spaces removed; tag 136 sends it.
     */
    private String recognizedCardNo;
    /**
     * Parsed from tag 114; selectBankAt indexes into it.
     */
    private List<BankBean> bankList;
    /**
     * Set only through the picker. Recognition fills tvFaKaBank's text but not this field, so
     * validateInput also accepts a non-blank bank text.
     */
    private BankBean selectedBank;
    /**
     * Obtained in onCardImageSelected just before tag 137 uses it.
     */
    private AipOcr ocrClient;
    /**
     * Parsed from the tag 115 response. The union steps write its UAT merchant id, and tag 150
     * sends it.
     */
    private MerchantBean merchant;
    /**
     * Fallback contact line used when none is set at validation, when the tag 136 response lacks
     * contactNo, and when tag 136 fails.
     */
    private String defaultContactLine = "102100099996";

    /**
     * The extra keys must match the ones onCreate reads; isModify 1 opens the modify layout.
     */
    public static void start(Context context, MerOpenBean merOpenBean, int isModify) {
        Intent intent = new Intent();
        intent.setClass(context, BankCardActivity.class);
        intent.putExtra("merOpenBean", merOpenBean);
        intent.putExtra("IS_MODIFY", isModify);
        context.startActivity(intent);
    }

    /**
     * Order matters: views are bound before initData touches them, the bus is registered so exit
     * receives events, and the extras are read before initData dereferences merOpenBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band_card);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        if (getIntent().hasExtra("merOpenBean")) {
            merOpenBean = (MerOpenBean) getIntent().getSerializableExtra("merOpenBean");
        }
        if (getIntent().hasExtra("IS_MODIFY")) {
            isModify = getIntent().getIntExtra("IS_MODIFY", 0);
        }
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // For example, isModify 1 shows llModifyBottom with its cancel button; 0 or any other
        // value shows llNewBottom.
        setHeadTitle("结算卡设置");
        tvRealName.setText(toSafeString(merOpenBean.getCustomerNm()));
        if (isModify == 1) {
            llModifyBottom.setVisibility(View.VISIBLE);
            llNewBottom.setVisibility(View.GONE);
        } else {
            llModifyBottom.setVisibility(View.GONE);
            llNewBottom.setVisibility(View.VISIBLE);
        }
        // The dialog is built here once and reused for each plugin query.
        unionWaitingDialog = new WaitingDialog(this);
        unionWaitingDialog.setTimeoutListener(view ->
                unionWaitingDialog.dismissSafely(BankCardActivity.this));
        // This timeout listener posts message 1, which makes the handler close the dialog and move
        // to the success screen, as a plugin error does.
        unionWaitingDialog.setTimeoutListener(view -> {
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessage(message);
        });
        unionWaitingDialog.setCancelable(false);
    }

    /**
     * The picker is built first so it exists when the tag 114 result calls setPicker.
     */
    @Override
    protected void initListener() {
        // 初始化银行选择器
        initBankPicker();
        // 如果图片不为空则直接显示

        if (!isBlank(merOpenBean.getCardImage())) {
            // The stored value is a relative path appended to URL_IMAGE; the placeholder also
            // stands in when loading fails.
            String mUrl = Urls.URL_IMAGE + merOpenBean.getCardImage();
            Glide.with(BankCardActivity.this).load(mUrl)
                    .placeholder(R.drawable.ic_license_take)
                    .error(R.drawable.ic_license_take)
                    .into(imgBankCard);
        }
        // Fields pre-fill from merOpenBean and stay empty when its values are null; the bank text
        // shows the stored bankNo.
        edCardNo.setText(toStringOrDefault(merOpenBean.getAccNo(),""));
        edMobile.setText(toStringOrDefault(merOpenBean.getBankTel(),""));
        tvFaKaBank.setText(toStringOrDefault(merOpenBean.getBankNo(),""));

        // Both requests start together and finish independently; only the tag 114 result hides the
        // loading indicator.
        showLoading();
        requestData(114);
        requestData(130);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.llBankCardImg,  R.id.llSelectBank, R.id.btnNewNext, R.id.btnModifyCancel,
            R.id.btnModifyNext, R.id.llSelectBankNum, R.id.edCardNo})
    public void onViewClicked(View v) {
        // Routes each bound view id to its action.
        switch (v.getId()) {
            // 新注册时点击下一步
            case R.id.btnNewNext:
            // Both next buttons share validation and the card check (tag 144); isModify later
            // decides between register and modify.
            case R.id.btnModifyNext:
                // 输入内容验证
                if (validateInput()) {
                    showLoading();
                    requestData(144);
                }
                break;
            // 修改时点击取消按钮
            case R.id.btnModifyCancel:
                finish();
                break;
            // 上传银行卡正面照
            case R.id.llBankCardImg:
                // RxPermissions emits a single boolean that is true only when all three
                // permissions are granted.
                new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> onPermissionResult(granted));
                break;
            // 选择发卡银行
            case R.id.llSelectBank:
                // The hint is only advisory, so the picker still opens.
                if (isBlank(cardImagePath)) {
                    ToastUtils.showToast(this, "上传银行卡正面照自动识别", 1);
                }
                bankPicker.show();
                break;
            // Tapping the number field only shows the hint; typing still works.
            case R.id.edCardNo:
                if (isBlank(toSafeString(edCardNo.getText()))) {
                    ToastUtils.showToast(this, "上传银行卡正面照自动识别", 1);
                }
                break;
            // 选择银行编号
            case R.id.llSelectBankNum:
                // Branch lookup needs a bank name. Request code 546 is matched in
                // onActivityResult.
                if (selectedBank == null) {
                    ToastUtils.showShortToast(this, "请选择银行");
                    return;
                }
                OpenBankSelectorActivity.start(this, selectedBank.getName(), 546);
                break;
            default:
                break;
        }
    }

    /**
     * On grant, the inherited openImagePicker returns through onActivityResult; on denial, only a
     * toast is shown.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            openImagePicker();
        } else {
            Toast.makeText(this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 数据验证
     */
    private boolean validateInput() {
        // A photo counts if it was newly picked or is already stored on merOpenBean.
        if (isBlank(cardImagePath) && isBlank(merOpenBean.getCardImage())) {
            ToastUtils.showShortToast(this, "请上传银行卡正面照！");
            return false;
        }
        String accNo = toSafeString(edCardNo.getText());
        String bankNo = toSafeString(tvFaKaBank.getText());
        String bankTel = toSafeString(edMobile.getText());
        if (isBlank(accNo)) {
            ToastUtils.showShortToast(this, "请输入银行卡号！");
            return false;
        } else if (selectedBank == null && isBlank(toSafeString(tvFaKaBank.getText()))) {
            ToastUtils.showShortToast(this, "请选择发卡银行！");
            return false;
        } else if (!isPhoneNumber(bankTel)) {
            ToastUtils.showShortToast(this, "请输入正确的手机号码！");
            return false;
        } else {
            // merOpenBean is written only after every check passes, so a failed validation leaves
            // it untouched.
            merOpenBean.setAccNo(accNo);
            merOpenBean.setBankNo(bankNo);
            merOpenBean.setBankTel(bankTel);
            // A null contact line becomes defaultContactLine; a value already set by tag 136 or
            // the branch selector is kept.
            merOpenBean.setContactLine(toStringOrDefault(merOpenBean.getContactLine(), defaultContactLine));
            merOpenBean.setPrincipalMobile(bankTel);
            merOpenBean.setPhoneNo(bankTel);
            return true;
        }
    }

    /**
     * Bounds guard: with five banks, option1 5 returns without changing the selection. With
     * bankList null, ListUtils.size presumably returns 0, so any index returns.
     */
    private void selectBankAt(int option1) {
        if (option1 >= ListUtils.size(bankList)) {
            return;
        }
        selectedBank = bankList.get(option1);
        tvFaKaBank.setText(toSafeString(bankList.get(option1).getPickerViewText()));
    }

    /**
     * Only the first picker column is used, because the picker has a single level.
     */
    private void onBankOptionSelected(int option1, int option2, int options3, View v) {
        selectBankAt(option1);
    }

    private void initBankPicker() {
        // 条件选择器初始化
        bankPicker = new OptionsPickerBuilder(this, (option1, option2, options3, v) -> onBankOptionSelected(option1, option2, options3, v)).setTitleText("")
                .setTitleColor(getResources().getColor(R.color.bg_item_pink))
                .setTitleBgColor(getResources().getColor(R.color.background_color))
                .setCancelColor(Color.BLUE).setSubmitColor(Color.BLUE)
                // 确定按钮文字
                .setSubmitText("确定").setCancelText("取消")
                .setDividerColor(getResources().getColor(R.color.background_color))
                // 文字的颜色
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
    }




    /**
     * 选图返回
     *
     * @param savePath 图片保存地址
     */
    private void onCardImageSelected(String savePath) {
        // The OCR client must be assigned before tag 137 runs in the background.
        ocrClient = LicenseUtils.getInstance();
        Glide.with(BankCardActivity.this).load(savePath).into(imgBankCard);
        // Replaces the original path stored in onActivityResult with the compressed copy, so
        // upload 141 sends the compressed file.
        cardImagePath = savePath;
        showLoading();
        requestData(137);
    }

    /**
     * 处理接收的EventBus通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(Event event) {
        // Subscribed on the main thread, so events posted from plugin callbacks run here on the UI
        // thread. The activity also receives the events it posts itself.
        if ("EVE_FINISH_ACTIVITY".equals(event.action)) {
            // 退出小微商户注册流程
            finish();
        } else if ("EVE_UNION_BIND".equals(event.action)) {
            unionBind();
        } else if ("EVE_UNION_INIT".equals(event.action)) {
            unionInit();
        } else if ("EVE_UNION_REGISTER".equals(event.action)) {
            unionMerchantRegister();
        }
    }

    /**
     * Union registration runs only when the user's referral code equals the platform code and
     * pluginSupported is set. It needs userInfo, which tag 130 fills. Otherwise the flow ends here
     * with the success screen.
     */
    private void checkUnionRegister() {
        // 启用银联小微商户注册功能
        if (Objects.equals(userInfo.getReferralCode(), PosApplication.getUser(this).getPlatCode())
                && PosApplication.pluginSupported) {
            // The dialog stays up until a plugin callback or its timeout leads the handler to
            // dismiss it.
            unionWaitingDialog.showNotCancelable(this);
            unionQueryMerchant();
        } else {
            // Other subscribers receive EVE_BANK_CARD_FINISH; exit here has no branch for it.
            EventBus.getDefault().post(new Event(0, "EVE_BANK_CARD_FINISH"));
            MerNewSuccessActivity.start(BankCardActivity.this);
            finish();
        }
    }

    /**
     * 银联商户查询
     */
    private void unionQueryMerchant() {
        // The query is keyed by the logged-in user's id, while registration uses userInfo's id.
        User user = PosApplication.getUser(PosApplication.getAppContext());
        Bundle bundle = new Bundle();
        bundle.putString("userId", user.getId());
        CardReaderManager.getInstance(this).queryMerchant(bundle, new PosAddon.PosCallback() {
            @Override
            public void onResult(String s) {
                TLog.e(PosApplication.username,s);
            }

            @Override
            public void onBundle(Bundle bundle) {
                // A non-blank merId means the user is already registered, so it is stored and sent
                // with tag 150. A blank one triggers registration through the EVE_UNION_REGISTER
                // event.
                if (bundle != null) {
                    TLog.e(PosApplication.username, bundle.toString());
                    String merId = bundle.getString("merId");
                    if (!isBlank(merId)) {
                        merchant.setUatMerId(merId);
                        unionWaitingDialog.dismissSafely(BankCardActivity.this);
                        showLoading();
                        requestData(150);
                    }else{
                        EventBus.getDefault().post(new Event(0, "EVE_UNION_REGISTER"));
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                TLog.e(PosApplication.username, toStringOrDefault(msg, "错误代码：" + code));
                // CA00C1 leads to bind, then init, then a new query; CA0333 leads to init, then a
                // new query. Any other code goes to the handler.
                if (Objects.equals(code, "CA00C1")) {
                    EventBus.getDefault().post(new Event(0, "EVE_UNION_BIND"));
                } else if (Objects.equals(code, "CA0333")) {
                    EventBus.getDefault().post(new Event(0, "EVE_UNION_INIT"));
                } else {
                    // Message 1 ends the flow on the success screen; the handler's branch for 1
                    // does not read obj.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = toStringOrDefault(msg, "错误代码：" + code);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 绑定银联控件
     */
    private void unionBind() {
        // Binds with the application context. onConnected continues through EVE_UNION_INIT to
        // unionInit.
        CardReaderManager.getInstance(this.getApplicationContext()).bind(new PosAddon.ServiceListener() {
            @Override
            public void onConnected() {
                EventBus.getDefault().post(new Event(0, "EVE_UNION_INIT"));
            }

            @Override
            public void onDisconnected() {
                // A lost connection also ends the flow through message 1.
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = toSafeString("绑定控件失败");
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 初始化银联控件
     */
    private void unionInit() {
        // Once init reports status "00", the query runs again, which closes the CA0333 and CA00C1
        // loops.
        CardReaderManager.getInstance(this.getApplicationContext()).init(new PosAddon.PosCallback() {
            @Override
            public void onResult(String s) {

            }

            @Override
            public void onBundle(Bundle bundle) {
                hideLoading();
                // Only status "00" continues; any other status, including a missing one, ends the
                // flow.
                if ("00".equals(bundle.getString("status"))) {// 银联商户查询
                    unionQueryMerchant();
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = toSafeString("初始化控件失败");
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(String code, String msg) {
                hideLoading();
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = toStringOrDefault(msg, "错误代码：" + code);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 银联小微商户注册
     */
    private void unionMerchantRegister() {
        // The bundle takes its fields from merOpenBean, which validateInput and tag 115 already
        // filled, plus fixed literal values.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userInfo.getId());
        bundle.putString("expandcode", "48520000");
        bundle.putString("phoneNo", merOpenBean.getPhoneNo());
        bundle.putString("mchntType", merOpenBean.getMchntType());// 商户类型
        bundle.putString("merName", merOpenBean.getMerName());
        bundle.putString("certifTp", "01");
        bundle.putString("certifId", merOpenBean.getIdCard());
        bundle.putString("customerNm", merOpenBean.getCustomerNm());
        bundle.putString("accNo", merOpenBean.getAccNo());
        bundle.putString("accType", "1");
        // The coordinates are read from preferences under ACH_LONGITUDE and ACH_LATITUDE, which
        // this class does not write.
        bundle.putString("merLng", PrefsHelper.getInstance(this).getString("ACH_LONGITUDE"));
        bundle.putString("merLat", PrefsHelper.getInstance(this).getString("ACH_LATITUDE"));
        showLoading();
        CardReaderManager.getInstance(this).register(bundle, new PosAddon.PosCallback() {
            @Override
            public void onResult(String s) {
                TLog.i(PosApplication.username, s);
            }

            @Override
            public void onBundle(Bundle bundle) {
                // 小微商户注册成功
                TLog.i(PosApplication.username, "小微商户注册成功：\n" + toSafeString(bundle.toString()));

                // The new merId goes into merchant, and message 3 makes the handler request tag
                // 150 on the main thread.
                String merId = bundle.getString("merId");
                merchant.setUatMerId(merId);
                Message message = handler.obtainMessage();
                message.what = 3;
                handler.sendMessage(message);
            }

            @Override
            public void onError(String code, String msg) {
                TLog.e(PosApplication.username, "小微商户注册失败：\n" + toStringOrDefault(msg,
                        "错误代码：" + code));
                // A registration error ends the flow on the success screen through message 1.
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = toStringOrDefault(msg, "错误代码：" + code);
                handler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected image is used, and it is compressed before recognition.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            if (ListUtils.size(mSelected) > 0) {
                cardImagePath = mSelected.get(0);
                String savePath = ImageUtils.compressImage(mSelected.get(0));
                onCardImageSelected(savePath);
            }
        }
        // 开户支行：联行号查询选中的支行
        if (requestCode == 546 && resultCode == RESULT_OK && data != null) {
            // The branch's contact line replaces any value from tag 136 or the default.
            BankNumBean bankNum = (BankNumBean) data.getSerializableExtra("BANK_NUM_RESULT");
            merOpenBean.setContactLine(bankNum.getLhhno());
        }
    }

    @Override
    public void onDestroy() {
        // Posts EVE_UPLOAD_LOG to other subscribers as the screen closes.
        super.onDestroy();
        hideLoading();
        EventBus.getDefault().post(new Event(0, "EVE_UPLOAD_LOG"));
    }

    @Override
    public Object doInBackground(int tag, String desc) throws Exception {
        switch (tag) {
            case 114:// 获取银行信息列表
                return httpRequest.getBankList();
            case 115:// 进件
                return httpRequest.merOpenRegister(merOpenBean);
            case 126:// 修改
                return httpRequest.merModify(merOpenBean);
            case 130:// 获取用户的信息
                return httpRequest.queryUserInfo(PosApplication.getUser(this).getId());
            case 141:// 上传银行卡照片
                return httpRequest.uploadImg(cardImagePath);
            case 144:// 第二步验证银行卡信息
                // Sends the values validateInput just stored on merOpenBean.
                String idCard = toSafeString(merOpenBean.getIdCard());
                String customerNm = toSafeString(merOpenBean.getCustomerNm());
                String accNo = toSafeString(merOpenBean.getAccNo());
                String bankTel = toSafeString(merOpenBean.getBankTel());
                return httpRequest.checkBankInfo(idCard, customerNm, accNo, bankTel);
            case 150:// 设置商户的 UAT 商户号
                return httpRequest.merSetMerNo(merchant);
            case 136:// 根据卡号及省市查询联行号
                // Looks up the contact line from the recognized number plus merOpenBean's province
                // and city.
                return httpRequest.queryBankNameByNo(toSafeString(recognizedCardNo),
                        toSafeString(merOpenBean.getProvince()), toSafeString(merOpenBean.getCity()));
            case 137:// 百度识别卡号
                // Relies on ocrClient and cardImagePath, which onCardImageSelected sets just
                // before requesting this tag.
                return ocrClient.bankcard(cardImagePath, new HashMap<String, String>());
        }
        return super.doInBackground(tag, desc);
    }

    @Override
    public void onSuccess(int tag, Object obj) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The base class handles the result first; the per-tag cases follow.
        super.onSuccess(tag, obj);
        switch (tag) {
            case 114:// 银行列表
                hideLoading();
                // The response must contain a records array of banks; it becomes both bankList and
                // the picker's items.
                JSONObject jsonObjectBankList = JSON.parseObject(toSafeString(obj));
                bankList = JSON.parseArray(jsonObjectBankList.getJSONArray("records").toJSONString(), BankBean.class);
                bankPicker.setPicker(bankList);
                break;
            case 115:/*注册商家*/
                // The new merId is saved into the stored user before the optional union steps.
                merchant = JSON.parseObject(toSafeString(obj), MerchantBean.class);
                User user = PosApplication.getUser(this);
                user.setMerId(merchant.getMerId());
                PosApplication.saveUser(this, user);
                checkUnionRegister();
                break;
            case 126: // 修改结算卡信息
                hideLoading();
                // Closing the success dialog finishes the activity.
                DialogUtils.showDialog(this, "修改商户信息成功", view -> {
                    onModifiedDialogClosed(view);
                });
                break;
            case 130:
                // Does not hide the loading indicator, since tag 114 does that.
                userInfo = JSON.parseObject(toSafeString(obj), HomeData.UserVo.class);
                break;
            case 141: // 上传银行卡照片
                // The response's data.imageUrl becomes the card image, then the same register or
                // modify choice as after tag 144 runs.
                JSONObject jsonObjectImg = JSON.parseObject(toSafeString(obj));
                JSONObject imgData = jsonObjectImg.getJSONObject("data");
                merOpenBean.setCardImage(imgData.getString("imageUrl"));
                if (isModify == 0) {
                    requestData(115);
                } else {
                    requestData(126);
                }
                break;
            case 144: // 第二步验证银行卡信息
                String data = toSafeString(obj);
                // "0000" passes: upload first if a new photo exists, otherwise register or modify
                // directly. Any other code hides loading and shows a message.
                if ("0000".equals(data)) {
                    if (!isBlank(cardImagePath)) {
                        requestData(141);
                    } else {
                        if (isModify == 0) {
                            requestData(115);
                        } else {
                            requestData(126);
                        }
                    }
                } else {
                    hideLoading();
                    // "0001" and "0002" map to mismatch and failure texts, "b999" to a card-status
                    // text, and every other code to a generic failure.
                    switch (data) {
                        case "0001":
                            ToastUtils.showLongToast(this, "四要素信息不匹配");
                            break;
                        case "0002":
                            ToastUtils.showLongToast(this, "四要素认证失败");
                            break;
                        case "b999":
                            ToastUtils.showLongToast(this, "认证失败，卡状态异常[b999->90099]");
                            break;
                        default:
                            ToastUtils.showLongToast(this, "四要素认证失败，请填写本人真实的银行卡信息");
                            break;
                    }
                }
                break;
            case 150:// 接受获取到的UAT商户号
                // Same finish path as the handler's message 1, reached after the UAT merchant id
                // is saved.
                EventBus.getDefault().post(new Event(0, "EVE_BANK_CARD_FINISH"));
                MerNewSuccessActivity.start(BankCardActivity.this);
                finish();
                break;
            case 136:// 根据卡号获得联行号
                hideLoading();
                // A null parse result returns with the contact line unchanged; a response without
                // contactNo sets the default.
                JSONObject jsonObject = JSON.parseObject(toSafeString(obj));
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.containsKey("contactNo")) {
                    merOpenBean.setContactLine(toSafeString(jsonObject.getString("contactNo")));
                } else {
                    merOpenBean.setContactLine(defaultContactLine);
                }
                break;
            case 137:// 百度识别卡号
                hideLoading();
                JSONObject resultObject = JSON.parseObject(toSafeString(obj));
                // A response without result is treated as unreadable, and the user can retry or
                // type the number.
                if (resultObject == null || !resultObject.containsKey("result")) {
                    ToastUtils.showShortToast(this, "无法识别，请重新上传或手动输入");
                    return;
                }
                Logger.logDebug("识别", resultObject.toJSONString());
                JSONObject cardResult = resultObject.getJSONObject("result");
                // Type 2 is rejected with a request for a debit card, and the preview resets to
                // the placeholder.
                int cardType = cardResult.getInteger("bank_card_type");
                if (cardType == 2) {
                    imgBankCard.setImageDrawable(getDrawable(R.drawable.ic_license_take));
                    ToastUtils.showShortToast(this, "请上传借记卡");
                    return;
                }
                // Every space is removed; for example "6222 0212 3456 7890" becomes
                // "6222021234567890".
                recognizedCardNo = toSafeString(cardResult.getString("bank_card_number")).replaceAll(" ", "");
                edCardNo.setText(toSafeString(recognizedCardNo));
                String bankName = toSafeString(cardResult.getString("bank_name")).replaceAll(" ", "");
                tvFaKaBank.setText(bankName);
                // The recognized number then drives the contact-line lookup.
                requestData(136);
                break;
        }
    }

    private void onModifiedDialogClosed(View view) {
        finish();
    }

    /**
     * A contact-line lookup failure quietly falls back to the default. Every other failure shows
     * the error object, or "未知错误" when it is null.
     */
    @Override
    public void onFailure(int tag, int errorCode, Object obj) {
        super.onFailure(tag, errorCode, obj);
        hideLoading();
        if (tag == 136) {
            merOpenBean.setContactLine(defaultContactLine);
        } else {
            DialogUtils.showDialog(this, toStringOrDefault(obj, "未知错误"));
        }
    }

    /**
     * Created in a field initializer on the main thread, so its messages are handled there even
     * when sent from plugin callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first closes the plugin dialog and the loading indicator.
            unionWaitingDialog.dismissSafely(BankCardActivity.this);
            hideLoading();
            // Ends the binding flow on the success screen, whether the plugin step succeeded or
            // failed.
            if (msg.what == 1) {// 结束绑卡流程
                EventBus.getDefault().post(new Event(0, "EVE_BANK_CARD_FINISH"));
                MerNewSuccessActivity.start(BankCardActivity.this);
                finish();
            } else if (msg.what == 0) {
                unionWaitingDialog.dismissSafely(BankCardActivity.this);
                hideLoading();
                DialogUtils.showDialog(BankCardActivity.this, toStringOrDefault(msg.obj, "错误代码"));
            } else if (msg.what == 3) { // 商户注册成功
                unionWaitingDialog.dismissSafely(BankCardActivity.this);
                showLoading();
                requestData(150);
            }
        }
    };
}
