/*
 * Runs a two-level pick: the left list shows top-level categories, tapping one loads its children
 * into the right list, and tapping a child returns both choices to the caller. The ACT_TYPE extra
 * picks which family of requests is used, merchant types or industry categories. Each request code
 * issued here is handled first in doInBackground, which makes the network call, and then in
 * onSuccess or onFailure. onSuccess fills the list that matches the code. selectedType is set on a
 * left tap, and the child requests read it.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.adapter.MulSelectAdapter;
import com.wellenex.newquickpay.bean.minbean.MerTypeBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.inter.OnItemClickListener;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MulItemSelectActivity extends BaseActivity implements OnItemClickListener {

    @BindView(R.id.recyclerViewLeft) RecyclerView recyclerViewLeft;
    @BindView(R.id.recyclerViewRight) RecyclerView recyclerViewRight;

    private MulSelectAdapter leftAdapter;
    private MulSelectAdapter rightAdapter;

    List<MerTypeBean> leftList = new ArrayList<>();
    List<MerTypeBean> rightList = new ArrayList<>();

    private MerTypeBean selectedType;
    /**
     * 0 selects the merchant-type requests 110 and 111, and 1 selects the industry requests 112
     * and 113. An absent or unrecognised ACT_TYPE leaves it at 0.
     */
    private int actType = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mul_select);
        ButterKnife.bind(this);
        setHeadTitle("多级选择页面");

        // This must run before initData and initListener, because both the adapters and the first
        // request are chosen from actType.
        if (getIntent().hasExtra("ACT_TYPE")) {
            String actType = getIntent().getStringExtra("ACT_TYPE");
            if (Objects.equals(actType, "MER_TYPE")) {
                this.actType = 0;
            } else if (Objects.equals(actType, "HY_TYPE")) {
                this.actType = 1;
            }
        }

        initData();
        initListener();

    }

    @Override
    protected void initData() {
        recyclerViewLeft.setHasFixedSize(false);
        recyclerViewLeft.setLayoutManager(new LinearLayoutManager(this));
        // The third argument marks the list level: 0 here and 1 for the right list. Taps on the
        // left list go to this activity's onClick, which loads children.
        leftAdapter = new MulSelectAdapter(this, actType, 0);
        leftAdapter.setOnItemClickListener(this);
        recyclerViewLeft.setAdapter(leftAdapter);


        recyclerViewRight.setHasFixedSize(false);
        recyclerViewRight.setLayoutManager(new LinearLayoutManager(this));
        rightAdapter = new MulSelectAdapter(this, actType, 1);
        // Taps on the right list end the screen instead of loading a further level.
        rightAdapter.setOnItemClickListener(this::finishWithResult);
        recyclerViewRight.setAdapter(rightAdapter);
    }

    /**
     * result1 is the left item tapped last and result2 is the right item just tapped. selectedType
     * is already set by then, because only onTypeSelected issues the requests that fill the right
     * list.
     */
    private void finishWithResult(View view, MerTypeBean merTypeBean, int position) {
        Intent intent = new Intent();

        intent.putExtra("result1", selectedType);
        intent.putExtra("result2", merTypeBean);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initListener() {
        // This loads the top-level list for the chosen family: 110 for merchant types, 112 for
        // industry categories.
        if (actType == 0) {
            requestData(110);
        } else {
            requestData(112);
        }
    }

    @Override
    public void onClick(View view, Object o, int position) {
        onTypeSelected(view, (MerTypeBean) o, position);
    }

    /**
     * The tapped parent is stored before the request because doInBackground reads it to build the
     * child query. Each new tap replaces the right list with that parent's children.
     */
    public void onTypeSelected(View view, MerTypeBean data, int position) {
        selectedType = data;
        if (actType == 0) {
            requestData(111);
        } else {
            requestData(113);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        // The two families key their children on different fields: merchant children use getType
        // and industry children use getIndustryCode. Any other code falls through to the base
        // class.
        switch (requestCode) {
            case 110:
                return httpRequest.getMerTypeList();  //商户类型列表
            case 111:
                return httpRequest.getMerTypeList2(selectedType.getType());  //商户类型子列表
            case 112:
                return httpRequest.getMCCList();  //行业类别列表
            case 113:
                return httpRequest.getHyTypeList2(selectedType.getIndustryCode());  //行业类别子列表
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        hideLoading();
        switch (requestCode) {
            case 110:
            case 112:
                // The response is read as a JSON object whose records array is re-serialised and
                // mapped onto MerTypeBean. The new list replaces the previous one rather than
                // being appended.
                String leftJson = JSON.parseObject(StringUtils.toSafeString(result)).getJSONArray("records").toJSONString();
                leftList = JSON.parseArray(leftJson, MerTypeBean.class);
                leftAdapter.setTypes(leftList);
                leftAdapter.notifyDataSetChanged();
                break;
            case 111:
            case 113:
                String rightJson = JSON.parseObject(StringUtils.toSafeString(result)).getJSONArray("records").toJSONString();
                rightList = JSON.parseArray(rightJson, MerTypeBean.class);
                rightAdapter.setTypes(rightList);
                rightAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        hideLoading();
        // Shows the failure result as text, with a fallback message meaning the request failed.
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(result, "请求失败"));
    }



}
