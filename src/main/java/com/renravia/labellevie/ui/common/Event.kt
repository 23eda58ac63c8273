package com.renravia.labellevie.ui.common

/** A value delivered once (the address screens' name for it). */
typealias Event<T> = events.ConsumableEvent<T>
