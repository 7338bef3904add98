/*
 * Builds QR code bitmaps with ZXing and opens the scanner screen. createQRImage encodes text into
 * a square bit matrix and turns it into ARGB pixels in one of two color schemes. It can stamp a
 * resized image in the center using resizeImage, and it returns null when encoding fails.
 */
package com.zenvavik.lib.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zxing.activity.CaptureActivity;

import java.util.Hashtable;

public class BJQRUtil {
    /**
     * Side length in pixels of the generated bitmap; the placement of the center image is computed
     * from it.
     */
    public static int QR_CODE_IMAGE_SIZE = 500;

    public static Bitmap createQRImage (String content, Bitmap centerImage, boolean bPreference){


        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符编码

        // 容错级别
        // L(7%), M(15%), Q(25%), H(30%)
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, QR_CODE_IMAGE_SIZE, QR_CODE_IMAGE_SIZE,hints);

            int[] pixels = new int[QR_CODE_IMAGE_SIZE * QR_CODE_IMAGE_SIZE];
            for (int i = 0; i < QR_CODE_IMAGE_SIZE; i++){
                for (int j = 0 ; j < QR_CODE_IMAGE_SIZE; j++){
                    if (matrix.get(j, i)){
                        // Pixels are stored row by row and matrix.get takes (x, y). With
                        // bPreference set, dark modules become transparent and light ones opaque
                        // white; otherwise dark modules are opaque black on a transparent
                        // background.
                        pixels[i * QR_CODE_IMAGE_SIZE + j] = bPreference ? 0x00ffffff : 0xff000000;
                    }else {
                        pixels[i * QR_CODE_IMAGE_SIZE + j] = bPreference ? 0xffffffff : 0x00000000;
                    }
                }
            }

            Bitmap qrcode = Bitmap.createBitmap(QR_CODE_IMAGE_SIZE, QR_CODE_IMAGE_SIZE, Bitmap.Config.ARGB_8888);
            qrcode.setPixels(pixels, 0, QR_CODE_IMAGE_SIZE, 0, 0, QR_CODE_IMAGE_SIZE, QR_CODE_IMAGE_SIZE);

            if (centerImage != null) {
                // The center image is forced to 100x100 and centered. With size 500, left = top =
                // 200, so it covers 4% of the area, well below the share level H can recover.
                Bitmap scaled = resizeImage(centerImage, 100, 100);
                int left = (QR_CODE_IMAGE_SIZE - scaled.getWidth()) / 2;
                int top  = (QR_CODE_IMAGE_SIZE - scaled.getHeight()) / 2;
                int right = left + 100;
                int bottom = top + 100;

                Rect rect = new Rect(left, top, right, bottom);

                Canvas canvas = new Canvas(qrcode);
                Rect src = new Rect(0, 0, 100, 100);
                canvas.drawBitmap(scaled, src, rect, null);
            }

            return qrcode;
        } catch (WriterException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;

        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Each axis is scaled separately, so the aspect ratio is not kept; e.g. a 400x200 input
        // gets factors 0.25 and 0.5.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);

        return resizedBitmap;
    }




    public static void openQRCodeActivity(Activity activity){
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(activity, CaptureActivity.class);
        // Uses request code 0, so the scan result reaches the caller's onActivityResult with
        // requestCode 0.
        activity.startActivityForResult(openCameraIntent,0);
    }
}
