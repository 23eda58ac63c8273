/*
 * Exposes api.ApiClient under the qe package, for code importing it there.
 */
package qe

typealias ApiClient = api.ApiClient
