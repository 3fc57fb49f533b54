/*
 * Wraps one AudioRecord as the recognizer's audio source. start begins capture, the recognizer
 * pulls bytes through read, stop halts capture, reset replaces the recorder for a new session and
 * close releases it for good.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;

/**
 * The microphone as the recognizer's pull stream: 16 kHz 16-bit mono PCM from AudioRecord.
 */
public class MicrophoneStream extends PullAudioInputStreamCallback {

    private static final int SAMPLE_RATE = 16000;
    private AudioRecord audioRecord;

    public MicrophoneStream() {
        audioRecord = createAudioRecord();
    }

    @SuppressWarnings("MissingPermission")
    private static AudioRecord createAudioRecord() {
        // getMinBufferSize can return a negative error code. The max keeps the buffer at least
        // 16000 bytes, which is half a second of 16 kHz 16-bit mono audio.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        return new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, SAMPLE_RATE));
    }

    @Override
    public int read(byte[] dataBuffer) {
        // AudioRecord reports errors as negative counts; these are passed on as 0 bytes.
        return Math.max(audioRecord.read(dataBuffer, 0, dataBuffer.length), 0);
    }

    public void start() {
        audioRecord.startRecording();
    }

    public void stop() {
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
    }

    /** A fresh recorder for the next session. */
    public void reset() {
        stop();
        audioRecord.release();
        audioRecord = createAudioRecord();
    }

    @Override
    public void close() {
        audioRecord.release();
    }
}
