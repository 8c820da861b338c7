package engine.recognize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the offline speech-to-text engine (the device's recognition library and its
 * language packs). It is not a real recognizer: it hears loudness only, and answers the same text
 * for the same audio. The audio is 16 kHz 16-bit mono little-endian PCM, cut into 20 ms frames; a
 * frame is speech when its mean absolute sample is 1000 or more. Each run of speech frames is one
 * word: the number of its length in tenths of a second (1 to 10) in the language of the tag, so
 * 0.3 s of tone is "three" in en-US. 0.6 s without speech ends a sentence: its words joined by
 * spaces and the language's full stop, e.g. "three five.". One engine is one session.
 */
public final class RecognizeEngine {

    private static final int FRAME_SAMPLES = 320;
    private static final int SPEECH_LEVEL = 1000;
    /** Silent frames that end a sentence (0.6 s). */
    private static final int PAUSE_FRAMES = 30;
    /** Frames without any speech after which the session stops listening (5 s). */
    private static final int NO_SPEECH_FRAMES = 250;

    /** Per language: its full stop, then the numbers 1 to 10. */
    private static final Map<String, String[]> NUMBERS = new HashMap<>();

    static {
        NUMBERS.put("en", new String[]{".", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"});
        NUMBERS.put("zh", new String[]{"。", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"});
        NUMBERS.put("de", new String[]{".", "eins", "zwei", "drei", "vier", "fünf", "sechs", "sieben", "acht", "neun", "zehn"});
        NUMBERS.put("fr", new String[]{".", "un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf", "dix"});
        NUMBERS.put("ja", new String[]{"。", "いち", "に", "さん", "よん", "ご", "ろく", "なな", "はち", "きゅう", "じゅう"});
    }

    private final String[] numbers;
    private final List<String> sentence = new ArrayList<>();
    private int lowByte = -1;
    private long frameSum;
    private int frameCount;
    private int speechFrames;
    private int silentFrames;
    private int frames;
    private boolean heardSpeech;
    private boolean timedOut;

    /**
     * tag: the language, e.g. "en-US"; a language without a pack here is heard as English.
     */
    public RecognizeEngine(String tag) {
        String lang = tag == null ? "en" : tag.split("-")[0].toLowerCase(Locale.ROOT);
        numbers = NUMBERS.getOrDefault(lang, NUMBERS.get("en"));
    }

    /**
     * Hears the audio; returns the sentences it ended (none mostly).
     */
    public List<String> write(byte[] pcm) {
        List<String> ended = new ArrayList<>();
        for (byte b : pcm) {
            if (timedOut) break;
            if (lowByte < 0) {
                lowByte = b & 0xff;
                continue;
            }
            frameSum += Math.abs((short) ((b << 8) | lowByte));
            lowByte = -1;
            if (++frameCount == FRAME_SAMPLES) {
                String text = frame(frameSum / FRAME_SAMPLES >= SPEECH_LEVEL);
                if (text != null) ended.add(text);
                frameSum = 0;
                frameCount = 0;
            }
        }
        return ended;
    }

    /**
     * True once 5 s have passed in this session without speech: the engine hears nothing more.
     */
    public boolean isTimedOut() {
        return timedOut;
    }

    /**
     * Ends the session: the sentence not yet ended ("" when there is none), or null when the
     * session heard no speech at all.
     */
    public String finish() {
        endWord();
        return heardSpeech ? endSentence() : null;
    }

    private String frame(boolean speech) {
        frames++;
        if (speech) {
            heardSpeech = true;
            speechFrames++;
            silentFrames = 0;
            return null;
        }
        endWord();
        timedOut = !heardSpeech && frames >= NO_SPEECH_FRAMES;
        return ++silentFrames == PAUSE_FRAMES && !sentence.isEmpty() ? endSentence() : null;
    }

    private void endWord() {
        if (speechFrames > 0) sentence.add(numbers[Math.min(10, (speechFrames + 4) / 5)]);
        speechFrames = 0;
    }

    private String endSentence() {
        String text = sentence.isEmpty() ? "" : String.join(" ", sentence) + numbers[0];
        sentence.clear();
        return text;
    }
}
