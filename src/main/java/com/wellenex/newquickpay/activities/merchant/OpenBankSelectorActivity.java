/*
 * Lets the user look up a bank branch number by choosing a province and then a city. These choices
 * narrow a bank list whose data source gets the bank name passed in and, later, the city. Tapping
 * an entry returns it to the caller. One OptionsPickerView serves both levels, and pickerMode
 * tells onOptionsSelected which list the chosen index belongs to. Province and city lists arrive
 * through requests 116 and 117, handled in doInBackground and onSuccess, while the bank list is
 * loaded by BankNumDataSource through the refresh helper.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.shizhefei.mvc.MVCCoolHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.BankNumBean;
import com.wellenex.newquickpay.bean.minbean.NormalBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.mvc.datasource.BankNumDataSource;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.mvc.adapters.BankNumListAdapter;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class OpenBankSelectorActivity extends BaseActivity {

    @BindView(R.id.tvProvince) TextView tvProvince;
    @BindView(R.id.tvCity) TextView tvCity;
    @BindView(R.id.recycleView) RecyclerView recycleView;
    @BindView(R.id.coolRefreshView) CoolRefreshView coolRefreshView;

    private NormalBean selectedProvince;
    private NormalBean selectedCity;

    private BankNumDataSource bankDataSource;
    private MVCHelper<List<BankNumBean>> refreshHelper;

    List<NormalBean> provinceList = new ArrayList<>();
    List<NormalBean> cityList = new ArrayList<>();

    private OptionsPickerView<NormalBean> pickerView;
    /**
     * Set before each setPicker call, so the index reported back is read against the same list
     * that was shown.
     */
    private int pickerMode = 1;// 1:省级选择　2:地级选择

    private String bankName;

    /**
     * Opens the screen for a result. The picked BankNumBean comes back under BANK_NUM_RESULT with
     * the given request code.
     */
    public static void start(BaseActivity activity, String bankName, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, OpenBankSelectorActivity.class);

        intent.putExtra("BANK_NAME", bankName);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_bank_select);
        ButterKnife.bind(this);
        setHeadTitle("联行号查询");

        // Read before initData, which hands bankName to the data source.
        if (getIntent().hasExtra("BANK_NAME")) {
            this.bankName = getIntent().getStringExtra("BANK_NAME");
        }

        initData();
        initListener();

    }

    @Override
    protected void initData() {

        // The helper ties the refresh view, the adapter and the data source together. Calling
        // refresh on it later reloads the bank list with the current city.
        refreshHelper = new MVCCoolHelper<>(coolRefreshView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        BankNumListAdapter adapter = new BankNumListAdapter(this);
        adapter.setItemClickListener(this::onBankSelected);
        refreshHelper.setAdapter(adapter);
        bankDataSource = new BankNumDataSource(this);
        bankDataSource.setBankName(bankName);
        refreshHelper.setDataSource(bankDataSource);
        // Only the province list is fetched at start; the city list waits for a province choice.
        showLoading();
        requestData(116);

    }

    /**
     * Returns the tapped bank entry to the caller and closes the screen.
     */
    private void onBankSelected(View view, BankNumBean data, int position) {
        Intent intent = new Intent();

        intent.putExtra("BANK_NUM_RESULT", data);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initListener() {

        // Built once and reused for both levels. onViewClicked swaps in the list to show before
        // each show call.
        pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v)->{
            onOptionsSelected(options1, option2, options3, v);
        } )
                .setTitleText("")// 标题文字
                .setTitleColor(getResources().getColor(R.color.bg_item_pink))// 标题文字颜色
                .setTitleBgColor(getResources().getColor(R.color.background_color))// 标题背景颜色
                .setCancelColor(Color.BLUE)// 取消按钮文字颜色
                .setSubmitColor(Color.BLUE)// 确定按钮文字颜色
                .setSubmitText("确定")// 设置提交按钮文字
                .setCancelText("取消")// 设置取消按钮文字
                .setDividerColor(getResources().getColor(R.color.background_color))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

    }

    private void onOptionsSelected(int options1, int option2, int options3, View v) {
        // An empty list (its request failed or found no records) has nothing to choose.
        if (options1 >= (pickerMode == 1 ? provinceList : cityList).size()) {
            return;
        }
        // Example: with pickerMode 1 and index 2, the third province becomes selected, any earlier
        // city is discarded and its label is reset to the prompt, and that province's cities are
        // requested. The bank list is not reloaded until a city is chosen.
        if (pickerMode == 1) {
            selectedProvince = provinceList.get(options1);
            selectedCity = null;
            tvProvince.setText(selectedProvince.getPickerViewText());
            tvCity.setText("请选择");
            showLoading();
            requestData(117);
        } else {
            selectedCity = cityList.get(options1);
            tvCity.setText(selectedCity.getPickerViewText());
            // The data source takes the city name, and refresh then reloads the bank list with it.
            bankDataSource.setCity(selectedCity.getName());
            refreshHelper.refresh();

        }
    }


    @OnClick({R.id.tvProvince, R.id.tvCity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvProvince:
                pickerMode = 1;
                pickerView.setPicker(provinceList);
                pickerView.show();
                break;
            case R.id.tvCity:
                // City lists are fetched per province, so the city picker stays closed until a
                // province is chosen, and a toast asks for one.
                if (selectedProvince == null) {
                    ToastUtils.showShortToast(this, "请选择省份");
                    return;
                }
                pickerMode = 2;
                pickerView.setPicker(cityList);
                pickerView.show();
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        switch (requestCode) {
            case 116:
                return httpRequest.queryBankProvince();  //查询省份

            case 117:
                // Reads selectedProvince, which onOptionsSelected sets just before issuing this
                // request.
                return httpRequest.queryBankCity(selectedProvince.getName());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        hideLoading();
        switch (requestCode) {
            case 116: {
                // Only the stored list is replaced. The picker sees the new list the next time its
                // label is tapped and setPicker is called.
                String jsonString = JSON.parseObject(StringUtils.toSafeString(result)).getJSONArray("records").toJSONString();
                provinceList = JSON.parseArray(jsonString, NormalBean.class);
                break;
            }
            case 117: {
                String jsonString = JSON.parseObject(StringUtils.toSafeString(result)).getJSONArray("records").toJSONString();
                cityList = JSON.parseArray(jsonString, NormalBean.class);
            }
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
