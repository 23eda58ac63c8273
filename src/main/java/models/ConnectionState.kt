/*
 * Whether the device is connected: exactly two states, with no unknown one.
 */
package models

enum class ConnectionState {
    CONNECTED,
    DISCONNECTED,
}
