/*
 * Shows the user's profile and merchant status and lets them open related screens, activate a
 * merchant with a code, and manage a plug-in. Home data loads through a pull-to-refresh MVC helper
 * whose adapter, homeDataCallback, stores the merchant in the shared `merchant` field and fills
 * the header views. The click handler, the fee dialog and activation request 133 all read that
 * field. Request 133 runs through the BaseFragment hooks doInBackground, onSuccess and onFailure.
 * onCreateView binds views and registers for EventBus events before initData and initView touch
 * any view, and onDestroyView undoes the binding and the registration.
 */
package com.wellenex.newquickpay.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCCoolHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.header.DefaultHeader;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.WebViewActivity;
import com.wellenex.newquickpay.activities.merchant.MerchantInfoActivity;
import com.wellenex.newquickpay.activities.person.CaptureActivity;
import com.wellenex.newquickpay.activities.person.ChatWeActivity;
import com.wellenex.newquickpay.activities.person.MyPurseActivity;
import com.wellenex.newquickpay.activities.person.MyQrCodeActivity;
import com.wellenex.newquickpay.activities.person.SafeSettingActivity;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.MerchantBean;
import com.wellenex.newquickpay.bean.minbean.HomeData;
import com.wellenex.newquickpay.common.BaseFragment;
import com.wellenex.newquickpay.components.ClearWriteEditText;
import com.wellenex.newquickpay.http.base.Urls;
import com.wellenex.newquickpay.iccard.ICCardUtils;
import com.wellenex.newquickpay.mvc.datasource.HomeDataSource;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ImageLoader;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment3 extends BaseFragment {

	@BindView(R.id.tvQrCodeOk)
	TextView tvQrCodeOk;
	@BindView(R.id.imgScan)
	ImageView imgScan;
	@BindView(R.id.llMyRWang)
	LinearLayout llMyRWang;
	@BindView(R.id.tvMobile)
	TextView tvMobile;
	@BindView(R.id.tvMerName)
	TextView tvMerName;
	@BindView(R.id.imgHead)
	ImageView imgHead;
	@BindView(R.id.edActivityCode)
	ClearWriteEditText edActivityCode;
	@BindView(R.id.llActiveView)
	LinearLayout llActiveView;
	@BindView(R.id.llInstallPlug)
	LinearLayout llInstallPlug;
	@BindView(R.id.coolRefreshView)
	CoolRefreshView coolRefreshView;
	private Unbinder unbinder;
	private MVCHelper<HomeData> refreshHelper;
	private MerchantBean merchant;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_main3, container, false);
		// Binding must come first because initData and initView both touch bound fields; the
		// Unbinder is kept so onDestroyView can release them.
		unbinder = ButterKnife.bind(this, view);
		// Registration lasts until onDestroyView, and eventBus() touches bound views, so events
		// are only handled while the view exists.
		EventBus.getDefault().register(this);
		initData();
		initView();
		return view;
	}

	@Override
	protected void initData() {
		// Switches between the confirm text and the scan icon from the field's content. Typing "A"
		// shows tvQrCodeOk and hides imgScan; clearing the field, or leaving only blanks, brings
		// the scan icon back.
		edActivityCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isBlank(StringUtils.toSafeString(s))) {
					tvQrCodeOk.setVisibility(View.GONE);
					imgScan.setVisibility(View.VISIBLE);
				} else {
					tvQrCodeOk.setVisibility(View.VISIBLE);
					imgScan.setVisibility(View.GONE);
				}
			}
		});
		// The install-plug row shows only when pluginSupported is set. The click handler checks
		// the same flag again.
		if (PosApplication.pluginSupported) {
			llInstallPlug.setVisibility(View.VISIBLE);
		} else {
			llInstallPlug.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {
		coolRefreshView.setPullHeader(new DefaultHeader());
		refreshHelper = new MVCCoolHelper<>(coolRefreshView);
		HomeDataSource dataSource = new HomeDataSource(getActivity());
		dataSource.setNeedRefresh(false);
		refreshHelper.setDataSource(dataSource);
		refreshHelper.setAdapter(homeDataCallback);
		// Starts the first load straight away; the result reaches
		// homeDataCallback.notifyDataChanged, and until then `merchant` stays null.
		refreshHelper.refresh();
	}

	@OnClick({R.id.llUserInfo, R.id.llSafeSetting, R.id.llShare, R.id.llPurse, R.id.llMyFee, R.id.llMyRWang, R.id.tvQrCodeOk, R.id.imgScan, R.id.llChatWe, R.id.llNotice, R.id.llExpress, R.id.llInstallPlug})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.llMyRWang:
				// A null merchant means no data has arrived yet or the account has no merchant, so
				// a registration event is posted instead.
				if (merchant != null) {
					MerchantInfoActivity.start(getActivity());
				} else {
					EventBus.getDefault().post(new Event(0, "EVE_MER_NEED_REGISTER"));
				}
				break;
			case R.id.tvQrCodeOk:
				// Request code 133 ties this click to the matching branches in doInBackground,
				// onSuccess and onFailure.
				if (!StringUtils.isBlank(StringUtils.toSafeString(edActivityCode.getText()))) {
					showLoading();
					sendRequest(133);
				}
				break;
			case R.id.imgScan:
				// Started from the host activity, so the result for request 123 goes to the
				// activity's onActivityResult, not to this fragment.
				Objects.requireNonNull(getActivity()).startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 123);
				break;
			case R.id.llChatWe:
				ChatWeActivity.start(getActivity());
				break;
			case R.id.llMyFee:
				if (merchant != null) {
					// Rates are multiplied by 100 and shown with three decimals, and surcharges
					// are divided by 100. For example, a rate of 0.0055 shows as 0.550% and a
					// surcharge of 300 shows as 3.0.
					DecimalFormat myFomatter = new DecimalFormat("0.000");
					String msg = "刷卡费率（≤1000）：" + myFomatter.format(merchant.getTradingSmallRates() * 100.0) + "%" + "+" + merchant.getTradingSmallSurcharge() / 100.0 + "元/笔\n" +
							"刷卡费率（>1000）：" + myFomatter.format(merchant.getTradingRates() * 100.0) + "%" + "+" + merchant.getTradingSurcharge() / 100.0 + "元/笔\n" +
							"扫码费率（≤1000）：" + myFomatter.format(merchant.getTradingSmallRates1() * 100.0) + "%" + "+" + merchant.getTradingSmallSurcharge1() / 100.0 + "元/笔\n" +
							"扫码费率（>1000）：" + myFomatter.format(merchant.getTradingRates1() * 100.0) + "%" + "+" + merchant.getTradingSurcharge1() / 100.0 + "元/笔";
					DialogUtils.showDialog(getActivity(), "我的费率", msg, "我知道了", null, "", null, false, true);
				} else {
					EventBus.getDefault().post(new Event(0, "EVE_MER_NEED_REGISTER"));
				}
				break;
			case R.id.llSafeSetting:
				SafeSettingActivity.start(getActivity());
				break;
			case R.id.llShare:
				MyQrCodeActivity.start(getActivity());
				break;
			case R.id.llPurse:
				MyPurseActivity.start(getActivity());
				break;
			case R.id.llExpress: {
				WebViewActivity.start(getActivity(), "寄快递", "http://express.example/express/index.html");
				break;
			}
			case R.id.llNotice:
				ToastUtils.showShortToast(getActivity(), "敬请期待");
				break;
			case R.id.llInstallPlug:
				if (PosApplication.pluginSupported) {
					if (ICCardUtils.hasPlug(getActivity())) {
						DialogUtils.showDialog(getActivity(), "插件已安装，是否需要重新安装", Fragment3::onReinstallPlugConfirmed);
					} else {
						EventBus.getDefault().post(new Event(0, "EVE_DOWN_LOAD_PLUG"));
					}
				} else {
					DialogUtils.showDialog(getActivity(), "非常抱歉！您的手机不支持插件！");
				}
				break;
		}
	}

	/**
	 * Static so it can serve as a method-reference listener; the clicked view is ignored.
	 */
	private static void onReinstallPlugConfirmed(View view) {
		EventBus.getDefault().post(new Event(1, "EVE_DOWN_LOAD_PLUG"));
	}

	/**
	 * 首页数据回调
	 */
	private IDataAdapter<HomeData> homeDataCallback = new IDataAdapter<HomeData>() {
		// Holds the last delivered data. isEmpty() below returns true until the first delivery arrives.
		private HomeData latestHomeData;

		@Override
		public void notifyDataChanged(HomeData datas, boolean isRefresh) {
			this.latestHomeData = datas;
			HomeData.UserVo vo = datas.getUserInfo();
			merchant = datas.getMerchantBean();
			// imgHead is null once the view has been unbound, so late data still updates
			// `merchant` but skips every view update.
			if (imgHead != null) {
				ImageLoader.loadUrlImageWithPlaceholder(getActivity(), Urls.URL_IMAGE + vo.getHead(), imgHead, R.drawable.head_dark, R.drawable.head_dark);
				tvMobile.setText(StringUtils.toSafeString(vo.getPhone()));
				if (merchant == null) {
					llActiveView.setVisibility(View.GONE);
					tvMerName.setText("商户未入网");
					tvMerName.setTextColor(getResources().getColor(R.color.gray));
				} else {
					// The activation row shows only for a merchant with a blank activation number;
					// a merchant that is already activated hides it.
					if (!StringUtils.isBlank(merchant.getActivationNumber())) {
						llActiveView.setVisibility(View.GONE);
					} else {
						llActiveView.setVisibility(View.VISIBLE);
					}
					tvMerName.setTextColor(getResources().getColor(R.color.black1));
					tvMerName.setText(StringUtils.toSafeString(merchant.getMerName()));
				}
			}
		}

		@Override
		public boolean isEmpty() {
			return latestHomeData == null;
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventBus(Event event) {
		// setText already fires the text watcher, and the two lines that follow then force the
		// confirm state even if the incoming code is blank.
		if ("EVE_MER_ACTIVE_CODE".equals(event.action)) {
			String code = StringUtils.toSafeString(event.data);
			edActivityCode.setText(code);
			tvQrCodeOk.setVisibility(View.VISIBLE);
			imgScan.setVisibility(View.GONE);
		} else if ("EVE_REFRESH_USER_INFO".equals(event.action)) {
			if (refreshHelper != null) {
				// The refresh runs 100 ms later on the main thread; it is skipped when initView
				// has not yet created the helper.
				new Handler().postDelayed(this::refreshHomeData, 100);
			}
		}
	}

	private void refreshHomeData() {
		refreshHelper.refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
		refreshHelper.destory();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public Object doInBackground(int requestCode, String id) {
		// Sends the merchant id and the field's current text; every other request code falls
		// through to the base class.
		if (requestCode == 133) {
			return httpRequest.merActive(StringUtils.toSafeString(merchant.getMerId()), StringUtils.toSafeString(edActivityCode.getText()));
		}
		return super.doInBackground(requestCode, id);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
		// Pairs with the showLoading call made in the click handler, so the spinner clears on
		// success here and on failure below.
		hideLoading();
		if (requestCode == 133) {
			String value = StringUtils.toSafeString(result);
			// The response string is parsed as a MerchantBean, and the dialog uses the same rate
			// arithmetic as the llMyFee branch.
			MerchantBean bean = JSON.parseObject(value, MerchantBean.class);
			DecimalFormat myFomatter = new DecimalFormat("0.000");
			String msg = "刷卡费率（≤1000）：" + myFomatter.format(bean.getTradingSmallRates() * 100.0) + "%" + "+" + bean.getTradingSmallSurcharge() / 100.0 + "元/笔\n" +
					"刷卡费率（>1000）：" + myFomatter.format(bean.getTradingRates() * 100.0) + "%" + "+" + bean.getTradingSurcharge() / 100.0 + "元/笔\n" +
					"扫码费率（≤1000）：" + myFomatter.format(bean.getTradingSmallRates1() * 100.0) + "%" + "+" + bean.getTradingSmallSurcharge1() / 100.0 + "元/笔\n" +
					"扫码费率（>1000）：" + myFomatter.format(bean.getTradingRates1() * 100.0) + "%" + "+" + bean.getTradingSurcharge1() / 100.0 + "元/笔";
			DialogUtils.showDialog(getActivity(), "激活成功,费率如下", msg, "我知道了", Fragment3::onActiveConfirmed, "", null, false, true);
			llActiveView.setVisibility(View.GONE);
			// Reloading home data sets `merchant` again and recomputes the activation row's
			// visibility through homeDataCallback.
			refreshHelper.refresh();
		}
	}

	private static void onActiveConfirmed(View view) {
	}

	@Override
	public void onFailure(int requestCode, int errorType, Object result) {
		super.onFailure(requestCode, errorType, result);
		hideLoading();
		if (133 == requestCode) {
			// Shows the failure result as text, or the default message when it is absent.
			DialogUtils.showDialog(getActivity(), StringUtils.toStringOrDefault(result, "未知错误"));
		}
	}
}
