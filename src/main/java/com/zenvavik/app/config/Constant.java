package com.zenvavik.app.config;

/**
 * 全局常量; the version values are set by BJApplication at start.
 */
public class Constant {
    public static String APP_VERSION;
    public static String APP_VERSION_NAME;
    public static final String OS_NAME = "android";
}
