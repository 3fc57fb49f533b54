// Stand-in for the speech SDK's PropertyId (the cloud speech service and its SDK can't be had here):
// a setting of a config.
package com.microsoft.cognitiveservices.speech;

public enum PropertyId {
    SpeechServiceConnection_LanguageIdMode, Speech_SegmentationSilenceTimeoutMs
}
