/*
 * Logs in as farmer01, opens the QR screen and reads the code image back. The bitmap's pixels go
 * through ZXing's luminance source and hybrid binarizer into QRCodeReader, whose text must equal
 * the farmer's code F201; the name line is checked too.
 */
package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.dorbero.ynzs.app.trace.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My electronic code as a QR image. */
public class MyQRCodeActivityTest extends AppTestBase {

    @Test
    public void qrImageHoldsTheElecCode() throws Exception {
        logIn("farmer01");
        MyQRCodeActivity_ screen = Robolectric.buildActivity(MyQRCodeActivity_.class).setup().get();
        assertEquals("李农", ((TextView) screen.findViewById(R.id.farmer_name)).getText().toString());
        Bitmap image = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_account)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // getPixels fills the array row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource reads.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals("F201", new QRCodeReader().decode(bits).getText());
    }
}
