/*
 * Collects business-licence details for a merchant application and then moves on to the bank-card
 * step. A picked photo is compressed, shown, and sent to OCR, which prefills the name, legal
 * person, credit code, validity date and address. Province, city and town are chosen from
 * server-loaded lists through three cascading pickers, and cached area names from preferences
 * serve as a fallback. On Next the input is validated and copied into the MerOpenBean received
 * from the previous screen, the name is checked on the server, and BankCardActivity opens. Each
 * background job starts with showLoading and requestData(code); doInBackground runs the call for
 * that code, and onSuccess or onFailure handles the result by the same code and hides loading.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.aip.ocr.AipOcr;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.minbean.AddBean;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.ClearWriteEditText;
import com.wellenex.newquickpay.util.DateUtils;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ImageUtils;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.util.Logger;
import com.wellenex.newquickpay.util.PrefsHelper;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.iccard.LicenseUtils;
import com.zhihu.matisse.Matisse;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 营业执照OCR识别
 */

public class BusLicenseActivity extends BaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate; all of these are null before that call.
     */
    @BindView(R.id.imgBusLicense)
    ImageView imgBusLicense;
    @BindView(R.id.edMerName)
    ClearWriteEditText edMerName;
    @BindView(R.id.edLegal)
    ClearWriteEditText edLegal;
    @BindView(R.id.edLicenseNo)
    ClearWriteEditText edLicenseNo;
    @BindView(R.id.tvValidityDate)
    TextView tvValidityDate;
    @BindView(R.id.cbLongDate)
    CheckBox cbLongDate;
    @BindView(R.id.tvProvince)
    TextView tvProvince;
    @BindView(R.id.tvCity)
    TextView tvCity;
    @BindView(R.id.edAddressDetail)
    ClearWriteEditText edAddressDetail;
    @BindView(R.id.tvTown)
    TextView tvTown;
    @BindView(R.id.imgClearAddress)
    ImageView imgClearAddress;
    @BindView(R.id.edPrincipal)
    ClearWriteEditText edPrincipal;
    @BindView(R.id.edPrincipalMobile)
    ClearWriteEditText edPrincipalMobile;
    @BindView(R.id.edCustomerPhone)
    ClearWriteEditText edCustomerPhone;


    /**
     * Built in initData. Each picker's options are set only when its matching list request
     * succeeds.
     */
    private TimePickerView validityPicker;
    private OptionsPickerView<AddBean> provincePicker;
    private OptionsPickerView<AddBean> cityPicker;
    private OptionsPickerView<AddBean> townPicker;

    /**
     * Provinces come from request 118, cities from 119 for selectedProvince, and towns from 120
     * for selectedCity. Each list is null until loaded, which is why the pickers check
     * ListUtils.size before indexing.
     */
    private List<AddBean> provinces;
    private List<AddBean> cities;
    private List<AddBean> towns;
    /**
     * Picks cascade: choosing a province clears the city and town, and choosing a city clears the
     * town.
     */
    private AddBean selectedProvince;
    private AddBean selectedCity;
    private AddBean selectedTown;
    /**
     * The date shown by default and restored when the long-term box is unchecked. A picker choice
     * or the OCR result overwrites it in yyyy-MM-dd form.
     */
    private String validityDate = "2030-12-31";

    /**
     * 上一页传递过来的对象
     */
    private MerOpenBean merOpenBean;
    /**
     * Area names read from preferences in loadCachedAreas. validateInput uses them in place of a
     * missing picker selection.
     */
    private String cachedProvince;
    private String cachedCity;
    private String cachedCounty;
    /**
     * Both are set in recognizeLicense just before request 125, which reads them on the background
     * thread.
     */
    private AipOcr ocrClient;
    private String licenseImagePath;

    /**
     * The bean travels as a Serializable extra, and onCreate reads it back under the same
     * "merOpenBean" key.
     */
    public static void start(Context pContext, MerOpenBean bean) {
        Intent it = new Intent();
        it.setClass(pContext, BusLicenseActivity.class);
        it.putExtra("merOpenBean", bean);
        pContext.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_license);
        // Registration lets exit receive the finish event posted by a later screen.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        setHeadTitle("完善营业执照");

        // Without this extra, merOpenBean stays null, yet validateInput writes into it.
        if (getIntent().hasExtra("merOpenBean")) {
            merOpenBean = (MerOpenBean) getIntent().getSerializableExtra("merOpenBean");
        }
        // initData builds the pickers and starts the province load, initListener shows the default
        // date, and loadCachedAreas fills only the area fields that are still blank.
        initData();
        initListener();
        loadCachedAreas();
    }

    @Override
    protected void initData() {
        initDatePicker();
        provincePicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            if (options1 >= ListUtils.size(provinces)) {
                return;
            }
            selectedProvince = provinces.get(options1);
            tvProvince.setText(StringUtils.toSafeString(selectedProvince.getAreaName()));
            // The city and town picked under another province no longer apply.
            selectedCity = null;
            selectedTown = null;
            tvCity.setText("");
            tvTown.setText("");
            // Loads the cities of the newly chosen province through request 119.
            showLoading();
            requestData(119);
        })
                .setTitleText("")
                .setTitleColor(getResources().getColor(R.color.bg_item_pink))//标题文字颜色
                .setTitleBgColor(getResources().getColor(R.color.background_color))
                .setCancelColor(Color.BLUE)
                .setSubmitColor(Color.BLUE)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setDividerColor(getResources().getColor(R.color.background_color))//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)//滚轮文字大小
                .build();

        // Same pattern one level down: choosing a city clears the town and loads towns through
        // request 120.
        cityPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            if (options1 >= ListUtils.size(cities)) {
                return;
            }
            selectedCity = cities.get(options1);
            tvCity.setText(StringUtils.toSafeString(selectedCity.getAreaName()));
            selectedTown = null;
            tvTown.setText("");
            showLoading();
            requestData(120);
        })
                .setTitleText("")
                .setTitleColor(getResources().getColor(R.color.bg_item_pink))//标题文字颜色
                .setTitleBgColor(getResources().getColor(R.color.background_color))
                .setCancelColor(Color.BLUE)
                .setSubmitColor(Color.BLUE)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setDividerColor(getResources().getColor(R.color.background_color))//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)//滚轮文字大小
                .build();

        // The last level starts no request; it only records the town.
        townPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            if (options1 >= ListUtils.size(towns)) {
                return;
            }
            selectedTown = towns.get(options1);
            tvTown.setText(StringUtils.toSafeString(selectedTown.getAreaName()));
        })
                .setTitleText("")
                .setTitleColor(getResources().getColor(R.color.bg_item_pink))//标题文字颜色
                .setTitleBgColor(getResources().getColor(R.color.background_color))
                .setCancelColor(Color.BLUE)
                .setSubmitColor(Color.BLUE)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setDividerColor(getResources().getColor(R.color.background_color))//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)//滚轮文字大小
                .build();

        // Only the shown text changes. validityDate is kept, so unchecking brings back the last
        // picked or OCR date.
        cbLongDate.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tvValidityDate.setText("长期");
            } else {
                tvValidityDate.setText(StringUtils.toSafeString(validityDate));
            }
        });

        // Request 118 asks for top-level areas (level 1) to fill the province picker.
        showLoading();
        requestData(118);

        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            Pattern p = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]+$");
            Matcher m = p.matcher(source);
            if (!m.matches()) {
                return "";
            }
            return null;
        };
        edMerName.setFilters(new InputFilter[]{filter});
        edAddressDetail.setFilters(new InputFilter[]{filter});

        // Same as above but without digits. Any single insertion longer than 30 characters is also
        // rejected; this limits each insertion, not the total length.
        InputFilter filter2 = (source, start, end, dest, dstart, dend) -> {
            Pattern p = Pattern.compile("^[a-zA-Z_\u4e00-\u9fa5]+$");
            Matcher m = p.matcher(source);
            if (!m.matches() || source.length() > 30) {
                return "";
            }
            return null;
        };
        edLegal.setFilters(new InputFilter[]{filter2});


        // Only the shown text is cleared. The selected areas remain, but validateInput then fails
        // its blank-area check until the areas are filled again.
        imgClearAddress.setOnClickListener(v -> {
            tvProvince.setText("");
            tvCity.setText("");
            tvTown.setText("");
        });
    }

    @Override
    protected void initListener() {
        // Shows the default validity date before the user or OCR sets one.
        tvValidityDate.setText(StringUtils.toSafeString(validityDate));
    }

    /**
     * Each cached name fills its field only when that field is blank, so text already entered is
     * kept.
     */
    private void loadCachedAreas() {
        cachedProvince = PrefsHelper.getInstance(this).getString("ACH_PROVINCE");
        cachedCity = PrefsHelper.getInstance(this).getString("ACH_CITY");
        cachedCounty = PrefsHelper.getInstance(this).getString("ACH_COUNTY");

        if (StringUtils.isBlank(StringUtils.toSafeString(tvProvince.getText()))) {
            tvProvince.setText(cachedProvince);
        }
        if (StringUtils.isBlank(StringUtils.toSafeString(tvCity.getText()))) {
            tvCity.setText(cachedCity);
        }

        if (StringUtils.isBlank(StringUtils.toSafeString(tvTown.getText()))) {
            tvTown.setText(cachedCounty);
        }
    }

    @OnClick({R.id.llLicenseImg, R.id.btnNext, R.id.tvProvince, R.id.tvCity, R.id.tvTown, R.id.tvValidityDate})
    public void onViewClicked(View view) {
        // Handles every view listed in @OnClick by switching on its id.
        switch (view.getId()) {
            case R.id.llLicenseImg:
                // RxPermissions emits true only when all three permissions are granted; otherwise
                // the picker does not open and a toast explains why.
                new RxPermissions(this)
                        .request(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                //去打开图片选择器
                                openImagePicker();
                            } else {
                                Toast.makeText(this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.tvProvince:
                provincePicker.show();
                break;
            case R.id.tvCity:
                // The city picker needs a real province selection, not just cached text, because
                // request 119 reads selectedProvince's area id.
                if (selectedProvince == null) {
                    ToastUtils.showShortToast(this, "请选择省份");
                    return;
                }
                cityPicker.show();
                break;
            case R.id.tvTown:
                // Likewise, request 120 needs selectedCity, so cached city text alone does not
                // open the town picker.
                if (selectedCity == null) {
                    ToastUtils.showShortToast(this, "请选择城市");
                    return;
                }
                townPicker.show();
                break;
            case R.id.tvValidityDate:
                validityPicker.show();
                break;
            case R.id.btnNext:
                // validateInput also writes the form into merOpenBean. Request 148 then checks the
                // account name that was just set.
                if (validateInput()) {
                    showLoading();
                    requestData(148);
                }
                break;
        }
    }

    /**
     * 输入校验
     */
    private boolean validateInput() {
        // Fields are checked in order, and the first failure shows a toast and returns false. The
        // date is read from the text view, so "长期" passes the blank check while the long-term box
        // is checked.
        String merName = StringUtils.toSafeString(edMerName.getText());
        String legalPerson = StringUtils.toSafeString(edLegal.getText());
        String creditCode = StringUtils.toSafeString(edLicenseNo.getText());
        String validityDate = StringUtils.toSafeString(tvValidityDate.getText());
        String province = StringUtils.toSafeString(tvProvince.getText());
        String city = StringUtils.toSafeString(tvCity.getText());
        String county = StringUtils.toSafeString(tvTown.getText());
        String address = StringUtils.toSafeString(edAddressDetail.getText());
        String principal = StringUtils.toSafeString(edPrincipal.getText());

        if (StringUtils.isBlank(merName)) {
            ToastUtils.showShortToast(this, "商户全称不能为空！");
            return false;
        } else if (merName.length() > 30) {
            ToastUtils.showShortToast(this, "商户全称最多只能30字！");
            return false;
        }

        if (StringUtils.isBlank(legalPerson)) {
            ToastUtils.showShortToast(this, "法人代表人不能为空！");
            return false;
        } else if (legalPerson.length() > 10) {
            ToastUtils.showShortToast(this, "法人代表人不能大于10个字！");
            return false;
        }

        // Only the length of 18 characters is checked, not the code's content.
        if (StringUtils.isBlank(creditCode) || creditCode.length() != 18) {
            ToastUtils.showShortToast(this, "请输入正确的统一社会信用代码！");
            return false;
        }

        if (StringUtils.isBlank(validityDate)) {
            ToastUtils.showShortToast(this, "请选择营业期限");
            return false;
        }

        if (StringUtils.isBlank(province)
                || StringUtils.isBlank(city)
                || StringUtils.isBlank(county)) {
            ToastUtils.showShortToast(this, "请选择所在地区");
            return false;
        }

        // Passes when all three picker selections exist or when all three cached names are
        // non-blank. For example, areas prefilled from the cache with no picker used still pass
        // and are saved under the cached names.
        if ((selectedProvince == null || selectedCity == null || selectedTown == null)
                && (StringUtils.isBlank(cachedProvince) || StringUtils.isBlank(cachedCity) || StringUtils.isBlank(cachedCounty))) {
            ToastUtils.showShortToast(this, "请选择地区");
            return false;
        }

        if (StringUtils.isBlank(address)) {
            ToastUtils.showShortToast(this, "请输入经营地址");
            return false;
        } else if (address.length() > 60) {
            ToastUtils.showShortToast(this, "经营地址不能大于60个字！");
            return false;
        }
        // One entered name fills all four name fields of the bean.
        merOpenBean.setAccountName(merName);
        merOpenBean.setAccName(merName);
        merOpenBean.setMerName(merName);
        merOpenBean.setMerAbbr(merName);
        merOpenBean.setLegalPerson(legalPerson);
        merOpenBean.setBusinessLicense(creditCode);
        // When long-term is checked, a fixed far date is stored in place of the shown text.
        if (cbLongDate.isChecked()) {
            merOpenBean.setLicenseValidDate("2099-12-31");
        } else {
            merOpenBean.setLicenseValidDate(validityDate);
        }
        merOpenBean.setProvince(selectedProvince != null ? selectedProvince.getAreaName() : cachedProvince);
        // The city code comes only from a picker selection, so the cached fallback sends an empty
        // code with a non-empty city name.
        merOpenBean.setCityCd(selectedCity != null ? selectedCity.getAreaCode() : "");
        merOpenBean.setCity(selectedCity != null ? selectedCity.getAreaName() : cachedCity);
        merOpenBean.setCounty(selectedTown != null ? selectedTown.getAreaName() : cachedCounty);
        merOpenBean.setAddress(address);
        merOpenBean.setPrincipal(principal);
        merOpenBean.setCustomerPhone(StringUtils.toSafeString(edCustomerPhone.getText()));

        return true;
    }

    /**
     * Starts on today and allows today up to 31 December 2069, so earlier dates cannot be picked.
     * An OCR date is not limited by this range.
     */
    private void initDatePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, Calendar.DECEMBER, 31);
        //时间选择器 ，自定义布局
        validityPicker = new TimePickerBuilder(this, (date, v1) -> {//选中事件回调
            // Uses the same yyyy-MM-dd format as the default value and the OCR path.
            validityDate = StringUtils.toSafeString(DateUtils.formatDate(date, "yyyy-MM-dd"));
            tvValidityDate.setText(validityDate);
        }).setDate(selectedDate).setRangDate(startDate, endDate).setLayoutRes(R.layout.pickerview_custom_lunar, v -> {
            TextView finishView = v.findViewById(R.id.tv_finish);
            TextView cancelView = v.findViewById(R.id.iv_cancel);
            finishView.setOnClickListener(v1 -> {
                validityPicker.returnData();
                validityPicker.dismiss();
            });
            cancelView.setOnClickListener(v2 -> validityPicker.dismiss());
        })
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(getResources().getColor(R.color.background_color))
                .build();
    }

    /**
     * 执照识别
     */
    private void recognizeLicense(String path) {
        // The OCR client and image path are stored before requesting, because doInBackground reads
        // both fields for request 125.
        ocrClient = LicenseUtils.getInstance();
        Glide.with(this).load(path).into(imgBusLicense);
        licenseImagePath = path;
        showLoading();
        requestData(125);
    }

    /**
     * Runs on the main thread. Any event other than the bank-card finish action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(Event event) {
        if ("EVE_BANK_CARD_FINISH".equals(event.action)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first returned path is used, and it is compressed before recognition.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            List<String> strings = Matisse.obtainPathResult(data);
            if (ListUtils.size(strings) > 0) {
                assert strings != null;
                recognizeLicense(ImageUtils.compressImage(strings.get(0)));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        switch (requestCode) {
            case 118:
                return httpRequest.queryAddByLevel(1);
            case 119:
                return httpRequest.queryAddByParent(selectedProvince.getAreaId());
            case 120:
                return httpRequest.queryAddByParent(selectedCity.getAreaId());
            case 124:
                return httpRequest.getBaiDuToken();
            case 125:
                // Sends the stored image path to licence OCR with an empty options map.
                return ocrClient.businessLicense(licenseImagePath, new HashMap<String, String>());
            case 148:
                return httpRequest.checkName(merOpenBean.getAccountName());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Loading is hidden first, for every request code, before the result is parsed.
        super.onSuccess(requestCode, result);
        hideLoading();
        switch (requestCode) {
            case 118:
                JSONObject provinceObj = JSON.parseObject(StringUtils.toSafeString(result));
                // Area responses are a JSON object whose "records" array is parsed into AddBean
                // items and replaces the picker's options.
                provinces = JSON.parseArray(provinceObj.getJSONArray("records").toJSONString(), AddBean.class);
                provincePicker.setPicker(provinces);
                break;
            case 148:
                // A result of 1 means the name is taken, and the user stays on this screen. Any
                // other number opens BankCardActivity with the filled bean.
                if (Integer.valueOf(StringUtils.toSafeString(result)) == 1) {
                    ToastUtils.showLongToast(this, "【" + merOpenBean.getAccountName() + "】商户名称已被注册");
                } else {
                    BankCardActivity.start(this, merOpenBean, 0);
                }
                break;
            case 119:
                JSONObject cityObj = JSON.parseObject(StringUtils.toSafeString(result));
                cities = JSON.parseArray(cityObj.getJSONArray("records").toJSONString(), AddBean.class);
                cityPicker.setPicker(cities);
                break;
            case 120:
                JSONObject townObj = JSON.parseObject(StringUtils.toSafeString(result));
                towns = JSON.parseArray(townObj.getJSONArray("records").toJSONString(), AddBean.class);
                townPicker.setPicker(towns);
                break;
            case 125:
                JSONObject licenseResult = JSON.parseObject(StringUtils.toSafeString(result));
                Logger.logDebug("营业执照", licenseResult.toJSONString());
                // OCR returns each field under words_result as an object whose "words" holds the
                // text.
                JSONObject words = licenseResult.getJSONObject("words_result");
                // A result without words_result or one of these keys leaves the fields unchanged.
                if (words == null || !words.keySet().containsAll(Arrays.asList("单位名称", "法人", "社会信用代码", "有效期", "地址"))) {
                    break;
                }
                String merName = words.getJSONObject("单位名称").getString("words");
                edMerName.setText(StringUtils.toSafeString(merName));
                String legalPerson = words.getJSONObject("法人").getString("words");
                edLegal.setText(StringUtils.toSafeString(legalPerson));
                String creditCode = words.getJSONObject("社会信用代码").getString("words");
                edLicenseNo.setText(StringUtils.toSafeString(creditCode));
                String dateStr = words.getJSONObject("有效期").getString("words");
                // A blank date or "无" keeps the current date. Otherwise the year-month-day form is
                // reformatted, for example 2030年12月31日 becomes 2030-12-31.
                if (!StringUtils.isBlank(dateStr) && !Objects.equals(dateStr, "无")) {
                    validityDate = StringUtils.toSafeString(DateUtils.formatDate(DateUtils.parseDate(dateStr, "yyyy年MM月dd日"), "yyyy-MM-dd"));
                    tvValidityDate.setText(validityDate);
                }

                String address = words.getJSONObject("地址").getString("words");
                // "无" means no address was read, so the field is emptied instead of showing it.
                if (Objects.equals("无", address)) {
                    edAddressDetail.setText("");
                } else {
                    edAddressDetail.setText(address);
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int refreshCode, Object message) {
        // Every failed request, whatever its code, hides loading and shows the message in a
        // dialog, with a default text when the message is missing.
        super.onFailure(requestCode, refreshCode, message);
        hideLoading();
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(message, "未知错误"));
    }
}
