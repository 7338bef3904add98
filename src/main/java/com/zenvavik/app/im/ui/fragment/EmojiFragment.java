/*
 * Builds a seven-column grid of the emojis from EmojiHelper and forwards a tapped emoji to the
 * InputListener. The host sets that listener itself through setInputListener.
 */
package com.zenvavik.app.im.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvavik.app.im.audio.EmojiHelper;
import com.zenvavik.app.im.bean.Emoji;
import com.zenvavik.app.im.chat.EmojiAdapter;
import com.zenvavik.app.im.listener.InputListener;

import java.util.List;

/**
 * The emoji grid of the input panel: a tap hands the emoji to the input listener.
 */
public class EmojiFragment extends Fragment {
    private InputListener inputListener;

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        // The same list feeds the adapter and the click handler, so a tapped position indexes the
        // emoji the adapter was given at that position.
        final List<Emoji> emojis = EmojiHelper.getEmojiList();
        grid.setAdapter(new EmojiAdapter(grid, emojis));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive before setInputListener is called are ignored rather than
                // failing.
                if (inputListener != null) {
                    inputListener.onEmojiSelected(emojis.get(position));
                }
            }
        });
        return grid;
    }
}
