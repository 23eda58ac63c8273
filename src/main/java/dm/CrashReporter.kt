package dm

/** The crash reporter under the name the card screens import. */
typealias CrashReporter = crash.CrashReporter
