/*
 * Drives a MediaRecorder from touch events: a press starts recording to a new file, and a release
 * stops it and reports it. A cancelled gesture stops it and deletes the file. A non-null mRecorder
 * marks a recording in progress, and mFileName and mStartTime belong to that recording.
 */
package com.zenvavik.app.im.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.zenvavik.app.im.util.Constant;

import java.io.File;

/**
 * Hold-to-talk button: records voice into Constant.speakDir while pressed and, on release, hands
 * the length and the file name (relative to Constant.speakDir) to the listener.
 */
public class AudioRecordButton extends Button {

    /**
     * Folder of voice files.
     */
    public static final String AUDIO_DIR = Constant.speakDir;

    /**
     * Button labels shown at rest and while recording.
     */
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private String mFileName;
    private long mStartTime;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, up and cancel matter; moving the finger off the button neither ends nor drops
        // the recording.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                finishRecord(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecord(false);
                break;
            default:
                break;
        }
        // Delegating to Button keeps its pressed state and click handling.
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        File dir = new File(Constant.speakDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current time in milliseconds names the file, giving one new file per press.
        mFileName = System.currentTimeMillis() + ".m4a";
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(new File(dir, mFileName).getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken only once recording has begun, so the reported length leaves
            // out setup.
            mStartTime = System.currentTimeMillis();
            setText(TEXT_RECORDING);
        } catch (Exception e) {
            // No microphone or no permission: nothing is recorded.
            e.printStackTrace();
            // Releasing and clearing the recorder turns the coming up or cancel into a no-op in
            // finishRecord.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Stops the recorder; a kept recording goes to the listener, a dropped one is deleted.
     */
    private void finishRecord(boolean keep) {
        // Null means recording never started or has already finished, so repeated up or cancel
        // events do nothing.
        if (mRecorder == null) {
            return;
        }
        // Length in seconds as a float: a press of 2350 ms gives 2.35.
        float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was captured, e.g. on a very short press.
            keep = false;
        }
        mRecorder.release();
        mRecorder = null;
        setText(TEXT_NORMAL);
        if (keep && mListener != null) {
            mListener.onFinished(seconds, mFileName);
        } else {
            // Runs for a dropped or failed recording and also when no listener is set, so no
            // unreported file is left behind.
            new File(Constant.speakDir, mFileName).delete();
        }
    }
}
