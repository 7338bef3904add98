/*
 * Turns chat text into a SpannableString where emoji tokens are drawn as bitmap images. Public
 * static lookup tables hold token strings and a map from each token to a drawable resource id,
 * filled by the static initializer when the class loads. replaceEmojis compiles the caller's
 * regex, and replaceEmojiMatches then walks the matches in order, decoding each one's bitmap
 * through emojiResources and attaching an ImageSpan of fixed size. createEmojiSpan wraps a single
 * token using a resource id the caller already has. getEmojiList builds Emoji beans from the id
 * table.
 */
package com.zenvavik.app.im.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zenvavik.app.R;
import com.zenvavik.app.im.bean.Emoji;
import com.zenvavik.app.im.util.DxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiHelper {

    public static String[] emojiCodes = {"", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""};

    public static int[] emojiIconIds = {};
    public static int[] emojiIdList = {
    };

    public static String[] emojiAltCodes = {"", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            ""};

    /**
     * createEmojiSpan only attaches its image when the given token equals one of these entries, so
     * a token missing from this table comes back as plain text.
     */
    public static String[] emojiTexts = {
            "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
    };

    /**
     * Maps the exact matched text to a resource id. replaceEmojiMatches unboxes the result of get,
     * so a match with no key here throws a NullPointerException. A put with a key that is already
     * present replaces the earlier id, so each token needs its own distinct key to keep its own
     * image.
     */
    public static Map<String, Integer> emojiResources;


    static {
        // The map is created once when the class loads, before any static method can read it.
        // Entries come in groups, and each group ends with a delete_m resource, not an emoji
        // image.
        emojiResources = new HashMap<String, Integer>();
        emojiResources.put("", R.mipmap.emoji1);
        emojiResources.put("", R.mipmap.emoji2);
        emojiResources.put("", R.mipmap.emoji3);
        emojiResources.put("", R.mipmap.emoji4);
        emojiResources.put("", R.mipmap.emoji5);
        emojiResources.put("", R.mipmap.emoji6);
        emojiResources.put("", R.mipmap.emoji7);
        emojiResources.put("", R.mipmap.emoji8);
        emojiResources.put("", R.mipmap.emoji9);
        emojiResources.put("", R.mipmap.emoji10);
        emojiResources.put("", R.mipmap.emoji11);
        emojiResources.put("", R.mipmap.emoji12);
        emojiResources.put("", R.mipmap.emoji13);
        emojiResources.put("", R.mipmap.emoji14);
        emojiResources.put("", R.mipmap.emoji15);
        emojiResources.put("", R.mipmap.emoji16);
        emojiResources.put("", R.mipmap.emoji17);
        emojiResources.put("", R.mipmap.emoji18);
        emojiResources.put("", R.mipmap.emoji19);
        emojiResources.put("", R.mipmap.emoji20);
        emojiResources.put("", R.mipmap.emoji21);
        emojiResources.put("", R.mipmap.emoji22);
        emojiResources.put("", R.mipmap.emoji23);
        emojiResources.put("", R.mipmap.emoji24);
        emojiResources.put("", R.mipmap.emoji25);
        emojiResources.put("", R.mipmap.emoji26);
        emojiResources.put("", R.mipmap.emoji27);
        emojiResources.put("", R.mipmap.delete_m);

        emojiResources.put("", R.mipmap.emoji28);
        emojiResources.put("", R.mipmap.emoji29);
        emojiResources.put("", R.mipmap.emoji30);
        emojiResources.put("", R.mipmap.emoji31);
        emojiResources.put("", R.mipmap.emoji32);
        emojiResources.put("", R.mipmap.emoji33);
        emojiResources.put("", R.mipmap.emoji34);
        emojiResources.put("", R.mipmap.emoji35);
        emojiResources.put("", R.mipmap.emoji36);
        emojiResources.put("", R.mipmap.emoji37);
        emojiResources.put("", R.mipmap.emoji38);
        emojiResources.put("", R.mipmap.emoji39);
        emojiResources.put("", R.mipmap.emoji40);
        emojiResources.put("", R.mipmap.emoji41);
        emojiResources.put("", R.mipmap.emoji42);
        emojiResources.put("", R.mipmap.emoji43);
        emojiResources.put("", R.mipmap.emoji44);
        emojiResources.put("", R.mipmap.emoji45);
        emojiResources.put("", R.mipmap.emoji46);
        emojiResources.put("", R.mipmap.emoji47);
        emojiResources.put("", R.mipmap.emoji48);
        emojiResources.put("", R.mipmap.emoji49);
        emojiResources.put("", R.mipmap.emoji50);
        emojiResources.put("", R.mipmap.emoji51);
        emojiResources.put("", R.mipmap.emoji52);
        emojiResources.put("", R.mipmap.emoji53);
        emojiResources.put("", R.mipmap.emoji54);
        emojiResources.put("", R.mipmap.delete_m);

        emojiResources.put("", R.mipmap.emoji55);
        emojiResources.put("", R.mipmap.emoji56);
        emojiResources.put("", R.mipmap.emoji57);
        emojiResources.put("", R.mipmap.emoji58);
        emojiResources.put("", R.mipmap.emoji59);
        emojiResources.put("", R.mipmap.emoji60);
        emojiResources.put("", R.mipmap.emoji61);
        emojiResources.put("", R.mipmap.emoji62);
        emojiResources.put("", R.mipmap.emoji63);
        emojiResources.put("", R.mipmap.emoji64);
        emojiResources.put("", R.mipmap.emoji65);
        emojiResources.put("", R.mipmap.emoji66);
        emojiResources.put("", R.mipmap.emoji67);
        emojiResources.put("", R.mipmap.emoji68);
        emojiResources.put("", R.mipmap.emoji69);
        emojiResources.put("", R.mipmap.emoji70);
        emojiResources.put("", R.mipmap.emoji71);
        emojiResources.put("", R.mipmap.emoji72);
        emojiResources.put("", R.mipmap.emoji73);
        emojiResources.put("", R.mipmap.emoji74);
        emojiResources.put("", R.mipmap.emoji75);
        emojiResources.put("", R.mipmap.emoji76);
        emojiResources.put("", R.mipmap.emoji77);
        emojiResources.put("", R.mipmap.emoji78);
        emojiResources.put("", R.mipmap.emoji79);
        emojiResources.put("", R.mipmap.emoji80);
        emojiResources.put("", R.mipmap.emoji81);
        emojiResources.put("", R.mipmap.delete_m);

        emojiResources.put("", R.mipmap.emoji82);
        emojiResources.put("", R.mipmap.emoji83);
        emojiResources.put("", R.mipmap.emoji84);
        emojiResources.put("", R.mipmap.emoji85);
        emojiResources.put("", R.mipmap.emoji86);
        emojiResources.put("", R.mipmap.emoji87);
        emojiResources.put("", R.mipmap.emoji88);
        emojiResources.put("", R.mipmap.emoji89);
        emojiResources.put("", R.mipmap.emoji90);
        emojiResources.put("", R.mipmap.emoji91);
        emojiResources.put("", R.mipmap.emoji92);
        emojiResources.put("", R.mipmap.emoji93);
        emojiResources.put("", R.mipmap.emoji94);
        emojiResources.put("", R.mipmap.emoji95);
        emojiResources.put("", R.mipmap.emoji96);
        emojiResources.put("", R.mipmap.emoji97);
        emojiResources.put("", R.mipmap.emoji98);
        emojiResources.put("", R.mipmap.emoji99);
        emojiResources.put("", R.mipmap.emoji100);
        emojiResources.put("", R.mipmap.emoji101);
        emojiResources.put("", R.mipmap.emoji102);
        emojiResources.put("", R.mipmap.emoji103);
        emojiResources.put("", R.mipmap.emoji104);
        emojiResources.put("", R.mipmap.emoji105);
        emojiResources.put("", R.mipmap.delete_m);
    }

    /**
     * Every member is static, so callers have no state to keep in an instance.
     */
    public EmojiHelper() {
    }


    /**
     * Decodes resId at the bitmap's own size, unlike replaceEmojiMatches, which forces a fixed
     * size. The span covers the whole string and is set only when emoji equals an entry in
     * emojiTexts. The loop does not stop at the first match. Setting the same span object again
     * only moves it to the same range, so duplicate entries change nothing.
     */
    public static SpannableString createEmojiSpan(Context context, int resId, final String emoji) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableString spannableString = new SpannableString(emoji);
        for (String item : emojiTexts) {
            if (emoji.equals(item)) {
                spannableString.setSpan(imageSpan, 0, item.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


    // Replaces the first match at or after anInt with an image span, then recurses on the remainder.
    private static SpannableString replaceEmojiMatches(Context context, SpannableString spannableStringToBeModified, Pattern pattern, int anInt) {
        // A new matcher is built over the same text on each call, so find() starts again from
        // position 0. Spans do not change the characters, so match positions stay the same from
        // one call to the next.
        Matcher matcher = pattern.matcher(spannableStringToBeModified);
        while (matcher.find()) {
            String group = matcher.group();
            // Matches that start before anInt were already spanned by an earlier call and are
            // skipped. Example: with matches at 2 to 5 and 7 to 10 in a 10-character text, the
            // first call spans 2 to 5 and recurses with 5. That call skips the match at 2 and
            // spans 7 to 10. Because 10 is not less than 10, no further call is made.
            if (matcher.start() >= anInt) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emojiResources.get(group));
                ImageSpan imageSpan = new ImageSpan(bitmap);
                // The drawable bounds are set to a square of dip2px(context, 25.0F) on each side,
                // so every inline emoji gets the same size whatever the bitmap's own size.
                imageSpan.getDrawable().setBounds(0, 0, DxUtil.dip2px(context, 25.0F),
                        DxUtil.dip2px(context, 25.0F));
                // INCLUSIVE_EXCLUSIVE means text inserted at the span's start is covered by the
                // image, and text inserted at its end is not.
                spannableStringToBeModified.setSpan(imageSpan, matcher.start(), matcher.start() + group.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap = null;
                System.gc();
                // Recursion happens only while text remains after this match, so a match that ends
                // the string is the last call. Each spanned match adds one stack frame.
                if (matcher.start() + group.length() < spannableStringToBeModified.length())
                    replaceEmojiMatches(context, spannableStringToBeModified, pattern, matcher.start() + group.length());
                // The recursive call has already handled every later match. Without this break,
                // the loop would find those matches again and set a second span on each.
                break;
            }
        }
        return spannableStringToBeModified;
    }

    /**
     * Matching ignores case, but the matched text is used as the map key exactly as it appears. A
     * match whose case differs from its key therefore finds no id. Spans are set on the
     * SpannableString built here, and that same object is returned.
     */
    public static SpannableString replaceEmojis(Context context, String text, String regexpForEmoji) {
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile(regexpForEmoji,
                Pattern.CASE_INSENSITIVE);
        spannableString = replaceEmojiMatches(context, spannableString, pattern, 0);
        return spannableString;
    }

    /**
     * Creates one Emoji per entry of emojiIdList, in array order, with only the id set. The array
     * is public, static and not final, so the result reflects whatever the array holds when this
     * is called.
     */
    public static List<Emoji> getEmojiList() {
        List<Emoji> emojis = new ArrayList<>();
        for (int resid : emojiIdList) {
            Emoji emoji = new Emoji();
            emoji.setId(resid);
            emojis.add(emoji);
        }
        return emojis;
    }
}
