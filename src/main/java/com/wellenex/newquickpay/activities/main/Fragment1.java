/*
 * Home tab fragment that fills its amount fields from a refresh helper and its banner and notice
 * from two background requests. onCreateView binds the views, registers for events, sends both
 * requests and sets up the pull-to-refresh helper, whose adapter stores the latest HomeData and
 * its merchant. doInBackground picks the call by request code, and onSuccess shows the first
 * record of each answer. A refresh-user-info or refresh-trade-list event reloads the amounts;
 * onDestroyView unregisters, unbinds and destroys the helper.
 */
package com.wellenex.newquickpay.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCCoolHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.header.DefaultHeader;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.message.MessageListActivity;
import com.wellenex.newquickpay.activities.trade.GatherActivity;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.MerchantBean;
import com.wellenex.newquickpay.bean.MessageBean;
import com.wellenex.newquickpay.bean.minbean.HomeData;
import com.wellenex.newquickpay.common.BaseFragment;
import com.wellenex.newquickpay.http.base.Urls;
import com.wellenex.newquickpay.mvc.datasource.HomeDataSource;
import com.wellenex.newquickpay.util.ImageLoader;
import com.wellenex.newquickpay.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页: the merchant's takings (total, today, this week, this month), the first banner and the
 * latest notice, and the entries to 收款, the bill tab, the statistics and the notices. Request
 * 160 loads the banners, 161 the latest notice.
 */
public class Fragment1 extends BaseFragment {

	@BindView(R.id.coolRefreshView)
	CoolRefreshView coolRefreshView;
	@BindView(R.id.imgBanner)
	ImageView imgBanner;
	@BindView(R.id.tvTotalAmount)
	TextView tvTotalAmount;
	@BindView(R.id.tvTodayAmount)
	TextView tvTodayAmount;
	@BindView(R.id.tvWeekAmount)
	TextView tvWeekAmount;
	@BindView(R.id.tvMonthAmount)
	TextView tvMonthAmount;
	@BindView(R.id.tvMessage)
	TextView tvMessage;
	private Unbinder unbinder;
	private MVCHelper<HomeData> refreshHelper;
	/**
	 * Set on each data change from the helper; it is null until the first load or when a load
	 * carries none, which makes 收款 show the register prompt.
	 */
	private MerchantBean merchant;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_main1, container, false);
		unbinder = ButterKnife.bind(this, view);
		// Registered here and unregistered in onDestroyView, so events arrive only while the view
		// exists.
		EventBus.getDefault().register(this);
		initData();
		initView();
		return view;
	}

	@Override
	protected void initData() {
		sendRequest(160);
		sendRequest(161);
	}

	@Override
	protected void initView() {
		coolRefreshView.setPullHeader(new DefaultHeader());
		// The helper drives the refresh view: refresh() runs the data source and hands the result
		// to homeDataCallback.
		refreshHelper = new MVCCoolHelper<>(coolRefreshView);
		HomeDataSource dataSource = new HomeDataSource(getActivity());
		// The amounts are only queried with needRefresh set.
		dataSource.setNeedRefresh(true);
		refreshHelper.setDataSource(dataSource);
		refreshHelper.setAdapter(homeDataCallback);
		refreshHelper.refresh();
	}

	@OnClick({R.id.llGather, R.id.llBill, R.id.llStatistics, R.id.llMessage})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.llGather:
				// Without a merchant the register prompt shows instead, as on the mine tab.
				if (merchant != null) {
					GatherActivity.start(getActivity());
				} else {
					EventBus.getDefault().post(new Event(0, "EVE_MER_NEED_REGISTER"));
				}
				break;
			case R.id.llBill:
				EventBus.getDefault().post(new Event(0, "EVE_CHANGE_TAB"));
				break;
			case R.id.llStatistics:
				TradeMainActivity.start(getActivity());
				break;
			case R.id.llMessage:
				startActivity(new Intent(getActivity(), MessageListActivity.class));
				break;
		}
	}

	private IDataAdapter<HomeData> homeDataCallback = new IDataAdapter<HomeData>() {
		// Kept only so isEmpty can report whether any data has arrived.
		private HomeData latestHomeData;

		@Override
		public void notifyDataChanged(HomeData datas, boolean isRefresh) {
			latestHomeData = datas;
			merchant = datas.getMerchantBean();
			// The text views are null after unbind, so a load that finishes after the view is gone
			// stores the data but touches no view.
			if (tvTotalAmount != null) {
				tvTotalAmount.setText(datas.getTotalAmount());
				tvTodayAmount.setText(datas.getTodayAmount());
				tvWeekAmount.setText(datas.getWeekAmount());
				tvMonthAmount.setText(datas.getMonthAmount());
			}
		}

		@Override
		public boolean isEmpty() {
			return latestHomeData == null;
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventBus(Event event) {
		// Both events change the figures shown, so the amounts are queried again; other actions
		// are ignored.
		if ("EVE_REFRESH_USER_INFO".equals(event.action) || "EVE_REFRESH_TRADE_LIST".equals(event.action)) {
			refreshHelper.refresh();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		unbinder.unbind();
		// Unregistering before unbinding means no event can reach a view field that has just been
		// cleared.
		refreshHelper.destory();
	}

	@Override
	public Object doInBackground(int requestCode, String id) {
		// Any code other than 160 gets the notice query, so 161 relies on this fallback.
		return requestCode == 160 ? httpRequest.getBanner() : httpRequest.queryOneMessage();
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// Results that arrive after onDestroyView find the views cleared and are dropped.
		if (tvMessage == null) {
			return;
		}
		// Both answers are read as an object holding a records array; a missing or empty array
		// changes nothing.
		JSONArray records = JSON.parseObject(StringUtils.toSafeString(result)).getJSONArray("records");
		if (records == null || records.isEmpty()) {
			return;
		}
		if (requestCode == 160) {
			String image = records.getJSONObject(0).getString("image");
			// The first record's image path is appended to URL_IMAGE before loading.
			ImageLoader.loadUrlImageWithPlaceholder(getActivity(), Urls.URL_IMAGE + image, imgBanner, R.drawable.pic, R.drawable.pic);
		} else {
			tvMessage.setText(StringUtils.toSafeString(records.getObject(0, MessageBean.class).getTopic()));
		}
	}
}
