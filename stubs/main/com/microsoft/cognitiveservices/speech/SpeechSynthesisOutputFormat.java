// Stand-in for the speech SDK's SpeechSynthesisOutputFormat (the cloud speech service and its SDK
// can't be had here): the PCM a synthesizer produces.
package com.microsoft.cognitiveservices.speech;

public enum SpeechSynthesisOutputFormat {
    Raw8Khz16BitMonoPcm(8000);

    /** 16-bit mono: two bytes a sample. */
    final int bytesPerSecond;

    SpeechSynthesisOutputFormat(int sampleRate) {
        this.bytesPerSecond = sampleRate * 2;
    }
}
