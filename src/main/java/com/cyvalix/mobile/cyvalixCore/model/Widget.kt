package com.cyvalix.mobile.cyvalixCore.model

/** A part of a form (the form itself, a section) known by its id; each kind keeps its own id field. */
abstract class Widget {
    abstract var id: Long
}
