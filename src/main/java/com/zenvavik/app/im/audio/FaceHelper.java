/*
 * Turns face names into their text codes and turns those codes into spans that draw the face
 * picture over the code text. One shared instance is created lazily under the class lock. The
 * Context passed to getInstance is not kept.
 */
package com.zenvavik.app.im.audio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zenvavik.app.im.util.DxUtil;

/**
 * Faces in text: a face is written as its code "[name]" and shown as its picture.
 */
public class FaceHelper {
    private static FaceHelper instance;

    public static synchronized FaceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FaceHelper();
        }
        return instance;
    }

    public String getFaceCode(String faceName) {
        return "[" + faceName + "]";
    }

    /**
     * The code covered by the face's picture (drawable faceId).
     */
    public SpannableString createFaceSpan(Context context, int faceId, String faceCode) {
        Drawable drawable = context.getResources().getDrawable(faceId);
        // Square bounds of 25 dp converted to pixels for the screen density, and ImageSpan takes
        // its size from these bounds.
        int size = DxUtil.dip2px(context, 25);
        drawable.setBounds(0, 0, size, size);
        SpannableString span = new SpannableString(faceCode);
        // The span covers the whole code, so the underlying text still holds the code while the
        // picture is drawn over all of it.
        span.setSpan(new ImageSpan(drawable), 0, faceCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
