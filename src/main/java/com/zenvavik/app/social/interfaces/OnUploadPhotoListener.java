/*
 * Result callback for photo uploads: a string-to-string map on success, or an error description.
 */
package com.zenvavik.app.social.interfaces;

import java.util.Map;

public interface OnUploadPhotoListener {
    void uploadPhotoSuccess(Map<String, String> urls);
    void uploadPhotoFailed(String errDesc);
}
