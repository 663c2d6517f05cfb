/*
 * Moves audio through two worker threads owned by one process-wide instance. startAudio sets the
 * play and record switches and creates each thread once. pause and resume flip a switch under the
 * instance lock, and notifyAll wakes threads waiting in await. A thread runs only while it is
 * still the handler's current thread: releaseAudio clears both thread fields, wakes the threads
 * and joins them, and each loop then ends and releases its AudioTrack or AudioRecord.
 * setAuidoCallback must come before startAudio, because each loop reads its buffer size only once,
 * when it starts.
 */
package com.taltavik.rvs.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.taltavik.rvs.internal.AvsLog;

/**
 * The app's one audio path, 8000 Hz mono PCM16: a play thread writes the PCM that
 * {@link AuidoCallback#onPcmInput} fills to an AudioTrack, and a record thread hands the PCM an
 * AudioRecord captures to {@link AuidoCallback#onPcmOutput}.
 */
public class AudioIOHandler {

    /**
     * Moves PCM between the stream and the handler.
     */
    public interface AuidoCallback {
        /**
         * Fills buffer with up to size samples to play.
         *
         * @return the number of samples filled
         */
        int onPcmInput(short[] buffer, int size);

        /**
         * Receives size captured samples.
         */
        void onPcmOutput(short[] buffer, int size);
    }

    private static final int SAMPLE_RATE = 8000;
    private static AudioIOHandler sInstance;

    /**
     * Volatile because the worker threads read these without the lock; each round copies the
     * callback into a local, so one round uses a single callback even if it changes meanwhile.
     */
    private volatile AuidoCallback mCallback;
    private volatile int mInputSize;
    private volatile int mOutputSize;
    /**
     * Guarded by the instance lock, like the thread fields; await and running read them while
     * holding it.
     */
    private boolean mPlayOn;
    private boolean mRecordOn;
    /**
     * null when no thread is running; a worker compares itself with these to know whether it still
     * belongs to the handler.
     */
    private Thread mPlayThread;
    private Thread mRecordThread;

    private AudioIOHandler() {
    }

    /**
     * The app's handler; the context is not kept.
     */
    public static synchronized AudioIOHandler getInstance(Context context) {
        // Created lazily under the class lock, so concurrent first calls still get one instance.
        if (sInstance == null) {
            sInstance = new AudioIOHandler();
        }
        return sInstance;
    }

    /**
     * @param inputSize samples asked from onPcmInput at a time
     * @param outputSize samples handed to onPcmOutput at a time
     */
    public void setAuidoCallback(AuidoCallback callback, int inputSize, int outputSize) {
        // The sizes are read only when a loop starts, so a change while threads run has no effect
        // until releaseAudio and the next startAudio.
        mCallback = callback;
        mInputSize = inputSize;
        mOutputSize = outputSize;
    }

