/*
 * Drives the shared recognition manager through its listener under Robolectric. Each test sets
 * timeouts and languages, starts recognition, pushes recognizer events through
 * TranslationRecognizer.feed and advances the main looper's clock, then compares the recorded
 * callback strings in order. Starting and stopping happen off the main thread, so the helpers poll
 * real time for the running flag and then drain the looper to deliver callbacks posted to it. The
 * last test plays two speeches instead and inspects the PCM chunks written to the audio track.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionCanceledEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognitionResult;
import com.microsoft.cognitiveservices.speech.translation.TranslationRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MicrosoftAsrManagerTest {

    /**
     * Every recorded callback in arrival order; each entry joins the callback's arguments with
     * "|", so "result hello|你好|true" is an onAsrResult with the merge flag set.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One instance serves every test, which is why each test ends with release.
     */
    private final MicrosoftAsrManager manager = MicrosoftAsrManager.getInstance();

    @After
    public void release() {
        manager.release();
    }

    /**
     * The recording listener is registered before starting, so "start" is the first entry every
     * test expects.
     */
    private void start() throws InterruptedException {
        manager.setOnMicrosoftAsrListener(new MicrosoftAsrManager.AsrListener() {
            public void onVoiceEnd() {
            }

            public void onAsrResult(String result, String translation, boolean bMerge) {
                events.add("result " + result + "|" + translation + "|" + bMerge);
            }

            public void onAsrResultOnce(String language, String text, String translation, boolean isFinal) {
                events.add("once " + language + "|" + text + "|" + translation + "|" + isFinal);
            }

            public void onError(CancellationErrorCode errorCode, String errorDetails) {
                events.add("error " + errorCode + "|" + errorDetails);
            }

            public void onStartAsr() {
                events.add("start");
            }

            public void onStopAsr() {
                events.add("stop");
            }

            public void onTTSFileResult(File file) {
            }
        });
        manager.startMicrosoftAsr();
        // Recognition starts on another thread; once the flag is true, idle(0) runs the callbacks
        // already posted to the main looper.
        await(manager::isMicrosoftAsring);
        idle(0);
    }

    /**
     * Wraps one recognizer result (reason, recognized text, translations keyed by target code such
     * as "zh-Hans", detected language) and delivers it as the recognizer would.
     */
    private static void feed(ResultReason reason, String language, String text, Map<String, String> translations) {
        TranslationRecognizer.feed(new TranslationRecognitionEventArgs(
                new TranslationRecognitionResult(reason, text, translations, language)));
    }

    /**
     * Advances the main looper's virtual clock; idle(0) runs only tasks already due, which lets
     * tests stop one millisecond short of a timeout.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 300 times at 10 ms, about 3 s of real time, then asserts, so a stuck condition
     * fails the test instead of hanging it.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void awaitStop() throws InterruptedException {
        await(() -> !manager.isMicrosoftAsring());
        idle(0);
    }

    @Test
    public void fixedLanguagesTranslatePhrasesUntilTheEndTimeout() throws Exception {
        // 10000 and 2000 act as start and end timeouts: 10000 ms of silence stops recognition in a
        // later test, and here the merged result comes exactly 2000 ms after the final phrase.
        manager.initMicrosoft(10000, 2000);
        manager.setMicrosoftLanguage("en-US", "zh-CN", "zh-CN");
        start();
        // A partial result yields a non-merged onAsrResult and an onAsrResultOnce with isFinal
        // false; with fixed languages the reported language is null, and only the "zh-Hans" entry
        // serves the zh-CN target, so "fr" is ignored.
        feed(ResultReason.TranslatingSpeech, "en-US", "hel", Map.of("zh-Hans", "你"));
        idle(0);
        feed(ResultReason.TranslatedSpeech, "en-US", "hello", Map.of("zh-Hans", "你好", "fr", "bonjour"));
        // 1999 ms after the final phrase nothing more has fired; the following idle(1) reaches the
        // 2000 ms end timeout.
        idle(1999);
        assertEquals(Arrays.asList("start", "result hel|你|false", "once null|hel|你|false",
                "result hello|你好|false", "once null|hello|你好|true"), events);
        idle(1);
        awaitStop();
        // At the timeout the last text is delivered again with the merge flag set, then the stop
        // callback.
        assertEquals(Arrays.asList("result hello|你好|true", "stop"), events.subList(5, 7));
    }

    @Test
    public void detectedChineseTakesTheOtherTargetTranslation() throws Exception {
        manager.initMicrosoft(10000, 2000);
        manager.setAutoMicrosoftLanguage(Arrays.asList("en-US", "zh-CN"));
        start();
        // Detected Chinese takes the list's other language, so the "en" translation is reported;
        // the trailing NoMatch event adds no entry.
        feed(ResultReason.TranslatedSpeech, "zh-CN", "你好", Map.of("zh-Hans", "你好", "en", "Hello"));
        feed(ResultReason.NoMatch, "zh-CN", "", Map.of());
        idle(0);
        assertEquals(Arrays.asList("start", "result 你好|Hello|false", "once zh-CN|你好|Hello|true"), events);
    }

    @Test
    public void aNewTargetLanguageReplacesChinese() throws Exception {
        manager.initMicrosoft(10000, 2000);
        manager.setMicrosoftLanguage("en-US", "zh-CN", null);
        manager.setMicrosoftLanguage("en-US", "de", null);
        start();
        // TreeMap fixes the translations' iteration order so the outcome doesn't hinge on Map.of's
        // unspecified order; "hallo" shows the second setter replaced the zh-CN target.
        feed(ResultReason.TranslatedSpeech, "en-US", "hello", new TreeMap<>(Map.of("de", "hallo", "zh-Hans", "你好")));
        idle(0);
        assertEquals("result hello|hallo|false", events.get(1));
    }

    @Test
    public void aNewAutoLanguageListReplacesTheEarlierTargets() throws Exception {
        manager.initMicrosoft(10000, 2000);
        manager.setAutoMicrosoftLanguage(Arrays.asList("en-US", "zh-CN"));
        manager.setAutoMicrosoftLanguage(Arrays.asList("en-US", "de-DE"));
        start();
        feed(ResultReason.TranslatedSpeech, "en-US", "hello", new TreeMap<>(Map.of("de", "hallo", "zh-Hans", "你好")));
        idle(0);
        assertEquals("result hello|hallo|false", events.get(1));
    }

    @Test
    public void silencePastTheStartTimeoutStops() throws Exception {
        // The no-argument init uses a 10000 ms start timeout: after 9999 ms of silence recognition
        // still runs, and one more millisecond stops it with an empty merged result.
        manager.initMicrosoft();
        manager.setMicrosoftLanguage("en-US", "de", null);
        start();
        idle(9999);
        assertTrue(manager.isMicrosoftAsring());
        idle(1);
        awaitStop();
        assertEquals(Arrays.asList("start", "result ||true", "stop"), events);
    }

    @Test
    public void errorCancellationReportsAndStops() throws Exception {
        manager.initMicrosoft(10000, 2000);
        manager.setMicrosoftLanguage("en-US", "de", null);
        start();
        // A cancellation with an error code reports the code and details first, then the empty
        // merged result, then stop.
        TranslationRecognizer.feed(new TranslationRecognitionCanceledEventArgs(CancellationErrorCode.ConnectionFailure, "lost"));
        idle(0);
        awaitStop();
        assertEquals(Arrays.asList("start", "error ConnectionFailure|lost", "result ||true", "stop"), events);
    }

    @Test
    public void secondSpeechStopsTheFirst() throws Exception {
        List<byte[]> chunks = new ArrayList<>();
        // Audio data arrives on the playback thread, so the list is locked on both the writing and
        // the reading side.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (chunks) {
                chunks.add(data);
            }
        });
        manager.initMicrosoft(10000, 2000);
        manager.startTTS("aaaaaaaaaaaaaaaaaaaa", "en-US");
        // Waits until the first speech has written more than one chunk, so the second speech
        // interrupts it mid-playback.
        await(() -> chunks.size() > 1);
        manager.startTTS("bb", "en-US");
        idle(400);
        // Waits for a chunk that differs from the first speech's; the real-time sleep then gives
        // the second speech time to finish writing.
        await(() -> !Arrays.equals(chunks.get(0), chunks.get(chunks.size() - 1)));
        Thread.sleep(300);
        synchronized (chunks) {
            int first = 0;
            // Counts the leading chunks equal to the first one, which belong to the first speech;
            // the loop can't run past the end because a differing chunk was awaited.
            while (Arrays.equals(chunks.get(0), chunks.get(first))) {
                first++;
            }
            // Fewer than 20 leading chunks shows the first speech was cut short; the second speech
            // then adds exactly two identical 1600-byte chunks.
            assertTrue(first < 20);
            assertEquals(first + 2, chunks.size());
            assertEquals(1600, chunks.get(first).length);
            assertTrue(Arrays.equals(chunks.get(first), chunks.get(first + 1)));
        }
    }
}
