// Stand-in for the speech SDK's ResultReason (the cloud speech service and its SDK can't be had here):
// why a result was raised.
package com.microsoft.cognitiveservices.speech;

public enum ResultReason {
    TranslatingSpeech, TranslatedSpeech, NoMatch, Canceled
}
