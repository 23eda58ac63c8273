package monitoring

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Texts with clickable links. */
object TextLinkHelper {

    /** Shows [textRes] with its placeholders filled by the [links] (each an HTML anchor string), clickable. */
    fun setLinks(textView: TextView, textRes: Int, links: Array<Int>) {
        val context = textView.context
        val html = context.getString(textRes, *links.map { context.getString(it) }.toTypedArray())
        textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
