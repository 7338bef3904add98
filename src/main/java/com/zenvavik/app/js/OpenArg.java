/*
 * Gives the page its launch arguments: getArgs serializes the current Args to JSON with fastjson
 * on every call, so setArgs changes what later calls return.
 */
package com.zenvavik.app.js;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.zenvavik.app.bean.shop.Args;

public class OpenArg {

    public void setArgs(Args args) {
        this.args = args;
    }

    private Args args;

    public OpenArg(Args args) {
        this.args = args;
    }

    @JavascriptInterface
    public String getArgs() {
        return JSON.toJSONString(args);
    }
}
