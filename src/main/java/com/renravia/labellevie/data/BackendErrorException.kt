/*
 * An exception whose message is required and never null.
 */
package com.renravia.labellevie.data

class BackendErrorException(
    override val message: String,
) : Exception()
