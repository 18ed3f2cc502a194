/*
 * Requests each page with the merchant id, trade type and the start and end times built by
 * setMonthRange. All four are read at request time, so they should be set before refresh. refresh
 * creates a new list and loads page 1, and loadMore asks for the next page. Every response
 * replaces summary, so getSummary reflects the most recently loaded page.
 */
package com.wellenex.newquickpay.mvc.datasource;

import android.content.Context;

import com.shizhefei.mvc.IDataSource;
import com.shizhefei.mvc.data.Data3;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.util.DateUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.http.base.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Paged trade list for a merchant, trade type and time range. It also keeps the summary string
 * returned with each page.
 */
public class TradeDataSource implements IDataSource {
    private int pageSize = 15;
    private int pageIndex = 1;
    private int totalCount;
    private List<TradeBean> tradeList;
    private String merId;
    private String tradeType;
    private String startTime;
    private String endTime;
    private String summary;

    private HttpRequest request;

    /**
     * 加载数据
     */
    @Override
    public Object refresh() {
        return loadFirstPage();
    }

    @Override
    public Object loadMore() {
        return loadNextPage();
    }

    public TradeDataSource(Context context) {
        request = new HttpRequest(context);
    }

    /**
     * 按日期所在月份设置查询的起止时间
     */
    public void setMonthRange(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1. Months below 10 get a leading zero, so
        // March becomes 3 and then 03.
        String month = StringUtils.toSafeString(calendar.get(Calendar.MONTH) + 1);
        if (Integer.valueOf(month) < 10) {
            month = String.format("0%s", month);
        }
        // The day is written as "-0" followed by 1, which yields a start of yyyy-MM-01 00:00:00.
        startTime = StringUtils.toSafeString(year) + "-" + StringUtils.toSafeString(month) + "-0" +
                StringUtils.toSafeString(1) + " 00:00:00";

        // The one-based month is passed to DateUtils.lastDayOfMonth. Its result is formatted
        // yyyy-MM-dd and closed with 23:59:59 as the end time.
        Date lastDate = DateUtils.lastDayOfMonth(year, calendar.get(Calendar.MONTH) + 1);
        endTime = DateUtils.formatDate(lastDate,"yyyy-MM-dd") + " 23:59:59";
    }

    public String getSummary(){
        return summary;
    }

    public List<TradeBean> loadFirstPage() {
        tradeList = new ArrayList<>();
        return loadPage(1);
    }

    public List<TradeBean> loadNextPage() {
        return loadPage(pageIndex + 1);
    }

    /**
     * 加载指定页数据
     */
    private List<TradeBean> loadPage(int pageIndex){
        Data3<Integer, List<TradeBean>, String> result = request.queryMerTradeList(
                merId, tradeType, startTime, endTime, pageIndex, pageSize);
        totalCount = result.getValue1();
        List<TradeBean> list = result.getValue2();
        // Overwritten on every page, including later pages, rather than kept from the first one.
        summary = result.getValue3();
        this.pageIndex = pageIndex;
        // Needs the list made by loadFirstPage, so loadMore must not run before refresh.
        tradeList.addAll(list);
        return list;
    }

    @Override
    public boolean hasMore() {
        // Ceiling division: 16 trades give 1 + 1 = 2 pages, so after page 1 hasMore is true and
        // after page 2 it is false.
        int pageCount = totalCount / pageSize + (totalCount % pageSize > 0 ? 1 : 0);
        return pageCount > pageIndex;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
