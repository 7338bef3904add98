/*
 * Collects a report against the user in the "targetId" extra: the user picks one of five reasons,
 * adds photos from the gallery or camera, and submits through FriendPresenter.complain. Reason
 * rows and their checkboxes all feed one onClick, which records reasonPositon and leaves exactly
 * one box checked. Picked images travel two ways: decoded bitmaps go into the grid adapter's
 * imageList for display, while file paths go into imgsList, which is what gets submitted. The
 * camera file path is kept in the saved instance state so it survives recreation.
 */
package com.zenvavik.app.friend.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvavik.app.R;
import com.zenvavik.app.common.base.BJBaseActivity;
import com.zenvavik.app.friend.adapter.PhotoPickerGridAdapter;
import com.zenvavik.app.friend.interfaces.IInformView;
import com.zenvavik.app.friend.presenter.FriendPresenter;
import com.zenvavik.app.utils.BJUtils;
import com.zenvavik.lib.utils.BJPhotoUtil;
import com.zenvavik.lib.utils.BJToast;
import com.zenvavik.lib.widget.ActionSheetDialog;

import java.io.File;
import java.util.ArrayList;

public class InformActivity extends BJBaseActivity implements View.OnClickListener, PhotoPickerGridAdapter.IPhotoPicker,IInformView{
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static final  int GALLERY=1;
    public static final int CAMERA=2;

    /**
     * Zero-based index of the chosen reason, -1 until a row is tapped; nothing here sets it back
     * to -1.
     */
    int reasonPositon=-1;
    private int[] checkboxIds;
    private int[] reasonLayoutIds;
    private ArrayList<CheckBox> checkBoxes=new ArrayList<CheckBox>();
    private ArrayList<View> layoutList=new ArrayList<View>();

    GridView gridView;
    PhotoPickerGridAdapter photoPickerGridAdapter;
    /**
     * Target file for the current camera capture; it is set before the camera starts and read when
     * the result returns.
     */
    private String path;
    /**
     * Paths sent with the report. It can hold fewer entries than the adapter's bitmap list,
     * because a gallery path is added only when onPhotoFromPick returns true.
     */
    private ArrayList<String> imgsList=new ArrayList<String>();


