package com.cyvalix.mobile.fc_dsm_android.tags

/** The kinds a StatusTag shows, each in its own colour. */
enum class Status(val color: Int) {
    information(0xFF1E88E5.toInt()),
}
