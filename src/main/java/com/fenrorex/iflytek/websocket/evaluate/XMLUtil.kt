/*
 * Turns the XML returned by a speech evaluation service into result objects for Chinese (CN) and
 * English (EN) reading tasks. A public entry point parses the bytes into a DOM and picks the first
 * element whose tag is the requested category and that has no "lan" or "type" attribute. It hands
 * that element to a tree walker, which builds the top-level result and then descends sentence →
 * word → syll → phone. At each level the walker looks only at direct children and keeps those
 * whose tag matches. Per-level converters copy attributes into entity fields, and the String?
 * toInt/toFloat properties turn missing or malformed numbers into zero, so a null result comes
 * only from a parse failure or from finding no matching element.
 */
package com.fenrorex.iflytek.websocket.evaluate

import com.fenrorex.universal.entity.eval.EvalPhoneCN
import com.fenrorex.universal.entity.eval.EvalPhoneEN
import com.fenrorex.universal.entity.eval.EvalResultCN
import com.fenrorex.universal.entity.eval.EvalResultEN
import com.fenrorex.universal.entity.eval.EvalSentenceCN
import com.fenrorex.universal.entity.eval.EvalSentenceEN
import com.fenrorex.universal.entity.eval.EvalSyllCN
import com.fenrorex.universal.entity.eval.EvalSyllEN
import com.fenrorex.universal.entity.eval.EvalWordCN
import com.fenrorex.universal.entity.eval.EvalWordEN

import java.io.ByteArrayInputStream

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Holds no state: each call builds its own DocumentBuilderFactory and builder, so calls share no
 * parser state.
 */
object XMLUtil {

    /**
     * Returns the first usable element named category, converted to EvalResultCN, or null when
     * none matches or parsing throws. getElementsByTagName searches the whole document in document
     * order, so a matching element nested at any depth qualifies. asSequence makes the conversion
     * lazy, stopping at the first success.
     */
    fun parseEvalCN(category: String, bytes: ByteArray): EvalResultCN? {
        return try {
            // The whole input is parsed into an in-memory DOM before any searching starts.
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(ByteArrayInputStream(bytes))
                    .getElementsByTagName(category)?.run {

                (0 until length).asSequence().mapNotNull {
                    // Non-element nodes and elements carrying lan or type are skipped. For
                    // example, with two category elements where the first has type="x", the second
                    // one is returned.
                    item(it).let { node ->
                        if (node is Element && isValid(node)) parseCategoryCN(category, node) else null
                    }
                }.firstOrNull()
            }
        } catch (e: Exception) {
            // Any failure, including malformed XML, is printed and reported as null rather than
            // thrown to the caller.
            e.printStackTrace()
            null
        }

    }

