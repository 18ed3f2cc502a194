/*
 * Shows one merchant's trades for a chosen month as a pull-to-refresh list, with a total above it.
 * onCreateView binds the views and registers for events, then initData wires the clicks and builds
 * the month picker, and initView builds the data source and adapter and starts the first load. The
 * filter popup and the month picker only change fields of the shared TradeDataSource and a label,
 * then call refresh, which reloads the list through the MVCHelper. After each load, the summary
 * JSON kept by the data source fills the total text, and a posted refresh event reloads the list
 * from outside.
 */
package com.wellenex.newquickpay.activities.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCCoolHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.OnStateChangeListener;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.activities.trade.TradeDetailActivity;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.common.BaseFragment;
import com.wellenex.newquickpay.mvc.adapters.BillListAdapter;
import com.wellenex.newquickpay.mvc.datasource.TradeDataSource;
import com.wellenex.newquickpay.util.DateUtils;
import com.wellenex.newquickpay.util.Logger;
import com.wellenex.newquickpay.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TradeListFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.coolRefreshView)
    CoolRefreshView coolRefreshView;

    /**
     * Drives loading: it asks tradeListModel for data and feeds the results to the adapter and the
     * refresh view, and every filter change reloads through its refresh.
     */
    private MVCHelper<List<TradeBean>> refreshHelper;

    @BindView(R.id.imgScreening)
    ImageView imgScreening;

    @BindView(R.id.tvMonthDate)
    TextView tvMonthDate;

    @BindView(R.id.imgMonthDate)
    ImageView imgMonthDate;

    @BindView(R.id.tvSummaryAmount)
    TextView tvSummaryAmount;

    /**
     * The last popup shown, kept so that a filter choice can dismiss it. It stays null until
     * showFilterPopup first runs.
     */
    private PopupWindow filterPopup;

    @BindView(R.id.tvStatus)
    TextView tvStatus;

    /**
     * Holds the query state that every refresh reads (trade type, month range and merchant id), so
     * those must be set before refresh is called.
     */
    private TradeDataSource tradeListModel;

    private TimePickerView timePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_main2, container, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        // The handlers set in initData read tradeListModel and refreshHelper, which only initView
        // creates. Both calls run here, before the view is returned and shown, so no click can
        // reach those fields while they are null.
        initData();
        initView();

        return view;
    }

    private void onScreeningClick(View view) {
        showFilterPopup();
    }

    @Override
    protected void initData() {
        // The filter icon and the status label both open the filter popup, and the month label and
        // its icon both open the month picker.
        imgScreening.setOnClickListener(this::onScreeningClick);
        tvStatus.setOnClickListener(this::onStatusClick);
        tvMonthDate.setOnClickListener(this::onMonthDateClick);
        imgMonthDate.setOnClickListener(this::onMonthDateClick);

        initTimePicker();
    }

    private void onStatusClick(View view) {
        showFilterPopup();
    }

    private void onMonthDateClick(View view) {
        timePicker.show();
    }

    @Override
    protected void initView() {
        refreshHelper = new MVCCoolHelper<>(coolRefreshView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvMonthDate.setText(DateUtils.formatDate(new Date(), "yyyy年MM月"));
        tradeListModel = new TradeDataSource(getActivity());

        User user = PosApplication.getUser(getActivity());
        // The start state must match the views. "99" is the trade type menu_item0 sets together
        // with this same label. The month range uses the same date shown in tvMonthDate. Change
        // each pair together.
        tradeListModel.setTradeType("99");
        tvStatus.setText("全部交易");
        tradeListModel.setMonthRange(new Date());
        tradeListModel.setMerId(StringUtils.toStringOrDefault(user.getMerId(), ""));

        refreshHelper.setDataSource(tradeListModel);
        BillListAdapter adapter = new BillListAdapter(getActivity());
        adapter.setItemClickListener(this::onBillItemClick);
        refreshHelper.setAdapter(adapter);

        // The start of load-more is ignored, and both end callbacks update the total in the same
        // way.
        refreshHelper.setOnStateChangeListener(new OnStateChangeListener<List<TradeBean>>() {
            @Override
            public void onStartRefresh(IDataAdapter<List<TradeBean>> helper) {
                Logger.logInfo("列表刷新", "onStartRefresh");
            }

            @Override
            public void onStartLoadMore(IDataAdapter<List<TradeBean>> helper) {
            }

            @Override
            public void onEndLoadMore(IDataAdapter<List<TradeBean>> helper, List<TradeBean> data) {
                // getSummary holds raw JSON from the last load. When it is blank the total text
                // keeps its old value; otherwise its summary field is formatted into the label.
                String resStr = tradeListModel.getSummary();
                if (!StringUtils.isBlank(resStr)) {
                    JSONObject json = JSON.parseObject(resStr);
                    String summary = json.getString("summary");

                    tvSummaryAmount.setText(StringUtils.toStringOrDefault("当前收款" + StringUtils.formatAmount(summary) + "元", "当前收款0.00元"));
                }
            }

            @Override
            public void onEndRefresh(IDataAdapter<List<TradeBean>> helper, List<TradeBean> data) {
                String resStr = tradeListModel.getSummary();
                if (!StringUtils.isBlank(resStr)) {
                    JSONObject json = JSON.parseObject(resStr);
                    String summary = json.getString("summary");
                    tvSummaryAmount.setText(StringUtils.toStringOrDefault("当前收款" + StringUtils.formatAmount(summary) + "元", "当前收款0.00元"));
                }
            }
        });
        // The first load runs with the all-trades type and the current month set above.
        refreshHelper.refresh();
    }

    private void onBillItemClick(View view, TradeBean trade, int position) {
        TradeDetailActivity.start(getActivity(), trade.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops later events from calling refresh on a fragment whose view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(Event event) {

        // Only the refresh action is handled and any other posted Event is ignored.
        // ThreadMode.MAIN runs the refresh on the main thread, whichever thread posts the event.
        if (Objects.equals(event.action, "EVE_REFRESH_TRADE_LIST")) {
            refreshHelper.refresh();
        }
    }

    private View createFilterPopupView() {
        // Inflated with no parent, so the popup supplies its own size. One listener serves all
        // four items and tells them apart by id.
        View filterView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_content_layout, null);
        View.OnClickListener listener = this::onFilterItemClick;
        filterView.findViewById(R.id.menu_item0).setOnClickListener(listener);
        filterView.findViewById(R.id.menu_item1).setOnClickListener(listener);
        filterView.findViewById(R.id.menu_item2).setOnClickListener(listener);
        filterView.findViewById(R.id.menu_item3).setOnClickListener(listener);
        return filterView;
    }

    private void onFilterItemClick(View view) {
        // Each item sets a trade type and label as a pair. Any other id changes nothing and only
        // dismisses.
        switch (view.getId()) {
            case R.id.menu_item0:
                tradeListModel.setTradeType("99");
                tvStatus.setText("全部交易");
                refreshHelper.refresh();
                break;
            case R.id.menu_item1:
                tradeListModel.setTradeType("00");
                tvStatus.setText("正常交易");
                refreshHelper.refresh();
                break;
            case R.id.menu_item2:
                tradeListModel.setTradeType("01");
                tvStatus.setText("异常交易");
                refreshHelper.refresh();
                break;
            case R.id.menu_item3:
                tradeListModel.setTradeType("02");
                tvStatus.setText("授权交易");
                refreshHelper.refresh();
                break;
        }
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
    }

    //弹出选择
    private void showFilterPopup() {
        // A fresh view and popup are built each time the popup opens, and the field then points to
        // the newest one.
        View filterView = createFilterPopupView();
        filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The view has not been laid out yet, so it must be measured here to know its width for
        // the offset.
        filterView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the popup under the filter icon. For example, with an icon 48 px wide and a
        // popup 200 px wide, the offset is 24 - 100 = -76, which moves the popup left of the
        // icon's left edge.
        int xOffset = (imgScreening.getWidth() / 2) - (filterView.getMeasuredWidth() / 2);
        filterPopup.showAsDropDown(imgScreening, xOffset, 0);
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2019, 1, 1);
        Calendar endDate = Calendar.getInstance();

        // The picker offers a range from a fixed start up to now and opens on the current month.
        // The type array shows only the year and month wheels, matching the month label.
        timePicker = new TimePickerBuilder(getActivity(), this::onDateSelected)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, this::initTimePickerButtons)
                .setType(new boolean[]{true, true, false, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.background_color))
                .build();
    }

    private void onDateSelected(Date date, View view) {
        String dateText = StringUtils.toSafeString(DateUtils.formatDate(date, "yyyy年MM月"));
        // The query range and the label are set from the same date, so the shown month and the
        // loaded month stay equal before the reload.
        tradeListModel.setMonthRange(date);
        tvMonthDate.setText(dateText);
        refreshHelper.refresh();
    }

    private void initTimePickerButtons(View customLayoutView) {
        // The custom layout has its own finish and cancel views, so the picker's buttons are wired
        // here through setLayoutRes.
        TextView confirm = customLayoutView.findViewById(R.id.tv_finish);
        TextView cancel = customLayoutView.findViewById(R.id.iv_cancel);
        confirm.setOnClickListener(this::onTimePickerConfirm);
        cancel.setOnClickListener(this::onTimePickerCancel);
    }

    private void onTimePickerConfirm(View view) {
        // returnData passes the wheels' current date to onDateSelected, the listener given to the
        // builder, before the picker closes. Cancel closes the picker without calling it.
        timePicker.returnData();
        timePicker.dismiss();
    }

    private void onTimePickerCancel(View view) {
        timePicker.dismiss();
    }
}
