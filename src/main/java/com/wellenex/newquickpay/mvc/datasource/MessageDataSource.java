/*
 * Pages through messages 15 at a time via HttpRequest.queryMessageList. Every loaded message is
 * kept in messageList, along with the total count from the latest response. refresh must run
 * before loadMore, because loadFirstPage creates the list that loadPage appends to.
 */
package com.wellenex.newquickpay.mvc.datasource;

import android.content.Context;

import com.shizhefei.mvc.IDataSource;
import com.shizhefei.mvc.data.Data2;
import com.wellenex.newquickpay.bean.MessageBean;
import com.wellenex.newquickpay.http.base.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MessageDataSource implements IDataSource {
    private int pageSize = 15;
    private int pageIndex = 1;
    private int totalCount;
    private List<MessageBean> messageList;

    private HttpRequest request;

    @Override
    public Object refresh() {
        return loadFirstPage();
    }

    @Override
    public Object loadMore() {
        return loadNextPage();
    }

    public MessageDataSource(Context context) {
        request = new HttpRequest(context);
    }

    public List<MessageBean> loadFirstPage() {
        messageList = new ArrayList<>();
        return loadPage(1);
    }

    public List<MessageBean> loadNextPage() {
        return loadPage(pageIndex + 1);
    }

    private List<MessageBean> loadPage(int pageIndex){
        Data2<Integer, List<MessageBean>> result = request.queryMessageList(pageIndex, pageSize);
        totalCount = result.getValue1();
        List<MessageBean> list = result.getValue2();
        // Updated only after a successful request, so a request that throws leaves the next
        // loadMore asking for the same page again.
        this.pageIndex = pageIndex;
        messageList.addAll(list);
        return list;
    }

    @Override
    public boolean hasMore() {
        // Ceiling division: 30 messages make exactly 2 pages, so hasMore turns false once page 2
        // has loaded.
        int pageCount = totalCount / pageSize + (totalCount % pageSize > 0 ? 1 : 0);
        return pageCount > pageIndex;
    }
}
