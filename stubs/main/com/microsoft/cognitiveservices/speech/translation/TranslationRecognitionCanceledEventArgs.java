// Stand-in for the speech SDK's TranslationRecognitionCanceledEventArgs (the cloud speech service
// and its SDK can't be had here): recognition canceled by an error.
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;

import java.util.Collections;

public class TranslationRecognitionCanceledEventArgs extends TranslationRecognitionEventArgs {
    private final CancellationErrorCode errorCode;
    private final String errorDetails;

    public TranslationRecognitionCanceledEventArgs(CancellationErrorCode errorCode, String errorDetails) {
        super(new TranslationRecognitionResult(ResultReason.Canceled, "", Collections.emptyMap(), null));
        this.errorCode = errorCode;
        this.errorDetails = errorDetails;
    }

    public CancellationReason getReason() {
        return CancellationReason.Error;
    }

    public CancellationErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
