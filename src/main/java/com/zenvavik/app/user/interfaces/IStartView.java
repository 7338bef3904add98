package com.zenvavik.app.user.interfaces;

/**
 * 启动页界面
 *
 */
public interface IStartView extends IUserView {
}
