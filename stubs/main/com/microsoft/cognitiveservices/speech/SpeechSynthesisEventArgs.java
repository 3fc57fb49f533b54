// Stand-in for the speech SDK's SpeechSynthesisEventArgs (the cloud speech service and its SDK
// can't be had here): a synthesis started, produced a chunk or completed.
package com.microsoft.cognitiveservices.speech;

public class SpeechSynthesisEventArgs {
    private final SpeechSynthesisResult result;

    SpeechSynthesisEventArgs(SpeechSynthesisResult result) {
        this.result = result;
    }

    public SpeechSynthesisResult getResult() {
        return result;
    }
}
