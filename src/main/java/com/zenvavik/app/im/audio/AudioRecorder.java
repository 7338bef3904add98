/*
 * Records microphone audio to timestamp-named .m4a files inside one directory through a
 * process-wide instance. start builds a fresh MediaRecorder, remembers the output path and
 * notifies the listener once recording runs. getVolume reads the live amplitude, stop releases the
 * recorder, and cancel also deletes the file.
 */
package com.zenvavik.app.im.audio;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 录音
 */
public class AudioRecorder {
    private boolean recording;
    private MediaRecorder recorder;
    private String filePath;
    private String dir;
    private static AudioRecorder instance;
    public OnRecordStartListener listener;

    private AudioRecorder(String dir) {
        this.dir = dir;
    }

    public interface OnRecordStartListener {
        void onRecordStart();
    }

    /**
     * Only the dir passed on the first call is kept; later calls return the same instance whatever
     * dir they pass.
     */
    public static AudioRecorder getInstance(String dir) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(dir);
                }
            }
        }
        return instance;
    }

    private String createFileName() {
        // The name is the current time in milliseconds followed by .m4a.
        return new Date().getTime() + ".m4a";
    }

    public int getVolume(int maxLevel) {
        if (recording) {
            try {
                // getMaxAmplitude gives the peak since the previous call, up to 32767, so the
                // result runs from 1 to maxLevel; e.g. maxLevel 7 and amplitude 16384 give 114688
                // / 32768 = 3, plus 1 = 4.
                return recorder.getMaxAmplitude() * maxLevel / 32768 + 1;
            } catch (Exception e) {
            }
        }
        return 1;
    }

    public void start() {
        try {
            // Cleared first so getVolume reports 1 if any setup step below throws.
            recording = false;
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = createFileName();
            File targetFile = new File(file, fileName);
            filePath = targetFile.getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setOutputFile(targetFile.getAbsolutePath());
            // MediaRecorder needs the source set before the format, and the encoder after the
            // format.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            recorder.start();
            // Set only after start succeeds, and only at that point does the listener fire.
            recording = true;
            if (listener != null) {
                listener.onRecordStart();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setListener(OnRecordStartListener listener) {
        this.listener = listener;
    }

    public void stop() {
        try {
            // An exception from stop is logged and release still runs. If release throws,
            // recorder is not set to null.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            recorder.release();
            recorder = null;
        } catch (Exception e) {
        }
    }

    public void cancel() {
        // filePath is cleared after deletion, so getFilePath returns null until the next start.
        stop();
        if (filePath != null) {
            File file = new File(filePath);
            file.delete();
            filePath = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }
}
