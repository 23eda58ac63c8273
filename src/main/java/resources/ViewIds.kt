package resources

/** The app's view-id holder under the name the toolbar uses. */
typealias ViewIds = com.renravia.labellevie.ViewIds
