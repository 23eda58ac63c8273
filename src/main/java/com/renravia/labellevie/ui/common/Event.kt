package com.renravia.labellevie.ui.common

/** A value delivered once (the name CreditCardsActivity and the address screens give it). */
typealias Event<T> = events.ConsumableEvent<T>
