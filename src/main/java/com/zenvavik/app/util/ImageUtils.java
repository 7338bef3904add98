/*
 * Makes a smaller JPEG copy of a picture file next to the original, for callers that want a
 * lighter file but must carry on with the original if that fails.
 */
package com.zenvavik.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers.
 */
public class ImageUtils {

    /**
     * Writes the picture at path scaled down by sampleSize as a JPEG next to it and returns the new path;
     * the original path when it can't be read or written.
     */
    public static String compressImage(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A value of 4, for example, decodes the picture at a quarter of its width and height.
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File source = new File(path);
        // For "a.png" in /x the copy is /x/compressed_a.png.jpg; an older file with that name is
        // overwritten.
        File target = new File(source.getParentFile(), "compressed_" + source.getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target.getPath();
        } catch (IOException e) {
            return path;
        }
    }
}
