package messages

/** A dialog to show: its title, message and button labels. */
data class DialogMessage(val title: String?, val message: String?, val positive: String?, val negative: String?)
