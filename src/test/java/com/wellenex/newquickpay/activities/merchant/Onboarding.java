package com.wellenex.newquickpay.activities.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.common.BaseActivity;
import com.wellenex.newquickpay.http.base.HttpRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What the onboarding tests share: a logged-in user, the bean the real-name step hands on, pictures, pickers. */
final class Onboarding {

    private Onboarding() {
    }

    /** A new account, logged in (TestEnv), with the camera and storage permissions granted. */
    static User logIn() throws Exception {
        User user = TestEnv.logIn();
        // Granted up front so the camera and picture pickers are not stopped by permission
        // requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return user;
    }

    /** The MerOpenBean the real-name step hands on, filled as MerchantTypeActivity fills it. */
    static MerOpenBean verified(User user, int accType) {
        MerOpenBean bean = new MerOpenBean();
        bean.setAccType(accType);
        // 5812 with 中餐馆 is shown as 中餐馆-餐饮 on the merchant info screen.
        bean.setMchntType("5812");
        bean.setCategory("中餐馆");
        bean.setUserId(user.getId());
        bean.setCertifTp("01");
        // The same ID number goes into all three ID fields.
        bean.setCertifId(TestEnv.ID_NUMBER);
        bean.setIdCard(TestEnv.ID_NUMBER);
        bean.setIdCode(TestEnv.ID_NUMBER);
        bean.setCustomerNm("张三");
        bean.setCardPersionAddress("北京市朝阳区幸福路1号");
        bean.setCardendtime("2035.01.01");
        return bean;
    }

    /** A merchant registered for the user through the API, as the settlement card step registers it; its JSON. */
    static JSONObject register(User user, String name) throws Exception {
        // accType 1, the same as the settlement card tests.
        MerOpenBean bean = verified(user, 1);
        bean.setMerName(name);
        bean.setAccNo("6222020000000000018");
        bean.setBankNo("中国工商银行");
        bean.setBankTel("13912345678");
        bean.setCardImage("upload/card.jpg");
        return JSON.parseObject(new HttpRequest(RuntimeEnvironment.getApplication()).merOpenRegister(bean));
    }

    /** Answers the image picker the activity opened with a picture file holding text as a QR code. */
    static void choosePicture(Activity activity, String text) throws Exception {
        // nanoTime keeps each picture's file name distinct within the cache directory.
        File file = new File(activity.getCacheDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 400-pixel QR code. PNG is lossless, so the quality of 100 has no effect.
            QRCodeEncoder.syncEncodeQRCode(text, 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the next started activity as the picker, so call this right after the click that
        // opens it.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Waits until the screen's requests are answered (its loading dialog is gone). */
    static void settle(BaseActivity activity) {
        TestEnv.waitFor(() -> !activity.loadingDialog.isShowing());
    }

    /** Picks province, city and district in the screen's region pickers (each list comes from the server). */
    static void region(BaseActivity activity, int... items) {
        int[] ids = {R.id.tvProvince, R.id.tvCity, R.id.tvTown};
        for (int i = 0; i < 3; i++) {
            // Each list is asked of the server after the previous pick, so wait before opening the
            // next picker.
            settle(activity);
            TestEnv.click(activity.findViewById(ids[i]));
            pick(items[i]);
        }
    }

    /** Row i of a list, once its data has come (the list is laid out as on screen). */
    static View row(RecyclerView list, int i) {
        // Measured and laid out on every poll, because children appear only after layout once the
        // adapter has data.
        TestEnv.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildCount() > i;
        });
        return list.getChildAt(i);
    }

    /** Turns the wheels of the picker on screen to the given items and presses its 确定. */
    static void pick(int... items) {
        List<View> views = new ArrayList<>();
        // Wheels are turned in view order. Extra wheels keep their current item, and extra items
        // are ignored.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        int wheel = 0;
        for (View v : views) {
            if (v instanceof WheelView && wheel < items.length) {
                ((WheelView) v).setCurrentItem(items[wheel++]);
                ((WheelView) v).onItemSelected();
            }
        }
        TestEnv.click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    /** The view under root that shows text. */
    static View withText(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            // contentEquals compares the characters of any CharSequence. The first match in
            // depth-first order wins.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /**
     * Depth-first, parent before its children.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
