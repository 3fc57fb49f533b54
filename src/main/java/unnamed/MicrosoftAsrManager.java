/*
 * Wraps the Speech SDK as a lazily created singleton that translates microphone speech
 * continuously and speaks text aloud. Callers build the configs with initMicrosoft, choose
 * languages with setMicrosoftLanguage or setAutoMicrosoftLanguage (each rebuilds the recognizer
 * and attaches the event handlers), then call startMicrosoftAsr and stopMicrosoftAsr. SDK events
 * arrive on SDK threads; the handlers pick one translation, then post to the main thread, which
 * accumulates finished segments and forwards them to the AsrListener. A main-thread Handler runs
 * stopAsrRunnable as a silence timer, and a static single-thread executor waits on SDK futures and
 * performs release. For speech output, initTTS builds a synthesizer per language, and only audio
 * chunks of the latest synthesis reach AudioPlayer.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beltelio.yiquapp.utils.LogUtils;
import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageResult;
import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.PropertyId;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.translation.SpeechTranslationConfig;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;
import com.microsoft.cognitiveservices.speech.util.EventHandler;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MicrosoftAsrManager {

    private static final String apiKey = "YOUR_SPEECH_SUBSCRIPTION_KEY";
    private static final String region = "northcentralus";

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * constructed manager.
     */
    private static volatile MicrosoftAsrManager instance;
    /**
     * Replaced on every language change; the handler fields below are attached to whichever
     * recognizer is current.
     */
    private TranslationRecognizer recognizer;
    private SpeechTranslationConfig translationConfig;
    /**
     * Used only by initTTS, which prefers it over translationConfig; the no-argument initMicrosoft
     * never sets it.
     */
    private SpeechTranslationConfig subscriptionConfig;


    private SpeechSynthesizer synthesizer;

    private final String logTag = "MicrosoftAsrManager";

    /**
     * Set true or false only on the executor thread, once the start or stop future has completed,
     * so it lags the start and stop calls.
     */
    private boolean asring;
    private AsrListener asrListener;
    private AudioConfig audioConfig;
    private AudioConfig ttsAudioConfig;
    private AudioConfig spareAudioConfig;
    /**
     * ttsListenerAdded keeps the Synthesizing handler attached at most once; ttsSpeaking is set by
     * TTS and by each chunk and cleared by SynthesisCompleted.
     */
    private boolean ttsListenerAdded, ttsSpeaking;
    private AutoDetectSourceLanguageConfig autoDetectConfig;

    /**
     * Hold the concatenation of every finished segment since the last start; partialText and
     * partialTranslation hold the current unfinished segment.
     */
    private StringBuffer finalText = new StringBuffer();
    private StringBuffer finalTranslation = new StringBuffer();
    private String partialText = "", partialTranslation = "";
    /**
     * detectedLanguage is written on SDK threads and read inside main-thread posts.
     */
    private String targetLanguage, detectedLanguage, synthesisResultId;
    /**
     * Milliseconds, used directly as postDelayed delays for the silence timer.
     */
    private int vadStartTimeout = 10000, vadEndTimeout = 2000;
    /**
     * Static and single-threaded, so submitted tasks run one at a time in submit order, across
     * every manager instance.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so stopAsrRunnable and the delayed TTS call run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String ttsLanguage = "";
    private File ttsFile;
    private MicrophoneStream microphoneStream;
    private String pendingLanguage = "";

    /**
     * translationConfig is built from an endpoint URL derived from the region, while
     * subscriptionConfig uses key and region and serves speech synthesis. Creating the stream
     * first releases any earlier stream.
     */
    public void initMicrosoft(int vadStartTimeout, int vadEndTimeout) {
        audioConfig = AudioConfig.fromStreamInput(createMicrophoneStream());
        this.vadStartTimeout = vadStartTimeout;
        this.vadEndTimeout = vadEndTimeout;
        translationConfig = SpeechTranslationConfig.fromEndpoint(
                URI.create("wss://" + region + ".stt.speech.microsoft.com/speech/universal/v2"),
                apiKey
        );
        subscriptionConfig = SpeechTranslationConfig.fromSubscription(apiKey, region);
    }

    /**
     * Keeps the current timeouts and does not touch subscriptionConfig, so initTTS falls back to
     * translationConfig when subscriptionConfig is null.
     */
    public void initMicrosoft() {
        audioConfig = AudioConfig.fromStreamInput(createMicrophoneStream());
        translationConfig = SpeechTranslationConfig.fromSubscription(apiKey, region);
    }

    public static MicrosoftAsrManager getInstance() {
        if (instance == null) {
            synchronized (MicrosoftAsrManager.class) {
                if(instance == null) {
                    instance = new MicrosoftAsrManager();
                }
            }
        }
        return instance;
    }

    /**
     * Releasing first ensures the manager holds only one MicrophoneStream; the old one is stopped
     * and closed.
     */
    private MicrophoneStream createMicrophoneStream() {
        releaseMicrophoneStream();
        return microphoneStream = new MicrophoneStream();
    }

    private void releaseMicrophoneStream() {
        if (microphoneStream != null) {
            microphoneStream.stop();
            microphoneStream.close();
            microphoneStream = null;
        }
    }

    /**
     * Removing first keeps each handler from being registered twice on the same recognizer.
     */
    private void addListener() {
        removeListener();
        TranslationRecognizer recognizerTemp = recognizer;
        if (recognizerTemp != null) {
            recognizerTemp.recognizing.addEventListener(recognizingHandler);//正在识别的中间语音检测。
            recognizerTemp.recognized.addEventListener(recognizedHandler);//识别
            recognizerTemp.canceled.addEventListener(canceledHandler);//识别取消
            recognizerTemp.sessionStarted.addEventListener(sessionStartedHandler);//会话开始
            recognizerTemp.sessionStopped.addEventListener(sessionStoppedHandler);//会话结束
        }
    }

    private void removeListener() {
        TranslationRecognizer recognizerTemp = recognizer;
        if (recognizerTemp != null) {
            recognizerTemp.recognizing.removeEventListener(recognizingHandler);
            recognizerTemp.recognized.removeEventListener(recognizedHandler);
            recognizerTemp.canceled.removeEventListener(canceledHandler);
            recognizerTemp.sessionStarted.removeEventListener(sessionStartedHandler);
            recognizerTemp.sessionStopped.removeEventListener(sessionStoppedHandler);
        }
    }

    /**
     * Handles interim hypotheses of the current segment; they update the partial state but are
     * never appended to the final buffers.
     */
    private final EventHandler<TranslationRecognitionEventArgs> recognizingHandler = new EventHandler<TranslationRecognitionEventArgs>() {
        @Override
        public void onEvent(Object sender, final TranslationRecognitionEventArgs speechRecognitionEventArgs) {
            final String text = speechRecognitionEventArgs.getResult().getText();
            AutoDetectSourceLanguageResult autoDetectSourceLanguageResult = AutoDetectSourceLanguageResult.fromResult(speechRecognitionEventArgs.getResult());
            detectedLanguage = autoDetectSourceLanguageResult.getLanguage();

            // Keeps a translation whose key is not the detected source language. Example: detected
            // "zh-CN" with targets zh-Hans and en skips zh-Hans (both contain "zh") and keeps en;
            // detected "en-US" skips key "en". With no detected language the last entry iterated
            // wins; if every key is skipped, the earlier value stays.
            for (Map.Entry<String, String> entry : speechRecognitionEventArgs.getResult().getTranslations().entrySet()) {
                if (TextUtils.isEmpty(detectedLanguage)) {
                    partialTranslation = entry.getValue();
                } else {
                    if (!(detectedLanguage.contains("zh") && entry.getKey().contains("zh")) && !detectedLanguage.contains(entry.getKey())) {
                        partialTranslation = entry.getValue();
                    }
                }
            }

            final String translation = partialTranslation;
            // partialText is written only on the main thread; the listener gets the finished text
            // plus the current partial.
            ThreadUtils.postOnMainThread(() -> {
                partialText = text;
                if (asrListener != null) {
                    asrListener.onAsrResult(finalText + partialText, finalTranslation + translation, false);
                    asrListener.onAsrResultOnce(detectedLanguage, text, translation, false);
                }
                // Each non-empty hypothesis pushes the stop timer out to vadEndTimeout, so
                // recognition stops after that long without new text.
                if (!TextUtils.isEmpty(text)) {
                    handler.removeCallbacks(stopAsrRunnable);
                    handler.postDelayed(stopAsrRunnable, vadEndTimeout);
                }
            });
        }
    };

    /**
     * Handles the final result of each segment; only TranslatedSpeech is used, and NoMatch and
     * other reasons change nothing.
     */
    private final EventHandler<TranslationRecognitionEventArgs> recognizedHandler = new EventHandler<TranslationRecognitionEventArgs>() {
        @Override
        public void onEvent(Object sender, final TranslationRecognitionEventArgs speechRecognitionEventArgs) {
            if (speechRecognitionEventArgs.getResult().getReason() == ResultReason.TranslatedSpeech) {
                final String text = speechRecognitionEventArgs.getResult().getText();
                AutoDetectSourceLanguageResult autoDetectSourceLanguageResult = AutoDetectSourceLanguageResult.fromResult(speechRecognitionEventArgs.getResult());
                detectedLanguage = autoDetectSourceLanguageResult.getLanguage();

                for (Map.Entry<String, String> entry : speechRecognitionEventArgs.getResult().getTranslations().entrySet()) {
                    if (TextUtils.isEmpty(detectedLanguage)) {
                        partialTranslation = entry.getValue();
                    } else {
                        if (!(detectedLanguage.contains("zh") && entry.getKey().contains("zh")) && !detectedLanguage.contains(entry.getKey())) {
                            partialTranslation = entry.getValue();
                        }
                    }
                }

                // This segment's translation is taken here, in event order, and cleared so the
                // next segment does not inherit it; a newer partial may set it before the post runs.
                final String translation = partialTranslation;
                // An empty final result leaves partialTranslation as it was.
                if (!TextUtils.isEmpty(text)) {
                    partialTranslation = "";
                }
                ThreadUtils.postOnMainThread(() -> {
                    // onAsrResult receives the whole accumulated text, while onAsrResultOnce
                    // receives just this segment with isFinal true.
                    if (!TextUtils.isEmpty(text)) {
                        finalText.append(text);
                        finalTranslation.append(translation);
                        partialText = "";
                        if (asrListener != null) {
                            asrListener.onAsrResult(finalText.toString(), finalTranslation.toString(), false);
                            asrListener.onAsrResultOnce(detectedLanguage, text, translation, true);
                        }
                        handler.removeCallbacks(stopAsrRunnable);
                        handler.postDelayed(stopAsrRunnable, vadEndTimeout);
                    }
                });
            } else if (speechRecognitionEventArgs.getResult().getReason() == ResultReason.NoMatch) {
            } else {
            }
        }
    };

    /**
     * Every cancellation is logged, but only Error cancellations reach the listener and stop
     * recognition.
     */
    private final EventHandler<TranslationRecognitionCanceledEventArgs> canceledHandler = new EventHandler<TranslationRecognitionCanceledEventArgs>() {
        @Override
        public void onEvent(Object sender, final TranslationRecognitionCanceledEventArgs speechRecognitionCanceledEventArgs) {
            LogUtils.e(logTag, "翻译取消！！！CANCELED: Reason=" +  speechRecognitionCanceledEventArgs.getReason());
            if (speechRecognitionCanceledEventArgs.getReason() == CancellationReason.Error) {
                LogUtils.e(logTag, "翻译取消1111CANCELED: ErrorCod e=" +  speechRecognitionCanceledEventArgs.getErrorCode());
                LogUtils.e(logTag, "翻译取消2222CANCELED: ErrorDetails=" +  speechRecognitionCanceledEventArgs.getErrorDetails());
                ThreadUtils.postOnMainThread(() -> {
                    if (asrListener != null) {
                        asrListener.onError(speechRecognitionCanceledEventArgs.getErrorCode(), speechRecognitionCanceledEventArgs.getErrorDetails());
                    }
                    stopMicrosoftAsr();
                });
            }
        }
    };

    private final EventHandler<SessionEventArgs> sessionStartedHandler = new EventHandler<SessionEventArgs>() {
        @Override
        public void onEvent(Object sender, SessionEventArgs e) {
            ThreadUtils.postOnMainThread(() -> {
                if (asrListener != null) {
                    asrListener.onStartAsr();
                }
            });
        }
    };

    /**
     * On session end, the unfinished partial is flushed into the final buffers and reported with
     * bMerge true. Example: finalText "Hello " and partialText "world" yield "Hello world". append
     * mutates both buffers, and the flush only happens when a listener is set.
     */
    private final EventHandler<SessionEventArgs> sessionStoppedHandler = new EventHandler<SessionEventArgs>() {
        @Override
        public void onEvent(Object sender, SessionEventArgs e) {
            ThreadUtils.postOnMainThread(() -> {
                if (asrListener != null) {
                    asrListener.onAsrResult(finalText.append(partialText).toString(), finalTranslation.append(partialTranslation).toString(), true);
                    // The single-segment callback fires only when both the partial text and its
                    // translation are non-empty.
                    if (!TextUtils.isEmpty(partialText) && !TextUtils.isEmpty(partialTranslation)) {
                        asrListener.onAsrResultOnce(detectedLanguage, partialText, partialTranslation, true);
                    }
                }
                if (asrListener != null) {
                    asrListener.onStopAsr();
                }
                // The stream is reset after each session so the next start begins afresh.
                if (microphoneStream != null) {
                    microphoneStream.reset();
                }
            });
        }
    };

    public boolean isMicrosoftAsring() {
        return asring;
    }

    /**
     * One shared Runnable instance, so removeCallbacks cancels any earlier posting of it.
     */
    private final Runnable stopAsrRunnable = this::stopMicrosoftAsr;

    public void setOnMicrosoftAsrListener(AsrListener asrListener) {
        this.asrListener = asrListener;
    }

    /**
     * Returns true only when a new synthesizer was built for a changed language. It returns false
     * for the same language (the existing synthesizer stays usable), for an empty language, or
     * when neither config exists. Output is raw 8 kHz 16-bit mono PCM.
     */
    public boolean initTTS(final String language) {
        SpeechConfig speechConfig = subscriptionConfig;
        if (speechConfig == null) {
            speechConfig = translationConfig;
            if (speechConfig == null) {
                return false;
            }
        }
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        if (!language.equals(ttsLanguage)) {
            // stopTTS also detaches the Synthesizing handler and clears ttsListenerAdded, so
            // addTTSingListener attaches it to the new synthesizer.
            stopTTS();
            ttsLanguage = language;
            speechConfig.setSpeechSynthesisLanguage(language);
            speechConfig.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Raw8Khz16BitMonoPcm);
            if (synthesizer != null) {
                synthesizer.SynthesisCompleted.removeEventListener(synthesisCompletedHandler);
                synthesizer.SynthesisStarted.removeEventListener(synthesisStartedHandler);
                synthesizer.close();
            }
            // A null audio config gives no built-in output; audio reaches the app through
            // Synthesizing events.
            synthesizer = new SpeechSynthesizer(speechConfig, null);
            synthesizer.SynthesisCompleted.addEventListener(synthesisCompletedHandler);
            synthesizer.SynthesisStarted.addEventListener(synthesisStartedHandler);
            return true;
        }
        return false;
    }

    private final EventHandler<SpeechSynthesisEventArgs> synthesisCompletedHandler = new EventHandler<SpeechSynthesisEventArgs>() {
        @Override
        public void onEvent(Object sender, SpeechSynthesisEventArgs e) {
            ttsSpeaking = false;
        }
    };

    /**
     * Records the result id of the synthesis just started, so chunks from an earlier request are
     * not played.
     */
    private final EventHandler<SpeechSynthesisEventArgs> synthesisStartedHandler = new EventHandler<SpeechSynthesisEventArgs>() {
        @Override
        public void onEvent(Object sender, SpeechSynthesisEventArgs e) {
            synthesisResultId = e.getResult().getResultId();
        }
    };

    /**
     * Attached only while speaking, through addTTSingListener; it passes each chunk of the current
     * synthesis to AudioPlayer.
     */
    private final EventHandler<SpeechSynthesisEventArgs> synthesizingHandler = new EventHandler<SpeechSynthesisEventArgs>() {
        @Override
        public void onEvent(Object sender, SpeechSynthesisEventArgs e) {
            if (e.getResult() != null) {
                String resultId = e.getResult().getResultId();
                // only play audio chunks of the current synthesis
                if (synthesisResultId.equals(resultId)) {
                    AudioPlayer.getInstance().play(e.getResult().getAudioData());

                }
            }

            ttsSpeaking = true;
        }
    };

    /**
     * ttsSpeaking is set before the asynchronous request, whose future is not awaited; the chunk
     * handler is attached after the request starts.
     */
    private void TTS(String text) {
        SpeechSynthesizer synthesizerTemp = synthesizer;
        if (synthesizerTemp != null) {
            ttsSpeaking = true;
            synthesizerTemp.SpeakTextAsync(text);
            addTTSingListener();
        }
    }

    private void addTTSingListener() {
        if (synthesizer != null && !ttsListenerAdded) {
            synthesizer.Synthesizing.addEventListener(synthesizingHandler);
            ttsListenerAdded = true;
        }
    }

    private void removeTTSingListener() {
        if (synthesizer != null && ttsListenerAdded) {
            synthesizer.Synthesizing.removeEventListener(synthesizingHandler);
            ttsListenerAdded = false;
        }
    }

    /**
     * Each target is cut to its two-letter code, and any Chinese one is mapped to zh-Hans.
     * Example: "en-US" becomes "en" and "zh-CN" becomes "zh-Hans". Entries need at least two
     * characters for substring. The full list is also the candidate set for source-language
     * detection.
     */
    public void setAutoMicrosoftLanguage(List<String> targetLanguages) {
        SpeechTranslationConfig speechTranslationConfig = translationConfig;
        if (speechTranslationConfig != null) {
            // The targets of an earlier setup are dropped first, so only this list is translated.
            for (String old : speechTranslationConfig.getTargetLanguages()) {
                speechTranslationConfig.removeTargetLanguage(old);
            }
            for (String tL: targetLanguages) {
                if (tL.contains("zh") || tL.contains("cn")) {
                    speechTranslationConfig.addTargetLanguage("zh-Hans");
                } else {
                    speechTranslationConfig.addTargetLanguage(tL.substring(0, 2));
                }
            }
            autoDetectConfig = AutoDetectSourceLanguageConfig.fromLanguages(targetLanguages);
            // Continuous language identification lets the source language change within a session;
            // 1500 ms of silence ends a segment.
            speechTranslationConfig.setProperty(PropertyId.SpeechServiceConnection_LanguageIdMode, "Continuous");
            speechTranslationConfig.setProperty(PropertyId.Speech_SegmentationSilenceTimeoutMs, "1500");
            closeRecognizer();
            recognizer = new TranslationRecognizer(speechTranslationConfig, autoDetectConfig, audioConfig);
            addListener();
        }
    }

    /**
     * Fixed source and single target: the previously added target is removed through the same zh
     * mapping used to add it, then the new target is added as given, without truncation.
     */
    public void setMicrosoftLanguage(String fromLanguage, String toLanguage, String synthesizerLanguage) {
        SpeechTranslationConfig speechTranslationConfig = translationConfig;
        if (speechTranslationConfig != null) {
            if (!TextUtils.isEmpty(targetLanguage)) {
                speechTranslationConfig.removeTargetLanguage(targetLanguage.contains("zh") || targetLanguage.contains("cn") ? "zh-Hans" : targetLanguage);
            }
            speechTranslationConfig.setSpeechRecognitionLanguage(fromLanguage);
            if (toLanguage.contains("zh") || toLanguage.contains("cn")) {
                speechTranslationConfig.addTargetLanguage("zh-Hans");
            } else {
                speechTranslationConfig.addTargetLanguage(toLanguage);
            }
            closeRecognizer();
            recognizer = new TranslationRecognizer(speechTranslationConfig, audioConfig);
            // Stored raw, so the next call can rebuild the key it added.
            targetLanguage = toLanguage;
            addListener();
        }
    }

    /** The recognizer a new language setting replaces is closed, without its listeners. */
    private void closeRecognizer() {
        if (recognizer != null) {
            removeListener();
            recognizer.close();
        }
    }

    /**
     * TTS is stopped first, and a running session makes the rest a no-op. The buffers are cleared
     * and the timer is armed with vadStartTimeout. Example: with the default 10000, recognition
     * stops after 10 s if no text arrives.
     */
    public void startMicrosoftAsr() {
        stopTTS();
        if (asring) return;
        if (microphoneStream != null) {
            microphoneStream.start();
        }
        if (recognizer != null) {
            setOnTaskCompletedListener(recognizer.startContinuousRecognitionAsync(), result -> {
                asring = true;
            });
        }
        handler.removeCallbacks(stopAsrRunnable);
        handler.postDelayed(stopAsrRunnable, vadStartTimeout);
        finalText.setLength(0);
        finalTranslation.setLength(0);
        partialText = "";
        partialTranslation = "";
    }

    /**
     * Requires an active session and a mic stream. The stream stops at once, and the recognizer
     * stops asynchronously, with asring cleared only when its future completes.
     */
    public void stopMicrosoftAsr() {
        if (!asring) return;
        if (microphoneStream == null) return;
        microphoneStream.stop();
        if (recognizer != null) {
            setOnTaskCompletedListener(recognizer.stopContinuousRecognitionAsync(), result -> {
                asring = false;
            });
        }
        handler.removeCallbacks(stopAsrRunnable);
    }

    /**
     * SDK objects are closed on the executor, after any start or stop waits queued earlier.
     * Clearing instance makes the next getInstance build a fresh manager, and all pending
     * main-thread callbacks are dropped.
     */
    public void release() {
        stopTTS();
        executor.submit(() -> {
            if (translationConfig != null) {
                translationConfig.close();
                translationConfig = null;
            }
            if (subscriptionConfig != null) {
                subscriptionConfig.close();
                subscriptionConfig = null;
            }
            if (recognizer != null) {
                recognizer.stopContinuousRecognitionAsync();
                recognizer.close();
                recognizer = null;
            }
            if (synthesizer != null) {
                synthesizer.StopSpeakingAsync();
                synthesizer.close();
                synthesizer = null;
            }
            if (ttsAudioConfig != null) {
                ttsAudioConfig.close();
                ttsAudioConfig = null;
            }
            if (autoDetectConfig != null) {
                autoDetectConfig.close();
                autoDetectConfig = null;
            }
            if (audioConfig != null) {
                audioConfig.close();
                audioConfig = null;
            }
            releaseMicrophoneStream();
        });
        pendingLanguage = "";
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }

    /**
     * task.get blocks the executor thread until the SDK finishes. Because the task is a Callable,
     * a checked exception from get ends up in the discarded submit future and the listener is not
     * called.
     */
    private <T> void setOnTaskCompletedListener(Future<T> task, TaskCompletedListener<T> listener) {
        executor.submit(() -> {
            listener.onCompleted(task.get());
            return null;
        });
    }
    /**
     * While speaking, the current speech is stopped. If the language changed, the new synthesizer
     * speaks at once; otherwise speaking waits 400 ms on the existing one. When idle, initTTS's
     * result is ignored.
     */
    public void startTTS(String tts, String ttsLanguage) {
        if (ttsSpeaking) {
            stopTTS();
            if (initTTS(ttsLanguage)) {
                TTS(tts);
            } else {
                handler.postDelayed(() -> TTS(tts), 400);
            }
        } else {
            initTTS(ttsLanguage);
            TTS(tts);
        }
    }

    /**
     * Stopping is asynchronous; detaching the chunk handler right away keeps later chunks out of
     * AudioPlayer.
     */
    public void stopTTS() {
        SpeechSynthesizer synthesizerTemp = synthesizer;
        if (synthesizerTemp != null) {
            synthesizerTemp.StopSpeakingAsync();
            removeTTSingListener();
        }
    }

    /**
     * Every call this class makes to the listener happens inside a ThreadUtils.postOnMainThread
     * callback.
     */
    public interface AsrListener {
        void onVoiceEnd();

        /**
         * bMerge is true only for the session-end flush.
         */
        void onAsrResult(String result, String translation, boolean bMerge);
        void onAsrResultOnce(String language, String text, String translation, boolean isFinal);

        void onError(CancellationErrorCode errorCode, String errorDetails);
        void onStartAsr();
        void onStopAsr();

        void onTTSFileResult(File file);
    }

    /**
     * Invoked on the executor thread with the completed future's result.
     */
    public interface TaskCompletedListener<T> {
        void onCompleted(T result);
    }
}
