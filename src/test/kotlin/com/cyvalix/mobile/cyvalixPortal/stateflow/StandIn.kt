package com.cyvalix.mobile.cyvalixPortal.stateflow

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.LocationManager
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.splashSync.SplashActivity
import com.cyvalix.mobile.cyvalix_auth.activities.LoginActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.FcHeaders
import java.lang.reflect.Proxy
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Path
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper

/** Starts the backend stand-in and signs the app's session in to it. */
fun startStandIn(): BackendServer {
    val server = BackendServer()
    server.start(0, Path.of("stubs/backend/seed.json"))
    CoreDelegate.context = ApplicationProvider.getApplicationContext()
    CyvalixUtil.getInstance().preference.baseUrl = server.baseUrl() + "/"
    CyvalixUtil.getInstance().setAppType("vendor")
    val login = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/v2/mobile/login"))
        .POST(HttpRequest.BodyPublishers.ofString("""{"email":"alex@vendor.example","password":"vendor123"}""")).build()
    val body = HttpClient.newHttpClient().send(login, HttpResponse.BodyHandlers.ofString()).body()
    val token = JsonParser.parseString(body).asJsonObject["result"].asJsonObject["token"].asString
    KeyStoreHelper.setAuthToken(token)
    // An earlier test's session (its server's address and token) must not outlive it.
    FcNetworkManager.getInstance().apply { setupConfiguration(FcHeaders(), null); setAuthToken(token) }
    return server
}

/** The seed's second user, of an organisation whose groupName is "v2" (the same records as the first user). */
const val V2_USER = "priya@brightline.example"
const val V2_PASSWORD = "revive123"

/** Forgets the signed-in session and account (the app's preferences outlive a test in this process). */
fun clearSession() = CyvalixUtil.getInstance()
    .run { listOf(preference, orgPreference, userPreference, tokenPreference, versionPreference, reloadPreference, globalSwitchPreference) }
    .forEach { it.clear() }

/**
 * Signs in to the stand-in as a user does: from the launcher, by typing into the sign-in screen, until the main
 * screen shows its tabs (the first-login chain has stored the account). The main screen is returned.
 */
fun signInByTyping(server: BackendServer, email: String, password: String): MainActivity {
    System.setProperty("cyvalix.baseUrl", server.baseUrl())
    clearSession()
    FcNetworkManager.getInstance().apply { setupConfiguration(FcHeaders(), null); setAuthToken("") }
    val app = ApplicationProvider.getApplicationContext<Application>()
    val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    val request = shadowOf(splash).nextStartedActivityForResult.intent
    val login = Robolectric.buildActivity(LoginActivity::class.java, request).setup().get()
    login.findViewById<EditText>(R.id.loginEmail)!!.setText(email)
    login.findViewById<EditText>(R.id.loginPassword)!!.setText(password)
    login.findViewById<android.view.View>(R.id.signin)!!.performClick()
    waitUntil { login.isFinishing }
    shadowOf(splash).receiveResult(request, shadowOf(login).resultCode, shadowOf(login).resultIntent)
    var next: Intent? = null
    waitUntil { next = shadowOf(app).nextStartedActivity; next?.component?.className == MainActivity::class.java.name }
    val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    waitUntil { main.findViewById<TabLayout>(R.id.mainTabs)!!.tabCount > 0 }
    return main
}

/** Runs the main looper until done() holds (network calls finish on other threads). */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/**
 * Stand-in for Google Play services' fused location provider (a device service that the host lacks), given to a
 * test by @Config(shadows). Its current location is the platform's last GPS fix: the one that the test gives
 * through Robolectric's location shadow.
 */
@Implements(LocationServices::class)
class FusedLocationStandIn {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
            Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, _ ->
                check(method.name == "getCurrentLocation") { "not stood in for: ${method.name}" }
                Tasks.forResult(activity.getSystemService(LocationManager::class.java)!!.getLastKnownLocation(LocationManager.GPS_PROVIDER))
            } as FusedLocationProviderClient
    }
}

/**
 * WorkManager keeps the app of the sandbox's first test that used it (on Android each process has its own). A test
 * whose workers read the app's own files gives WorkManager its app.
 */
fun freshWorkManager() {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, (app as Configuration.Provider).workManagerConfiguration))
}
