/*
 * An exception that must be built with a non-null message.
 */
package com.renravia.labellevie.data

class UnknownErrorException(
    override val message: String,
) : Exception()
