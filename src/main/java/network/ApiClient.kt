/*
 * Gives the network package names for the api client and auth API.
 */
package network

typealias ApiClient = api.ApiClient

typealias AuthApi = api.AuthApi
