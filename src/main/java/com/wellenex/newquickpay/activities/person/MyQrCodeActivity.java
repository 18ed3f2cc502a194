/*
 * Shows the user's shareable QR code over a choice of three background images and lets the user
 * share a snapshot of it. On start, request 147 fetches a download link; fixed query parameters
 * and the app id are appended to it. Request 152 then encodes that link into a 150 dp QR bitmap
 * stored in a field, and its reply hands the bitmap to the pager adapter and the standalone image
 * view. Swiping the pager swaps the background image and highlights the matching dot. Share taps
 * capture the QR container as an image, save it and pass it to the chosen app.
 */
package com.wellenex.newquickpay.activities.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.adapter.QrCodePagerAdapter;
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
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MyQrCodeActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, MyQrCodeActivity.class);
        context.startActivity(starter);
    }

    @BindView(R.id.llQrCode)
    LinearLayout llQrCode;
    @BindView(R.id.llMinCircle)
    LinearLayout llMinCircle;
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.imgQrCode)
    ImageView imgQrCode;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Starts empty and is filled only from the 147 reply, before request 152 encodes it.
     */
    private String qrCodeUrl = "";
    /**
     * Written in doInBackground for request 152 and read in its onSuccess, because doInBackground
     * returns only an empty string for that code.
     */
    private Bitmap qrCodeBitmap;
    /**
     * Holds the drawable ids in page order; a page's position indexes both this list and the dot
     * children of llMinCircle.
     */
    List<Integer> bgImageIds;
    private QrCodePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_new);
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void initData() {
        setHeadTitle("我的二维码");
        // Posted before the pager is set up; the resize runs later, once llQrCode has been laid
        // out.
        postResizeBackground();
        bgImageIds = new ArrayList<>();
        bgImageIds.add(R.drawable.ic_share_view_bg_1);
        bgImageIds.add(R.drawable.ic_share_view_bg_2);
        bgImageIds.add(R.drawable.ic_share_view_bg_3);
        pagerAdapter = new QrCodePagerAdapter(this, bgImageIds);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive rather than recreating them on swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Glide.with(MyQrCodeActivity.this).load(bgImageIds.get(position)).into(imgBg);
                List<View> childViews = getChildViews(llMinCircle);
                for (int i = 0; i < childViews.size(); i++) {
                    View child = childViews.get(i);
                    if (i == position) {
                        child.setBackground(getResources().getDrawable(R.drawable.bg_min_circle_checked));
                    } else {
                        child.setBackground(getResources().getDrawable(R.drawable.bg_min_circle_unchecked));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initListener() {
        // The QR chain starts here: 147 fetches the link, and its reply triggers 152.
        showLoading();
        requestData(147);
    }

    /**
     * Collects the direct children of the layout in index order; an empty layout gives an empty
     * list.
     */
    public List<View> getChildViews(LinearLayout parent) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            views.add(parent.getChildAt(i));
        }
        return views;
    }


    private void postResizeBackground() {
        // Before the first layout pass getHeight returns 0, so the resize is deferred until the
        // view has been measured.
        llQrCode.post(() -> resizeBackground());
    }

    // Sizes the background image to a 27:40 ratio of the QR code container's height
    private void resizeBackground() {
        ViewGroup.LayoutParams params = imgBg.getLayoutParams();
        int qrCodeHeight = llQrCode.getHeight();
        // Uses integer arithmetic: a container 800 px high gives 800 * 27 / 40 = 540 px wide.
        int width = qrCodeHeight * 27 / 40;
        params.width = width;
        params.height = qrCodeHeight;
        imgBg.setLayoutParams(params);
    }

    @OnClick({R.id.imgWx, R.id.imgQQ})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgWx:
                try {
                    // Math.random() * 900 lies in [0, 900), so v is a three-digit number from 100
                    // to 999 used as a file-name prefix, such as 457qqshare.png. Both branches
                    // name the file the same way.
                    int v = (int) (Math.random() * 900) + 100;
                    String vs = StringUtils.toSafeString(v);
                    // The capture includes whichever background and QR code llQrCode currently
                    // shows. An IOException from saving or sharing ends in a short failure toast.
                    Bitmap bitmap = ImageShareUtils.captureView(llQrCode);
                    File file = ImageShareUtils.saveBitmap(bitmap, vs + "qqshare.png");
                    ImageShareUtils.shareToWeChat(this, new File(String.valueOf(file)));
                } catch (IOException e) {
                    ToastUtils.showShortToast(this, "分享失败");
                }
                break;
            case R.id.imgQQ:
                try {
                    int v = (int) (Math.random() * 900) + 100;
                    String vs = StringUtils.toSafeString(v);
                    Bitmap bitmap = ImageShareUtils.captureView(llQrCode);
                    File file = ImageShareUtils.saveBitmap(bitmap, vs + "qqshare.png");
                    ImageShareUtils.shareToQq(this, new File(String.valueOf(file)));
                } catch (IOException e) {
                    ToastUtils.showShortToast(this, "分享失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int requestType, String targetUrl) throws Exception {
        switch (requestType) {
            case 147:
                return httpRequest.getAppDownUrl();
            case 152:
                // The bitmap goes to a field rather than being returned; the method then falls
                // through to return an empty string, which onSuccess ignores for this code.
                qrCodeBitmap = QRCodeEncoder.syncEncodeQRCode(qrCodeUrl,
                        cn.bingoogolapple.qrcode.core.BGAQRCodeUtil.dp2px(this, 150.0F));
                break;
            default:
                return super.doInBackground(requestType, targetUrl);
        }
        return "";
    }

    @Override
    public void onSuccess(int requestType, Object data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.onSuccess(requestType, data);
        hideLoading();
        switch (requestType) {
            case 147:
                // A blank reply means no share link is configured, so the chain stops with a long
                // toast and 152 is never sent.
                if (!StringUtils.isBlank(StringUtils.toSafeString(data))) {
                    JSONObject object = JSON.parseObject(StringUtils.toSafeString(data));
                    // The share link is the returned url with fixed query parameters and the app
                    // id appended.
                    qrCodeUrl = object.getString("url") + "?type=0&isDownMer=0&orgAppId=" + AppKeys.getAppId();
                    // The loading indicator was already hidden above, so encoding runs without
                    // one.
                    requestData(152);
                } else {
                    ToastUtils.showLongToast(this, "系统未设置分享码");
                }
                break;
            case 152:
                if (qrCodeBitmap != null) {
                    // The adapter receives the bitmap for its pages, and notifyDataSetChanged
                    // makes the pager redraw with it.
                    pagerAdapter.setQrCode(qrCodeBitmap);
                    pagerAdapter.notifyDataSetChanged();
                    Glide.with(this).load(qrCodeBitmap).into(imgQrCode);
                } else {
                    Toast.makeText(this, "生成二维码失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestType, int errorType, Object errorData) {
        super.onFailure(requestType, errorType, errorData);
        hideLoading();
        // Any failed request, 147 or 152, shows its error data or the default text.
        DialogUtils.showDialog(this, StringUtils.toStringOrDefault(errorData, "请求失败"));
    }

}
