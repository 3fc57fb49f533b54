// Stand-in for the speech SDK's AudioConfig (the cloud speech service and its SDK can't be had
// here): the audio source a recognizer reads.
package com.microsoft.cognitiveservices.speech.audio;

public class AudioConfig {
    final PullAudioInputStreamCallback stream;

    private AudioConfig(PullAudioInputStreamCallback stream) {
        this.stream = stream;
    }

    public static AudioConfig fromStreamInput(PullAudioInputStreamCallback callback) {
        return new AudioConfig(callback);
    }

    /** Pulls up to buffer.length bytes from the stream. */
    public int read(byte[] buffer) {
        return stream.read(buffer);
    }

    public void close() {
    }
}
