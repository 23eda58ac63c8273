package monitoring

/**
 * Text fit for an analytics parameter: accents dropped, anything but letters, digits, spaces and
 * hyphens removed, spaces collapsed. "Crème brûlée !" gives "Creme brulee".
 */
fun sanitize(text: String): String =
    java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD)
        .replace(Regex("\\p{M}+"), "")
        .replace(Regex("[^A-Za-z0-9 \\-]"), "")
        .replace(Regex("\\s+"), " ")
        .trim()
