// Stand-in for the speech SDK's SpeechConfig (the cloud speech service and its SDK can't be had
// here): the settings recognizers and synthesizers are built from.
package com.microsoft.cognitiveservices.speech;

import java.util.HashMap;
import java.util.Map;

public class SpeechConfig {
    protected final Map<PropertyId, String> properties = new HashMap<>();
    protected String recognitionLanguage, synthesisLanguage;
    SpeechSynthesisOutputFormat outputFormat = SpeechSynthesisOutputFormat.Raw8Khz16BitMonoPcm;

    public void setProperty(PropertyId id, String value) {
        properties.put(id, value);
    }

    public void setSpeechRecognitionLanguage(String language) {
        recognitionLanguage = language;
    }

    public void setSpeechSynthesisLanguage(String language) {
        synthesisLanguage = language;
    }

    public void setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat format) {
        outputFormat = format;
    }

    public void close() {
    }
}
