/*
 * Exposes json.GsonProvider under the serialization package name.
 */
package serialization

typealias GsonProvider = json.GsonProvider
