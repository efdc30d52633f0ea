package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.types

/** The reserved items of a work order, as picker rows. */
class SelectReservedItemList : SelectActualList()

/** The reserved tools of a work order, as picker rows. */
class SelectReservedToolList : SelectActualList()

/** The planned labour of a work order, as picker rows. */
class SelectPlannedLaborList : SelectActualList()

/** The labour in the work order's scope, as picker rows. */
class SelectScopedLaborList : SelectActualList()
