/*
 * Composes a new moment. Images are picked one at a time through a content chooser, and each is
 * copied into the photo folder. The paths collect in pickPhotos, which the three-column grid
 * adapter shows. The adapter calls back through INewMomentView for picking and deleting, and the
 * release button hands the list to NewMomentPresenter.
 */
package com.zenvavik.app.social.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.social.adapter.PickPhotoAdapter;
import com.zenvavik.app.social.interfaces.INewMomentView;
import com.zenvavik.app.social.presenter.NewMomentPresenter;
import com.zenvavik.app.social.ui.WrapContentGridLayout;
import com.zenvavik.lib.utils.BJPhotoUtil;

import java.io.File;
import java.util.ArrayList;

public class NewMomentActivity extends BJBaseActivity implements INewMomentView, View.OnClickListener {

    /**
     * Tags the picker request so onActivityResult can tell its result from others.
     */
    private final int REQUEST_CODE_PHOTO_PICK = 1;

    private RecyclerView mRecyclerView;
    private PickPhotoAdapter adapter;
    private ArrayList<String> pickPhotos;
    private NewMomentPresenter mNewMomentPresenter;

    @Override
    protected int setLayout() {
        return R.layout.activity_new_moment;
    }

    @Override
    protected int setTitle() {
        return R.string.send_moment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_photos);
        mRecyclerView.setLayoutManager(new WrapContentGridLayout(this, 3));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter = new PickPhotoAdapter(this);
        // The adapter reports pick and delete taps to this activity through INewMomentView, and
        // the release button's clicks are handled here too.
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);

        // The list starts empty and reaches the adapter only through setData, after each pick or
        // delete.
        pickPhotos = new ArrayList<>();

        Button btnRelease = (Button) findViewById(R.id.btn_release);
        btnRelease.setOnClickListener(this);

        mNewMomentPresenter = new NewMomentPresenter(this);
    }

    @Override
    public void startPhotoPick() {
        // Accepts any image type; the chosen item comes back to onActivityResult with
        // REQUEST_CODE_PHOTO_PICK.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_PHOTO_PICK);
    }

    @Override
    public void deletePhoto(int position) {
        // remove(int) deletes by position, which must be a valid index of pickPhotos, or it throws
        // IndexOutOfBoundsException.
        pickPhotos.remove(position);
        adapter.setData(pickPhotos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPhoto() {

    }

    @Override
    public void releaseMomentSuccess() {

    }

    @Override
    public void releaseMomentFailed(String message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked picture is copied into the photo folder and its path joins pickPhotos.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PHOTO_PICK && data != null) {
            // A millisecond timestamp names each copy, so successive picks get separate files.
            String path = new File(BJPhotoUtil.getPhotoPath(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
            // The path is added only when the copy reports success; the adapter is refreshed
            // either way.
            if (BJPhotoUtil.onPhotoFromPick(null, this, data, path, false)) pickPhotos.add(path);
            adapter.setData(pickPhotos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_release:
                // Sends the current list of picked paths along with the text.
                mNewMomentPresenter.releaseMoment("Hello world!", pickPhotos);
                break;
        }
    }
}
