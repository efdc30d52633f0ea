/*
 * Holds one shared composable lambda that emits no UI and calls skipToGroupEnd only when the
 * composer is skipping and `changed and 11` equals 2.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds the composable lambda singleton used by CustomModuleFrag.
 */
internal object `ComposableSingletons$CustomModuleFragKt` {
    /**
     * `changed and 11` is evaluated before `== 2`, so changed = 2 can skip, while changed = 3
     * gives 3 and never skips.
     */
    @Suppress("UNCHECKED_CAST")
    val `lambda-1`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -879399755,
            false,
        ) { composer: Composer, changed: Int ->
            if (changed and 11 == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>
}
