/*
 * Shows a merchant's card and QR-code sales totals and counts for a chosen day, week or month. Tab
 * selection and the month picker each compute startTime and endTime as "yyyy-MM-dd HH:mm:ss"
 * strings and then send request 129. doInBackground reads those two fields and the stored user's
 * merchant id when the request runs, and onSuccess parses the reply into a StatisticsBean for
 * showStatistics. Both fields must therefore be set before each request is sent. monthText holds
 * the month last chosen and feeds the monthly range, and requests go out only while the user has a
 * non-blank merchant id.
 */
package com.wellenex.newquickpay.activities.trade;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.material.tabs.TabLayout;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.StatisticsBean;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.common.BaseFragment;
import com.wellenex.newquickpay.util.DateUtils;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class StatisticsDetailFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.llDate)
    LinearLayout llDate;
    @BindView(R.id.tvScanCardAmount)
    TextView tvScanCardAmount;
    @BindView(R.id.tvScanCount)
    TextView tvScanCount;
    @BindView(R.id.tvQrAmount)
    TextView tvQrAmount;
    @BindView(R.id.tvQrCount)
    TextView tvQrCount;
    @BindView(R.id.tvDate)
    TextView tvDate;
    /**
     * Built once in initData; the year and month the user picks arrive in onDateSelected.
     */
    private TimePickerView datePicker;
    /**
     * Month in "yyyy年MM月" form, shared by the date label, the picker's starting point and
     * setMonthlyRange.
     */
    private String monthText;
    /**
     * Read from the "source" argument and left at 0 when that key is absent; 1 hides the toolbar.
     * The arguments Bundle itself is required, since requireNonNull in onCreateView throws without
     * one.
     */
    private int source;//查询源
    /**
     * Each range setter makes this midnight of the first day and endTime 23:59:59 of the last day,
     * in local time, and both are sent as-is to queryMerStatistics.
     */
    private String startTime;
    private String endTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.activity_statistics_detail, container, false);
        ButterKnife.bind(this, inflate);
        //查询源为1时隐藏标题栏
        if (Objects.requireNonNull(getArguments()).containsKey("source")) {
            source = getArguments().getInt("source");
        }
        if (source == 1) {
            toolbar.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            // When the toolbar stays visible, it gets a top margin equal to the status bar height
            // so it sits below that bar.
            layoutParams.topMargin = StringUtils.getStatusBarHeight(getActivity());
        }
        // initData must run first so that datePicker and the tab listener exist; initView then
        // sets the range to today, which onResume queries.
        initData();
        initView();
        return inflate;
    }

    @Override
    protected void initData() {
        initDatePicker();
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectReportType(StringUtils.toSafeString(tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected void initView() {
        // The label and monthText start at the current month, so a first switch to the monthly tab
        // reports this month.
        monthText = DateUtils.formatNow("yyyy年MM月");
        tvDate.setText(monthText);
        String formatDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        startTime = formatDate + " 00:00:00";
        endTime = formatDate + " 23:59:59";
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = PosApplication.getUser(getActivity());
        if (!StringUtils.isBlank(user.getMerId())) {
            showLoading();
            // Re-queries each time the fragment resumes, using whatever range is current at that
            // moment.
            sendRequest(129);
        }
    }

    @OnClick({R.id.llDate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llDate:
                // The label's text is parsed back into a date so the picker opens on the month
                // shown rather than on today.
                String dateTimeString = StringUtils.toSafeString(tvDate.getText());
                Date date1 = DateUtils.parseDate(dateTimeString, "yyyy年MM月");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                datePicker.setDate(calendar);
                datePicker.show();
                break;
        }
    }

    /**
     * Switches on the tab's visible text, so a tab whose label matches none of the three cases
     * changes neither the range nor the request; only the monthly view shows the month selector.
     */
    private void selectReportType(String t) {
        switch (t) {
            case "日报":
                //控制起始日期控件隐藏
                llDate.setVisibility(View.GONE);
                //设日报的当前日期为起止日期
                setDailyRange();
                break;
            case "周报":
                llDate.setVisibility(View.GONE);
                setWeeklyRange();
                break;
            case "月报":
                llDate.setVisibility(View.VISIBLE);
                setMonthlyRange();
                break;
        }
    }

    //设日报的当前日期为起止日期
    private void setDailyRange() {
        // Today is recomputed on each call, so choosing the daily tab again after midnight queries
        // the new day.
        String formatDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        startTime = formatDate + " 00:00:00";
        endTime = formatDate + " 23:59:59";

        User user = PosApplication.getUser(getActivity());
        if (!StringUtils.isBlank(user.getMerId())) {
            sendRequest(129);
        }
    }

    //设置周报的起止日期
    private void setWeeklyRange() {
        //今天：
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        // DAY_OF_WEEK counts Sunday as 1, and Monday (2) minus 1 would step forward to next
        // Monday; moving back to Saturday first keeps Sunday in the week that ends on it.
        if (Calendar.SUNDAY == today.get(Calendar.DAY_OF_WEEK)) {
            today.add(Calendar.DAY_OF_MONTH, -1);
        }
        //设置一个星期的第一天为星期一
        today.setFirstDayOfWeek(Calendar.MONDAY);

        // DAY_OF_WEEK keeps fixed values, Sunday 1 through Saturday 7, so the offset is 2 minus
        // it: Wednesday (4) moves back 2 days to Monday, and Saturday (7) moves back 5.
        int day = today.get(Calendar.DAY_OF_WEEK);
        //回退到本周的第一天
        today.add(Calendar.DATE, today.getFirstDayOfWeek() - day);
        //本周第一天的yyyy-MM-dd格式
        String startDay = DateUtils.formatDate(today.getTime(), "yyyy-MM-dd");
        startTime = startDay + " 00:00:00";

        //再加上6天就是本周的最后一天
        today.add(Calendar.DATE, 6);
        // Monday plus six days is Sunday, so the end of the range can lie after today.
        String endDay = DateUtils.formatDate(today.getTime(), "yyyy-MM-dd");
        endTime = endDay + " 23:59:59";

        User user = PosApplication.getUser(getActivity());
        if (!StringUtils.isBlank(user.getMerId())) {
            sendRequest(129);
        }
    }

    //设置月报的起止日期
    private void setMonthlyRange() {
        //每个月的1号~该月末
        Date date = DateUtils.parseDate(monthText, "yyyy年MM月");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March gives 2 and month becomes "3", which is padded
        // to "03"; the "-0" plus "1" then forms day 01, giving a start such as "yyyy-03-01
        // 00:00:00".
        int month1 = calendar.get(Calendar.MONTH);
        String month = StringUtils.toSafeString(month1 + 1);
        if (Integer.valueOf(month) < 10) {
            month = String.format("0%s", month);
        }
        String startDay = StringUtils.toSafeString(year) + "-" + StringUtils.toSafeString(month) + "-0" + StringUtils.toSafeString(1);
        startTime = startDay + " 00:00:00";

        // lastDayOfMonth receives the one-based month, such as 3 for March, and the date it
        // returns is formatted as the end day.
        int i = calendar.get(Calendar.MONTH) + 1;
        date = DateUtils.lastDayOfMonth(year, i);
        String endDay = DateUtils.formatDate(date, "yyyy-MM-dd");
        endTime = endDay + " 23:59:59";

        User user = PosApplication.getUser(getActivity());
        if (!StringUtils.isBlank(user.getMerId())) {
            sendRequest(129);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showStatistics(StatisticsBean statisticsBean) {
        // The card amount defaults to "0.00" before formatting, while the QR amount below is
        // formatted first and then defaulted; both counts default to "0".
        String cardConsume_amount = StringUtils.toStringOrDefault(statisticsBean.getCardConsume_amount(), "0.00");
        cardConsume_amount = StringUtils.formatAmount(cardConsume_amount);
        String cardConsume_count = StringUtils.toStringOrDefault(statisticsBean.getCardConsume_count(), "0");
        tvScanCardAmount.setText(cardConsume_amount);
        tvScanCount.setText(cardConsume_count);

        String qrcodeConsume_amount = StringUtils.formatAmount(statisticsBean.getQrcodeConsume_amount());
        qrcodeConsume_amount = StringUtils.toStringOrDefault(qrcodeConsume_amount, "0.00");
        String qrcodeConsume_count = StringUtils.toStringOrDefault(statisticsBean.getQrcodeConsume_count(), "0");
        tvQrAmount.setText(qrcodeConsume_amount);
        tvQrCount.setText(qrcodeConsume_count);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initDatePicker() {
        Calendar nowdate = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        // Calendar months count from zero, so 11 selects the twelfth month; the picker's range
        // runs from that month up to today.
        start.set(2019, 11, 1);
        Calendar end = Calendar.getInstance();
        end.setTime(new Date());
        // The type flags show only the year and month columns; the custom layout's own buttons are
        // wired in bindPickerButtons instead of the picker's default ones.
        datePicker = new TimePickerBuilder(getActivity(), (date, v) -> onDateSelected(date, v))
                .setDate(nowdate)
                .setRangDate(start, end)
                .setLayoutRes(R.layout.pickerview_custom_lunar, layout -> bindPickerButtons(layout))
                .setType(new boolean[]{true, true, false, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.background_color))
                .build();
    }

    /**
     * Updates the label and monthText together; setMonthlyRange then reads monthText again and
     * requests the chosen month.
     */
    private void onDateSelected(Date date, View v) {
        String text = StringUtils.toSafeString(DateUtils.formatDate(date, "yyyy年MM月"));
        tvDate.setText(text);
        monthText = text;
        //按所选月份重新查询
        setMonthlyRange();
    }

    private void bindPickerButtons(View layout) {
        TextView tvConfirm = layout.findViewById(R.id.tv_finish);
        TextView tvCancel = layout.findViewById(R.id.iv_cancel);
        tvConfirm.setOnClickListener(v -> onPickerConfirm(v));
        tvCancel.setOnClickListener(v -> onPickerCancel(v));
    }

    private void onPickerConfirm(View v) {
        // returnData hands the selected date to the builder's listener, onDateSelected, before the
        // dialog closes; cancel only closes it.
        datePicker.returnData();
        datePicker.dismiss();
    }

    private void onPickerCancel(View v) {
        datePicker.dismiss();
    }

    @Override
    public Object doInBackground(int transCode, String method) {
        switch (transCode) {
            case 129:
                // The merchant id is read again from the stored user, while startTime and endTime
                // take the values they hold when this runs.
                User user = PosApplication.getUser(getActivity());
                return httpRequest.queryMerStatistics(StringUtils.toSafeString(user.getMerId()),
                        StringUtils.toSafeString(startTime), StringUtils.toSafeString(endTime));
            default:
                return super.doInBackground(transCode, method);
        }
    }

    @Override
    public void onSuccess(int transCode, Object data) {
        super.onSuccess(transCode, data);
        hideLoading();
        switch (transCode) {
            case 129:
                // fastjson maps the reply text onto StatisticsBean's fields by name.
                StatisticsBean statisticsBean = JSON.parseObject(StringUtils.toSafeString(data), StatisticsBean.class);
                showStatistics(statisticsBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int transCode, int errorCode, Object strMsg) {
        super.onFailure(transCode, errorCode, strMsg);
        hideLoading();
        // The failure text is shown in a dialog exactly as received.
        DialogUtils.showDialog(getActivity(), StringUtils.toSafeString(strMsg));
    }

}
