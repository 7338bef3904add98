/*
 * View callbacks for version check results and download progress percentages.
 */
package com.zenvavik.app.main.interfaces;

import com.zenvavik.app.bean.main.UpdateInfo;

public interface IUpdateView {
    void checkVersionCallback(UpdateInfo info);

    void updateProgress(int progress);
}
