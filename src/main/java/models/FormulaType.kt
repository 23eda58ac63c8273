package models

/**
 * Each inner list of productPartTypeAlternatives is one course slot; its strings are alternatives.
 */
data class FormulaType(
    val type: String,
    val headerText: String,
    val productPartTypeAlternatives: List<List<String>>,
)
