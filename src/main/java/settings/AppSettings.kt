package settings

/** App-wide switches. */
object AppSettings {
    /** Whether a splash timer may end the splash; the video-based splash turns it off. */
    var splashTimerEnabled: Boolean = true
}
