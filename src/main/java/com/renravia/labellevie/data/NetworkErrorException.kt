/*
 * An exception whose non-null message overrides Throwable's nullable one.
 */
package com.renravia.labellevie.data

class NetworkErrorException(
    override val message: String,
) : Exception()
