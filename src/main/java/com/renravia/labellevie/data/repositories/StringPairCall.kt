package com.renravia.labellevie.data.repositories

import api.ApiClient
import kotlin.jvm.internal.Ref

/** Pull a pair of strings from Ref objects at invocation time. */
internal class StringPairCall(
    private val refA: Ref.ObjectRef<String>,
    private val refB: Ref.ObjectRef<String>
) : suspend () -> Any? {
    /**
     * Both refs are read at call time, so changes made after construction are used.
     */
    override suspend fun invoke(): Any? =
        ApiClient.authApi.fetchPair(refA.element, refB.element)
}
