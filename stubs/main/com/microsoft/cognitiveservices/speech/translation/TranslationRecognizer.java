// Stand-in for the speech SDK's TranslationRecognizer (the cloud speech service and its SDK can't
// be had here). A continuous session raises sessionStarted, reads its audio stream at the pace of
// the audio (16 kHz 16-bit mono) until stopped, then raises sessionStopped. With no speech service,
// what the service would answer comes only from the caller through feed().
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class TranslationRecognizer {
    private static final List<TranslationRecognizer> sessions = new CopyOnWriteArrayList<>();

    public final EventHandlerImpl<SessionEventArgs> sessionStarted = new EventHandlerImpl<>();
    public final EventHandlerImpl<SessionEventArgs> sessionStopped = new EventHandlerImpl<>();
    public final EventHandlerImpl<TranslationRecognitionEventArgs> recognizing = new EventHandlerImpl<>();
    public final EventHandlerImpl<TranslationRecognitionEventArgs> recognized = new EventHandlerImpl<>();
    public final EventHandlerImpl<TranslationRecognitionCanceledEventArgs> canceled = new EventHandlerImpl<>();

    private final List<String> targetLanguages;
    private final List<String> candidateLanguages;
    private final AudioConfig audioConfig;
    private Thread reader;

    public TranslationRecognizer(SpeechTranslationConfig config, AudioConfig audioConfig) {
        this(config, null, audioConfig);
    }

    public TranslationRecognizer(SpeechTranslationConfig config, AutoDetectSourceLanguageConfig autoDetectConfig, AudioConfig audioConfig) {
        targetLanguages = new ArrayList<>(config.targetLanguages);
        candidateLanguages = autoDetectConfig == null ? null : autoDetectConfig.languages;
        this.audioConfig = audioConfig;
    }

    /**
     * Hands every running session what the service would answer for the audio read so far: a
     * canceled args raises canceled; otherwise a TranslatingSpeech result raises recognizing and
     * any other recognized, with the translations into the session's target languages only, and
     * the source language only when the session detects languages and it is a candidate.
     */
    public static void feed(TranslationRecognitionEventArgs answer) {
        for (TranslationRecognizer session : sessions) {
            session.answer(answer);
        }
    }

    private void answer(TranslationRecognitionEventArgs answer) {
        if (answer instanceof TranslationRecognitionCanceledEventArgs) {
            canceled.fireEvent(this, (TranslationRecognitionCanceledEventArgs) answer);
            return;
        }
        TranslationRecognitionResult fed = answer.getResult();
        Map<String, String> translations = new LinkedHashMap<>(fed.getTranslations());
        translations.keySet().retainAll(targetLanguages);
        String language = candidateLanguages != null && candidateLanguages.contains(fed.getLanguage()) ? fed.getLanguage() : null;
        TranslationRecognitionEventArgs args = new TranslationRecognitionEventArgs(
                new TranslationRecognitionResult(fed.getReason(), fed.getText(), translations, language));
        (fed.getReason() == ResultReason.TranslatingSpeech ? recognizing : recognized).fireEvent(this, args);
    }

    public synchronized Future<Void> startContinuousRecognitionAsync() {
        if (reader == null) {
            reader = new Thread(this::readAudio, "speech-recognizer");
            reader.setDaemon(true);
            sessions.add(this);
            sessionStarted.fireEvent(this, new SessionEventArgs());
            reader.start();
        }
        return CompletableFuture.completedFuture(null);
    }

    public synchronized Future<Void> stopContinuousRecognitionAsync() {
        Thread running = reader;
        if (running != null) {
            reader = null;
            sessions.remove(this);
            running.interrupt();
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            sessionStopped.fireEvent(this, new SessionEventArgs());
        }
        return CompletableFuture.completedFuture(null);
    }

    public void close() {
        stopContinuousRecognitionAsync();
    }

    /** Pulls 100 ms of audio every 100 ms; without a service it goes no further. */
    private void readAudio() {
        byte[] buffer = new byte[3200];
        try {
            while (!Thread.currentThread().isInterrupted()) {
                audioConfig.read(buffer);
                Thread.sleep(100);
            }
        } catch (InterruptedException ignored) {
        }
    }
}
