package com.renravia.labellevie.ui.common

/** A value delivered once (the name the cards, address and orders screens and CartViewModel give it). */
typealias Event<T> = events.ConsumableEvent<T>
