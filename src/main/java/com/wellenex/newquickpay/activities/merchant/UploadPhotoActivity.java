/*
 * Collects the storefront step of merchant registration: a store photo, store name, a three-level
 * province/city/town region, street address and mobile number. These values go into the
 * MerOpenBean handed in by start before the user moves on to BankCardActivity. Region data loads
 * in stages: initListener loads provinces, picking a province loads its cities and picking a city
 * loads its towns. Each stage goes through requestData with a code that doInBackground turns into
 * an HTTP call and onSuccess parses into the matching picker. The Next button runs validateInput,
 * then a server name check, then an optional image upload whose returned URL is stored before
 * leaving. Address values saved in PrefsHelper prefill the labels and stand in for any region
 * level not picked on this screen.
 */
package com.wellenex.newquickpay.activities.merchant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.minbean.AddBean;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.ClearWriteEditText;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.util.PrefsHelper;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;

import com.zhihu.matisse.Matisse;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商户注册界面-上传门面照片
 */

public class UploadPhotoActivity extends BaseActivity {
	@BindView(R.id.imgBusLicense)
	ImageView imgBusLicense;
	@BindView(R.id.llTakePhoto)
	FrameLayout llTakePhoto;
	@BindView(R.id.edMerName)
	ClearWriteEditText edMerName;
	@BindView(R.id.tvProvince)
	TextView tvProvince;
	@BindView(R.id.tvCity)
	TextView tvCity;
	@BindView(R.id.tvTown)
	TextView tvTown;
	@BindView(R.id.edAddressDetail)
	ClearWriteEditText edAddressDetail;
	@BindView(R.id.edMobileNo)
	ClearWriteEditText edMobileNo;
	@BindView(R.id.imgClearAddress)
	ImageView imgClearAddress;

	/**
	 * Registration data received through the intent; validateInput and the upload result fill it
	 * in, and it is passed on to the next screen.
	 */
	private MerOpenBean merOpenBean;

	/**
	 * Local path of the photo chosen in the picker; the upload request reads it.
	 */
	private String storePhotoPath;
	private OptionsPickerView<AddBean> provincePicker, cityPicker, townPicker;
	/**
	 * Last list loaded for each level; the picker callbacks index into these by the confirmed
	 * position.
	 */
	private List<AddBean> provinceList, cityList, townList;
	/**
	 * Items picked on this screen; null until picked, and the lower levels are reset to null
	 * whenever a higher level changes.
	 */
	private AddBean selectedProvince, selectedCity, selectedTown;

	/**
	 * Region names read from preferences; validateInput uses them for any level that has not been
	 * picked.
	 */
	private String savedProvince, savedCity, savedCounty;
	/**
	 * Kept so the permission subscription can be disposed once permission is granted.
	 */
	private Disposable permissionDisposable;
	/**
	 * Set only after a photo is picked here; decides whether a passed name check is followed by an
	 * upload.
	 */
	private boolean photoSelected;


	/**
	 * Passes the bean as a Serializable extra under the key that onCreate reads back.
	 */
	public static void start(Context context, MerOpenBean bean) {
		Intent intent = new Intent();
		intent.setClass(context, UploadPhotoActivity.class);
		intent.putExtra("merOpenBean", bean);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_photo);
		// Registered so exit can receive the close event.
		EventBus.getDefault().register(this);
		ButterKnife.bind(this);
		if (getIntent().hasExtra("merOpenBean")) {
			merOpenBean = (MerOpenBean) getIntent().getSerializableExtra("merOpenBean");
		}
		// initData must run first, because it builds provincePicker, which the province request
		// started by initListener fills on success.
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		setHeadTitle("门面照");
		restoreAddress();

