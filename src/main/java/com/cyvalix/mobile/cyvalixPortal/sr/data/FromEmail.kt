package com.cyvalix.mobile.cyvalixPortal.sr.data

/** A sender address a service request mail can go out from. */
data class FromEmail(val name: String = "", val email: String = "")