    /**
     * Starts the play and record threads, each running only while its switch is on.
     */
    public synchronized void startAudio(boolean play, boolean record) {
        mPlayOn = play;
        mRecordOn = record;
        // A second startAudio only changes the switches and wakes the threads; it creates no new
        // thread while one is set.
        if (mPlayThread == null) {
            mPlayThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    playLoop();
                }
            }, "AudioIOHandler-play");
            mPlayThread.start();
        }
        if (mRecordThread == null) {
            mRecordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    recordLoop();
                }
            }, "AudioIOHandler-record");
            mRecordThread.start();
        }
        // Wakes threads already waiting in await, so a switch turned on here takes effect.
        notifyAll();
    }

    public synchronized void pauseAudioPlay() {
        // No notify is needed: a running loop sees the switch is off the next time it calls
        // running.
        mPlayOn = false;
    }

    public synchronized void resumeAudioPlay() {
        mPlayOn = true;
        notifyAll();
    }

    public synchronized void pauseAudioRecord() {
        mRecordOn = false;
    }

    public synchronized void resumeAudioRecord() {
        mRecordOn = true;
        notifyAll();
    }

    /**
     * Stops both threads and waits until they have released the AudioTrack and AudioRecord.
     */
    public void releaseAudio() {
        Thread play, record;
        // The fields are cleared under the lock and the threads are joined outside it; joining
        // inside would deadlock, because the threads need the lock in await and running to learn
        // they are no longer current.
        synchronized (this) {
            play = mPlayThread;
            record = mRecordThread;
            mPlayThread = null;
            mRecordThread = null;
            notifyAll();
        }
        try {
            if (play != null) {
                // join returns only after the loop's next call to running or await, so a callback
                // or a read that blocks also delays the release.
                play.join();
            }
            if (record != null) {
                record.join();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; a thread not yet joined is left to finish on its own.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits while the switch is off; false once this thread is no longer the handler's.
     */
    private synchronized boolean await(boolean play) {
        Thread self = Thread.currentThread();
        // Loops because notifyAll also wakes this thread for changes to the other switch, and
        // because of spurious wakeups.
        while (self == (play ? mPlayThread : mRecordThread) && !(play ? mPlayOn : mRecordOn)) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the wait with false, so playLoop breaks out and releases its
                // track.
                return false;
            }
        }
        // Also false when releaseAudio cleared the field while this thread was waiting.
        return self == (play ? mPlayThread : mRecordThread);
    }

    /**
     * True while this thread is the handler's and its switch is on.
     */
    private synchronized boolean running(boolean play) {
        return Thread.currentThread() == (play ? mPlayThread : mRecordThread) && (play ? mPlayOn : mRecordOn);
    }

    private void playLoop() {
        int size = mInputSize;
        short[] pcm = new short[size];
        // Two bytes per PCM16 sample; e.g. size 320 gives a 640-byte write buffer.
        byte[] bytes = new byte[size * 2];
        // The track buffer holds at least one callback's worth of bytes, even when the platform
        // minimum is smaller.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), size * 2);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        if (track.getState() != AudioTrack.STATE_INITIALIZED) {
            AvsLog.e(AudioIOHandler.class, "playLoop()", "AudioTrack not initialized");
            track.release();
            return;
        }
        try {
            while (true) {
                // On pause or release, queued audio is dropped before waiting, so a resume does
                // not play stale samples.
                if (!running(true)) {
                    track.pause();
                    track.flush();
                }
                if (!await(true)) {
                    break;
                }
                // After a pause the track is restarted before the next write.
                if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    track.play();
                }
                AuidoCallback callback = mCallback;
                // Capped at size so a callback reporting more than the buffer holds cannot make
                // the copy run past pcm; 0 or less means there is nothing to play yet.
                int n = callback == null ? 0 : Math.min(callback.onPcmInput(pcm, size), size);
                if (n <= 0) {
                    // Sleeps 10 ms instead of spinning while no data is ready.
                    Thread.sleep(10);
                    continue;
                }
                // Little-endian PCM16, as AudioTrack expects.
                for (int i = 0; i < n; i++) {
                    // The cast keeps the low 8 bits and >> 8 gives the high ones; e.g. sample
                    // 0x1234 becomes the bytes 0x34, 0x12.
                    bytes[2 * i] = (byte) pcm[i];
                    bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
                }
                track.write(bytes, 0, n * 2);
            }
        } catch (InterruptedException e) {
            AvsLog.w(AudioIOHandler.class, "playLoop()", "interrupted");
        } finally {
            track.release();
        }
    }

    private void recordLoop() {
        // The record buffer holds one callback's worth of samples, fixed for the life of this
        // thread.
        int size = mOutputSize;
        short[] pcm = new short[size];
        AudioRecord recorder = null;
        try {
            // Each pass waits for the switch and then records until it goes off; the recorder is
            // created once and reused across pauses.
            while (await(false)) {
                if (recorder == null) {
                    int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT), size * 2);
                    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                    if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                        // Usually a missing RECORD_AUDIO permission.
                        AvsLog.e(AudioIOHandler.class, "recordLoop()", "AudioRecord not initialized");
                        // The finally below still releases the recorder that failed to initialize.
                        return;
                    }
                }
                recorder.startRecording();
                while (running(false)) {
                    // read blocks until data is ready, so a pause or release is noticed only after
                    // the current read returns.
                    int n = recorder.read(pcm, 0, size);
                    // A read of 0 samples is skipped; a negative code ends the thread.
                    if (n < 0) {
                        AvsLog.e(AudioIOHandler.class, "recordLoop()", "read error " + n);
                        return;
                    }
                    AuidoCallback callback = mCallback;
                    if (n > 0 && callback != null) {
                        callback.onPcmOutput(pcm, n);
                    }
                }
                // Stopped on every pause; the recorder is released only when the loop ends.
                recorder.stop();
            }
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
    }
}
