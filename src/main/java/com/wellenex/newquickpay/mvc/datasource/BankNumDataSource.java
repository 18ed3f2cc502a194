/*
 * Fetches pages through HttpRequest.queryBankPayment using whatever bank name and city are set at
 * the moment of each request. refresh starts a new accumulated list and loads page 1. loadMore
 * asks for the page after the last loaded one. hasMore compares that page index with the page
 * count derived from the server's latest total.
 */
package com.wellenex.newquickpay.mvc.datasource;

import android.content.Context;

import com.shizhefei.mvc.IDataSource;
import com.shizhefei.mvc.data.Data2;
import com.wellenex.newquickpay.bean.BankNumBean;
import com.wellenex.newquickpay.http.base.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged lookup of bank numbers for the current bank name and city, 15 rows per request.
 */
public class BankNumDataSource implements IDataSource {
    private int pageSize = 15;
    private int pageIndex = 1;
    private int totalCount;
    private List<BankNumBean> bankList;
    private String bankName;
    private String city;
    private HttpRequest request;

    public BankNumDataSource(Context context) {
        request = new HttpRequest(context);
    }

    @Override
    public Object refresh() {
        return loadFirstPage();
    }

    public List<BankNumBean> loadFirstPage() {
        bankList = new ArrayList<>();
        return loadPage(1);
    }

    @Override
    public Object loadMore() {
        return loadNextPage();
    }

    public List<BankNumBean> loadNextPage() {
        // Requires a previous refresh, because loadFirstPage creates the bankList that loadPage
        // appends to.
        return loadPage(pageIndex + 1);
    }

    private List<BankNumBean> loadPage(int pageIndex){
        Data2<Integer, List<BankNumBean>> result = request.queryBankPayment(bankName, city, pageIndex, pageSize);
        totalCount = result.getValue1();
        List<BankNumBean> list = result.getValue2();
        // pageIndex moves only after the request returns, so a request that throws leaves the next
        // loadMore asking for the same page.
        this.pageIndex = pageIndex;
        bankList.addAll(list);
        return list;
    }

    @Override
    public boolean hasMore() {
        // Ceiling division: totalCount 31 with pageSize 15 gives 2 + 1 = 3 pages, so hasMore stays
        // true until page 3 is loaded.
        int pageCount = totalCount / pageSize + (totalCount % pageSize > 0 ? 1 : 0);
        return pageCount > pageIndex;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCity(String city) {
        this.city = city;
    }

}
