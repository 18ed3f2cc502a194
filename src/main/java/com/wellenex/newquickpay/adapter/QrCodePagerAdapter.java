/*
 * Shows share pages in a ViewPager, one for each background image resource id, and lets a QR code
 * bitmap be pushed into every page that is currently alive. instantiateItem inflates a page, loads
 * its background with Glide and records the view in views. destroyItem removes the page from both
 * the container and that list, so setQrCode reaches only pages still instantiated. A page created
 * later gets no bitmap until setQrCode is called again.
 */
package com.wellenex.newquickpay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class QrCodePagerAdapter extends PagerAdapter {

    private List<Integer> images;

    private Context context;

    private List<View> views = new ArrayList<>();

    public QrCodePagerAdapter(Context context, List<Integer> images) {

        this.images = images;

        this.context = context;
    }


    public void setQrCode(Bitmap bitmap) {

        for (View view : views) {

            ImageView imgQrCode = view.findViewById(R.id.imgQrCode);

            // A null bitmap leaves each page's current QR image unchanged.
            if (bitmap != null) {
                imgQrCode.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_view_share, null);

        LinearLayout llQrCode = view.findViewById(R.id.llQrCode);

        ImageView imgBg = view.findViewById(R.id.imgBg);

        imgBg.setScaleType(ImageView.ScaleType.FIT_XY);

        // This is deferred with post because llQrCode has no height until it has been laid out.
        llQrCode.post(() -> adjustLayout(llQrCode,imgBg));

        Glide.with(this.context).load(images.get(position)).into(imgBg);

        Logger.logInfo("adapter","加入页面" + position);

        container.addView(view);

        views.add(view);


        return view;
    }


    /**
     * 按llQrCode的高度调整imgBg的大小
     */
    private static void adjustLayout(LinearLayout llQrCode,ImageView imgBg){

        ViewGroup.LayoutParams qrCodePrams = imgBg.getLayoutParams();

        int height = llQrCode.getHeight();

        // Keeps the background at a 27:40 width-to-height ratio. For example, a 400 px tall
        // llQrCode gives imgBg a width of 27 * 400 / 40 = 270 px. Multiplying before dividing
        // keeps integer division from truncating the ratio early.
        qrCodePrams.width = 27 * height/40;

        qrCodePrams.height = height;
        imgBg.setLayoutParams(qrCodePrams);



    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        views.remove(object);

        Logger.logInfo("adapter","移除页面" + position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
