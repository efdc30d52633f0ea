/*
 * Stores the CREATE permission result for webTabItem's id in allow; a null webTabItem leaves allow
 * unchanged.
 */
package com.cyvalix.mobile.cyvalixPortal.list.baseList

import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil

import kotlin.jvm.internal.Ref

suspend fun ModuleListFragment.checkCreatePermission(allow: Ref.BooleanRef) {
     this.webTabItem?.run { 
         allow.element = PermissionCheckUtil.checkPermission(this.id, "CREATE") 
     }
}
