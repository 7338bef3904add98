// Stand-in for LiteSuits' common RandomUtil: random strings of digits and letters.
package com.litesuits.common.utils;

import java.util.Random;

public class RandomUtil {
    private static final String NUMBERS_AND_LETTERS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random RANDOM = new Random();

    public static String getRandomNumbersAndLetters(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(NUMBERS_AND_LETTERS.charAt(RANDOM.nextInt(NUMBERS_AND_LETTERS.length())));
        }
        return sb.toString();
    }
}
