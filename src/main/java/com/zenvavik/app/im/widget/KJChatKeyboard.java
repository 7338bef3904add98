/*
 * Builds the whole bar in code and routes each user action to one InputListener: typed text on
 * send, the recorded path and length from the voice button, action indexes from the action panel,
 * and face taps through the pager adapter. The two panels are exclusive, so opening one closes the
 * other, and closes are reported through hidePanels. setOnOperationListener must be called before
 * the user touches the bar, since the click handlers call the listener without a check.
 */
package com.zenvavik.app.im.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvavik.app.im.chat.FacePagerAdapter;
import com.zenvavik.app.im.listener.InputListener;
import com.zenvavik.app.im.util.DxUtil;
import com.zenvavik.app.im.view.AudioRecordButton;

import java.util.List;

/**
 * The chat input bar: voice toggle, text box, emoji and more buttons, send. Below it one of two panels: the
 * emoji pager, or the actions (0 album, 1 camera, 2 location, 3 other) that go to the listener's
 * onPanelHeightChange. The listener's is...Visible answers gate the voice, emoji and action panels.
 */
public class KJChatKeyboard extends LinearLayout {
    /**
     * Action labels; a button's position in this array is the index passed to the listener.
     */
    private static final String[] ACTIONS = {"相册", "拍照", "位置", "更多"};

    private InputListener listener;
    private EditText editText;
    private AudioRecordButton voiceButton;
    private ViewPager emojiPanel;
    private LinearLayout actionPanel;
    private FacePagerAdapter faceAdapter;

    public KJChatKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        Button voice = button("语音");
        editText = new EditText(context);
        voiceButton = new AudioRecordButton(context);
        voiceButton.setVisibility(GONE);
        Button emoji = button("表情");
        Button more = button("+");
        Button send = button("发送");
        bar.addView(voice);
        // The text box and the voice button share the same weighted middle slot, and only one of
        // them is visible at a time.
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(voiceButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(emoji);
        bar.addView(more);
        bar.addView(send);
        addView(bar);

        emojiPanel = new ViewPager(context);
        // The pager gets a generated id because its adapter places fragments through the
        // FragmentManager, which needs a container id.
        emojiPanel.setId(View.generateViewId());
        emojiPanel.setVisibility(GONE);
        addView(emojiPanel, new LayoutParams(LayoutParams.MATCH_PARENT, DxUtil.dip2px(context, 200)));
        // Only a FragmentActivity host gets a face adapter; otherwise the emoji panel stays empty,
        // and setFaceData and the face listener setup do nothing.
        if (context instanceof FragmentActivity) {
            faceAdapter = new FacePagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), 2);
            emojiPanel.setAdapter(faceAdapter);
        }

        actionPanel = new LinearLayout(context);
        actionPanel.setVisibility(GONE);
        for (int i = 0; i < ACTIONS.length; i++) {
            final int index = i;
            Button action = button(ACTIONS[i]);
            action.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panels are closed first, so the listener handles the action with the
                    // panel already hidden.
                    hidePanels();
                    listener.onPanelHeightChange(index);
                }
            });
            actionPanel.addView(action, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(actionPanel);

        voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = voiceButton.getVisibility() != VISIBLE;
                // Switching back to text is always allowed; switching to voice needs the
                // listener's consent.
                if (!toVoice || listener.isVoiceVisible()) {
                    voiceButton.setVisibility(toVoice ? VISIBLE : GONE);
                    editText.setVisibility(toVoice ? GONE : VISIBLE);
                }
            }
        });
        voiceButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                // The button reports a bare file name, so the path is rebuilt here; Math.round
                // turns 2.35 s into 2 and 2.5 s into 3.
                listener.onVoiceSend(AudioRecordButton.AUDIO_DIR + "/" + filePath, Math.round(seconds));
            }
        });
        emoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(emojiPanel, listener.isEmojiVisible());
            }
        });
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(actionPanel, listener.isFaceVisible());
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Whitespace-only text is neither sent nor cleared; other text is sent as typed,
                // untrimmed.
                if (text.trim().length() > 0) {
                    listener.onTextSend(text);
                    editText.setText("");
                }
            }
        });
    }

    private Button button(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        return button;
    }

    private void showPanel(View panel, boolean allowed) {
        // Tapping the button of the open panel closes it; when the panel is not allowed, the tap
        // only closes whatever is open.
        boolean show = allowed && panel.getVisibility() != VISIBLE;
        hidePanels();
        if (show) {
            panel.setVisibility(VISIBLE);
        }
    }

    public void setOnOperationListener(InputListener listener) {
        this.listener = listener;
        // The listener is also handed to the face adapter so face taps reach it; calling this
        // again replaces it in both places.
        if (faceAdapter != null) {
            faceAdapter.setFaceListener(listener);
        }
    }

    public EditText getEditTextBox() {
        return editText;
    }

    public void setFaceData(List<List<Integer>> faceData) {
        if (faceAdapter != null) {
            faceAdapter.setFaceFolders(faceData);
        }
    }

    public boolean isPanelShowing() {
        return emojiPanel.getVisibility() == VISIBLE || actionPanel.getVisibility() == VISIBLE;
    }

    public void hidePanels() {
        // hideEmojiPanel fires only when something was actually visible, so repeated calls notify
        // once; the null check lets this run before a listener is set.
        boolean wasShowing = isPanelShowing();
        emojiPanel.setVisibility(GONE);
        actionPanel.setVisibility(GONE);
        if (wasShowing && listener != null) {
            listener.hideEmojiPanel();
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Nothing happens when no view has focus; the focused view's window token identifies the
        // keyboard to dismiss.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
