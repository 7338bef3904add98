/*
 * Works together with the calling activity. pickPhoto and takePhoto start a system screen whose
 * result returns to that activity under the request codes, and onPhotoFromPick and
 * onPhotoFromCamera take that returned data along with a target path. The decoding helpers first
 * read only the image bounds, choose a power-of-two sample size through sampleSize, and then
 * decode again at that size, so large photos are never loaded at full resolution. compressImage
 * then writes the bitmap as JPEG over the target file, with a quality picked from the original
 * size.
 */
package com.zenvavik.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picking, taking, cropping and shrinking photos in getPhotoPath() (external storage). pickPhoto
 * answers with request code 100, takePhoto with 101; crops come back under UCrop.REQUEST_CROP.
 * onPhotoFromPick copies the picked image to path (returns whether that worked) and, with crop,
 * crops it into uri. checkFileSize gives bytes (0 if unknown); compressImage writes JPEG at
 * quality 100 up to 200 KB, 80 up to 1 MB, 60 above.
 */
public class BJPhotoUtil {
    private static final int REQUEST_PICK = 100;
    private static final int REQUEST_CAMERA = 101;

    public static String getPhotoPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "zenvavik/photo");
        // The folder is created if it is missing; mkdirs does nothing when it already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public static void takePhoto(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the shot straight into file through EXTRA_OUTPUT, so the caller
        // already knows where the picture is.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void onPhotoFromCamera(Uri uri, Activity activity, String path) {
        // The photo at path is the crop source and uri is the crop target; UCrop answers under
        // UCrop.REQUEST_CROP.
        UCrop.of(Uri.fromFile(new File(path)), uri).start(activity);
    }

    public static boolean onPhotoFromPick(Uri uri, Activity activity, Intent data, String path, boolean crop) {
        boolean copied = false;
        // The picked content is streamed into path 8 KB at a time, and both streams are closed
        // even when the copy fails.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The crop runs from the picked URI itself, not from the copy, and it starts whether or
        // not the copy worked.
        if (crop) {
            UCrop.of(data.getData(), uri).start(activity);
        }
        return copied;
    }

    public static String getPhotoFromCameraPath(Uri uri, Activity activity, String path) {
        // Decodes the camera file at no less than about 800x800, then writes it back over the same
        // path with a quality picked from the size reported for uri.
        Bitmap bitmap = getLocalImage(path, 800, 800);
        compressImage(bitmap, new File(path), checkFileSize(activity, uri));
        return path;
    }

    public static String getRealPathFromURI(Activity activity, Uri uri) {
        // A file URI carries its path directly; a content URI is asked for the MediaStore DATA
        // column, which gives null when the provider returns no cursor or no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public static Bitmap checkImage(Activity activity, Intent data) {
        Uri uri = data.getData();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the bounds and uses up its stream, so a second stream is
            // opened for the real decode.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options, 800, 800);
            options.inJustDecodeBounds = false;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long checkFileSize(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // For a file URI the size comes from the file itself, and it is 0 if the file does not
            // exist.
            return new File(uri.getPath()).length();
        }
        long size = 0;
        // A content URI reports its size through OpenableColumns.SIZE; a missing cursor or row
        // leaves 0, which compressImage treats as a small file.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                size = cursor.getLong(0);
            }
            cursor.close();
        }
        return size;
    }

    public static Bitmap getLocalImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void compressImage(Bitmap bitmap, File file, long size) {
        // For example, 500 KB is above 200 KB but not above 1 MB, so the quality is 80; a size of
        // 0 gives 100.
        int quality = size <= 200 * 1024 ? 100 : size <= 1024 * 1024 ? 80 : 60;
        // The JPEG is built in memory first and then written over file in one go.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        try (OutputStream out = new FileOutputStream(file)) {
            baos.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // The sample doubles while halving once more still meets both targets, so the decoded
        // image stays at least width x height; for 4000x3000 with 800x800, a sample of 2 gives
        // 2000x1500, while 4 would give a height of 750, so 2 is kept.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
