/*
 * Collects a feedback report and sends it to the server. The report holds a category from five
 * check boxes that exclude one another, free text, optional picked images, and device and user
 * details. The submit button fills and checks the shared feedbackBean, then starts request 141
 * when images were picked or request 140 otherwise; doInBackground maps each code to an
 * httpRequest call. When 141 succeeds, the returned imageUrl goes into the bean and 140 follows,
 * so the report is sent only after its image uploads. Success of 140 shows a dialog that closes
 * the screen; any failure hides loading and shows the server message or a default.
 */
package com.wellenex.newquickpay.activities.person;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.adapter.FaceBookedAdapter;
import com.wellenex.newquickpay.bean.minbean.ImageBean;
import com.wellenex.newquickpay.bean.reqbean.FaceBookBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.components.LeftSpacingDecoration;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.BuildInfo;
import com.wellenex.newquickpay.inter.OnItemClickListener;
import com.zhihu.matisse.Matisse;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements OnItemClickListener {

    @BindView(R.id.checkbox1)
    CheckBox checkbox1;
    @BindView(R.id.checkbox2)
    CheckBox checkbox2;
    @BindView(R.id.checkbox3)
    CheckBox checkbox3;
    @BindView(R.id.checkbox4)
    CheckBox checkbox4;
    @BindView(R.id.checkbox5)
    CheckBox checkbox5;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.edContent)
    EditText edContent;

    /**
     * Grid adapter over imageBeans; its item clicks come back through onClick.
     */
    private FaceBookedAdapter adapter;
    /**
     * The same list instance is handed to the adapter, and request 141 uploads the path of its
     * element 0.
     */
    private List<ImageBean> imageBeans;
    private List<CheckBox> checkBoxes;
    /**
     * Request body, filled on the main thread by collectFeedback and read by the background
     * request 140; a successful 141 also writes img into it.
     */
    private FaceBookBean feedbackBean;
    /**
     * Category 1 to 5, set by the matching check box; stays 1 when the user never taps one.
     */
    private int feedbackType = 1;

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View view, Object o, int pos) {
        // The cast expects the adapter to pass ImageBean items.
        onPhotoItemClick(view, (ImageBean) o, pos);
    }

    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, FeedbackActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeedback);
        // Binding must come before initData and initListener, because both read the bound view
        // fields, which are null until this call.
        ButterKnife.bind(this);
        setHeadTitle("意见反馈");
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        feedbackBean = new FaceBookBean();
        imageBeans = new ArrayList<>();
        // Only these five boxes are made mutually exclusive by checkOnly. Boxes are matched by
        // identity, not by id.
        checkBoxes = new ArrayList<>();
        checkBoxes.add(checkbox1);
        checkBoxes.add(checkbox2);
        checkBoxes.add(checkbox3);
        checkBoxes.add(checkbox4);
        checkBoxes.add(checkbox5);
        // Set again in collectFeedback just before sending.
        feedbackBean.setAppVersion(StringUtils.getVersionName(this));

    }

    @Override
    protected void initListener() {
        recyclerView.setHasFixedSize(true);
        // Three-column grid of image tiles, spaced by LeftSpacingDecoration(10).
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new FaceBookedAdapter(this);
        recyclerView.addItemDecoration(new LeftSpacingDecoration(10));
        adapter.setBeans(imageBeans);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        edContent.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                String safeString = StringUtils.toSafeString(s);
                // The counter only shows the length against 200 and does not cap input here;
                // typing 37 characters shows "37/200".
                tvNum.setText(safeString.length() + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    @OnClick({R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4, R.id.checkbox5, R.id.btnNext, R.id.checkbox6})
    public void onViewClicked(View view) {
        // Each of the five category boxes records its type and then forces single selection.
        switch (view.getId()) {
            case R.id.checkbox1:
                feedbackType = 1;
                checkOnly(view);
                break;
            case R.id.checkbox2:
                feedbackType = 2;
                checkOnly(view);
                break;
            case R.id.checkbox3:
                feedbackType = 3;
                checkOnly(view);
                break;
            case R.id.checkbox4:
                feedbackType = 4;
                checkOnly(view);
                break;
            case R.id.checkbox5:
                feedbackType = 5;
                checkOnly(view);
                break;
            case R.id.btnNext:
                // A false result has already shown a toast, so nothing is sent and loading is
                // never shown.
                if (collectFeedback()) {
                    showLoading();
                    // With any picked image, the upload (141) runs first and its success chains
                    // 140; with none, 140 runs directly.
                    if (ListUtils.size(imageBeans) > 0) {
                        requestData(141);
                    } else {
                        requestData(140);
                    }
                }
                break;
        }
    }

    /**
     * 填充反馈信息并检查用户输入是否合法
     */
    private boolean collectFeedback() {
        // The id is the current time in milliseconds, as a string.
        feedbackBean.setId(StringUtils.toSafeString(new Date().getTime()));
        feedbackBean.setType(feedbackType);
        feedbackBean.setAppVersion(StringUtils.getVersionName(this));//版本
        // Contact is cleared first and filled with the username only if validation passes.
        feedbackBean.setContact("");
        String safeString = StringUtils.toSafeString(edContent.getText());
        // Blank text, such as only spaces when isBlank treats them as blank, stops with a toast
        // and returns false.
        if (StringUtils.isBlank(safeString)) {
            ToastUtils.showShortToast(this, "请输入意见反馈内容！");
            return false;
        }
        feedbackBean.setContent(safeString);
        String model = BuildInfo.getModel();
        String brand = BuildInfo.getBrand();
        String osVersion = BuildInfo.getOsVersion();
        // Brand and model are joined with a hyphen; brand B and model M give "B-M".
        feedbackBean.setDevicename(brand + "-" + model);//设备名称
        feedbackBean.setMobileModel(model);//手机型号
        feedbackBean.setMobileSystem(osVersion);
        feedbackBean.setUserId(PosApplication.getUser(this).getId());//用户ID
        feedbackBean.setContact(PosApplication.getUser(this).getUsername());//联系方式即用户名
        return true;
    }

    private void checkOnly(View view) {
        CheckBox checkBox = (CheckBox) view;
        // A tap on a box that is already checked still leaves it checked, since setChecked(true)
        // runs after the tap's toggle.
        for (CheckBox check : checkBoxes) {
            if (checkBox == check) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as from a cancelled picker, leaves the list unchanged.
        if (null != data) {
            if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
                List<String> images = Matisse.obtainPathResult(data);
                if (ListUtils.size(images) > 0) {
                    for (String image : images) {
                        // Picked images get itemType 0; onPhotoItemClick reacts only to itemType
                        // 1.
                        imageBeans.add(new ImageBean(image, 0));
                        adapter.setBeans(imageBeans);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 图片列表点击
     */
    @SuppressLint("CheckResult")
    public void onPhotoItemClick(View view, ImageBean bean, int position) {
        // Only items of itemType 1 start the permission request; taps on other tiles do nothing.
        if (bean.itemType == 1) {
            //需要申请权限
            // RxPermissions emits true only when all three permissions are granted. A single
            // denial yields false and the toast.
            new RxPermissions(this).
                    request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).
                    subscribe(granted -> onPermissionResult(granted));
        }
    }

    /**
     * 权限申请结果回调
     */
    private void onPermissionResult(Boolean granted) {
        // When granted is true, the image picker opens; otherwise a short toast explains that some
        // features are unavailable.
        if (granted) {
            openImagePicker();
        } else {
            Toast.makeText(this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws Exception {
        // Runs off the main thread; codes other than 140 and 141 go to the base class.
        switch (requestCode) {
            case 140:
                return httpRequest.summitFaceBook(feedbackBean);
            case 141:
                return httpRequest.uploadImg(imageBeans.get(0).path);

            default:
                return super.doInBackground(requestCode, id);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case 140:
                // Loading is hidden only here, so it stays visible across the 141 upload and the
                // chained 140.
                hideLoading();
                DialogUtils.showDialog(FeedbackActivity.this, "意见反馈成功", "确定", view -> onSuccessDialogClick(view));
                break;
            case 141:
                String safeString = StringUtils.toSafeString(result);
                // The upload response must hold a "data" object; without one, data is null and the
                // getString call throws.
                JSONObject object = JSON.parseObject(safeString);
                JSONObject data = object.getJSONObject("data");
                String imageUrl = data.getString("imageUrl");
                feedbackBean.setImg(imageUrl);
                requestData(140);
                break;
        }
    }

    /**
     * The success dialog's button closes the screen.
     */
    private void onSuccessDialogClick(View view) {
        finish();
    }

    @Override
    public void onFailure(int requestCode, int code, Object result) {
        super.onFailure(requestCode, code, result);
        // Runs for a failure of either 140 or 141, so a failed upload also ends the flow with the
        // dialog.
        hideLoading();
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(result, "请求失败"));
    }
}
