// Stand-in for the speech SDK's TranslationRecognitionEventArgs (the cloud speech service and its
// SDK can't be had here): a partial (TranslatingSpeech) or final result.
package com.microsoft.cognitiveservices.speech.translation;

public class TranslationRecognitionEventArgs {
    private final TranslationRecognitionResult result;

    public TranslationRecognitionEventArgs(TranslationRecognitionResult result) {
        this.result = result;
    }

    public TranslationRecognitionResult getResult() {
        return result;
    }
}
