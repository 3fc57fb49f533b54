// Stand-in for the speech SDK's SpeechTranslationConfig (the cloud speech service and its SDK
// can't be had here): a speech config with the languages results are translated into.
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.SpeechConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SpeechTranslationConfig extends SpeechConfig {
    final List<String> targetLanguages = new ArrayList<>();

    private SpeechTranslationConfig() {
    }

    public static SpeechTranslationConfig fromEndpoint(URI endpoint, String subscriptionKey) {
        return new SpeechTranslationConfig();
    }

    public static SpeechTranslationConfig fromSubscription(String subscriptionKey, String region) {
        return new SpeechTranslationConfig();
    }

    public void addTargetLanguage(String language) {
        targetLanguages.add(language);
    }

    public List<String> getTargetLanguages() {
        return new ArrayList<>(targetLanguages);
    }

    public void removeTargetLanguage(String language) {
        targetLanguages.remove(language);
    }
}
