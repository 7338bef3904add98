/*
 * Shows a bundled picture next to its blurred copy. onCreate decodes the drawable, puts it in the
 * first ImageView and a boxBlur result in the second. boxBlur copies the bitmap's pixels into an
 * int array and runs blurPass twice, first along rows into tmp, then along columns back into
 * pixels. It then builds a new ARGB_8888 bitmap from the final array.
 */
package com.zenvavik.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;

/**
 * Test screen: an image and a box-blurred copy of it, one above the other.
 */
public class TestBlurActivity extends BJBaseActivity {
    /**
     * A radius of 6 averages up to 13 pixels per pass: 6 on each side plus the centre.
     */
    private static final int BLUR_RADIUS = 6;

    @Override
    protected int setLayout() {
        return R.layout.activity_test_blur;
    }

    @Override
    protected int setTitle() {
        return R.string.ui_test_blur_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView ivOrigin = (ImageView) findViewById(R.id.iv_blur_origin);
        ImageView ivBlur = (ImageView) findViewById(R.id.iv_blur_result);
        Bitmap origin = BitmapFactory.decodeResource(getResources(), R.drawable.test_blur_bg);
        ivOrigin.setImageBitmap(origin);
        ivBlur.setImageBitmap(boxBlur(origin, BLUR_RADIUS));
    }

    /**
     * A horizontal then a vertical box pass: each pixel becomes the mean of the pixels within the
     * radius, per ARGB channel, with the window clipped at the edges.
     */
    private static Bitmap boxBlur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Two buffers are needed because every output pixel reads unblurred neighbours; writing in
        // place would feed already averaged values into later windows.
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        blurPass(pixels, tmp, w, h, radius, true);
        // The vertical pass writes back into pixels, so pixels holds the final image and tmp is
        // only scratch.
        blurPass(tmp, pixels, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * lines and length swap roles by direction: h rows of w pixels when horizontal, w columns of h
     * pixels when vertical.
     */
    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped to the line, so count is 13 inside but only 7 at i = 0 (j
                // from 0 to 6). It is never 0, because j = i is always included.
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    int pixel = horizontal ? in[line * w + j] : in[j * w + line];
                    // The unsigned shift keeps alpha in 0 to 255; a signed shift would make opaque
                    // pixels negative. Sums stay small, at most 13 × 255 = 3315.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates: red values 10, 11 and 11 give 32 / 3 = 10.
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
