/*
 * Shows the user's shareable QR code on a single fixed layout and lets the user share a snapshot
 * of it. Request 147 fetches a download link; on a non-blank reply, fixed query parameters and the
 * app id are appended. The link is then encoded into a 150 dp bitmap on a separate AsyncTask
 * rather than through the base request flow. The finished bitmap is set on imgQrCode, or a toast
 * reports that generation failed. Share taps capture the QR container as an image, save it under a
 * fixed name and hand it to the chosen app.
 */
package com.wellenex.newquickpay.activities.person;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.config.AppKeys;
import com.wellenex.newquickpay.util.DialogUtils;
import com.wellenex.newquickpay.util.ImageShareUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MyQrCodeActivityOld extends BaseActivity {

    @BindView(R.id.llQrCode)
    LinearLayout llQrCode;
    @BindView(R.id.imgQrCode)
    ImageView imgQrCode;

    /**
     * Empty until the 147 reply fills it. generateQrCode reads it on a background thread, so it
     * must be set before that task starts, as onSuccess does.
     */
    private String qrCodeUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        setHeadTitle("我的二维码");
    }

    @Override
    protected void initListener() {
        showLoading();
        requestData(147);
    }

    @OnClick({R.id.imgWx, R.id.imgQQ})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgWx:
                try {
                    Bitmap bitmap = ImageShareUtils.captureView(llQrCode);
                    // Both share branches save under the same fixed file name and differ only in
                    // the app the file is handed to; any IOException ends in a short failure
                    // toast.
                    File file = ImageShareUtils.saveBitmap(bitmap, "qqshare.png");
                    ImageShareUtils.shareToWeChat(this, new File(String.valueOf(file)));
                } catch (IOException e) {
                    ToastUtils.showShortToast(this, "分享失败");
                }
                break;
            case R.id.imgQQ:
                try {
                    Bitmap bitmap = ImageShareUtils.captureView(llQrCode);
                    File file = ImageShareUtils.saveBitmap(bitmap, "qqshare.png");
                    ImageShareUtils.shareToQq(this, new File(String.valueOf(file)));
                } catch (IOException e) {
                    ToastUtils.showShortToast(this, "分享失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The anonymous task holds a reference to the activity; the lint warning for this is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private void generateQrCode() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return QRCodeEncoder.syncEncodeQRCode(qrCodeUrl,
                        cn.bingoogolapple.qrcode.core.BGAQRCodeUtil.dp2px(MyQrCodeActivityOld.this, 150.0F));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imgQrCode.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(MyQrCodeActivityOld.this, "生成二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    public Object doInBackground(int requestType, String targetUrl) throws Exception {
        switch (requestType) {
            case 147:
                return httpRequest.getAppDownUrl();
            default:
                return super.doInBackground(requestType, targetUrl);
        }
    }

    @Override
    public void onSuccess(int requestType, Object data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestType, data);
        hideLoading();
        // Other request codes get only the base handling and the hidden loading indicator.
        if (requestType == 147) {
            if (!StringUtils.isBlank(StringUtils.toSafeString(data))) {
                JSONObject object = JSON.parseObject(StringUtils.toSafeString(data));
                qrCodeUrl = object.getString("url") + "?type=0&isDownMer=0&orgAppId=" + AppKeys.getAppId();
                generateQrCode();
            } else {
                ToastUtils.showLongToast(this, "系统未设置分享码");
            }
        }
    }

    @Override
    public void onFailure(int requestType, int errorType, Object errorData) {
        super.onFailure(requestType, errorType, errorData);
        hideLoading();
        // Failures show the error data or the default text.
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(errorData, "请求失败"));
    }

}
