// Stand-in for the speech SDK's AutoDetectSourceLanguageConfig (the cloud speech service and its
// SDK can't be had here): the languages a recognizer may detect.
package com.microsoft.cognitiveservices.speech;

import java.util.ArrayList;
import java.util.List;

public class AutoDetectSourceLanguageConfig {
    public final List<String> languages;

    private AutoDetectSourceLanguageConfig(List<String> languages) {
        this.languages = languages;
    }

    public static AutoDetectSourceLanguageConfig fromLanguages(List<String> languages) {
        return new AutoDetectSourceLanguageConfig(new ArrayList<>(languages));
    }

    public void close() {
    }
}
