package monitoring

import timber.log.Timber

/** The Timber tree the app plants at start: logs to Logcat with the calling class as tag. */
class DebugLogTree : Timber.DebugTree()
