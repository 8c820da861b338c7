package engine.ocr;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the offline OCR engine (the device's text recognition library and its language
 * packs). It is not a real OCR: it recognises no letter shapes. It reads the text an image carries
 * in its own bytes: each PNG text chunk (tEXt: a keyword, a zero byte, then the text) gives one line,
 * in file order. An image without text chunks, or one that is not a PNG, has no lines.
 */
public final class OCREngine {

    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private OCREngine() {
    }

    public static List<String> read(byte[] image) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < PNG.length; i++) {
            if (i >= image.length || image[i] != PNG[i]) return lines;
        }
        // each chunk: 4-byte length, 4-byte type, the data, 4-byte CRC
        int at = PNG.length;
        while (at + 12 <= image.length) {
            int length = ((image[at] & 0xff) << 24) | ((image[at + 1] & 0xff) << 16)
                    | ((image[at + 2] & 0xff) << 8) | (image[at + 3] & 0xff);
            int data = at + 8;
            if (length < 0 || data + length + 4 > image.length) break;
            if (new String(image, at + 4, 4, StandardCharsets.ISO_8859_1).equals("tEXt")) {
                int zero = data;
                while (zero < data + length && image[zero] != 0) zero++;
                if (zero < data + length) {
                    lines.add(new String(image, zero + 1, data + length - zero - 1, StandardCharsets.ISO_8859_1));
                }
            }
            at = data + length + 4;
        }
        return lines;
    }
}
