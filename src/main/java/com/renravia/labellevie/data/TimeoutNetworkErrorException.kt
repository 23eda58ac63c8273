/*
 * An exception whose message is supplied when it is built.
 */
package com.renravia.labellevie.data

class TimeoutNetworkErrorException(
    override val message: String,
) : Exception()
