// Stand-in for the speech SDK's SpeechSynthesizer (the cloud speech service and its SDK can't be
// had here). With no voice service it speaks each character of the text as 100 ms of a tone whose
// pitch follows the character, in the config's PCM format, one Synthesizing chunk a character at
// the pace of the audio, between SynthesisStarted and SynthesisCompleted. Audio output is left to
// the caller's handlers.
package com.microsoft.cognitiveservices.speech;

import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechSynthesizer {
    public final EventHandlerImpl<SpeechSynthesisEventArgs> SynthesisStarted = new EventHandlerImpl<>();
    public final EventHandlerImpl<SpeechSynthesisEventArgs> Synthesizing = new EventHandlerImpl<>();
    public final EventHandlerImpl<SpeechSynthesisEventArgs> SynthesisCompleted = new EventHandlerImpl<>();

    private final int bytesPerSecond;
    /** StopSpeakingAsync moves it on, which ends every synthesis asked for before. */
    private final AtomicInteger generation = new AtomicInteger();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "speech-synthesizer");
        thread.setDaemon(true);
        return thread;
    });

    public SpeechSynthesizer(SpeechConfig config, AudioConfig audioConfig) {
        bytesPerSecond = config.outputFormat.bytesPerSecond;
    }

    public Future<SpeechSynthesisResult> SpeakTextAsync(String text) {
        int asked = generation.get();
        return executor.submit(() -> speak(text, asked));
    }

    public Future<Void> StopSpeakingAsync() {
        generation.incrementAndGet();
        return CompletableFuture.completedFuture(null);
    }

    public void close() {
        StopSpeakingAsync();
        executor.shutdown();
    }

    private SpeechSynthesisResult speak(String text, int asked) throws InterruptedException {
        String id = UUID.randomUUID().toString();
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        SynthesisStarted.fireEvent(this, new SpeechSynthesisEventArgs(new SpeechSynthesisResult(id, new byte[0])));
        for (int i = 0; i < text.length(); i++) {
            Thread.sleep(100);
            if (generation.get() != asked) {
                return new SpeechSynthesisResult(id, audio.toByteArray());
            }
            byte[] chunk = tone(text.charAt(i));
            audio.write(chunk, 0, chunk.length);
            Synthesizing.fireEvent(this, new SpeechSynthesisEventArgs(new SpeechSynthesisResult(id, chunk)));
        }
        SpeechSynthesisResult result = new SpeechSynthesisResult(id, audio.toByteArray());
        SynthesisCompleted.fireEvent(this, new SpeechSynthesisEventArgs(result));
        return result;
    }

    /** 100 ms of 16-bit little-endian samples. */
    private byte[] tone(char c) {
        int samples = bytesPerSecond / 20;
        double hertz = 200 + (c % 40) * 20;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short value = (short) (8000 * Math.sin(2 * Math.PI * hertz * i * 2 / bytesPerSecond));
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        return pcm;
    }
}
