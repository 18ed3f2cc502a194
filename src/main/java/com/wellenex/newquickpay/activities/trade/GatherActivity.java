/*
 * Amount-entry screen that places a card-payment order and drives the card-reader control through
 * the payment. The custom keyboard types into edAmount, where a text watcher checks the amount
 * against limits from request 605 and shows a fee from the merchant record loaded by request 122.
 * Confirming validates the order and sends pre-order 121; its response builds tradeReq and either
 * runs bind, consume and order query 138 here, or hands off to SwipeCardActivity. Control
 * callbacks post EventBus events that exit handles on the main thread, and unionReady decides
 * whether a waiting-dialog timeout cancels the order through request 151.
 */
package com.wellenex.newquickpay.activities.trade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draratra.admin.loglib.TLog;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.adapter.PlugImagePagerAdapter;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.MerchantBean;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.minbean.TradeResultBean;
import com.wellenex.newquickpay.bean.reqbean.ReqTradeBean;
import com.wellenex.newquickpay.bean.reqbean.TakeOrderBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.GatherKeyboardView;
import com.wellenex.newquickpay.components.WaitingDialog;
import com.wellenex.newquickpay.iccard.ICCardUtils;
import com.unionpay.client.PosAddon;
import com.wellenex.newquickpay.union.CardReaderManager;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.Logger;
import com.wellenex.newquickpay.util.PrefsHelper;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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

/**
 * 输入金额页面
 */
public class GatherActivity extends BaseActivity implements GatherKeyboardView.OnKeyboardClickListener {

    /**
     * Views are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.edAmount)
    EditText edAmount;
    @BindView(R.id.tvError)
    TextView tvError;
    @BindView(R.id.tvFee)
    TextView tvFee;
    @BindView(R.id.gatherKeyboardView)
    GatherKeyboardView gatherKeyboardView;
    @BindView(R.id.tvMerchantInfo)
    TextView tvMerchantInfo;
    @BindView(R.id.tvRate)
    TextView tvRate;

    /**
     * Body of pre-order 121, reused across attempts: checkTradeParams fills amount, location and
     * ids, and onConfirm or onUnionTimeout set the types. The 121 response reads order_type again:
     * 1 runs the control flow in this screen, 2 opens SwipeCardActivity.
     */
    TakeOrderBean takeOrder = new TakeOrderBean();

    private WaitingDialog unionWaitingDialog;
    /**
     * Rebuilt by each 121 response. Requests 138 and 151, unbinding and the EVE_UNION_BIND_DEVICE
     * and EVE_TRADE_UPDATE handlers all read it, so those paths expect a 121 response to have
     * arrived first.
     */
    private ReqTradeBean tradeReq;

    private MerchantBean merchant;

    /**
     * Shared by the control callbacks, exit, bindAndStartTrade and onUnionTimeout, and written
     * from callbacks and the main thread alike.
     */
    private boolean unionReady = true;
    /**
     * Arguments of status update 151. Every caller sets all three just before requestData(151),
     * because doInBackground reads these fields when the request runs rather than taking them as
     * parameters.
     */
    private String resultCode = "";
    private String resultMsg = "";
    private String pendingOrderId = "";

    /**
     * Limits in yuan as decimal strings, used until the 605 response replaces them with
     * two-decimal values such as "5000.00".
     */
    private String maxAmount = "5000";
    private String minAmount = "0.02";

