// Stand-in for the speech SDK's SpeechConfig (the cloud speech service and its SDK can't be had
// here): the settings recognizers and synthesizers are built from. Only the output format steers
// the stand-in; the other settings were for the cloud service.
package com.microsoft.cognitiveservices.speech;

public class SpeechConfig {
    SpeechSynthesisOutputFormat outputFormat = SpeechSynthesisOutputFormat.Raw8Khz16BitMonoPcm;

    public void setProperty(PropertyId id, String value) {
    }

    public void setSpeechRecognitionLanguage(String language) {
    }

    public void setSpeechSynthesisLanguage(String language) {
    }

    public void setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat format) {
        outputFormat = format;
    }

    public void close() {
    }
}
