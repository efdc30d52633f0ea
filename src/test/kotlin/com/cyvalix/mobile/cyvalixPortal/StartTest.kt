/*
 * Tests start-up, sign-in, deep links, notifications and session loss under Robolectric against a
 * local BackendServer that each test starts on a free port from the seed file. setUp clears every
 * preference store listed and resets the network manager, so each test begins signed out. A test
 * either signs in through the login screen or seeds a session with storeSession, using a token
 * fetched straight from the server's login endpoint over OkHttp, and then launches SplashActivity
 * with a crafted intent. Robolectric starts no activity by itself, so each step pops the next
 * started intent with nextStarted and builds that activity, and results are handed back with
 * receiveResult. await idles the main looper until a condition holds and fails after 20 s.
 */
package com.cyvalix.mobile.cyvalixPortal

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixCore.util.AppUpdateEvent
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ModuleListFragment
import com.cyvalix.mobile.cyvalixPortal.moreFragment.MoreFragment
import com.cyvalix.mobile.cyvalixPortal.splashSync.SplashActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.util.ErrorHandlingActivity
import com.cyvalix.mobile.cyvalix_auth.activities.LoginActivity
import com.cyvalix.mobile.cyvalix_auth.util.BundleConstants
import com.cyvalix.mobile.facilioutil.utilities.AESEncryption
import com.google.android.material.tabs.TabLayout
import com.google.firebase.FirebaseApp
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.FcHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.nio.file.Path
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server, started
     * in setUp and stopped in tearDown.
     */
    private val server = BackendServer()
    private val app get() = ApplicationProvider.getApplicationContext<AppDelegate>()
    private val util get() = CyvalixUtil.getInstance()

    @Before
    fun setUp() {
        server.start(0, Path.of("stubs/backend/seed.json"))
        System.setProperty("cyvalix.baseUrl", server.baseUrl())
        // The seven stores are wiped so that no org, user, token or version values from another
        // test reach this one.
        util.run { listOf(preference, orgPreference, userPreference, tokenPreference, versionPreference, reloadPreference, globalSwitchPreference) }
            .forEach { it.clear() }
        // A fresh process: no network session is left from an earlier test.
        FcNetworkManager.getInstance().apply { setupConfiguration(FcHeaders(), null); setAuthToken("") }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Unlike a silent poll, this throws an AssertionError naming what was awaited once 20 s pass,
     * so a stuck flow fails the test at that step.
     */
    private fun await(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun launcher() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    private fun start(intent: Intent) = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    /**
     * Each poll takes the intent off the queue, so intents for other activities are thrown away
     * while waiting; it returns the first one whose component is cls.
     */
    private fun nextStarted(cls: Class<out Activity>): Intent {
        var next: Intent? = null
        await("${cls.simpleName} to start") {
            next = shadowOf(app).nextStartedActivity
            next?.component?.className == cls.name
        }
        return next!!
    }

    /**
     * Bypasses the app entirely and returns the response's "result" object, whose token, domain
     * and baseUrl fields storeSession reads; use closes the response, and a missing body throws.
     */
    private fun signInOnServer(password: String = "vendor123"): JSONObject {
        val body = """{"email":"alex@vendor.example","password":"$password"}""".toRequestBody("application/json".toMediaType())
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/v2/mobile/login").post(body).build()).execute().use {
            return JSONObject(it.body!!.string()).getJSONObject("result")
        }
    }

    /**
     * The token goes to KeyStoreHelper and the domain and base URL to preferences;
     * storedTokenSkipsSignIn shows this is enough for launch to skip the login screen.
     */
    private fun storeSession(session: JSONObject = signInOnServer()) {
        KeyStoreHelper.setAuthToken(session.getString("token"))
        util.orgPreference.orgDomain = session.getString("domain")
        util.preference.baseUrl = session.getString("baseUrl")
    }

    private fun tabNames(main: MainActivity): List<String> {
        val tabs = main.findViewById<TabLayout>(R.id.mainTabs)!!
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /**
     * MainActivity fills its tabs after a load, so openMain returns only once at least one tab
     * exists.
     */
    private fun openMain(intent: Intent): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        await("the web tabs") { tabNames(main).isNotEmpty() }
        return main
    }

    private fun login(intent: Intent) = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()

    /**
     * The click runs the screen's field checks; emptyFieldShowsError reads the resulting error
     * without waiting, so those checks finish within performClick.
     */
    private fun LoginActivity.type(email: String, password: String) {
        findViewById<EditText>(R.id.loginEmail)!!.setText(email)
        findViewById<EditText>(R.id.loginPassword)!!.setText(password)
        findViewById<Button>(R.id.signin)!!.performClick()
    }

    private fun LoginActivity.error() = findViewById<TextView>(R.id.loginError)!!

    @Test
    fun launcherWithoutTokenOpensSignIn() {
        val splash = start(launcher())
        val signIn = shadowOf(splash).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, signIn.component!!.className)
        assertEquals(server.baseUrl(), signIn.getStringExtra(BundleConstants.BASE_URL))
        // The default of 0 cannot match a real colour resource, so a missing extra fails the
        // check.
        assertEquals(R.color.login_btn_color, signIn.getIntExtra(BundleConstants.LOGIN_BUTTON_COLOR, 0))
    }

    @Test
    fun signInByTypingOpensMainWithTabs() {
        val splash = start(launcher())
        val request = shadowOf(splash).nextStartedActivityForResult.intent
        val login = login(request)
        login.type("alex@vendor.example", "vendor123")
        await("sign-in") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The same hand-off by hand as in the start program, since Robolectric does not deliver
        // activity results.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, shadowOf(login).resultIntent)
        val main = openMain(nextStarted(MainActivity::class.java))
        // Both the count of 40 and the first title come from the seed file.
        assertEquals(40, tabNames(main).size)
        assertEquals("Work Orders", tabNames(main).first())
        shadowOf(Looper.getMainLooper()).idle()
        // After the idle, the first tab's fragment has been committed into mainFragmentHost.
        val tab = main.supportFragmentManager.findFragmentById(R.id.mainFragmentHost)
        assertEquals(ModuleListFragment::class.java, tab!!.javaClass)
        assertEquals(7L, util.preference.appId)
        // A typed first sign-in runs the first-login chain: org details and licensed features stored.
        assertEquals("Brightline Facilities", util.preference.orgName)
        assertTrue(util.checkPermission("OFFLINE_SUPPORT"))
        // Firebase came up from the manifest's init provider and the app's own settings.
        assertEquals(app.getString(R.string.google_app_id), FirebaseApp.getInstance().options.applicationId)
    }

    @Test
    fun refusedPasswordShowsServerMessage() {
        // The login screen is built directly with only the base URL, skipping the splash.
        val login = login(Intent(app, LoginActivity::class.java).putExtra(BundleConstants.BASE_URL, server.baseUrl()))
        login.type("alex@vendor.example", "wrong")
        await("the error") { login.error().visibility == View.VISIBLE }
        assertEquals("Invalid email or password", login.error().text.toString())
        // A refused sign-in stores nothing, so the token still reads as empty.
        assertEquals("", KeyStoreHelper.getAuthToken())
    }

    @Test
    fun emptyFieldShowsError() {
        val login = login(Intent(app, LoginActivity::class.java).putExtra(BundleConstants.BASE_URL, server.baseUrl()))
        login.type("alex@vendor.example", "")
        assertEquals(app.getString(R.string.enter_password), login.error().text.toString())
        login.type("", "vendor123")
        assertEquals(app.getString(R.string.enter_email), login.error().text.toString())
        // Neither attempt reached the server, so the screen stays open.
        assertTrue(!login.isFinishing)
    }

    @Test
    fun storedTokenSkipsSignIn() {
        storeSession()
        start(launcher())
        openMain(nextStarted(MainActivity::class.java))
        // The query runs on a single worker thread and get() waits for it, keeping database access
        // off the main thread.
        assertTrue(Executors.newSingleThreadExecutor().submit<Boolean> { util.coreDb.applicationDetailsDao().hasSelectedApp("vendor") }.get())
    }

    @Test
    fun deepLinkTokenRunsFirstSync() {
        val session = signInOnServer()
        val cipher = Cipher.getInstance(AESEncryption.TRANSFORMATION)
        // 16 bytes is the AES block size, which is the length CBC-style modes need for their IV.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(AESEncryption.SHARED_KEY.toByteArray(), "AES"), IvParameterSpec(iv))
        // The IV is placed in front of the ciphertext in one byte array, and the URL-safe Base64
        // alphabet lets the token sit in a query string unescaped.
        val token = Base64.getUrlEncoder().encodeToString(iv + cipher.doFinal(session.toString().toByteArray()))
        // The same VIEW intent a browser would deliver for the custom scheme.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("vendorportal://login?token=$token")))
        openMain(nextStarted(MainActivity::class.java))
        assertEquals(session.getString("token"), KeyStoreHelper.getAuthToken())
        assertEquals("alex@vendor.example", util.preference.email)
        assertEquals("Brightline Facilities", util.preference.orgName)
        assertTrue(util.checkPermission("OFFLINE_SUPPORT"))
        // Reading units and portal flags are filled only by the first sync that the deep link
        // triggers.
        assertTrue(util.preference.readingUnits.contains("kWh"))
        assertTrue(util.preference.portalsAvailable)
    }

    @Test
    fun notificationOfThisAppOpensItsRecord() {
        storeSession()
        // "vendor" is the app that the seeded session selects (see storedTokenSkipsSignIn), so no
        // switch is offered here; the next test sends "tenant".
        start(launcher().putExtra("moduleName", "workorder").putExtra("summaryId", "301")
            .putExtra("notificationId", "9").putExtra(SplashActivity.ARG_APP_TYPE, "vendor"))
        val next = nextStarted(MainActivity::class.java)
        val record = next.getBundleExtra("Bundle")!!
        assertEquals("notification", record.getString("navigate"))
        // The string extra "301" arrives as a long record id, tagged with navigate "notification".
        assertEquals(301L, record.getLong("recordId"))
        assertEquals("workorder", record.getString("moduleName"))
        // The main screen hands the record to the drill screen, which checks the tab's read
        // permission off the main thread and opens the record.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // Main starts the drill screen, and building it is what makes it start the work-order
        // summary.
        Robolectric.buildActivity(DrillDownActivity::class.java, nextStarted(DrillDownActivity::class.java)).setup()
        nextStarted(WOSummaryActivity::class.java)
        // Turning the screen rebuilds the main screen; the record is not opened a second time.
        main.recreate()
        // generateSequence stops at the first null, so it drains every intent started since,
        // including those from recreate.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertTrue(started.none { it.getBundleExtra("Bundle")?.getString("navigate") == "notification" })
    }

    @Test
    fun notificationOfAnotherAppOffersTheSwitch() {
        storeSession()
        start(launcher().putExtra("moduleName", "workorder").putExtra("summaryId", "301")
            .putExtra("notificationId", "9").putExtra(SplashActivity.ARG_APP_TYPE, "tenant"))
        // The notification names a different app than the session's, so a confirmation dialog
        // appears instead of the record.
        await("the switch dialog") { ShadowAlertDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.app_switch_msg, "Tenant Portal"), shadowOf(dialog).message.toString())
        // Confirming switches apps and still carries the same record to the main screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val record = nextStarted(MainActivity::class.java).getBundleExtra("Bundle")!!
        assertEquals(301L, record.getLong("recordId"))
    }

    @Test
    fun switchingToAnAppWithNoTabsShowsTheProfilePage() {
        storeSession()
        start(launcher().putExtra("moduleName", "workorder").putExtra("summaryId", "301")
            .putExtra("notificationId", "9").putExtra(SplashActivity.ARG_APP_TYPE, "tenant"))
        await("the switch dialog") { ShadowAlertDialog.getLatestDialog()?.isShowing == true }
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Robolectric.buildActivity(MainActivity::class.java, nextStarted(MainActivity::class.java)).setup()
        var profile: Intent? = null
        await("the profile route") {
            // The target app has no web tabs, so main routes to the drill screen with
            // ARG_NO_WEB_TABS; other intents are discarded while waiting.
            profile = shadowOf(app).nextStartedActivity
            profile?.getBundleExtra("Bundle")?.getBoolean(DrillDownActivity.ARG_NO_WEB_TABS) == true
        }
        val drill = Robolectric.buildActivity(DrillDownActivity::class.java, profile).setup().get()
        await("the profile page") { drill.supportFragmentManager.fragments.any { it is MoreFragment } }
    }

    @Test
    fun reloadRunsReloadSync() {
        storeSession()
        start(launcher().putExtra(SplashActivity.ARG_IS_RELOAD, true))
        openMain(nextStarted(MainActivity::class.java))
        // The INVENTORY permission and people id 101 only show up after the reload sync, so they
        // confirm that it ran.
        assertTrue(util.checkPermission("INVENTORY"))
        assertEquals(101L, util.preference.peopleId)
    }

    @Test
    fun refusedTokenOffersLogout() {
        // Domain and base URL are real, so only the token is refused when launch calls the server.
        storeSession(JSONObject().put("token", "expired").put("domain", "brightline").put("baseUrl", server.baseUrl()))
        start(launcher())
        await("the error dialog") { ShadowAlertDialog.getLatestDialog()?.isShowing == true }
        // The dialog uses its own layout, so its button is found by id rather than through
        // getButton.
        ShadowAlertDialog.getLatestDialog().findViewById<Button>(R.id.btnAlert)!!.performClick()
        nextStarted(LoginActivity::class.java)
    }

    @Test
    fun unauthorizedCallOpensErrorScreen() {
        storeSession()
        util.preference.email = "alex@vendor.example"
        // Sends the same local broadcast the network layer uses to report an error code, here 401,
        // without any HTTP call.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("NETWORK_ERROR_INTENT").putExtra("ARG_ERROR_CODE", 401))
        val error = Robolectric.buildActivity(ErrorHandlingActivity::class.java, nextStarted(ErrorHandlingActivity::class.java)).setup().get()
        assertEquals(app.getString(R.string.unauthorized), error.findViewById<TextView>(R.id.errorMessage)!!.text.toString())
        assertEquals("", KeyStoreHelper.getAuthToken())
        // A 401 clears the token but keeps the email as the previous user's, for the next sign-in.
        assertEquals("alex@vendor.example", util.userPreference.prevUserEmail)
        error.findViewById<Button>(R.id.errorAction)!!.performClick()
        nextStarted(SplashActivity::class.java)
    }

    @Test
    fun sessionEndedOnTheServerOpensTheErrorScreen() {
        val session = signInOnServer()
        storeSession(session)
        start(launcher())
        val main = openMain(nextStarted(MainActivity::class.java))
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/v2/mobile/logout")
            .header("Authorization", "Bearer " + session.getString("token")).post("{}".toRequestBody()).build()).execute().close()
        // Selecting another tab makes a request with the now dead token, which leads to the error
        // screen.
        main.findViewById<TabLayout>(R.id.mainTabs)!!.getTabAt(1)!!.select()
        val error = Robolectric.buildActivity(ErrorHandlingActivity::class.java, nextStarted(ErrorHandlingActivity::class.java)).setup().get()
        assertEquals(app.getString(R.string.unauthorized), error.findViewById<TextView>(R.id.errorMessage)!!.text.toString())
        error.findViewById<Button>(R.id.errorAction)!!.performClick()
        nextStarted(SplashActivity::class.java)
    }

    @Test
    fun forcedUpdateEventBlocksMainScreen() {
        // Built with no intent and no session, since only the update dialog is checked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        EventBus.getDefault().post(AppUpdateEvent(true))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog is read right after post, with no idling, so it was shown during the post
        // call itself.
        assertTrue(dialog.isShowing && !shadowOf(dialog).isCancelable)
        assertEquals(main.getString(R.string.update_required), shadowOf(dialog).message.toString())
        // Showing the alert records when it was shown, so the time is past zero.
        assertTrue(util.userPreference.lastAppUpdateAlertTime > 0)
    }
}
