package com.wellenex.newquickpay.activities.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.util.ListUtils;
import com.wellenex.newquickpay.util.QrCodeDecoder;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.util.ToastUtils;
import com.zhihu.matisse.Matisse;

import java.util.List;

/**
 * Reads a QR code from a photo taken or picked through the image picker and returns its text as
 * the "barCode" extra. A picture without a code returns nothing and shows a hint; either way the
 * empty screen closes.
 */
public class CaptureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setHeadTitle("扫一扫");
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        // The picker opens at once; this screen itself only waits for the picker's result.
        openImagePicker();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result skips decoding but still finishes. The caller then gets
        // RESULT_CANCELED with no data.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            List<String> paths = Matisse.obtainPathResult(data);
            // Only the first picked path is decoded. An empty path list counts as no code.
            String code = ListUtils.size(paths) > 0 ? QrCodeDecoder.decodeQrFromPath(paths.get(0)) : null;
            if (StringUtils.isBlank(code)) {
                ToastUtils.showShortToast(this, "未识别到二维码");
            } else {
                setResult(Activity.RESULT_OK, new Intent().putExtra("barCode", code));
            }
        }
        // Runs on every result, so the activity never stays open after the picker.
        finish();
    }
}
