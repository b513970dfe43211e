package cn.callalin.android.core.protocol;

/**
 * Outer type of the alert, call, share and share dialog tasks; they read nothing from it.
 */
class ProtocolClient {
}
