package com.fenrorex.iflytek.websocket.evaluate

/**
 * 评测常量字段
 */
object EvalConstants {
    //评测类型：字
    const val CATEGORY_WORD = "read_word"

    //评测类型：句
    const val CATEGORY_SENTENCE = "read_sentence"

    //评测类型：音节
    const val CATEGORY_SYLLABLE = "read_syllable"

    //评测类型：篇章
    const val CATEGORY_CHAPTER = "read_chapter"


    //年级：初级
    const val GRADE_JUNIOR = "junior"

    //年级：中级
    const val GRADE_MIDDLE = "middle"

    //年级：高级
    const val GRADE_SENIOR = "senior"


    //难易度：简单
    const val THRESHOLD_EASY = "easy"

    //难易度：普通
    const val THRESHOLD_COMMON = "common"

    //难易度：困难
    const val THRESHOLD_HARD = "hard"


    //分值体系：小孩
    const val GROUP_PUPIL = "pupil"

    //分值体系： 青年
    const val GROUP_YOUTH = "youth"

    //分值体系：成人
    const val GROUP_ADULT = "adult"

    /**
     * content字段
     */
    const val PREFIX_CONTENT = "[content]\n"

    /**
     * word字段
     */
    const val PREFIX_WORD = "[word]\n"
}
