package com.cyvalix.mobile.cyvalixPortal

import javax.inject.Named
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's process start, as Android does it: the manifest's content providers (Firebase's init
 * provider among them) start before Application.onCreate. Robolectric leaves them off unless told;
 * its plugin finder picks this spec up from META-INF/services for every test and the start command.
 */
class ProcessStartSpec : AndroidSandbox.TestEnvironmentSpec(ProcessStartEnvironment::class.java)

class ProcessStartEnvironment(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    plugins: Array<TestEnvironmentLifecyclePlugin>,
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
    init { setInstallContentProviders(true) }
}