    /**
     * Same flow as parseEvalCN, except that a "read_sentence" request searches for "read_chapter"
     * elements. The mapped tag travels as first of the pair so that parseCategoryEN receives it.
     * toCategoryEN compares nodeName against this argument, so passing the unmapped
     * "read_sentence" would make every element fail the match and the result would be null.
     */
    fun parseEvalEN(category: String, bytes: ByteArray): EvalResultEN? {
        return try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(ByteArrayInputStream(bytes))
                    .let {
                        // English sentence results are looked up under the chapter tag
                        (when (category) {
                            "read_sentence" -> "read_chapter"
                            else -> category
                        }).let { c -> c to it.getElementsByTagName(c) }
                    }?.run {

                // second is the NodeList of matching elements, and first is the tag actually
                // searched for.
                second?.let { sets ->
                    (0 until sets.length).asSequence().mapNotNull {
                        sets.item(it).let { node ->
                            if (node is Element && isValid(node)) parseCategoryEN(first, node) else null
                        }
                    }.firstOrNull()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Accepts only elements that carry neither a "lan" nor a "type" attribute
    private fun isValid(node: Element): Boolean {
        // DOM getAttribute returns an empty string for an absent attribute, so this emptiness test
        // is what accepts a missing attribute. An attribute that is present with an empty value
        // also passes.
        return node.getAttribute("lan").run {
            isNullOrEmpty()
        } && node.getAttribute("type").run { isNullOrEmpty() }
    }

    /**
     * Builds the result from node and then fills sentences, each sentence's words, each word's
     * sylls and each syll's phones. Only direct children are examined. Whitespace text nodes and
     * elements with other tags make the converters return null and are dropped, so a word that is
     * not directly under a sentence is never seen. Returns null only when node is not an Element
     * named category.
     */
    private fun parseCategoryCN(category: String, node: Node): EvalResultCN? {
        return node.toCategoryCN(category)?.apply {

            // The trailing let assigns an empty list when childNodes is null, so sentences, and
            // likewise words, sylls and phones below, is never left null by this method.
            node.childNodes?.run {
                ArrayList<EvalSentenceCN>().apply {

                    (0 until length).forEach {
                        // add here resolves to the enclosing ArrayList, not to the sentence,
                        // because the apply block with receiver EvalSentenceCN has closed before
                        // also runs. Each sentence is added only after its words are filled.
                        item(it).let { sentenceNode ->
                            sentenceNode.toSentenceCN()?.apply {

                                // Inside these blocks, length resolves to the NodeList receiver,
                                // since ArrayList has no length member; this is how each loop
                                // walks the current node's children.
                                sentenceNode.childNodes?.run {
                                    ArrayList<EvalWordCN>().apply {

                                        (0 until length).forEach {
                                            item(it).let { wordNode ->
                                                wordNode.toWordCN()?.apply {

                                                    // Same pattern one level down: sylls is assigned on
                                                    // the EvalWordCN receiver, and the word is added to
                                                    // the words list afterwards.
                                                    wordNode.childNodes?.run {
                                                        ArrayList<EvalSyllCN>().apply {

                                                            (0 until length).forEach {
                                                                item(it).let { syllNode ->
                                                                    syllNode.toSyllCN()?.apply {

                                                                        // Phones are leaves, so their own child nodes are
                                                                        // never read.
                                                                        syllNode.childNodes?.run {
                                                                            ArrayList<EvalPhoneCN>().apply {
                                                                                (0 until length).forEach {
                                                                                    item(it).let { phoneNode ->
                                                                                        phoneNode.toPhoneCN()?.let { add(it) }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }.let { phones = it ?: ArrayList() }
                                                                    }
                                                                }?.also { add(it) }
                                                            }
                                                        }
                                                    }.let { sylls = it ?: ArrayList() }
                                                }
                                            }?.also { add(it) }
                                        }
                                    }
                                }.let { words = it ?: ArrayList() }
                            }
                        }?.also { add(it) }
                    }
                }
            }.let { sentences = it ?: ArrayList() }
        }
    }

    /**
     * Mirrors parseCategoryCN for the English entities, with the same four levels and the same
     * filtering of direct children. It differs only in which converters and entity types it uses.
     */
    private fun parseCategoryEN(category: String, node: Node): EvalResultEN? {
        return node.toCategoryEN(category)?.apply {

            // As in the CN walker, null child lists end as empty lists, and non-matching children
            // are silently dropped.
            node.childNodes?.run {
                ArrayList<EvalSentenceEN>().apply {

                    (0 until length).forEach {
                        item(it).let { sentenceNode ->
                            sentenceNode.toSentenceEN()?.apply {

                                sentenceNode.childNodes?.run {
                                    ArrayList<EvalWordEN>().apply {

                                        (0 until length).forEach {
                                            item(it).let { wordNode ->
                                                wordNode.toWordEN()?.apply {
                                                    wordNode.childNodes?.run {
                                                        ArrayList<EvalSyllEN>().apply {
                                                            (0 until length).forEach {
                                                                item(it).let { syllNode ->
                                                                    syllNode.toSyllEN()?.apply {
                                                                        syllNode.childNodes?.run {
                                                                            ArrayList<EvalPhoneEN>().apply {
                                                                                (0 until length).forEach {
                                                                                    item(it).let { phoneNode ->
                                                                                        phoneNode.toPhoneEN()?.let { add(it) }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }.let { phones = it ?: ArrayList() }
                                                                    }
                                                                }?.also { add(it) }
                                                            }
                                                        }
                                                    }.let { sylls = it ?: ArrayList() }
                                                }
                                            }?.also { add(it) }
                                        }
                                    }
                                }.let { words = it ?: ArrayList() }
                            }
                        }?.also { add(it) }
                    }
                }
            }.let { sentences = it ?: ArrayList() }
        }
    }

    /**
     * Converts a top-level CN element. nodeName must equal category, which always holds for
     * elements reaching here from parseEvalCN, because getElementsByTagName already matched that
     * tag. Absent numeric attributes become 0 through the toInt/toFloat properties below.
     */
    private fun Node.toCategoryCN(category: String): EvalResultCN? {
        return when (this) {
            is Element -> when (nodeName) {
                category -> EvalResultCN().apply {
                    beginPos = getAttribute("beg_pos").toInt
                    endPos = getAttribute("end_pos").toInt
                    content = getAttribute("content")
                    timeLength = getAttribute("time_len").toInt
                    fluencyScore = getAttribute("fluency_score").toFloat
                    phoneScore = getAttribute("phone_score").toFloat
                    toneScore = getAttribute("tone_score").toFloat
                    totalScore = getAttribute("total_score").toFloat
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * English counterpart. The equality check against category is the reason parseEvalEN passes
     * the mapped tag rather than the requested one.
     */
    private fun Node.toCategoryEN(category: String): EvalResultEN? {
        return when (this) {
            is Element -> when (nodeName) {
                category -> EvalResultEN().apply {
                    beginPos = getAttribute("beg_pos").toInt
                    endPos = getAttribute("end_pos").toInt
                    content = getAttribute("content")
                    // except_info is read as an integer, so a non-numeric value becomes 0.
                    exceptInfo = getAttribute("except_info").toInt
                    fluencyScore = getAttribute("fluency_score").toFloat
                    integrityScore = getAttribute("integrity_score").toFloat
                    phoneScore = getAttribute("phone_score").toFloat
                    totalScore = getAttribute("total_score").toFloat
                    standardScore = getAttribute("standard_score").toFloat
                    accuracySocre = getAttribute("accuracy_score").toFloat
                    speekingSpeedval = getAttribute("speeking_speed").toInt
                    wordCount = getAttribute("word_count").toInt
                    // Only the exact string "true" sets rejected. "True", "1" or an absent
                    // attribute all give false.
                    rejected = (getAttribute("is_rejected") == "true")
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * Returns null for anything other than a "sentence" element, which is how parseCategoryCN
     * skips the text nodes between sentences.
     */
    private fun Node.toSentenceCN(): EvalSentenceCN? {
        return when (this) {
            is Element -> when (nodeName) {
                "sentence" -> EvalSentenceCN().apply {
                    beginPos = getAttribute("beg_pos").toInt
                    endPos = getAttribute("end_pos").toInt
                    timeLength = getAttribute("time_len").toInt
                    content = getAttribute("content")
                    fluencyScore = getAttribute("fluency_score").toFloat
                    phoneScore = getAttribute("phone_score").toFloat
                    toneScore = getAttribute("tone_score").toFloat
                    totalScore = getAttribute("total_score").toFloat
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * English sentences also carry index and word_count as integers, with the same zero default.
     */
    private fun Node.toSentenceEN(): EvalSentenceEN? {
        return when (this) {
            is Element -> when (nodeName) {
                "sentence" -> EvalSentenceEN().apply {
                    beginPos = getAttribute("beg_pos").toInt
                    endPos = getAttribute("end_pos").toInt
                    content = getAttribute("content")
                    index = getAttribute("index").toInt
                    fluencyScore = getAttribute("fluency_score").toFloat
                    accuracyScore = getAttribute("accuracy_score").toFloat
                    standardScore = getAttribute("standard_score").toFloat
                    // The sentence's score field takes the total_score attribute.
                    score = getAttribute("total_score").toFloat
                    wordCount = getAttribute("word_count").toInt
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * symbol is copied as raw text, with no numeric conversion.
     */
    private fun Node.toWordCN(): EvalWordCN? {
        return when (this) {
            is Element -> when (nodeName) {
                "word" -> EvalWordCN().apply {
                    beginPos = getAttribute("beg_pos").toInt
                    endPos = getAttribute("end_pos").toInt
                    timeLength = getAttribute("time_len").toInt
                    content = getAttribute("content")
                    symbol = getAttribute("symbol")
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * errorMsg is read from werr_msg. pitch stays a string, while pitch_beg and pitch_end are
     * parsed as integers.
     */
    private fun Node.toWordEN(): EvalWordEN? {
        return when (this) {
            is Element -> when (nodeName) {
                "word" -> EvalWordEN().apply {
                    beginPos = getAttribute("beg_pos").toInt
                    endPos = getAttribute("end_pos").toInt
                    content = getAttribute("content")
                    dpMessage = getAttribute("dp_message").toInt
                    globalIndex = getAttribute("global_index").toInt
                    index = getAttribute("index").toInt
                    property = getAttribute("property").toInt
                    totalScore = getAttribute("total_score").toFloat
                    pitch = getAttribute("pitch")
                    pitchBeg = getAttribute("pitch_beg").toInt
                    pitchEnd = getAttribute("pitch_end").toInt
                    errorMsg = getAttribute("werr_msg").toInt
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * rec_node_type and symbol are kept as strings, while dp_message is parsed as an integer.
     */
    private fun Node.toSyllCN(): EvalSyllCN? {
        return when (this) {
            is Element -> when (nodeName) {
                "syll" -> EvalSyllCN().apply {
                    beginPos = getAttribute("beg_pos").toInt
                    endPos = getAttribute("end_pos").toInt
                    timeLength = getAttribute("time_len").toInt
                    dpMessage = getAttribute("dp_message").toInt
                    content = getAttribute("content")
                    recNodeType = getAttribute("rec_node_type")
                    symbol = getAttribute("symbol")
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * errorMsg is read from serr_msg, and syll_accent is parsed as an integer.
     */
    private fun Node.toSyllEN(): EvalSyllEN? {
        return when (this) {
            is Element -> when (nodeName) {
                "syll" -> EvalSyllEN().apply {
                    beginPos = getAttribute("beg_pos").toInt
                    endPos = getAttribute("end_pos").toInt
                    content = getAttribute("content")
                    syllAccent = getAttribute("syll_accent").toInt
                    errorMsg = getAttribute("serr_msg").toInt
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * errorMsg is read from perr_msg, just as words use werr_msg and English sylls use serr_msg.
     */
    private fun Node.toPhoneCN(): EvalPhoneCN? {
        return when (this) {
            is Element -> when (nodeName) {
                "phone" -> EvalPhoneCN().apply {
                    beginPos = getAttribute("beg_pos").toInt
                    endPos = getAttribute("end_pos").toInt
                    timeLength = getAttribute("time_len").toInt
                    dpMessage = getAttribute("dp_message").toInt
                    content = getAttribute("content")
                    recNodeType = getAttribute("rec_node_type")
                    errorMsg = getAttribute("perr_msg").toInt
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * English phones carry only positions, dp_message and content.
     */
    private fun Node.toPhoneEN(): EvalPhoneEN? {
        return when (this) {
            is Element -> when (nodeName) {
                "phone" -> EvalPhoneEN().apply {
                    beginPos = getAttribute("beg_pos").toInt
                    endPos = getAttribute("end_pos").toInt
                    dpMessage = getAttribute("dp_message").toInt
                    content = getAttribute("content")
                }
                else -> null
            }
            else -> null
        }
    }

    /**
     * Maps "cn" to 0 and "en" to 3. Any other value, including case variants such as "CN", gives
     * -1.
     */
    private fun toLangId(lang: String): Int {
        return when (lang) {
            "cn" -> 0
            "en" -> 3
            else -> -1
        }
    }

    /**
     * This is an extension property, not the stdlib function: inside the getter, toInt() calls
     * String.toInt(). Null or empty gives 0, and "42" gives 42. "4.5" or "abc" throws
     * NumberFormatException, which is printed and also gives 0, so callers cannot tell a missing
     * value from a real zero.
     */
    private val String?.toInt: Int
        get() = try {
            if (this == null || isEmpty()) 0 else toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0
        }

    /**
     * Same rules for floats: "" gives 0f, "87.5" gives 87.5f, and "n/a" gives 0f after the
     * exception is printed.
     */
    private val String?.toFloat: Float
        get() = try {
            if (this == null || isEmpty()) 0f else toFloat()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0f
        }

}
