/*
 * Feeds raw PCM bytes to a lazily created streaming AudioTrack shared through one process-wide
 * instance. play and stop are synchronized on that instance, so a stop waits for any write in
 * progress.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the synthesizer's 8 kHz 16-bit mono PCM chunks as they arrive.
 */
public class AudioPlayer {

    private static final int SAMPLE_RATE = 8000;
    /**
     * volatile so the double-checked lazy init in getInstance publishes a fully built player to
     * other threads.
     */
    private static volatile AudioPlayer instance;
    private AudioTrack audioTrack;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public synchronized void play(byte[] data) {
        if (audioTrack == null) {
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, SAMPLE_RATE), AudioTrack.MODE_STREAM);
        }
        // Restarts playback after stop, which leaves the track paused.
        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.play();
        }
        audioTrack.write(data, 0, data.length);
    }

    /** Stops the speech and drops what is still queued. */
    public synchronized void stop() {
        if (audioTrack != null) {
            // Pausing before flush lets flush drop the queued data; the track is kept, so the next
            // play resumes on it.
            audioTrack.pause();
            audioTrack.flush();
        }
    }
}
