// Stand-in for the speech SDK's EventHandler (the cloud speech service and its SDK can't be had
// here): a listener of one recognizer or synthesizer event.
package com.microsoft.cognitiveservices.speech.util;

public interface EventHandler<T> {
    void onEvent(Object sender, T e);
}
