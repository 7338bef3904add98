// Stand-in for Qiyu Unicorn's YSFOptions: the (empty) customer service options.
package com.qiyukf.unicorn.api;

public class YSFOptions {
}
