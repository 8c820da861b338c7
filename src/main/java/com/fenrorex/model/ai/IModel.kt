/*
 * Lifecycle shared by SDK models; start, stop and cancel return a Boolean.
 */
package com.fenrorex.model.ai

/**
 * A model of the SDK; P is the property class its creator() hands out.
 */
interface IModel<P : IProperty> {
    fun start(): Boolean

    fun stop(): Boolean

    fun cancel(): Boolean

    fun destroy()
}
