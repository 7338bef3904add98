/*
 * Builds a four-column grid of faces from drawable ids passed in the fragment arguments, pairing
 * each id with its resource entry name, and forwards a tapped face to the InputListener. The
 * arguments must be set before the view is created; the listener may come later.
 */
package com.zenvavik.app.im.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvavik.app.im.bean.Face;
import com.zenvavik.app.im.chat.FaceAdapter;
import com.zenvavik.app.im.listener.InputListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of faces (the drawable ids in the argument "face_folder_path"): a tap hands the face to the input
 * listener.
 */
public class FaceFragment extends Fragment {
    private InputListener inputListener;

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(4);
        final List<Face> faces = new ArrayList<>();
        // Precondition: the arguments exist and hold a List of Integer under this key. No
        // arguments or no key throws NullPointerException, another type throws ClassCastException,
        // and an empty list gives an empty grid.
        for (Integer resId : (List<Integer>) getArguments().getSerializable("face_folder_path")) {
            // The name is the entry name, the part after the type in R.drawable.name; an id that
            // is no resource throws Resources.NotFoundException.
            faces.add(new Face(resId, getResources().getResourceEntryName(resId)));
        }
        grid.setAdapter(new FaceAdapter(grid, faces));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (inputListener != null) {
                    inputListener.onFaceSelected(faces.get(position));
                }
            }
        });
        return grid;
    }
}
