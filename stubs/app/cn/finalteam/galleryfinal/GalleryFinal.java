package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GalleryFinal photo picker (not served here): opens the system's image picker for the
 * allowed number of images and hands the chosen images' file paths to the callback, or tells it why
 * nothing came back. init, with the application, comes first, as with the picker it replaces.
 */
public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static Context context;
    private static int requestCode;
    private static FunctionConfig config;
    private static OnHanlderResultCallback callback;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * This does the same as openGalleryMuti here: as many images as config's maxSize allows may
     * come back, where the library's single mode returns one image.
     */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback);
    }

    private static void open(int code, FunctionConfig functionConfig, OnHanlderResultCallback resultCallback) {
        requestCode = code;
        config = functionConfig;
        callback = resultCallback;
        context.startActivity(new Intent(context, PickActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Asks the system picker for images and copies what it returns into the app's cache.
     */
    public static class PickActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.maxSize > 1);
            startActivityForResult(pick, requestCode);
        }

        @Override
        protected void onActivityResult(int code, int resultCode, Intent data) {
            List<Uri> uris = new ArrayList<>();
            if (resultCode == RESULT_OK && data != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
                if (clip == null && data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            finish();
            if (uris.isEmpty()) {
                callback.onHanlderFailure(requestCode, "no image chosen");
                return;
            }
            if (uris.size() > config.maxSize) {
                callback.onHanlderFailure(requestCode, "at most " + config.maxSize + " images");
                return;
            }
            List<PhotoInfo> photos = new ArrayList<>();
            try {
                for (Uri uri : uris) {
                    photos.add(new PhotoInfo(copy(uri).getAbsolutePath()));
                }
            } catch (Exception e) {
                callback.onHanlderFailure(requestCode, e.toString());
                return;
            }
            callback.onHanlderSuccess(requestCode, photos);
        }

        private File copy(Uri uri) throws Exception {
            if ("file".equals(uri.getScheme())) {
                return new File(uri.getPath());
            }
            File file = File.createTempFile("photo", ".jpg", getCacheDir());
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        }
    }
}
