package com.cyvalix.mobile.cyvalixCore.model

/** A deal or offer of a neighbourhood place, as the place's deals grid shows it. */
data class DealsandOffers(
    val id: Long,
    val title: String,
    val description: String = "",
    val dealer: String = "",
    val expiryDate: Long = -1,
)