		// Each confirm callback gets the chosen index as options1; setPicker receives a single
		// list, so each picker shows one column.
		provincePicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
			onProvinceSelected(options1, options2, options3, v);
		}).setTitleText("").setTitleColor(getResources().getColor(R.color.bg_item_pink))
				.setTitleBgColor(getResources().getColor(R.color.background_color))
				.setCancelColor(Color.BLUE).setSubmitColor(Color.BLUE)
				.setSubmitText("确定").setCancelText("取消")
				.setDividerColor(getResources().getColor(R.color.background_color))
				.setTextColorCenter(Color.BLACK).setContentTextSize(20).build();

		cityPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
			onCitySelected(options1, options2, options3, v);
		}).setTitleText("").setTitleColor(getResources().getColor(R.color.bg_item_pink))
				.setTitleBgColor(getResources().getColor(R.color.background_color))
				.setCancelColor(Color.BLUE).setSubmitColor(Color.BLUE)
				.setSubmitText("确定").setCancelText("取消")
				.setDividerColor(getResources().getColor(R.color.background_color))
				.setTextColorCenter(Color.BLACK).setContentTextSize(20).build();

		townPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
			onTownSelected(options1, options2, options3, v);
		}).setTitleText("").setTitleColor(getResources().getColor(R.color.bg_item_pink))
				.setTitleBgColor(getResources().getColor(R.color.background_color))
				.setCancelColor(Color.BLUE).setSubmitColor(Color.BLUE)
				.setSubmitText("确定").setCancelText("取消")
				.setDividerColor(getResources().getColor(R.color.background_color))
				.setTextColorCenter(Color.BLACK).setContentTextSize(20).build();

		imgClearAddress.setOnClickListener(v -> clearRegionLabels(v));
		// Every inserted chunk of text in the name field passes through filterMerName.
		InputFilter filter = (source, start, end, dest, dstart, dend) -> filterMerName(source, start, end, dest, dstart, dend);
		edMerName.setFilters(new InputFilter[]{filter});
	}

	private void onProvinceSelected(int options1, int options2, int options3, View v) {
		// Ignores a position that is not inside the loaded list.
		if (options1 >= ListUtils.size(provinceList)) {
			return;
		}
		selectedProvince = provinceList.get(options1);
		tvProvince.setText(StringUtils.toSafeString(selectedProvince.getAreaName()));
		// The city and town picked under another province no longer apply.
		selectedCity = null;
		selectedTown = null;
		tvCity.setText("");
		tvTown.setText("");
		// Loads the cities of the new province; onSuccess replaces cityPicker's options with them.
		showLoading();
		requestData(119);
	}

	private void onCitySelected(int options1, int options2, int options3, View v) {
		if (options1 >= ListUtils.size(cityList)) {
			return;
		}
		selectedCity = cityList.get(options1);
		tvCity.setText(StringUtils.toSafeString(selectedCity.getAreaName()));
		selectedTown = null;
		tvTown.setText("");
		showLoading();
		// Loads the towns of the new city; onSuccess replaces townPicker's options with them.
		requestData(120);
	}

	private void onTownSelected(int options1, int options2, int options3, View v) {
		if (options1 >= ListUtils.size(townList)) {
			return;
		}
		selectedTown = townList.get(options1);
		tvTown.setText(StringUtils.toSafeString(selectedTown.getAreaName()));
	}

	private void clearRegionLabels(View view) {
		tvProvince.setText("");
		tvCity.setText("");
		tvTown.setText("");
	}

	// 只允许输入字母、数字、下划线和汉字
	private static CharSequence filterMerName(CharSequence source, int start, int end, Spanned dest, int dstart,
											  int dend) {
		// Returning null keeps the inserted text and returning an empty string drops it. The whole
		// chunk is judged at once. Typing "a" or a single Chinese character is kept, but pasting
		// "ab c" is dropped entirely because the space fails the pattern.
		Matcher matcher = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]+$").matcher(source);
		if (!matcher.matches()) {
			return "";
		}
		return null;
	}

	@Override
	protected void initListener() {
		// Starts the first stage of region loading.
		showLoading();
		requestData(118);
	}

	private void restoreAddress() {
		savedProvince = PrefsHelper.getInstance(this).getString("ACH_PROVINCE");
		savedCity = PrefsHelper.getInstance(this).getString("ACH_CITY");
		savedCounty = PrefsHelper.getInstance(this).getString("ACH_COUNTY");
		String savedAddressDetail = PrefsHelper.getInstance(this).getString("ACH_ADDRESS_DETAIL");

		// Saved values fill only fields that are still blank, so text already present is kept.
		if (StringUtils.isBlank(StringUtils.toSafeString(tvProvince.getText()))) {
			tvProvince.setText(savedProvince);
		}
		if (StringUtils.isBlank(StringUtils.toSafeString(tvCity.getText()))) {
			tvCity.setText(savedCity);
		}
		if (StringUtils.isBlank(StringUtils.toSafeString(tvTown.getText()))) {
			tvTown.setText(savedCounty);
		}
		if (StringUtils.isBlank(StringUtils.toSafeString(edAddressDetail.getText()))) {
			edAddressDetail.setText(savedAddressDetail);
		}
	}

	@OnClick({R.id.llTakePhoto, R.id.btnNext, R.id.tvProvince, R.id.tvCity, R.id.tvTown})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.llTakePhoto:
				// RxPermissions emits true only when all three permissions are granted, so the
				// picker opens only in that case.
				permissionDisposable = new RxPermissions(this).request(Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
					onPermissionResult(aBoolean);
				});
				break;
			case R.id.btnNext:
				// The name check runs first; any upload happens after it succeeds, in onSuccess.
				if (validateInput()) {
					showLoading();
					requestData(148);
				}
				break;
			case R.id.tvProvince:
				provincePicker.show();
				break;
			case R.id.tvCity:
				// Cities are loaded only after a province is picked on this screen. The city
				// picker is therefore refused until then, even when a saved province is shown.
				if (selectedProvince == null) {
					ToastUtils.showShortToast(this, "请选择省份");
					return;
				}
				cityPicker.show();
				break;
			case R.id.tvTown:
				if (selectedCity == null) {
					ToastUtils.showShortToast(this, "请选择城市");
					return;
				}
				townPicker.show();
				break;
			default:
				break;
		}
	}

	/**
	 * On grant, this opens the image picker and disposes the subscription; on denial, it only
	 * shows a toast.
	 */
	private void onPermissionResult(Boolean aBoolean) {
		if (aBoolean) {
			openImagePicker();
			if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
				permissionDisposable.dispose();
			}
		} else {
			Toast.makeText(this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean validateInput() {
		// Checks run in order and stop at the first failure with a toast. A photo counts if one
		// was picked here or the bean already holds an image URL.
		if (StringUtils.isBlank(storePhotoPath) && StringUtils.isBlank(merOpenBean.getStorepicImage())) {
			ToastUtils.showShortToast(this, "请上传门面照");
			return false;
		}

		String merName = StringUtils.toSafeString(edMerName.getText());
		if (StringUtils.isBlank(merName)) {
			ToastUtils.showShortToast(this, "请输入门店名称");
			return false;
		}

		// 门店名称小于等于50字符
		if (merName.length() > 50) {
			ToastUtils.showShortToast(this, "门店名称不能超过50个字");
			return false;
		}

		// A region passes if all three levels were picked now, or if all three saved names are
		// present. Example: a province is picked now but city and town are not, and all three
		// names are saved; this passes.
		if ((selectedProvince == null || selectedCity == null || selectedTown == null)
				&& (StringUtils.isBlank(savedProvince) || StringUtils.isBlank(savedCity)
				|| StringUtils.isBlank(savedCounty))) {
			ToastUtils.showShortToast(this, "请选择地区");
			return false;
		}

		String addressDetail = StringUtils.toSafeString(edAddressDetail.getText());
		if (StringUtils.isBlank(addressDetail)) {
			ToastUtils.showShortToast(this, "请输入详细地址");
			return false;
		}

		String mobileNo = StringUtils.toSafeString(edMobileNo.getText());
		if (StringUtils.isBlank(mobileNo) || !StringUtils.isPhoneNumber(mobileNo)) {
			ToastUtils.showShortToast(this, "请输入正确的手机号");
			return false;
		}

		merOpenBean.setMerName(merName);
		// Both account-name fields are copied from the customer name already in the bean.
		merOpenBean.setAccName(merOpenBean.getCustomerNm());
		merOpenBean.setAccountName(merOpenBean.getCustomerNm());
		merOpenBean.setMerAbbr(merName);

		if (StringUtils.isBlank(merOpenBean.getStorepicImage())) {
			if (StringUtils.isBlank(storePhotoPath)) {
				ToastUtils.showShortToast(this, "请上传门面照");
				return false;
			}
		}

		// Each level falls back to its saved name on its own. In the example above, the province
		// comes from the pick, and city and county come from preferences.
		merOpenBean.setProvince(selectedProvince != null ? selectedProvince.getAreaName() : savedProvince);
		merOpenBean.setCity(selectedCity != null ? selectedCity.getAreaName() : savedCity);
		merOpenBean.setCounty(selectedTown != null ? selectedTown.getAreaName() : savedCounty);

		merOpenBean.setAddress(addressDetail);
		merOpenBean.setPhoneNo(mobileNo);
		merOpenBean.setPrincipalMobile(StringUtils.toSafeString(edMobileNo.getText()));
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 图片选择返回
			case pickRequestCode:
				// Only the first returned path is used; a cancel or an empty result keeps the
				// previous photo.
				if (resultCode == RESULT_OK) {
					List<String> select = Matisse.obtainPathResult(data);
					if (ListUtils.size(select) > 0) {
						storePhotoPath = select.get(0);
						photoSelected = true;
						Glide.with(this).load(storePhotoPath).into(imgBusLicense);
					}
				}
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void exit(Event event) {
		// Closes this screen when another screen posts the finish action.
		if ("EVE_BANK_CARD_FINISH".equals(event.action)) {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object doInBackground(int requestCode, String paramStr) throws Exception {
		// Each code matches the one passed to requestData and handled in onSuccess; codes not
		// listed fall through to the base class.
		switch (requestCode) {
			case 118:
				return httpRequest.queryAddByLevel(1);
			case 119:
				// Uses the selection that onProvinceSelected set just before issuing this request.
				return httpRequest.queryAddByParent(selectedProvince.getAreaId());
			case 120:
				return httpRequest.queryAddByParent(selectedCity.getAreaId());
			case 148:
				return httpRequest.checkName(merOpenBean.getMerName());
			case 141:
				// Uploads the file at the picked local path.
				return httpRequest.uploadImg(storePhotoPath);
			default:
				return super.doInBackground(requestCode, paramStr);
		}
	}

	@Override
	public void onSuccess(int requestCode, Object returnStr) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		super.onSuccess(requestCode, returnStr);
		hideLoading();
		switch (requestCode) {
			// Each list response is read from its records array and replaces the options of the
			// matching picker.
			case 118:
				JSONObject provinceObj = JSON.parseObject(StringUtils.toSafeString(returnStr));
				provinceList = JSON.parseArray(provinceObj.getJSONArray("records").toJSONString(),
						AddBean.class);
				provincePicker.setPicker(provinceList);
				break;
			case 119:
				JSONObject cityObj = JSON.parseObject(StringUtils.toSafeString(returnStr));
				cityList = JSON.parseArray(cityObj.getJSONArray("records").toJSONString(),
						AddBean.class);
				cityPicker.setPicker(cityList);
				break;
			case 120:
				JSONObject townObj = JSON.parseObject(StringUtils.toSafeString(returnStr));
				townList = JSON.parseArray(townObj.getJSONArray("records").toJSONString(),
						AddBean.class);
				townPicker.setPicker(townList);
				break;
			case 148:
				// Integer.valueOf throws NumberFormatException if the response is not a whole
				// number.
				int flag = Integer.valueOf(StringUtils.toSafeString(returnStr));
				// 校验商户名称
				if (flag == 1) {
					ToastUtils.showLongToast(this, "【" + merOpenBean.getMerName() + "】商户名称已被注册");
				} else {
					// With no new photo, validateInput has already required that the bean holds an
					// image URL, so the screen changes at once.
					if (photoSelected) {
						showLoading();
						requestData(141);
					} else {
						BankCardActivity.start(this, merOpenBean, 0);
					}
				}
				break;
			case 141:
				JSONObject imgObj = JSON.parseObject(StringUtils.toSafeString(returnStr));
				JSONObject dataObj = imgObj.getJSONObject("data");
				// Storing the returned imageUrl in the bean lets the next screen receive it.
				merOpenBean.setStorepicImage(dataObj.getString("imageUrl"));
				BankCardActivity.start(this, merOpenBean, 0);
				break;
		}
	}

	@Override
	public void onFailure(int requestCode, int errorCode, Object paramObject) {
		// All request codes share this handler. It hides the loading indicator and shows the
		// failure payload in a dialog, with a default text when none is given.
		super.onFailure(requestCode, errorCode, paramObject);
		hideLoading();
		DialogUtils.showDialog(this, StringUtils.toStringOrDefault(paramObject, "请求失败"));
	}
}
