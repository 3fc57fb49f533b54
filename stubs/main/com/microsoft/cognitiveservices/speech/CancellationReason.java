// Stand-in for the speech SDK's CancellationReason (the cloud speech service and its SDK can't be had here):
// why recognition was canceled.
package com.microsoft.cognitiveservices.speech;

public enum CancellationReason {
    Error
}