    private String targetId;//被举报对象
    FriendPresenter friendPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId=getIntent().getStringExtra("targetId");
        if(savedInstanceState!=null){
            // A camera app can cause this activity to be destroyed and recreated, so the pending
            // capture path is restored here before onActivityResult needs it.
            path=savedInstanceState.getString("camera_path");
        }
        friendPresenter=new FriendPresenter((IInformView) this);
        init();
    }

    private void init(){
        checkboxIds=new int[]{R.id.checkBox1,R.id.checkBox2,R.id.checkBox3,R.id.checkBox4,R.id.checkBox5};
        reasonLayoutIds=new int[]{R.id.layout_reason1,R.id.layout_reason2,R.id.layout_reason3,R.id.layout_reason4,R.id.layout_reason5};
        // The two id arrays are parallel: index i of checkboxIds belongs to the row at index i of
        // reasonLayoutIds, and that index becomes reasonPositon.
        for(int i=0;i<5;i++){
            final CheckBox checkBox= (CheckBox) findViewById(checkboxIds[i]);
            checkBoxes.add(checkBox);
            final View view=findViewById(reasonLayoutIds[i]);
            layoutList.add(view);
            view.setOnClickListener(this);
            // Tapping a checkbox forwards to its row, so both go through onClick and
            // setCheckboxStatus. For example, tapping checkBox3 clicks layout_reason3, sets
            // reasonPositon to 2, and leaves only the third box checked, undoing any toggle the
            // box made on itself.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.performClick();
                }
            });
        }


        TextView tvAction = (TextView) mToolbar.findViewById(R.id.tv_action1);
        tvAction.setText(getResources().getString(R.string.commit));
        tvAction.setOnClickListener(this);

        gridView= (GridView) findViewById(R.id.gridView);

        photoPickerGridAdapter=new PhotoPickerGridAdapter(this);
        photoPickerGridAdapter.setListener(this);
        gridView.setAdapter(photoPickerGridAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", path);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_inform;
    }

    @Override
    protected int setTitle() {
        return R.string.inform;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_reason1:
                reasonPositon=0;
                break;
            case R.id.layout_reason2:
                reasonPositon=1;
                break;
            case R.id.layout_reason3:
                reasonPositon=2;
                break;
            case R.id.layout_reason4:
                reasonPositon=3;
                break;
            case R.id.layout_reason5:
                reasonPositon=4;
                break;
            case R.id.tv_action1:
                onSubmit();
                break;
        }
        // Runs after every click, submit included, so the boxes are resynced to the current choice
        // whenever one has been made.
        if(reasonPositon>=0) {
            setCheckboxStatus(reasonPositon);
        }
    }

    /**
     * 提交举报
     */
    public void onSubmit(){
        // Validation counts the displayed bitmaps, not imgsList. The reason is sent as its index
        // text, for example "2" for the third row.
        if(photoPickerGridAdapter.imageList.size()==0){
            BJToast.show(InformActivity.this,"至少选择一张图片");
        }else if(reasonPositon==-1){
            BJToast.show(InformActivity.this,"请选择理由");
        }else {
            friendPresenter.complain(targetId,reasonPositon+"", imgsList);
        }

    }

    /**
     * 只勾选所选理由对应的复选框
     */
    private void setCheckboxStatus(int reason){
        for(int i=0;i<checkBoxes.size();i++){
            CheckBox checkBox=checkBoxes.get(i);
            checkBox.setChecked(reason==i);
        }
    }

    @Override
    public void pick() {
        // 打开图片来源选择
        new ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // When BJUtils.checkPermission returns true, the storage
                                // permission is requested with code 1 and the gallery does not
                                // open on this tap.
                                if(BJUtils.checkPermission(InformActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                                    ActivityCompat.requestPermissions(InformActivity.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                }else{
                                    Intent intent;
                                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                    intent.setType("image/*");
                                    // ACTION_GET_CONTENT with an image MIME type lets any app that
                                    // provides images answer, and the result comes back under
                                    // GALLERY.
                                    intent.putExtra("return-data", true);
                                    startActivityForResult(intent, GALLERY);
                                }

                            }

                        } )
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // The camera opens only when both checks return false; if either
                                // returns true, both permissions are requested together.
                                if(BJUtils.checkPermission(InformActivity.this, Manifest.permission.CAMERA)||BJUtils.checkPermission(InformActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                                    ActivityCompat.requestPermissions(InformActivity.this,
                                            new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                }else{

                                    // The file name is the current time in milliseconds, so each
                                    // capture gets a new file under BJPhotoUtil.getPhotoPath().
                                    // The camera writes into that file through EXTRA_OUTPUT rather
                                    // than returning the image in the result.
                                    File tKey=new File(BJPhotoUtil.getPhotoPath(),System.currentTimeMillis()+".jpg");
                                    path=tKey.getAbsolutePath();
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tKey));
                                    startActivityForResult(intent, CAMERA);
                                }

                            }
                        }).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing is added to either list.
        if(resultCode==RESULT_OK){
            if(requestCode==GALLERY){
                // This local path shadows the camera field, so a gallery pick leaves a pending
                // capture path untouched.
                String path=new File(BJPhotoUtil.getPhotoPath(),System.currentTimeMillis()+".jpg").getAbsolutePath();
                if(BJPhotoUtil.onPhotoFromPick(Uri.parse("file://"+path), this, data, path, false)){
                    imgsList.add(path);
                }
                // The decode, compression and grid update below run whatever onPhotoFromPick
                // returned.
                Bitmap bitmap=(Bitmap) BJPhotoUtil.checkImage(this, data);
                BJPhotoUtil.compressImage(bitmap, new File(BJPhotoUtil.getRealPathFromURI(this, data.getData())), BJPhotoUtil.checkFileSize(this, data.getData()));
                photoPickerGridAdapter.imageList.add(bitmap);
                photoPickerGridAdapter.notifyDataSetChanged();
            }else if(requestCode==CAMERA){
                // Decodes the saved capture with 800 by 800 bounds, then compresses it back into
                // the same file.
                Bitmap bitmap=BJPhotoUtil.getLocalImage(path, 800, 800);
                imgsList.add(path);
                BJPhotoUtil.compressImage(bitmap, new File(path), BJPhotoUtil.checkFileSize(this,Uri.parse("file://"+path)));
                photoPickerGridAdapter.imageList.add(bitmap);
                photoPickerGridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void complainSuccess() {
        BJToast.show(this,"提交成功");
        // The report screen closes only on success; complainError leaves the chosen reason and
        // photos in place for another try.
        finish();
    }

    @Override
    public void complainError(String msg) {
        BJToast.show(this,"提交失败");

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public int getBitmapSize(Bitmap bitmap){
        // Picks the size call the running API level supports. On the fallback path, a bitmap with
        // 3200 bytes per row and a height of 800 gives 3200 * 800 = 2,560,000 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    //API 19
            return bitmap.getAllocationByteCount();
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1) { //API 12
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();                //earlier version
    }
}
