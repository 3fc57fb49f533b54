// Stand-in for the speech SDK's CancellationErrorCode (the cloud speech service and its SDK can't be had here):
// what failed when recognition was canceled with an error.
package com.microsoft.cognitiveservices.speech;

public enum CancellationErrorCode {
    ConnectionFailure
}
