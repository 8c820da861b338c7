package engine.translate;

import java.util.Locale;

/**
 * Stand-in for the offline translation engine (the device's translation library and its language
 * packs). It is not a real translator: it answers from the text and the two language tags alone,
 * the same answer for the same input. Each word found in the small table below is replaced by its
 * word in the target language; every other word is kept as it is. The answer starts with the
 * target tag in brackets, e.g. translate("en-US", "fr-FR", "hello world") = "[fr-FR] bonjour monde".
 */
public final class TranslateEngine {

    private static final String[] LANGS = {"en", "zh", "de", "fr", "ja"};

    private static final String[][] WORDS = {
            {"hello", "你好", "hallo", "bonjour", "こんにちは"},
            {"world", "世界", "welt", "monde", "世界"},
            {"thanks", "谢谢", "danke", "merci", "ありがとう"},
            {"goodbye", "再见", "tschüss", "adieu", "さようなら"},
    };

    private TranslateEngine() {
    }

    /**
     * srcTag may be null (source not given): then only the target tag is used and words stay.
     */
    public static String translate(String srcTag, String dstTag, String text) {
        int src = column(srcTag);
        int dst = column(dstTag);
        StringBuilder out = new StringBuilder("[").append(dstTag).append("]");
        for (String word : text.trim().split("\\s+")) {
            out.append(' ').append(lookUp(word, src, dst));
        }
        return out.toString();
    }

    private static String lookUp(String word, int src, int dst) {
        if (src < 0 || dst < 0) return word;
        for (String[] row : WORDS) {
            if (row[src].equalsIgnoreCase(word)) return row[dst];
        }
        return word;
    }

    private static int column(String tag) {
        if (tag == null) return -1;
        String lang = tag.split("-")[0].toLowerCase(Locale.ROOT);
        for (int i = 0; i < LANGS.length; i++) {
            if (LANGS[i].equals(lang)) return i;
        }
        return -1;
    }
}
