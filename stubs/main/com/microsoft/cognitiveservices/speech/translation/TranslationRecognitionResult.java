// Stand-in for the speech SDK's TranslationRecognitionResult (the cloud speech service and its
// SDK can't be had here): recognized text, its translations keyed by language, and the detected
// source language (null when none was detected).
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.ResultReason;

import java.util.Map;

public class TranslationRecognitionResult {
    private final ResultReason reason;
    private final String text;
    private final Map<String, String> translations;
    private final String language;

    public TranslationRecognitionResult(ResultReason reason, String text, Map<String, String> translations, String language) {
        this.reason = reason;
        this.text = text;
        this.translations = translations;
        this.language = language;
    }

    public ResultReason getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }

    public Map<String, String> getTranslations() {
        return translations;
    }

    public String getLanguage() {
        return language;
    }
}
