package com.fenrorex.universal.speech

/**
 * Text heard so far in a sentence not yet ended. The offline engine gives none.
 */
class InterimRecognizeResult
