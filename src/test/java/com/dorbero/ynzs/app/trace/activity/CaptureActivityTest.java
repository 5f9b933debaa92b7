package com.dorbero.ynzs.app.trace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorbero.ynzs.app.trace.AppTestBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The QR scanner (home, the pickings and the acquisitions scan through it): frames of a QR code for the camera. */
public class CaptureActivityTest extends AppTestBase {
    /** A preview frame (NV21, the camera's 640x480) showing a QR code of the text, or nothing when null. */
    static byte[] frame(String text) throws Exception {
        // NV21 holds a 640x480 luma plane (307200 bytes) and then half as many chroma bytes:
        // 460800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // A null text gives a 1x1 matrix with no dark module, so the frame is plain white.
        BitMatrix qr = text == null ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        for (int i = 0; i < frame.length; i++) {
            // The 400x400 code covers columns 120..519 and rows 40..439, fully inside the frame
            // with a white margin.
            int x = i % 640 - 120, y = i / 640 - 40;
            boolean dark = i < 640 * 480 && x >= 0 && y >= 0 && x < qr.getWidth() && y < qr.getHeight() && qr.get(x, y);
            // Chroma bytes are 128, meaning no colour. Luma is 0 for dark modules and 255
            // elsewhere.
            frame[i] = (byte) (i >= 640 * 480 ? 128 : dark ? 0 : 255);
        }
        return frame;
    }

    /** Opens the scanner the caller started and shows its camera the QR code of the text. */
    static CaptureActivity_ scan(Intent started, String text) throws Exception {
        CaptureActivity_ capture = Robolectric.buildActivity(CaptureActivity_.class, started).setup().get();
        shadowOf(capture.camera).invokePreviewCallback(frame(text));
        return capture;
    }

    @Test
    public void frameWithoutACodeKeepsScanning() throws Exception {
        CaptureActivity_ capture = scan(new Intent(), null);
        assertFalse(capture.isFinishing());
        assertEquals(null, shadowOf(capture).getNextStartedActivity());
    }
}
