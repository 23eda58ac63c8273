package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** Leaves [value] under [key] for the screen below this one to read when it shows again. */
fun Fragment.setNavigationResult(key: String, value: Any?) {
    findNavController().previousBackStackEntry?.savedStateHandle?.set(key, value)
}
