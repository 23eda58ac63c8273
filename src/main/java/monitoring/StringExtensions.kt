package monitoring

import java.security.MessageDigest
import java.util.Locale

/**
 * Returns true unless the string is blank or starts with a listed prefix. "0612345678" is true,
 * while "0145678901" and "+33145678901" are false. Any other format, including other country
 * codes, counts as mobile.
 */
internal fun String.isMobileNumber(): Boolean {
    return this.isNotBlank()
            && this.startsWith("01").not()
            && this.startsWith("02").not()
            && this.startsWith("03").not()
            && this.startsWith("04").not()
            && this.startsWith("05").not()
            && this.startsWith("09").not()
            && this.startsWith("+331").not()
            && this.startsWith("+332").not()
            && this.startsWith("+333").not()
            && this.startsWith("+334").not()
            && this.startsWith("+335").not()
            && this.startsWith("+339").not()
}

/**
 * Generate MD5 hash of the string
 */
internal fun String.md5(): String {
    return digest("MD5", this)
}

/**
 * Generate SHA-256 hash of the string
 */
internal fun String.sha256(): String {
    return digest("SHA-256", this)
}

/**
 * Input is encoded as UTF-8. Each byte becomes two lowercase hex digits, giving 32 characters for
 * MD5 and 64 for SHA-256.
 */
private fun digest(algorithm: String, input: String): String {
    val md = MessageDigest.getInstance(algorithm)
    val bytes = md.digest(input.toByteArray())
    return bytes.joinToString("") { "%02x".format(it) }
}

/**
 * Convert a string into a URL-friendly slug
 */
fun String.slugify(replacement: String = "-"): String {
    // NFD must run first so an accented letter splits into base and mark and only the mark is
    // stripped, turning "Café" into "Cafe". Example: "  Hello, World!  " becomes "hello-world".
    // Only one leading and one trailing hyphen are removed, and "--" collapses whatever the
    // replacement is.
    return this.normalize()
        .replace(Regex("[^\\p{ASCII}]"), "") // Remove non-ASCII characters
        .trim() // Remove leading and trailing whitespace
        .replace(Regex("[^a-zA-Z0-9\\s]+"), replacement) // Replace non-alphanumeric characters with the replacement
        .replace(Regex("\\s+"), replacement) // Replace spaces with the replacement
        .replace("--", "-") // Collapse double hyphens
        .removePrefix("-") // Remove leading hyphen
        .removeSuffix("-") // Remove trailing hyphen
        .lowercase(Locale.ROOT) // Convert to lowercase
}

private fun String.normalize(): String {
    return java.text.Normalizer.normalize(this, java.text.Normalizer.Form.NFD)
}
