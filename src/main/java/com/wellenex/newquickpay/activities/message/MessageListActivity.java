/*
 * Lists announcements in a pull-to-refresh RecyclerView. initData wires a MessageDataSource and a
 * MessageListAdapter into an MVCCoolHelper driven by the CoolRefreshView, then triggers the first
 * load. Tapping a row opens MessageDetailActivity with that row's id.
 */
package com.wellenex.newquickpay.activities.message;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shizhefei.mvc.MVCCoolHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.MessageBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.mvc.datasource.MessageDataSource;
import com.wellenex.newquickpay.mvc.adapters.MessageListAdapter;

import java.util.List;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.coolRefreshView)
    CoolRefreshView coolRefreshView;


    private MVCHelper<List<MessageBean>> refreshHelper;
    private MessageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        ButterKnife.bind(this);
        setHeadTitle("公告");
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // The helper is built on the refresh view first, and refresh is called only after both the
        // data source and the adapter are set.
        refreshHelper=new MVCCoolHelper<>(coolRefreshView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MessageDataSource dataSource=new MessageDataSource(this);
        refreshHelper.setDataSource(dataSource);
        adapter=new MessageListAdapter(this);
        // The lambda forwards each row tap with the clicked view, its MessageBean and its
        // position.
        adapter.setOnItemClickListener((v, o, position) -> onItemClicked(v,o,position));
        refreshHelper.setAdapter(adapter);
        refreshHelper.refresh();

    }

    /**
     * 点击事件
     */
    private void onItemClicked(View v, MessageBean o, int position) {
        // Only the bean's id is passed on; the detail screen loads the rest itself.
        MessageDetailActivity.start(this,o.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Empty because the item click listener is already set in initData.
     */
    @Override
    protected void initListener() {

    }
}
