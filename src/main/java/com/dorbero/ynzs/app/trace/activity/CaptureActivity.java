package com.dorbero.ynzs.app.trace.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dorbero.ynzs.app.trace.R;
import com.dorbero.ynzs.app.trace.config.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * QR scanner: decodes the camera's preview frames. With "scanType" "plucks" it returns the plant code as
 * "plant", with "purchase" the seller's code as "elecode" and the "type" it was given, both with result
 * code 1 (the callers ignore RESULT_OK); with no scanType the scanned address opens in WebActivity_.
 */
@EActivity(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewById(R.id.gTvMenuTitle)
    TextView titleView;

    @ViewById(R.id.preview_view)
    SurfaceView previewView;

    Camera camera;
    private Camera.Size previewSize;

    @Click(R.id.goBack)
    void closeActivity() {
        finish();
    }

    @AfterViews
    void initViews() {
        titleView.setText("扫一扫");
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opens the first back-facing camera. The call returns null on a device without one
            // and throws when the camera is busy, and either way the screen ends.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            DisplayToast("无法打开相机");
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // The focus mode is set only when supported, since setParameters rejects an unsupported
        // one.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Frames arrive at this size in the default NV21 format. The first width×height bytes of
        // that format are the luminance plane the decoder reads.
        previewSize = parameters.getPreviewSize();
        // The back camera's sensor lies landscape (90 degrees) on phones.
        camera.setDisplayOrientation((90 - getWindowManager().getDefaultDisplay().getRotation() * 90 + 360) % 360);
        camera.setPreviewCallback(this);
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed first so that no frame is delivered to a camera being
            // stopped and released. onResume opens the camera again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * The preview starts once the surface has its size, also after the screen comes back.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The camera is null when opening failed or after onPause.
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * A frame without a readable QR code waits for the next one; the first code read ends the scan.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        String text;
        try {
            // The whole frame is read, without mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
                    previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return;
        }
        // The callback is unhooked at once, so frames that arrive before the screen closes are not
        // decoded and returned again.
        camera.setPreviewCallback(null);
        String scanType = getIntent().getStringExtra("scanType");
        if ("plucks".equals(scanType)) {
            setResult(1, new Intent().putExtra("plant", text));
        } else if ("purchase".equals(scanType)) {
            setResult(1, new Intent().putExtra("elecode", text).putExtra("type", getIntent().getStringExtra("type")));
        } else {
            mIntent = new Intent(this, WebActivity_.class);
            mIntent.putExtra("url", text);
            startActivity(mIntent);
        }
        finish();
    }
}
