/*
 * Gives code in the model package the name FormulaType for models.FormulaType, with no type of its
 * own.
 */
package model

typealias FormulaType = models.FormulaType
