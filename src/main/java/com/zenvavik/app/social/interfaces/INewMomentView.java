/*
 * Callbacks for composing a moment: picking, showing and deleting photos, then release success or
 * failure.
 */
package com.zenvavik.app.social.interfaces;

public interface INewMomentView {

    void startPhotoPick();
    void showPhoto();
    void deletePhoto(int i);
    void releaseMomentSuccess();
    void releaseMomentFailed(String errDesc);

}
