package navigation

/** The navigation steps, under the B2B screens' package. */
typealias AppNavigator = utils.AppNavigator
