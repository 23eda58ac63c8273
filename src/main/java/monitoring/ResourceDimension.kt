/*
 * Resolves a resource reference and reads its complex data as a float, ignoring any unit.
 */
package monitoring

import android.content.res.Resources
import android.util.TypedValue

fun Resources.getFloatValue(resId: Int): Float {
    val resourceValue = TypedValue()
    getValue(resId, resourceValue, true)
    return TypedValue.complexToFloat(resourceValue.data)
}
