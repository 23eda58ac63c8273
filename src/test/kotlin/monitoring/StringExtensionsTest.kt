/*
 * JUnit 4 checks of String extensions for phone classification, slug building and hex digests,
 * each comparing a call on a literal with a fixed expected value.
 */
package monitoring

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StringExtensionsTest {
    /**
     * Asserts the numbers starting 06 and +44 as mobile, and the 01 and +331 forms and a blank
     * string as not mobile.
     */
    @Test fun frenchLandlinesAreNotMobile() {
        assertTrue("0612345678".isMobileNumber())
        assertTrue("+447700900123".isMobileNumber())
        assertFalse("0145678901".isMobileNumber())
        assertFalse("+33145678901".isMobileNumber())
        assertFalse("  ".isMobileNumber())
    }

    @Test fun slugifyStripsAccentsAndPunctuation() {
        assertEquals("hello-world", "  Hello, World!  ".slugify())
        assertEquals("creme-brulee", "Crème Brûlée".slugify())
    }

    /**
     * Also covers md5, whose expected digest is 32 hex characters against sha256's 64.
     */
    @Test fun sha256IsLowerCaseHex() {
        assertEquals("2cf24dba5fb0a30e26e83b2ac5b9e29e1b161e5c1fa7425e73043362938b9824", "hello".sha256())
        assertEquals("5d41402abc4b2a76b9719d911017c592", "hello".md5())
    }
}