    /**
     * Starts the screen with no extras; it fetches the merchant and limits itself in initListener.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, GatherActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather);
        ButterKnife.bind(this);
        // Registration lets exit receive the events that the control callbacks post from their own
        // threads.
        EventBus.getDefault().register(this);
        // initData must run first: it creates unionWaitingDialog and the amount watcher that
        // initListener's keyboard and requests rely on.
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        setHeadTitle("收款");
        unionWaitingDialog = new WaitingDialog(this);
        // The timeout handler decides between cancelling the order and doing nothing, based on
        // unionReady.
        unionWaitingDialog.setTimeoutListener(this::onUnionTimeout);
        unionWaitingDialog.setCancelable(false); //屏蔽掉返回键
        edAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field skips the range check but still refreshes the fee, so the fee
                // resets to zero.
                String text = StringUtils.toSafeString(s);
                if (!StringUtils.isBlank(text)) {
                    // A lone "." returns before updateFee, which could not parse an empty
                    // remainder, so the error and fee keep their previous state.
                    if (text.length() == 1 && text.equals(".")) {
                        return;
                    }
                    // Drops a trailing dot before parsing, so "12." is checked as 12.
                    if (Objects.equals(text.substring(text.length() - 1), ".")) {
                        text = text.replace(".", "");
                    }
                    BigDecimal money = new BigDecimal(text);
                    // Both bounds are inclusive: with defaults, "0.01" shows the error, while
                    // "0.02" and "5000" hide it.
                    if (money.compareTo(new BigDecimal(minAmount)) >= 0) {
                        if (money.compareTo(new BigDecimal(maxAmount)) <= 0) {
                            tvError.setVisibility(View.GONE);
                        } else {
                            tvError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvError.setVisibility(View.VISIBLE);
                    }
                }
                updateFee();
            }
        });
        // Initial message built from the default limits; the 605 response rewrites it.
        tvError.setText(String.format("交易金额只能在￥%s~%s之间", minAmount, maxAmount));
    }

    /**
     * Runs when unionWaitingDialog times out. It reads tradeReq, which the 121 response sets before
     * bindAndStartTrade shows this dialog.
     */
    private void onUnionTimeout(View view) {
        // Dismissed first so the failure dialog or the loading indicator below replaces it.
        unionWaitingDialog.dismissSafely(this);
        // unionReady is false once this attempt has shown a failure through EVE_CHANGE_DIALOG or
        // its bind has succeeded; in either case a timeout does nothing.
        if (!unionReady) {
            return;
        }
        // Both branches report the order as cancelled; they differ in whether the user chooses the
        // next step.
        if (PosApplication.getUser(this).isAlone()) {
            DialogUtils.showDialog(this, "提示", "银联控件唤起失败，请检查银联安全控件自启动设置。", "使用提示", this::onGuideClicked, "重新唤起", this::onRetryClicked, true, false);
            // For a standalone user, the dialog offers the guide or a retry on a new order, and
            // this order is reported cancelled with CA0007.
            resultCode = "CA0007";
            resultMsg = "取消交易";
            pendingOrderId = tradeReq.getOrderId();
            requestData(151);
        } else {
            // Non-standalone users get no prompt: the order is cancelled and a new one is placed
            // with order_type 2, whose 121 response opens SwipeCardActivity instead of the
            // control.
            resultCode = "CA0007";
            resultMsg = "取消交易";
            pendingOrderId = tradeReq.getOrderId();
            requestData(151);
            takeOrder.setTrade_type(1);
            takeOrder.setOrder_type(2);
            showLoading();
            requestData(121);
        }
    }

    private void onGuideClicked(View view) {
        showPlugGuide();
    }

    /**
     * Handler for the "重新唤起" button: the current order is cancelled, so it places a new one
     * (takeOrder still holds order_type 1), whose 121 response retries bindAndStartTrade.
     */
    private void onRetryClicked(View view) {
        showLoading();
        requestData(121);
    }

    @Override
    protected void initListener() {
        // The keyboard takes 0.4 of the content height and edits edAmount; its confirm key reaches
        // this activity through onConfirm.
        gatherKeyboardView.setContentHeightRatio(this, 0.4);
        gatherKeyboardView.setOkeyboardClickListener(this);
        gatherKeyboardView.setObserverAlways(edAmount);
        // Both responses call hideLoading in onSuccess, so the indicator goes away once the first
        // of the two answers.
        showLoading();
        requestData(122);
        requestData(605);
    }

