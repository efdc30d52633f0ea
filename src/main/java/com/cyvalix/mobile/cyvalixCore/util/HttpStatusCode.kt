package com.cyvalix.mobile.cyvalixCore.util

/** HTTP codes the app reacts to; SESSION_INACTIVE is the server's code for a session ended by inactivity. */
enum class HttpStatusCode(val code: Int) {
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    SESSION_INACTIVE(440),
    INTERNAL_SERVER_ERROR(500);

    companion object {
        fun isSessionError(code: Int) = code == UNAUTHORIZED.code || code == SESSION_INACTIVE.code
    }
}
