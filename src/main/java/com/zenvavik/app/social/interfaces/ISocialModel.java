/*
 * Data operations behind the social screens. No method returns a value; each one reports its
 * result through the listener passed as its last argument. The operations cover fetching moment
 * lists, one moment by number and category-filtered moments, releasing and up-ing a moment,
 * uploading photos under a directory, and loading categories and their extras.
 */
package com.zenvavik.app.social.interfaces;

import com.zenvavik.app.main.interfaces.OnModelListener;

import java.util.ArrayList;
import java.util.List;

public interface ISocialModel {

    void getMomentData(String type, String sign, int limit, String age, String gender, OnMomentsListener listener);

    void releaseMoment(String text, List<String> pics, OnModelListener listener);

    void getMomentByNo(long no, OnMomentListener listener);

    void upMoment(long no, OnModelListener listener);

    void uploadPhotos(String dir, List<String> paths, OnUploadPhotoListener listener);

    void getClassifyList(OnClassifyListListener listener);

    void getCateExtraList(int cateId, OnExtraListListener listener);

    void getMomentWithCate(String age, int gender, int levelNo, int countryNo, int action,
                           int sex, ArrayList<String> imgCats, OnMomentWithCateListener listener);

}
