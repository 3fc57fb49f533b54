// Stand-in for the speech SDK's SpeechSynthesisResult (the cloud speech service and its SDK can't
// be had here): one synthesis's id and audio (a chunk, or all of it once completed).
package com.microsoft.cognitiveservices.speech;

public class SpeechSynthesisResult {
    private final String resultId;
    private final byte[] audioData;

    SpeechSynthesisResult(String resultId, byte[] audioData) {
        this.resultId = resultId;
        this.audioData = audioData;
    }

    public String getResultId() {
        return resultId;
    }

    public byte[] getAudioData() {
        return audioData;
    }
}
