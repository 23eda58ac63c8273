package models

/**
 * Each inner list of productPartTypeAlternatives is one course slot; its strings are alternatives.
 */
data class FormulaType(
    val type: String,
    val headerText: String,
    val productPartTypeAlternatives: List<List<String>>,
)
{
    /** Each alternative of each slot, with the slot's index. */
    fun parts(): List<Part> = productPartTypeAlternatives.flatMapIndexed { index, types -> types.map { Part(it, index) } }

    /** One part type and the slot it fills. */
    class Part(private val partType: String, private val index: Int) {
        fun partType(): String = partType
        fun index(): Int = index
    }
}
