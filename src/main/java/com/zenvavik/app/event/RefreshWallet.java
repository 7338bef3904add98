package com.zenvavik.app.event;

/**
 * 当钱包信息有更新之后
 */
public class RefreshWallet {
}
