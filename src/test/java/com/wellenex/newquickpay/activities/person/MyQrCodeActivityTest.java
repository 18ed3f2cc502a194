/*
 * Opens the share screen from the third tab and decodes the QR bitmap held in a private field with
 * ZXing, to compare the encoded download address. It then counts the pager's pages and checks that
 * the share button sends a readable picture to a fixed app package.
 */
package com.wellenex.newquickpay.activities.person;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.login.SignIn;
import com.wellenex.newquickpay.config.AppKeys;
import com.wellenex.newquickpay.http.base.Urls;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics gives the QR bitmap real pixels, so getPixels and the decoder see the drawn
 * code.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQrCodeActivityTest extends AppTest {

    @Test
    public void shareCodeShowsTheAppAddressAsQrCodeAndSharesItsPicture() throws Exception {
        MyQrCodeActivity share = SignIn.fromTab(SignIn.main(TestEnv.newAccount(PASSWORD)), R.id.radio3, R.id.llShare, MyQrCodeActivity.class);
        // The code is drawn asynchronously, so the test waits until the image view has a drawable.
        TestEnv.waitFor(() -> share.imgQrCode.getDrawable() != null);

        // The private qrCodeBitmap field is read by reflection because the activity does not
        // expose it.
        Bitmap qr = ReflectionHelpers.getField(share, "qrCodeBitmap");
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // RGBLuminanceSource with HybridBinarizer lets MultiFormatReader decode the ARGB pixel
        // array.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The expected text is built from the same Urls.URL_IMAGE base and app id the app uses.
        assertEquals(Urls.URL_IMAGE + "app/download.html?type=0&isDownMer=0&orgAppId=" + AppKeys.getAppId(), text);
        assertEquals(3, share.viewPager.getAdapter().getCount());

        TestEnv.click(share, R.id.imgWx);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send intent is pinned to one package, not left to a chooser.
        assertEquals("com.tencent.mm", sent.getPackage());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri must open through the content resolver and have bytes to read.
        assertTrue(share.getContentResolver().openInputStream(picture).available() > 0);
    }
}
