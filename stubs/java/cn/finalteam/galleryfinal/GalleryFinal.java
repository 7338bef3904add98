// Stand-in for GalleryFinal (photo picker and camera): hands back the photo named by a system property.
package cn.finalteam.galleryfinal;

import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.Collections;

/**
 * There is no gallery or camera to show: opening either reports the picture file named by the system property
 * "galleryfinal.photo" as the one chosen (or taken) through onHanlderSuccess, or onHanlderFailure when it is not
 * set. The callback is called on the main looper.
 */
public class GalleryFinal {

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        openGallerySingle(requestCode, null, callback);
    }

    /**
     * Here config is ignored, unlike GalleryFinal, which applies it to the picker it opens.
     */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, callback);
    }

    /**
     * No camera opens; the same property path comes back as from the gallery.
     */
    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        pick(requestCode, callback);
    }

    private static void pick(final int requestCode, final OnHanlderResultCallback callback) {
        final String path = System.getProperty("galleryfinal.photo");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (path == null) {
                callback.onHanlderFailure(requestCode, "no photo chosen");
            } else {
                callback.onHanlderSuccess(requestCode, Collections.singletonList(new PhotoInfo(path)));
            }
        });
    }

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int requestCode, java.util.List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
