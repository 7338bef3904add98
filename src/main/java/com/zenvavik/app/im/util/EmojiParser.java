/*
 * Keeps one shared map from emoji character to face drawable, built from the MsgFaceUtils arrays,
 * and converts between tags, characters and image spans. ParseEmojiMsgUtil uses the package
 * methods getFaceId and faceSpan for whole strings.
 */
package com.zenvavik.app.im.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji text forms. In a sent message a face is the tag [e]hex[/e] (hex = its code point, e.g.
 * [e]1f600[/e]); in the input box and on screen it is the emoji character covered by an image
 * span of the face art.
 */
public class EmojiParser {

    /**
     * Group 1 is the hex code point, one to six digits in either case; a longer or non-hex value
     * is left as plain text.
     */
    private static final Pattern TAG = Pattern.compile("\\[e\\]([0-9a-fA-F]{1,6})\\[/e\\]");

    private static EmojiParser instance;

    /**
     * Emoji character to the drawable id of its face art.
     */
    private Map<String, Integer> faces = new HashMap<String, Integer>();

    private EmojiParser() {
        // faceImgNames and faceImgs are paired by index. Each name must be a hex code point, or
        // convertEmoji throws while the map is built.
        for (int i = 0; i < MsgFaceUtils.faceImgs.length; i++) {
            faces.put(convertEmoji(MsgFaceUtils.faceImgNames[i]), MsgFaceUtils.faceImgs[i]);
        }
    }

    public static EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    /**
     * Hex code point ("1f600") to the emoji character.
     */
    public String convertEmoji(String character) {
        // Code points above FFFF become a two-char surrogate pair. Non-hex input throws
        // NumberFormatException, and an out-of-range value throws IllegalArgumentException.
        return new String(Character.toChars(Integer.parseInt(character, 16)));
    }

    /**
     * The emoji character shown as the face drawable resId.
     */
    public SpannableString addFace(Context context, int resId, String unicode) {
        SpannableString spannable = new SpannableString(unicode);
        spannable.setSpan(faceSpan(context, resId), 0, unicode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Message text to display text: every [e]hex[/e] tag becomes its emoji character.
     */
    public String parseEmoji(String text) {
        Matcher matcher = TAG.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            // A value past the last Unicode code point, such as ffffff, keeps its tag as written
            // instead of throwing, while [e]1f600[/e] becomes U+1F600.
            String replacement = Character.isValidCodePoint(codePoint)
                    ? new String(Character.toChars(codePoint)) : matcher.group();
            // quoteReplacement makes $ and backslash literal, since appendReplacement would read
            // them as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Drawable id of the face for an emoji character, 0 when there is no such face.
     */
    int getFaceId(String unicode) {
        Integer resId = faces.get(unicode);
        return resId == null ? 0 : resId;
    }

    ImageSpan faceSpan(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // Every face is drawn as a 20 dp square whatever its image size, so it fits a text line;
        // each call makes a new drawable and span.
        int size = DxUtil.dip2px(context, 20);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable);
    }
}
