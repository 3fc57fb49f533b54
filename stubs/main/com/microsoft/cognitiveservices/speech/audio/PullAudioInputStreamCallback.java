// Stand-in for the speech SDK's PullAudioInputStreamCallback (the cloud speech service and its SDK
// can't be had here): audio the recognizer pulls, 16 kHz 16-bit mono PCM.
package com.microsoft.cognitiveservices.speech.audio;

public abstract class PullAudioInputStreamCallback {
    /** Fills the buffer with audio; returns the number of bytes read. */
    public abstract int read(byte[] dataBuffer);

    public abstract void close();
}
