package com.fenrorex.model.ai

/**
 * The settings of one model, filled in by the caller before build().
 */
interface IProperty
