package bindings

/** HasRootView under the name LauncherActivity uses. */
typealias BindingRoot = binding.HasRootView
