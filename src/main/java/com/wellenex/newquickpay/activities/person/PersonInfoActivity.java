/*
 * Displays and edits the signed-in user's profile. Every server call goes through BaseActivity's
 * requestData: the request code picks the call in doInBackground and the handling in onSuccess,
 * and onFailure shows an error dialog. Each onResume reloads the profile into userInfo and fills
 * the avatar, phone and nickname views. A row tap opens a bottom input dialog that only rewrites a
 * TextView, and btnNext copies those TextViews into userInfo and posts it. An avatar change goes
 * through permissions, the image picker, onActivityResult and an image upload; the upload's
 * returned path lands in headUrl, and then the same save as btnNext runs.
 */
package com.wellenex.newquickpay.activities.person;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.minbean.HomeData;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ImageLoader;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.wellenex.newquickpay.http.base.Urls;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;

import com.zhihu.matisse.Matisse;

import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;

public class PersonInfoActivity extends BaseActivity {

    @BindView(R.id.imgHead)
    ImageView imgHead;
    @BindView(R.id.tvMerName)
    TextView tvMerName;
    @BindView(R.id.tvMobileNo)
    TextView tvMobileNo;
    @BindView(R.id.tvNickname)
    TextView tvNickname;
    @BindView(R.id.llBandMobile)
    LinearLayout llBandMobile;


