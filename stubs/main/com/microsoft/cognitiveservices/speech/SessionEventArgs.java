// Stand-in for the speech SDK's SessionEventArgs (the cloud speech service and its SDK can't be
// had here): a recognition session started or stopped.
package com.microsoft.cognitiveservices.speech;

public class SessionEventArgs {
}
