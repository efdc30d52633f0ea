package com.cyvalix.mobile.fc_base.fcList.widget.data

/** A row of an Fc list; rows of one list are told apart by id. */
abstract class FcBaseListItem(open val id: Long = -1L)
