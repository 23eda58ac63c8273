package qf

/** The names SessionViewModel gives its one-shot LiveData values. */
typealias Event<T> = events.ConsumableEvent<T>
typealias SingleEvent<T> = events.ConsumableEvent<T>
