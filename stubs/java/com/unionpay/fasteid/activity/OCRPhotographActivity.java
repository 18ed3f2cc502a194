// Stand-in for the UnionPay FastEid SDK (com.unionpay.fasteid.activity.OCRPhotographActivity):
// takes or picks a photo of the ID card's portrait side, then of its emblem side, and hands both
// back as Base64 JPEG (EquipmentInformation positive / the_other_side). Reading the card's fields
// from the photos is left to the identity server.
package com.unionpay.fasteid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.fasteid.FastEidSDK;
import com.unionpay.fasteid.vo.EquipmentInformation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class OCRPhotographActivity extends Activity {
    public static final int REQUEST_PHOTO = 1;
    public static final int MAX_SIDE = 1600;

    public TextView hintView;
    // 人像面照片，拍完国徽面后一起返回
    public String positive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        hintView = new TextView(this);
        hintView.setTextSize(18);
        hintView.setGravity(Gravity.CENTER);
        Button takeButton = new Button(this);
        takeButton.setText("拍照");
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
            }
        });
        Button pickButton = new Button(this);
        pickButton.setText("从相册选择");
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
            }
        });
        layout.addView(hintView);
        layout.addView(takeButton);
        layout.addView(pickButton);
        setContentView(layout);
        showStep();
    }

    private void showStep() {
        hintView.setText(positive == null ? "请拍摄身份证人像面" : "请拍摄身份证国徽面");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = readBitmap(data);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        String picture = toBase64(bitmap);
        if (positive == null) {
            positive = picture;
            showStep();
            return;
        }
        EquipmentInformation information = new EquipmentInformation();
        information.setPositive(positive);
        information.setThe_other_side(picture);
        information.setResMsg("");
        FastEidSDK.getInstance().sendResult(FastEidSDK.STATUS_OK, information);
        finish();
    }

    @Override
    public void onBackPressed() {
        FastEidSDK.getInstance().sendError(FastEidSDK.STATUS_CANCEL, "用户取消拍照");
        finish();
    }

    /**
     * A picked image comes as a Uri; a photo taken without an output file comes as the "data" extra.
     */
    private Bitmap readBitmap(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            Bundle extras = data.getExtras();
            return extras == null ? null : (Bitmap) extras.get("data");
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