    private void showPlugGuide() {
        // Five-page guide in a dialog that outside taps and back cannot close; only btnKnow
        // dismisses it.
        LDialog dialogBuilder = LDialog.Companion.init(getSupportFragmentManager());
        dialogBuilder.setLayoutRes(R.layout.view_dialog_plug_option)
                .setWidthScale(0.9f)
                .setCancelableAll(false)
                .setGravity(Gravity.CENTER)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void convertView(ViewHolder holder, BaseLDialog<?> dialog) {
                        TextView tvTip = holder.getView(R.id.tvTip);
                        TextView btnKnow = holder.getView(R.id.btnKnow);
                        LinearLayout llMinCircle = holder.getView(R.id.llMinCircle);
                        btnKnow.setOnClickListener(view -> dismissDialog(dialog, view));
                        ViewPager pager = holder.getView(R.id.viewpager);
                        List<Integer> list = new ArrayList<>();
                        list.add(R.drawable.ic_plug_option_1);
                        list.add(R.drawable.ic_plug_option_2);
                        list.add(R.drawable.ic_plug_option_3);
                        list.add(R.drawable.ic_plug_option_4);
                        list.add(R.drawable.ic_plug_option_5);
                        // The listener fires only on page changes, so the tip and dots for the
                        // first page come from the layout until the user swipes.
                        pager.setAdapter(new PlugImagePagerAdapter(GatherActivity.this, list));
                        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Cases follow the order of the five drawables above; any other
                                // position leaves the tip unchanged.
                                switch (position) {
                                    case 0:
                                        tvTip.setText("第一步：打开手机【设置】，进入【应用】");
                                        break;
                                    case 1:
                                        tvTip.setText("第二步：进入【应用启动管理】");
                                        break;
                                    case 2:
                                        tvTip.setText("第三步：搜索\"银联安全服务\"，取消选中");
                                        break;
                                    case 3:
                                        tvTip.setText("第四步：勾选三个按钮");
                                        break;
                                    case 4:
                                        tvTip.setText("最后一步：重启【新闪付】，允许权限");
                                        break;
                                }
                                // Dots are matched to pages by child index, so page i highlights
                                // child i of llMinCircle and clears the others.
                                List<View> list1 = getChildViews(llMinCircle);
                                for (int i = 0; i < list1.size(); i++) {
                                    View view = list1.get(i);
                                    if (i == position) {
                                        view.setBackground(getResources().getDrawable(R.drawable.bg_min_circle_checked));
                                    } else {
                                        view.setBackground(getResources().getDrawable(R.drawable.bg_min_circle_unchecked));
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }

                    private void dismissDialog(BaseLDialog dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Returns the direct children in layout order; an empty layout gives an empty list.
     */
    public List<View> getChildViews(LinearLayout parentLayout) {
        List<View> viewList = new ArrayList<>();
        int childCount = parentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parentLayout.getChildAt(i);
            viewList.add(childView);
        }
        return viewList;
    }

    @SuppressLint("SetTextI18n")
    private void updateFee() {
        // An empty field becomes "0", and a trailing dot is cut so "12." parses as 12.
        String text = StringUtils.toStringOrDefault(edAmount.getText(), "0");
        String rest = text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
        double money = Double.valueOf(rest) * 100;
        // Zero is shown as "-￥0.0", with one decimal, not through the two-decimal format below.
        if (money <= 0) {
            tvFee.setText("-￥0.0");
            return;
        }

        // Needs merchant from the 122 response; until it has come, no fee is shown.
        if (merchant == null) {
            return;
        }
        double rates;
        double surcharge;

        // At or below 100000 fen (1000 yuan) the merchant's small-amount rate and surcharge apply,
        // above it the regular pair.
        if (money <= 100000.0) {
            rates = merchant.getTradingSmallRates();
            surcharge = merchant.getTradingSmallSurcharge();
        } else {
            rates = merchant.getTradingRates();
            surcharge = merchant.getTradingSurcharge();
        }

        double fee = (money * rates + surcharge) / 100;
        DecimalFormat df = new DecimalFormat("0.00");
        tvFee.setText("-￥" + StringUtils.toSafeString(df.format(fee)));
    }

    /**
     * 检查交易条件并填充下单参数
     */
    private boolean checkTradeParams() {
        User user = PosApplication.getUser(this);
        // Only standalone users need plug-in support and the plug; others go straight to the
        // amount checks.
        if (PosApplication.getUser(this).isAlone()) {
            if (!PosApplication.pluginSupported) {
                DialogUtils.showDialog(this, "该设备不支持交易，请联系客服获取解决办法");
                return false;
            }
            if (!ICCardUtils.hasPlug(this)) {
                DialogUtils.showDialog(this, "您没有安装交易插件，暂时无法使用交易功能，请先安装插件");
                return false;
            }
        }
        // Converts to fen and truncates: "12.345" → 1234.500 → 1234.
        BigDecimal decimals = new BigDecimal(StringUtils.toStringOrDefault(edAmount.getText(), "0"));
        double max = Double.valueOf(maxAmount) * 100;
        double min = Double.valueOf(minAmount) * 100;
        int amount = decimals.multiply(new BigDecimal(100)).intValue();
        // Limits in fen, compared inclusively: the default 0.02 yuan allows 2 fen and rejects 1.
        if (amount < min) {
            ToastUtils.showShortToast(this, String.format("单笔最低%s元", minAmount));
            return false;
        }
        if (amount > max) {
            ToastUtils.showShortToast(this, String.format("单笔最高%s元", maxAmount));
            return false;
        }
        // A missing stored coordinate defaults to "0", and any value exactly 0 is treated as no
        // fix.
        double lat = Double.valueOf(StringUtils.toStringOrDefault(PrefsHelper.getInstance(this).getString("ACH_LATITUDE"), "0"));
        double lng = Double.valueOf(StringUtils.toStringOrDefault(PrefsHelper.getInstance(this).getString("ACH_LONGITUDE"), "0"));
        if (lat == 0 || lng == 0) {
            ToastUtils.showShortToast(this, "获取GPS位置失败，请在【设置】-【应用管理】-【授权管理】-【新闪付】中查看是否授权【位置信息】权限");
            return false;
        }
        if (merchant == null) {
            ToastUtils.showShortToast(this, "未获取到商户信息");
            return false;
        }
        // Location names come from stored preferences first, then the merchant record, then a
        // fixed fallback.
        takeOrder.setProvince(StringUtils.toStringOrDefault(PrefsHelper.getInstance(this).getString("ACH_PROVINCE"), StringUtils.toStringOrDefault(merchant.getProvince(), "浙江省")));
        takeOrder.setCity(StringUtils.toStringOrDefault(PrefsHelper.getInstance(this).getString("ACH_CITY"), StringUtils.toStringOrDefault(merchant.getCity(), "杭州市")));
        takeOrder.setDistrict(StringUtils.toStringOrDefault(PrefsHelper.getInstance(this).getString("ACH_COUNTY"), StringUtils.toStringOrDefault(merchant.getCounty(), "西湖区")));

        // These fields are set before the NFC checks, so a failure below still leaves them in
        // takeOrder until the next confirm overwrites them.
        takeOrder.setAmount(amount);
        takeOrder.setMerLat(lat);
        takeOrder.setMerLng(lng);
        takeOrder.setMerchant_id(merchant.getId());
        takeOrder.setUser_id(user.getId());

        if (!StringUtils.hasNfcFeature(this)) {
            ToastUtils.showShortToast(this, "该设备不支持NFC，无法使用此功能！");
            return false;
        }
        if (!StringUtils.isNfcEnabled(this)) {
            ToastUtils.showShortToast(this, "请启用NCF功能");
            return false;
        }
        return true;
    }

    @Override
    public void onConfirm(String text) {
        // For standalone users, checkTradeParams has already required plug-in support and the
        // plug, so they take the first branch. Other users take it only when the device has both;
        // otherwise order_type 2 sends them to card swiping.
        if (checkTradeParams()) {
            if (PosApplication.pluginSupported && ICCardUtils.hasPlug(this)) {
                takeOrder.setOrder_type(1);
                takeOrder.setTrade_type(1);
                showLoading();
                requestData(121);
            } else {
                takeOrder.setTrade_type(1);
                takeOrder.setOrder_type(2);
                showLoading();
                requestData(121);
            }
        }
    }

    private void bindUnionDevice() {
        // Entered after bindDevice reports CA00C1. A connection posts EVE_UNION_INIT, which leads
        // through initUnionDevice back to bindAndStartTrade.
        CardReaderManager.getInstance(this.getApplicationContext()).bind(new PosAddon.ServiceListener() {
            @Override
            public void onConnected() {
                TLog.e(PosApplication.username, "控件绑定成功");
                EventBus.getDefault().post(new Event(0, "EVE_UNION_INIT"));
            }

            @Override
            public void onDisconnected() {
                TLog.e(PosApplication.username, "绑定控件失败");
                // Clearing unionReady stops a later dialog timeout from also cancelling the order
                // on top of the failure shown.
                unionReady = false;
                EventBus.getDefault().post(new Event(1, "EVE_CHANGE_DIALOG", "绑定控件失败"));
            }
        });
    }

    private void initUnionDevice() {
        CardReaderManager.getInstance(getApplicationContext()).init(new PosAddon.PosCallback() {
            @Override
            public void onResult(String s) {
                TLog.i(PosApplication.username, "银联控件:" + s);
            }

            @Override
            public void onBundle(Bundle bundle) {
                TLog.i(PosApplication.username, "银联控件:初始化成功");
                // Only status "00" continues to EVE_UNION_BIND_DEVICE, which retries
                // bindAndStartTrade with tradeReq; any other status ends this attempt with a
                // failure dialog.
                if ("00".equals(bundle.getString("status"))) {
                    EventBus.getDefault().post(new Event(0, "EVE_UNION_BIND_DEVICE"));
                } else {
                    unionReady = false;
                    EventBus.getDefault().post(new Event(1, "EVE_CHANGE_DIALOG", "初始化控件失败"));
                }
            }

            @Override
            public void onError(String s, String s1) {
                TLog.e(PosApplication.username, "银联控件初始化失败:" + StringUtils.toStringOrDefault(s1, s));
                unionReady = false;
                // The control's message is preferred, with the code as fallback.
                EventBus.getDefault().post(new Event(1, "EVE_CHANGE_DIALOG", StringUtils.toStringOrDefault(s1, "初始化失败:" + s)));
            }
        });
    }

    private void bindAndStartTrade(ReqTradeBean req) {
        // Each attempt starts ready, so its own timeout acts whatever an earlier attempt left.
        unionReady = true;
        // Rebind and re-init retries come back here, so the dialog already showing is kept rather
        // than shown again.
        if (!unionWaitingDialog.isShowing()) {
            unionWaitingDialog.showNotCancelable(this);
        }
        // Each outcome is posted as an event instead of acted on in the callback, so exit runs the
        // next step on the main thread.
        CardReaderManager.getInstance(this).bindDevice(req, new PosAddon.PosCallback() {
            @Override
            public void onResult(String s) {
                TLog.e(PosApplication.username, s);
            }

            @Override
            public void onBundle(Bundle bundle) {
                TLog.e(PosApplication.username, "控件绑定设备成功");
                // After a successful bind, unionReady false makes a later timeout of
                // unionWaitingDialog return early in onUnionTimeout instead of cancelling the
                // order.
                unionReady = false;
                EventBus.getDefault().post(new Event(0, "EVE_UNION_START_TRADE", req));
            }

            @Override
            public void onError(String s, String s1) {
                TLog.e(PosApplication.username, "控件绑定设备失败：" + StringUtils.toStringOrDefault(s1, s));
                // CA00C1 leads to binding the service and CA0333 to re-initialising; both chains
                // end with another bindAndStartTrade.
                if (Objects.equals(s, "CA00C1")) {
                    EventBus.getDefault().post(new Event(0, "EVE_UNION_BIND"));
                } else if (Objects.equals(s, "CA0333")) {
                    EventBus.getDefault().post(new Event(0, "EVE_UNION_INIT"));
                } else {
                    // These two codes go on to the trade the same way the success callback does.
                    if (Objects.equals(s, "003010") || Objects.equals(s, "120001")) {
                        unionReady = false;
                        EventBus.getDefault().post(new Event(0, "EVE_UNION_START_TRADE", req));
                    } else {
                        EventBus.getDefault().post(new Event(1, "EVE_CHANGE_DIALOG", StringUtils.toStringOrDefault(s1, "交易失败:" + s)));
                    }
                }
            }
        });
    }

    public void startUnionTrade(ReqTradeBean req) {
        // Switches from unionWaitingDialog to the general loading indicator for the payment step.
        if (unionWaitingDialog.isShowing()) {
            unionWaitingDialog.dismiss();
        }
        showLoading();
        CardReaderManager.getInstance(this).consume(req, new PosAddon.PosCallback() {
            @Override
            public void onResult(String s) {
                TLog.e(PosApplication.username, "银联控件::" + s);
            }

            @Override
            public void onBundle(Bundle data) {
                TLog.e(PosApplication.username, "银联控件:交易成功");
                // A successful payment queries the order with 138, whose response opens
                // TradeSignActivity, and releases the device.
                requestData(138);
                EventBus.getDefault().post(new Event(0, "EVE_UNION_UNBIND_DEVICE"));
            }

            @Override
            public void onError(String s, String s1) {
                TLog.e(PosApplication.username, "银联控件:" + StringUtils.toStringOrDefault(s1, s));
                hideLoading();
                // The control's own code and message are reported with 151 for every failure,
                // including a user cancel.
                resultCode = s;
                resultMsg = s1;
                pendingOrderId = tradeReq.getOrderId();
                requestData(151);
                // A user cancel only reports and unbinds. For 200003 or 200005 the user waits on
                // TradeWaitSuccessActivity, and the return skips the log line and the unbind
                // below. Other codes open the result screen with status 0.
                if (!Objects.equals("取消交易", s1)) {
                    if (Objects.equals(s, "200003") || Objects.equals(s, "200005")) {
                        TradeWaitSuccessActivity.start(GatherActivity.this, req.getOrderId());
                        return;
                    }
                    TradeResultBean bean = new TradeResultBean();
                    bean.setStatus(0);
                    bean.setTradeStatus("交易失败");
                    bean.setTradeAmount(StringUtils.formatAmount(req.getTxnAmt()));
                    bean.setTradeMsg(StringUtils.toStringOrDefault(s1, "错误代码：" + s));
                    TradeResultActivity.startWithBean(GatherActivity.this, bean);
                }
                Logger.logDebug("交易", "s:" + s + ";s1:" + s1);
                EventBus.getDefault().post(new Event(0, "EVE_UNION_UNBIND_DEVICE"));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(Event event) {
        switch (event.action) {
            case "EVE_FINISH_ACTIVITY":
                finish();
                break;
            case "EVE_CHANGE_DIALOG":
                unionWaitingDialog.dismiss();
                // arg 1 marks a failure, which ends the attempt and shows the message; arg 0 only
                // closes the waiting dialog.
                if (event.arg == 1) {
                    unionReady = false;
                    hideLoading();
                    DialogUtils.showDialog(this, StringUtils.toSafeString(event.data));
                }
                break;
            case "EVE_UNION_BIND":
                bindUnionDevice();
                break;
            case "EVE_UNION_INIT":
                initUnionDevice();
                break;
            case "EVE_UNION_BIND_DEVICE":
                // Uses tradeReq from the latest 121 response, since the event carries no data.
                bindAndStartTrade(tradeReq);
                break;
            case "EVE_UNION_START_TRADE":
                startUnionTrade((ReqTradeBean) event.data);
                break;
            case "EVE_UNION_UNBIND_DEVICE":
                unbindUnionDevice();
                break;
            // Cancels the current order with the same code and message as a timeout.
            case "EVE_TRADE_UPDATE":
                resultCode = "CA0007";
                resultMsg = "取消交易";
                pendingOrderId = tradeReq.getOrderId();
                requestData(151);
                break;
            case "EVE_UNION_TRADE_ERROR_MSG":
                hideLoading();
                unionWaitingDialog.dismissSafely(this);
                // Reached when unbinding fails; it clears both indicators before showing the
                // message.
                DialogUtils.showDialog(this, StringUtils.toSafeString(event.data));
                break;
        }
    }

    private void unbindUnionDevice() {
        // Unbinds by the merchant id of the latest pre-order; success only hides the indicator.
        CardReaderManager.getInstance(this).unbind(tradeReq.getMerId(), new PosAddon.PosCallback() {
            @Override
            public void onResult(String s) {
                TLog.e(PosApplication.username, s);
            }

            @Override
            public void onBundle(Bundle bundle) {
                TLog.i(PosApplication.username, "解绑成功");
                GatherActivity.this.hideLoading();
            }

            @Override
            public void onError(String s, String s1) {
                TLog.e(PosApplication.username, "银联控件:" + StringUtils.toStringOrDefault(s1, s));
                EventBus.getDefault().post(new Event(0, "EVE_UNION_TRADE_ERROR_MSG", StringUtils.toStringOrDefault(s1, "未知错误：" + s)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the indicator here, since loading may still be showing while a request or control
        // call is running. exit has no case for the upload event posted below.
        hideLoading();
        EventBus.getDefault().post(new Event(0, "EVE_UPLOAD_LOG"));
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        switch (requestCode) {
            case 605:
                return httpRequest.queryAmountLimit();
            case 122:
                User user = PosApplication.getUser(this);
                return httpRequest.queryMerchantDetailByUserId(user.getId());
            case 121:
                return httpRequest.preOrder(takeOrder);
            case 138:
                return httpRequest.queryOrderById(tradeReq.getOrderId());
            case 151:
                return httpRequest.updateTradeStatus(StringUtils.toSafeString(pendingOrderId), resultCode, resultMsg);
            default:
                return super.doInBackground(requestCode, id);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        // Every response hides the indicator, including 151 updates sent in the middle of a
        // control flow.
        hideLoading();
        switch (requestCode) {
            case 122:
                // The account is shown by its last four characters, with the prefix "小微商户-" unless
                // accType is 2.
                merchant = JSON.parseObject(JSON.parseObject(StringUtils.toSafeString(result)).toJSONString(), MerchantBean.class);
                tvRate.setText(String.format("%s + %s%%", StringUtils.toSafeString(merchant.getTradingSurcharge()), StringUtils.toStringOrDefault(merchant.getTradingRates() * 100, "0.00")));
                String accNo = merchant.getAccNo().substring(merchant.getAccNo().length() - 4);
                tvMerchantInfo.setText(String.format("%s%s(%s)", merchant.getAccType() == 2 ? "" : "小微商户-", StringUtils.toSafeString(merchant.getMerName()), accNo));
                break;
            case 121:
                JSONObject object = JSON.parseObject(StringUtils.toSafeString(result));
                tradeReq = new ReqTradeBean();
                tradeReq.setMerId(object.getString("merId"));
                tradeReq.setUserId(object.getString("userId"));
                tradeReq.setOrderId(object.getString("orderId"));
                tradeReq.setTxnTime(object.getString("txnTime"));
                // The amount is kept in two forms: the formatted value as AmountBal, and the
                // 12-digit form of it as TxnAmt, which the result screen formats again.
                String money = StringUtils.formatAmount(object.getString("txnAmt"));
                tradeReq.setAmountBal(money);
                money = StringUtils.formatAmountTo12Digits(money);
                tradeReq.setTxnAmt(money);
                tradeReq.setCurrencyCode(object.getString("currencyCode"));
                // order_type set by onConfirm or onUnionTimeout picks the route: 1 starts the
                // control here, anything else opens SwipeCardActivity with the order.
                if (takeOrder.getOrder_type() == 1) {
                    bindAndStartTrade(tradeReq);
                } else {
                    SwipeCardActivity.start(this, tradeReq);
                }
                break;
            case 138:
                TradeSignActivity.start(this, JSON.parseObject(StringUtils.toSafeString(result), TradeBean.class));
                break;
            case 605:
                JSONObject objectLimit = JSON.parseObject(StringUtils.toSafeString(result));
                // Limits arrive in fen; a missing key reads as 0, giving "0.00", which would flag
                // every positive amount as over the maximum.
                double min = Double.valueOf(StringUtils.toStringOrDefault(objectLimit.getIntValue("amountMin"), "0")) / 100;
                double max = Double.valueOf(StringUtils.toStringOrDefault(objectLimit.getIntValue("amountMax"), "0")) / 100;
                // Locale.CANADA formats with a "." decimal point, which BigDecimal and
                // Double.valueOf later need when parsing these strings; 2 fen becomes "0.02".
                minAmount = String.format(Locale.CANADA, "%.2f", min);
                maxAmount = String.format(Locale.CANADA, "%.2f", max);
                tvError.setText(String.format("交易金额只能在￥%s~%s之间", minAmount, maxAmount));
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int code, Object msg) {
        super.onFailure(requestCode, code, msg);
        hideLoading();
        // A failed status update (151) is not shown, so it cannot cover the result screen or
        // dialog that triggered it; other failures show the server message or "请求失败".
        if (requestCode == 151) {
            return;
        }
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(msg, "请求失败"));
    }

}
