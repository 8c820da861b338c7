package engine.synthesis;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the offline text-to-speech engine (the device's speech library and its voice
 * packs). It does not speak: it computes a WAV file (16 kHz, mono, 16-bit PCM) from the text
 * alone, the same audio for the same input. Each character lasts 100 ms (divided by the speed);
 * a blank is silence, every other character is a tone of 200 + (code point % 100) * 8 Hz.
 * Text with no letter or digit has nothing to say: that is an error (IllegalArgumentException).
 */
public final class SynthesisEngine {

    public static final int SAMPLE_RATE = 16000;

    private SynthesisEngine() {
    }

    public static byte[] synthesize(String text, float speed) {
        if (text.codePoints().noneMatch(Character::isLetterOrDigit)) {
            throw new IllegalArgumentException("nothing to say: " + text);
        }
        int perChar = (int) (SAMPLE_RATE / 10 / speed);
        int[] chars = text.codePoints().toArray();
        int dataSize = chars.length * perChar * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(dataSize);
        for (int c : chars) {
            double hz = Character.isWhitespace(c) ? 0 : 200 + (c % 100) * 8;
            for (int i = 0; i < perChar; i++) {
                wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
            }
        }
        return wav.array();
    }
}
