// Stand-in for the speech SDK's AutoDetectSourceLanguageResult (the cloud speech service and its
// SDK can't be had here): the language detected for a result, null when none was detected.
package com.microsoft.cognitiveservices.speech;

import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionResult;

public class AutoDetectSourceLanguageResult {
    private final String language;

    private AutoDetectSourceLanguageResult(String language) {
        this.language = language;
    }

    public static AutoDetectSourceLanguageResult fromResult(TranslationRecognitionResult result) {
        return new AutoDetectSourceLanguageResult(result.getLanguage());
    }

    public String getLanguage() {
        return language;
    }
}