    /**
     * Relative image path from the last successful HTTP_POST_IMG_TYPE upload; while it is blank,
     * saveUserInfo leaves the profile's existing head value untouched.
     */
    private String headUrl;
    /**
     * Set only when HTTP_QUERY_USER_INFO_TYPE succeeds. saveUserInfo edits this same object in
     * place, and sends nothing while the profile has not loaded.
     */
    private HomeData.UserVo userInfo;
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, PersonInfoActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        setHeadTitle("个人资料");
    }

    /**
     * Only non-blank fields overwrite a view, so a blank server value keeps whatever the view
     * already showed. The avatar URL is Urls.URL_IMAGE followed by the relative head path.
     */
    private void showUserInfo(HomeData.UserVo vo) {
        if (!StringUtils.isBlank(vo.getHead())) {
            ImageLoader.loadUrlImageWithPlaceholder(this, Urls.URL_IMAGE + vo.getHead(), imgHead, R.drawable.head_dark, R.drawable.head_dark);
        }
        if (!StringUtils.isBlank(vo.getPhone())) {
            tvMobileNo.setText(StringUtils.toSafeString(vo.getPhone()));
            // Once the profile carries a phone number the row is disabled, so a tap on it no
            // longer reaches onViewClicked and the number cannot be edited from this screen.
            llBandMobile.setEnabled(false);
        }
        if (!StringUtils.isBlank(vo.getNickname())) {
            tvNickname.setText(StringUtils.toSafeString(vo.getNickname()));
        }
    }

    @Override
    protected void initListener() {
    }

    /**
     * The three text rows share showEditDialog with different target views; the merchant-name row
     * only changes tvMerName, which saveUserInfo does not read.
     */
    @OnClick({R.id.imgHead, R.id.llBandMobile, R.id.llMerName, R.id.llNickName, R.id.btnNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgHead:
                // RxPermissions emits one Boolean for the whole request, true only when all three
                // permissions are granted, and onPermissionResult acts on that single value.
                new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(this::onPermissionResult);
                break;
            case R.id.llMerName:
                showEditDialog(tvMerName);
                break;
            case R.id.llBandMobile:
                showEditDialog(tvMobileNo);
                break;
            case R.id.llNickName:
                showEditDialog(tvNickname);
                break;
            case R.id.btnNext:
                saveUserInfo();
                break;
        }
    }

    private void onPermissionResult(Boolean granted) {
        if (granted) {
            openImagePicker();
        } else {
            Toast.makeText(this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing reaches the server here; the typed value is kept only in the TextView until
     * saveUserInfo reads it on btnNext or after an avatar upload.
     */
    private void showEditDialog(TextView textView) {

        // input dialog at the bottom of the screen; its text is copied into textView
        top.limuyang2.ldialog.LDialog.Companion.init(getSupportFragmentManager())
                .setLayoutRes(R.layout.ldialog_edittext)
                .setWidthScale(1.0f)
                .setGravity(Gravity.BOTTOM)
                .setViewHandlerListener(new ViewHandlerListener() {
                    @Override
                    public void convertView(top.limuyang2.ldialog.base.ViewHolder holder, final BaseLDialog<?> dialog) {
                        final EditText editText = holder.getView(R.id.input_editText);
                        editText.requestFocus();
                        ImageView sendBt = holder.getView(R.id.sendBtn);
                        sendBt.setOnClickListener(v -> {
                            textView.setText(StringUtils.toSafeString(editText.getText()));
                            dialog.dismiss();
                        });
                    }
                })
                .setNeedKeyboardEditTextId(R.id.input_editText)
                .show();
    }

    /**
     * Reads the TextViews as they stand rather than any dialog input, so both the btnNext path and
     * the post-upload path save what the screen shows at that moment, plus headUrl when set.
     * doInBackground then sends this same mutated userInfo object.
     */
    private void saveUserInfo() {
        HomeData.UserVo user = userInfo;
        if (user == null) {
            return;
        }
        String mobile = StringUtils.toSafeString(tvMobileNo.getText());
        String nickname = StringUtils.toSafeString(tvNickname.getText());
        if (!StringUtils.isBlank(headUrl)) {
            user.setHead(headUrl);
        }
        user.setPhone(mobile);
        user.setNickname(nickname);
        showLoading();
        requestData(HTTP_POST_TYPE);
    }

    /**
     * Runs on first display and on every return, for example from the image picker, each time
     * replacing userInfo with a newly parsed object.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        requestData(HTTP_QUERY_USER_INFO_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code changes nothing; only the first selected
        // path is used for the upload.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {

            List<String> pathList = Matisse.obtainPathResult(data);

            imagePath = pathList.get(0);
            showLoading();
            requestData(HTTP_POST_IMG_TYPE);
            // Logs the picker's original-image flag; it plays no part in the upload.
            Log.e("OnActivityResult ", String.valueOf(Matisse.obtainOriginalState(data)));
        }
    }

    /**
     * The HTTP_* values are the keys shared by requestData, doInBackground and onSuccess, and
     * REQUEST_CODE_CHOOSE is matched against picker results in onActivityResult.
     * SafeSettingActivity uses the literal 130 for the same profile query.
     */
    private static final int REQUEST_CODE_CHOOSE = 900;
    private static final int HTTP_QUERY_USER_INFO_TYPE = 130;
    private static final int HTTP_POST_AVATAR_TYPE = 131;
    private static final int HTTP_POST_TYPE = 132;
    private static final int HTTP_POST_IMG_TYPE = 141;

    /**
     * Written on the UI thread in onActivityResult just before requestData, then read by
     * doInBackground for the upload.
     */
    private String imagePath;
    @Override
    public Object doInBackground(int requestCode, String method) throws Exception {
        switch (requestCode) {
            case HTTP_QUERY_USER_INFO_TYPE:
                return httpRequest.queryUserInfo(PosApplication.getUser(this).getId());
            case HTTP_POST_AVATAR_TYPE:
                return httpRequest.uploadUserHead(PosApplication.getUser(this).getId(), imagePath);
            case HTTP_POST_TYPE:
                return httpRequest.updateUserInfo(userInfo);
            case HTTP_POST_IMG_TYPE:
                return httpRequest.uploadImg(imagePath);
            default:
                return super.doInBackground(requestCode, method);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestCode, result);
        hideLoading();

        switch (requestCode) {
            case HTTP_QUERY_USER_INFO_TYPE:
                // The result is rendered as text and parsed into a new UserVo, replacing any
                // earlier object and its unsaved changes.
                userInfo = JSON.parseObject(StringUtils.toSafeString(result), HomeData.UserVo.class);
                showUserInfo(userInfo);
                break;
            case HTTP_POST_IMG_TYPE:
                // Expects a body shaped like {"data":{"imageUrl":"..."}}; if data is absent,
                // fastjson's getJSONObject returns null and the next call throws a
                // NullPointerException.
                JSONObject jsonObject = JSON.parseObject(StringUtils.toSafeString(result));
                headUrl = jsonObject.getJSONObject("data").getString("imageUrl");
                ImageLoader.loadUrlImageWithPlaceholder(this,
                        Urls.URL_IMAGE + headUrl,
                        imgHead,
                        R.drawable.head_dark,
                        R.drawable.head_dark);
                // Saving right after the upload records the new head together with the current
                // phone and nickname; if the profile never loaded, saveUserInfo returns at once
                // and only the preview image changes.
                saveUserInfo();
                break;
            case HTTP_POST_TYPE:
                ToastUtils.showShortToast(this, "修改成功！");
                // Lets EventBus subscribers elsewhere in the app know the profile changed so they
                // can reload it.
                EventBus.getDefault().post(new Event(0, "EVE_REFRESH_USER_INFO"));
                break;
            case HTTP_POST_AVATAR_TYPE:
                ImageLoader.loadUrlImageWithPlaceholder(this, StringUtils.toSafeString(result), imgHead, R.drawable.head_dark, R.drawable.head_dark);
                ToastUtils.showShortToast(this, "修改头像成功！");
                EventBus.getDefault().post(new Event(0, "EVE_REFRESH_USER_INFO"));
                break;
        }
    }

    /**
     * Any failed request, whatever its code, hides the loader and shows the result as text, or
     * "请求失败" when StringUtils.toStringOrDefault falls back to its default.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        hideLoading();
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(result, "请求失败"));
    }
}
