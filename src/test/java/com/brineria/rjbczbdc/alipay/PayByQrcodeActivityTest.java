/*
 * Robolectric tests for the QR-code payment screen. open() stores a book with a price of 18 and
 * waits until both code images are drawn. decode() reads each image back with ZXing, to check that
 * it carries the order URL. check() presses a check button and runs two simulated seconds. An
 * unpaid check must keep the book status empty, and a check after Payments.markPaid must activate
 * it.
 */
package com.brineria.rjbczbdc.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.PrefsUtil;
import server.Backend;
import server.Payments;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class PayByQrcodeActivityTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** Opens the screen for the user and waits for both codes. */
    private static PayByQrcodeActivity open(int userId) {
        // lastPosition and curBook are static fields that the screen reads when it is built.
        MyApplication.bookState.lastPosition = userId;
        MyApplication.bookState.curBook = 1;
        PrefsUtil.setBook(RuntimeEnvironment.getApplication(), "{\"id\":\"1\",\"name\":\"英语\",\"sale_price\":\"18\"}");
        PayByQrcodeActivity activity = Robolectric.buildActivity(PayByQrcodeActivity.class).setup().get();
        Wait.until(() -> ((ImageView) activity.findViewById(R.id.iv)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.iv2)).getDrawable() != null);
        return activity;
    }

    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, with the bitmap width as the stride.
        // RGBLuminanceSource takes that array in this layout.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // PURE_BARCODE makes ZXing expect an image that holds only the code. TRY_HARDER asks it to
        // spend more effort decoding.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE, DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    private static void check(PayByQrcodeActivity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void bothCodesShowAndUnpaidCheckKeepsTheLock() throws Exception {
        PayByQrcodeActivity activity = open(40003);
        String order = "https://app.vocab.example/v3/pay/order?tradeno=U40003B1A";
        // startsWith leaves room for any further text after the order URL.
        assertTrue(decode(activity.findViewById(R.id.iv)).startsWith(order));
        assertTrue(decode(activity.findViewById(R.id.iv2)).startsWith(order));
        check(activity, R.id.bt1);
        Wait.until(() -> "支付未成功，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid check must leave the book status at "", not at "1".
        assertEquals("", PrefsUtil.getBookStatus(activity));
    }

    @Test
    public void paidOrderActivatesTheBook() {
        PayByQrcodeActivity activity = open(40004);
        // test code alone sets the billing stand-in to paid
        Payments.markPaid(40004, 1);
        // The second button is used here, so both check buttons are covered across the two tests.
        check(activity, R.id.bt2);
        Wait.until(() -> "1".equals(PrefsUtil.getBookStatus(activity)));
        assertEquals("已成功激活，感谢您的使用！", ShadowToast.getTextOfLatestToast());
    }
}
