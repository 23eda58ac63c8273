package catalog

/** The category page's products view model under the package the grid imports it from. */
typealias ProductViewModel = viewmodels.ProductViewModel
