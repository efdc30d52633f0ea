package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.activities

import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity

/**
 * The create form of a tool used on a work order (extras moduleName, additionalInfo), opened by the
 * tool pickers; RESULT_OK once the tool is stored.
 */
class ToolsModuleCreateActivity : ModuleCreateActivity()
