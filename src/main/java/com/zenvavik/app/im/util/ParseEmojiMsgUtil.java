/*
 * Both directions walk the text by code point and ask EmojiParser whether that character has a
 * face. A surrogate-pair emoji is therefore handled as one unit, and characters without a face
 * pass through untouched.
 */
package com.zenvavik.app.im.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Turns input text into message text and message text into text with face images (see EmojiParser).
 */
public class ParseEmojiMsgUtil {

    /**
     * Input box text to message text: each emoji that has a face becomes its [e]hex[/e] tag.
     */
    public static String convertToMsg(CharSequence text, Context context) {
        EmojiParser parser = EmojiParser.getInstance(context);
        String str = text.toString();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            int codePoint = str.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (parser.getFaceId(ch) != 0) {
                // Hex comes out lowercase and without padding: U+1F600 becomes [e]1f600[/e], which
                // EmojiParser.parseEmoji turns back into the character.
                sb.append("[e]").append(Integer.toHexString(codePoint)).append("[/e]");
            } else {
                sb.append(ch);
            }
            // Advancing by charCount rather than by 1 keeps the walk from landing in the middle of
            // a surrogate pair.
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    /**
     * Display text (emoji characters) with each emoji that has a face drawn as that face.
     */
    public static SpannableString getExpressionString(Context context, String unicode) {
        EmojiParser parser = EmojiParser.getInstance(context);
        SpannableString spannable = new SpannableString(unicode);
        int i = 0;
        while (i < unicode.length()) {
            int codePoint = unicode.codePointAt(i);
            int len = Character.charCount(codePoint);
            // The substring is one code point long, one char or a pair of two, and the span covers
            // exactly those chars.
            int resId = parser.getFaceId(unicode.substring(i, i + len));
            if (resId != 0) {
                spannable.setSpan(parser.faceSpan(context, resId), i, i + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += len;
        }
        return spannable;
    }
}
