/*
 * Runs the launch screen: it checks for a stored session or a login deep link, sends the user to
 * the login screen or loads app details and background sync, then opens the main screen. onCreate
 * attaches collectors and WorkInfo observers first, then calls initParse or initialize, which push
 * a login status into the view model. The loginStatus collector reacts to each status, and the
 * WorkInfo observers decide, from that cached status, whether to sync, reload or navigate. Shared
 * fields (loginStatus, isReload and the notification target) carry state between these callbacks.
 * The activity also answers a pending AccountManager authenticator request, and finish delivers
 * that answer.
 */
package com.cyvalix.mobile.cyvalixPortal.splashSync

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.hasKeyWithValueOfType

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.HeaderUtil
import com.cyvalix.mobile.cyvalixCore.base.AlertUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixCore.util.HttpStatusCode
import com.cyvalix.mobile.cyvalixPortal.AppConstants.LoginStatus
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.appSwitch.list.model.AppItem
import com.cyvalix.mobile.cyvalixPortal.data.AppRemoteDataSource
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivitySpashBinding
import com.cyvalix.mobile.cyvalix_auth.activities.LoginActivity
import com.cyvalix.mobile.cyvalix_auth.model.PrevUser
import com.cyvalix.mobile.cyvalix_auth.util.BundleConstants
import com.cyvalix.mobile.facilioutil.utilities.AESEncryption
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.cyvalix.mobile.facilioutil.utilities.show
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.FcHeaders

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Splash activity that also acts as the result side of an account authenticator request when
 * launched with one.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    // UI Elements
    private lateinit var splashViewBinding: ActivitySpashBinding
    private lateinit var compName: TextView
    /**
     * Progress layout shown while details are fetched or parsed; hidden before navigating to main
     * or when the reload dialog appears.
     */
    internal lateinit var fetchingDetails: LinearLayout
    /**
     * When true, a successful details fetch for an already logged-in user runs reloadSync instead
     * of going straight to main; set from the ARG_IS_RELOAD extra or by executeAppReload.
     */
    private var isReload = false

    /**
     * Deep-link prefix: only intent data containing it is parsed, and initParse strips it so that
     * only the encrypted payload remains.
     */
    var schemeBaseUrl = "vendorportal://login?token="

    // Authenticator Response
    private var mAccountAuthenticatorResponse: AccountAuthenticatorResponse? = null
    /**
     * Result kept by setAccountAuthenticatorResult so that finish can send it again if the
     * response is still pending.
     */
    private var mResultBundle: Bundle? = null

    // View Model
    internal val viewModel: SplashViewModel by viewModels { SplashViewModel.SplashViewModelFactory(this) }
    private val cyvalixUtil = CyvalixUtil.getInstance()

    /**
     * Registered as a field initializer so it exists before the activity starts; only RESULT_OK
     * reaches afterLogin, so a cancelled login leaves the splash as it is.
     */
    private val result = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            afterLogin(it.data)
        }
    }

    // Variables
    internal var loginStatus = LoginStatus.NO_USER_LOGGED_IN
    /**
     * Notification target read from intent extras in initialize; an empty name and -1 ids mean
     * there is none, and navigateToMain adds the notification bundle only when moduleName is
     * non-empty.
     */
    internal var moduleName = ""
    internal var summaryId = -1L
    internal var notificationId = -1L

    private val alertUtil = AlertUtil

    // ------------------------------- Control Flow  -------------------------------

    private fun attachObservers() {
        // Each emitted status is cached in loginStatus because fetchDetailsInfoObserver reads it
        // later, when the fetch work finishes.
        lifecycleScope.launch {
            viewModel.loginStatus.collect{
                loginStatus = it
                when (loginStatus) {
                    LoginStatus.NO_USER_LOGGED_IN -> {
                        navigateToLogin()
                    }

                    // The network manager is configured before fetchAppDetails so that requests
                    // carry the current token, org headers and base URL.
                    LoginStatus.USER_LOGGED_IN_ALREADY, LoginStatus.USER_LOGGED_IN_NOW -> {
                        fetchingDetails.show()
                        setupFcNetwork()
                        viewModel.fetchAppDetails()
                    }

                    else -> {}
                }
            }
        }

        // Runs in its own coroutine because the collect above suspends the first one; each appData
        // value is handed to an AppDataCollector holding this activity.
        lifecycleScope.launch {
            viewModel.appData.collect(
                AppDataCollector(this@SplashActivity)
            )
        }
    }

    /**
     * Sets the stored auth token, then the org domain, group name and the fixed "vendor" app tag
     * with the stored base URL; the safe calls mean nothing is configured if getInstance returns
     * null.
     */
    internal fun setupFcNetwork() {
        FcNetworkManager.getInstance()?.setAuthToken(KeyStoreHelper.getAuthToken())
        val headers = FcHeaders().apply {
            currentOrgName = cyvalixUtil.orgPreference.orgDomain
            currentOrgGroupName = cyvalixUtil.orgPreference.orgGroupName
            xMobileApp = "vendor"
        }
        FcNetworkManager.getInstance()
            ?.setupConfiguration(
                headers,
                cyvalixUtil.preference.baseUrl
            )
    }

    /**
     * Clears four preference stores before the login screen starts; userPreference is not cleared,
     * so its previous-user fields can still be passed below.
     */
    internal fun navigateToLogin() {
        cyvalixUtil.preference.clear()
        cyvalixUtil.globalSwitchPreference.clear()
        cyvalixUtil.orgPreference.clear()
        cyvalixUtil.tokenPreference.clear()
        val intent = Intent(this@SplashActivity, LoginActivity::class.java).apply {
            // The login screen gets the configured base URL, with a built-in default passed to
            // PreferenceHelper.
            putExtra(BundleConstants.BASE_URL, com.cyvalix.mobile.cyvalixCore.auth.PreferenceHelper.configuredBaseUrl("https://app.portal-cloud.example"))
            putExtra(BundleConstants.SCHEME_KEY, "vendorportal")
            putExtra(
                BundleConstants.APP_NAME,
                applicationInfo.loadLabel(packageManager).toString()
                    .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
            )
            putExtra(BundleConstants.APP_VERSION, cyvalixUtil.appVersionName)
            putExtra(BundleConstants.DOMAIN_TYPE, "VENDOR_PORTAL")
            // True only when the stored session error code equals the SESSION_INACTIVE status
            // code.
            putExtra(
                BundleConstants.SESSION_INACTIVE,
                cyvalixUtil.userPreference.sessionErrorCode == HttpStatusCode.SESSION_INACTIVE.code
            )
            putExtra(BundleConstants.LOGIN_BUTTON_COLOR, R.color.login_btn_color)
            // Previous-user details are attached when either the email or the base URL is
            // non-empty.
            if (cyvalixUtil.userPreference.prevUserEmail.isNullOrEmpty().not() ||
                cyvalixUtil.userPreference.prevUserBaseUrl.isNullOrEmpty().not()
            ) {
                putExtra(
                    BundleConstants.PREV_USER_DETAILS,
                    PrevUser(
                        cyvalixUtil.userPreference.prevUserEmail,
                        cyvalixUtil.userPreference.prevUserBaseUrl
                    )
                )
            }
        }

        // Launching through the result launcher routes a successful login back into afterLogin.
        result.launch(intent)
    }

    /**
     * On SUCCEEDED it branches on the cached status: a fresh login runs syncAllDetails; an
     * existing session with isReload false and no forced reload runs syncAccount and opens main.
     * The force flag is reset before reloadSync, so it causes one reload only. On FAILED it
     * reports any error text and cancels all work.
     */
    private fun fetchDetailsInfoObserver() =
        Observer<WorkInfo> { workInfo ->
            if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                when (loginStatus) {
                    LoginStatus.USER_LOGGED_IN_NOW -> {
                        viewModel.syncAllDetails()
                    }

                    LoginStatus.USER_LOGGED_IN_ALREADY -> {
                        if (isReload || cyvalixUtil.reloadPreference.localForceReload) {
                            cyvalixUtil.reloadPreference.localForceReload = false
                            viewModel.reloadSync()
                        } else {
                            viewModel.syncAccount()
                            navigateToMain()
                        }
                    }

                    LoginStatus.NO_USER_LOGGED_IN -> {
                        navigateToLogin()
                    }

                    else -> {
                        // No handling
                    }
                }
                // Detaching after a final state stops later emissions from repeating the sync or
                // navigation.
                viewModel.fetchDetailsWorkInfo.removeObservers(this@SplashActivity)
            } else if (workInfo.state == WorkInfo.State.FAILED) {
                val errorData = workInfo.outputData
                // The error is shown only when the output data holds a String under "error";
                // otherwise the failure is silent apart from cancelling work.
                if (errorData.hasKeyWithValueOfType<String>("error") &&
                    errorData.getString("error") != null
                ) {
                    handleApplicationError(errorData.getString("error")!!)
                }
                WorkManager.getInstance(this).cancelAllWork()
                viewModel.fetchDetailsWorkInfo.removeObservers(this@SplashActivity)
            }
        }

    /**
     * Only the first WorkInfo in the list is checked; any state other than SUCCEEDED is ignored
     * until the next emission.
     */
    private fun workInfosObserver() = Observer<List<WorkInfo>> { listOfWorkInfo ->
        if (listOfWorkInfo.isEmpty()) {
            return@Observer
        } else {
            // On success, hides progress, opens main and detaches so navigation happens once.
            listOfWorkInfo[0].let { workInfo ->
                Log.e("SplashActivity", "workInfosObserver: ${workInfo.state}")
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    fetchingDetails.hide()
                    navigateToMain()
                    viewModel.outputWorkInfos.removeObservers(this@SplashActivity)
                }
            }
        }
    }

    /**
     * Same handling as workInfosObserver, but for the reload work list.
     */
    private fun reloadInfosObserver() = Observer<List<WorkInfo>> { listOfWorkInfo ->
        if (listOfWorkInfo.isEmpty()) {
            return@Observer
        } else {
            listOfWorkInfo[0].let { workInfo ->
                Log.e("SplashActivity", "workInfosObserver: ${workInfo.state}")
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    fetchingDetails.hide()
                    navigateToMain()
                    viewModel.reloadWorkInfos.removeObservers(this@SplashActivity)
                }
            }
        }
    }

    /**
     * A single FAILED entry anywhere in the list is enough to start error handling, and the
     * observer is removed right after the coroutine is launched.
     */
    private fun errorInfosObserver() =
        Observer<List<WorkInfo>> { workInfoList ->
            if (workInfoList.isEmpty()) return@Observer
            if (workInfoList.filter { it.state == WorkInfo.State.FAILED }.isNotEmpty()) {
                lifecycleScope.launch {
                    errorInfosCoroutine()
                }
                viewModel.errorWorkInfos.removeObservers(this)
            }
        }

    /**
     * With the activity in the foreground, an alert whose action logs out is shown; otherwise a
     * notification is sent, all work is cancelled and the observer is detached.
     */
    private suspend fun SplashActivity.errorInfosCoroutine() =
        if (cyvalixUtil.isActivityRunning()) {
            alertUtil.showAlert(getString(R.string.api_error_msg), this) { logout() }
        } else {
            withContext(Dispatchers.Default) {
                NotificationService.sendNotification(this@errorInfosCoroutine)
            }
            withContext(Dispatchers.IO) {
                WorkManager.getInstance(this@errorInfosCoroutine).cancelAllWork()
            }
            viewModel.errorWorkInfos.removeObservers(this@errorInfosCoroutine)
        }

    /**
     * Deep links that arrive while this activity exists are parsed the same way as in onCreate;
     * getIntent still returns the original intent, so initialize keeps reading the first launch's
     * extras.
     */
    override fun onNewIntent(intent: Intent) {
        if (intent.data != null && intent.dataString.isNullOrEmpty().not() &&
            intent.dataString!!.contains(schemeBaseUrl)
        ) {
            initParse(intent.data.toString())
        }
        super.onNewIntent(intent)
    }

    /**
     * Any exception from decrypting or building the JSON falls back to initialize, which uses
     * whatever session is already stored.
     */
    private fun initParse(schemeUrl: String) {
        try {
            parse(schemeUrl.replace(schemeBaseUrl, ""))
        } catch (e: Exception) {
            initialize()
            e.printStackTrace()
        }
    }

    /**
     * Progress is shown before decrypting; the decrypted text must be a JSON object, or JSONObject
     * throws into initParse's catch.
     */
    private fun parse(cookie: String) {
        fetchingDetails.show()
        val data = AESEncryption().decrypt(cookie)
        onLoginSuccess(JSONObject(data))
    }

    /**
     * With a stored token, it marks the app details, sets headers, reads the reload flag and
     * notification extras, then either asks for app data or reports an existing login. Without a
     * token it reports NO_USER_LOGGED_IN, which leads to the login screen.
     */
    fun initialize() {
        if (!KeyStoreHelper.getAuthToken().isNullOrEmpty()) {
            fetchingDetails.show()
            setApplicationDetails()
            cyvalixUtil.setHeaders()
            isReload = intent.getBooleanExtra(ARG_IS_RELOAD, false)
            // All three extras must be present, and both ids must parse as Long: "42" is accepted,
            // while "abc" makes the whole notification target ignored, so the ids stay -1.
            if (intent.hasExtra("moduleName") && intent.hasExtra("summaryId") &&
                intent.getStringExtra("summaryId")?.toLongOrNull() != null &&
                intent.hasExtra("notificationId") &&
                intent.getStringExtra("notificationId")?.toLongOrNull() != null
            ) {
                moduleName = intent.getStringExtra("moduleName")!!
                summaryId = intent.getStringExtra("summaryId")!!.toLong()
                notificationId =
                    intent.getStringExtra("notificationId")!!.toLong()
            }
            if (intent.hasExtra(ARG_APP_TYPE)) {
                val appLinkName = intent.getStringExtra(ARG_APP_TYPE)
                // A non-empty link name that differs from the stored portal app type triggers
                // getAppData; the same name or none continues with the current app.
                if (appLinkName != null && appLinkName.isNotNullOrEmpty() && appLinkName != cyvalixUtil.preference.portalAppType) {
                    viewModel.getAppData(appLinkName)
                } else {
                    viewModel.setLoginStatus(LoginStatus.USER_LOGGED_IN_ALREADY)
                }
            } else {
                viewModel.setLoginStatus(LoginStatus.USER_LOGGED_IN_ALREADY)
            }
        } else {
            viewModel.setLoginStatus(LoginStatus.NO_USER_LOGGED_IN)
        }
    }
    /**
     * A login result carrying a non-empty "schemeUrl" is parsed like a deep link; otherwise
     * initialize re-reads the token the login flow stored.
     */
    private fun afterLogin(data: Intent?) {
        if (data != null && data.hasExtra("schemeUrl") && data.getStringExtra(
                "schemeUrl"
            ).isNullOrEmpty().not()
        ) {
            initParse(data.getStringExtra("schemeUrl").toString())
        } else {
            initialize()
        }
    }

    /**
     * Three outcomes: no token shows an error and falls back to initialize; a token equal to the
     * stored one continues as USER_LOGGED_IN_ALREADY; a different token replaces the session,
     * after confirmation when one is already held.
     */
    private fun onLoginSuccess(data: JSONObject?) {
        if (!(data?.optString("token")).isNullOrEmpty()) {
            // Alert Dialog for Domain Switching
            if ((data?.optString("token"))
                    .isNullOrEmpty().not() &&
                data?.optString("token") != KeyStoreHelper.getAuthToken()
            ) {
                // The confirmation dialog has only a Yes button and cannot be cancelled, so the
                // new session is applied only through loginSuccessCoroutine.
                if (KeyStoreHelper.getAuthToken() != "") {
                    val builder = AlertDialog.Builder(this@SplashActivity, R.style.customAlertTheme)
                    builder.apply {
                        setMessage(R.string.session_relogin_confirmation)
                        setCancelable(false)
                        setPositiveButton(getString(R.string.yes)) { _: DialogInterface, _: Int ->
                            lifecycleScope.launch {
                                loginSuccessCoroutine(data)
                            }
                        }
                    }
                    builder.create().show()
                } else {
                    // Without a held token, the new session is stored at once and the fresh-login
                    // path starts.
                    setCurrentUserInfo(data)
                    viewModel.setLoginStatus(LoginStatus.USER_LOGGED_IN_NOW)
                }
            } else {
                viewModel.setLoginStatus(LoginStatus.USER_LOGGED_IN_ALREADY)
            }
        } else {
            val builder = AlertDialog.Builder(this@SplashActivity, R.style.customAlertTheme)
            builder.apply {
                setCancelable(false)
                setMessage(R.string.login_error)
                setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
            }
            builder.show()
            // initialize runs right after the dialog is shown, not after it is dismissed.
            initialize()
        }
    }

    /**
     * All work is cancelled and pruned and view-model data cleared off the main thread before the
     * new user is stored, so the previous session's jobs and data do not carry into
     * USER_LOGGED_IN_NOW.
     */
    private suspend fun loginSuccessCoroutine(data: JSONObject?) {
        withContext(Dispatchers.IO) {
            WorkManager.getInstance(this@SplashActivity).apply {
                cancelAllWork()
                pruneWork()
            }
            viewModel.clearData()
        }
        setCurrentUserInfo(data)
        viewModel.setLoginStatus(LoginStatus.USER_LOGGED_IN_NOW)
    }

    /**
     * setHeaders is called after the token, domain and app details have been written.
     */
    internal fun setCurrentUserInfo(data: JSONObject?) {
        setUserAuthInfo(data)
        setApplicationDetails()
        cyvalixUtil.setHeaders()
    }

    /**
     * Fixed values that mark the stored session as a logged-in vendor portal user.
     */
    private fun setApplicationDetails() {
        cyvalixUtil.preference.domainTypeURL = "VENDOR_PORTAL"
        cyvalixUtil.preference.isUserLoggedIn = true
        cyvalixUtil.preference.applicationId = "com.cyvalix.mobile.facilioportal.vendor"
        cyvalixUtil.preference.x_Mobile_App = "vendor"
    }

    /**
     * Each value is written only when non-empty; optString returns an empty string for a missing
     * key, so absent keys keep the previously stored value.
     */
    private fun setUserAuthInfo(data: JSONObject?) {
        if (data != null) {
            if (!data.optString("token").isNullOrEmpty()) {
                KeyStoreHelper.setAuthToken(data.optString("token"))
            }

            if (!data.optString("proxyToken").isNullOrEmpty()) {
                KeyStoreHelper.setProxyToken(data.optString("proxyToken"))
            }

            if (!data.optString("domain").isNullOrEmpty()) {
                cyvalixUtil.orgPreference.orgDomain =
                    data.optString("domain")
                HeaderUtil.getInstance()
                    .setCurrentOrgName(data.optString("domain"))
            }

            if (!data.optString("baseUrl").isNullOrEmpty()) {
                cyvalixUtil.preference.baseUrl =
                    data.optString("baseUrl")
            }

            // Previous-user fields are reset only when all three are set, so a relogin after an
            // expired session clears them once.
            if (cyvalixUtil.userPreference.prevUserEmail.isNotEmpty() &&
                cyvalixUtil.userPreference.sessionErrorCode != -1 &&
                cyvalixUtil.userPreference.prevUserBaseUrl.isNotEmpty()
            ) {
                cyvalixUtil.userPreference.prevUserEmail = ""
                cyvalixUtil.userPreference.sessionErrorCode = -1
                cyvalixUtil.userPreference.prevUserBaseUrl = ""
            }
        }
    }

    /**
     * The message is compared against resource strings: the network text shows a snackbar, the
     * no-permission text shows the permission dialog, and any other text shows a logout dialog
     * titled with the message, or a generic error title when it is empty.
     */
    private fun handleApplicationError(msg: String) {
        val networkUnAvail = resources.getString(R.string.network_unavail)
        if (msg == networkUnAvail) {
            // Network Alert
            alertUtil.showSnackBar(this, msg, -1)
        } else if (msg == getString(R.string.no_app_permission)) {
            handleApplicationNull()
        } else {
            // Handle server error
            val builder = AlertDialog.Builder(this@SplashActivity, R.style.customAlertTheme)
            val dialogView = LayoutInflater.from(this@SplashActivity)
                .inflate(R.layout.layout_custom_alert, null)
            val dialogTitle = dialogView.findViewById<TextView>(R.id.tvAlertTitle)!!
            val dialogMessage = dialogView.findViewById<TextView>(R.id.tvAlertMessage)!!
            val dialogButton = dialogView.findViewById<Button>(R.id.btnAlert)!!

            dialogMessage.hide()
            dialogTitle.text = msg.ifEmpty { getString(R.string.error) }
            dialogButton.text = resources.getString(R.string.logout)

            builder.setView(dialogView)

            val alertDialog = builder.create()
            alertDialog.show()
            // The click listener is set after show and performs logout before dismissing the
            // dialog.
            dialogButton.setOnClickListener {
                logout()
                alertDialog.dismiss()
            }
        }
    }

    /**
     * Non-cancellable dialog whose only action is logout.
     */
    private fun handleApplicationNull() {
        val alertDialog = AlertDialog.Builder(this, R.style.customAlertTheme).create()
        alertDialog.setTitle(getText(R.string.error))
        alertDialog.setMessage(getString(R.string.no_app_permission))
        alertDialog.setCancelable(false)
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getText(R.string.logout)
        ) { dialog, _ ->
            logout()
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * The remote logout runs in a coroutine; its callback goes to navigateToLogin, which clears
     * the stored preferences.
     */
    private fun logout() {
        lifecycleScope.launch {
            AppRemoteDataSource.logout {
                navigateToLogin()
            }
        }
    }

    /**
     * Adds the account with an empty password, stores the auth token under the "READ_WRITE" token
     * type and reports it to any pending authenticator response. If the account already exists,
     * addAccountExplicitly returns false, but the token is still set.
     */
    private fun setupSyncAccount() {
        val accountManager = AccountManager.get(this)
        val account =
            Account(cyvalixUtil.appName, resources.getString(R.string.gen_file_provider))
        val authToken = KeyStoreHelper.getAuthToken()
        accountManager.addAccountExplicitly(account, "", null)
        accountManager.setAuthToken(
            account,
            "READ_WRITE",
            authToken
        )
        val result = Intent().apply {
            putExtra(AccountManager.KEY_AUTHTOKEN, authToken)
            putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
        }
        setAccountAuthenticatorResult(result.extras)
    }

    /**
     * When started from an AccountManager flow, the intent carries the response;
     * onRequestContinued tells the caller the request is still in progress.
     */
    private fun setupAccountAuthenticator() {
        @SuppressLint("InlinedApi") mAccountAuthenticatorResponse = intent?.getParcelableExtra(
            AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE
        )
        if (mAccountAuthenticatorResponse != null) {
            mAccountAuthenticatorResponse!!.onRequestContinued()
        }
    }

    /**
     * The result goes to the response at once and is also kept, so finish can send it again.
     */
    fun setAccountAuthenticatorResult(result: Bundle?) {
        mResultBundle = result
        mAccountAuthenticatorResponse?.onResult(mResultBundle)
    }

    /**
     * setupSyncAccount runs first so the authenticator result is set before finish. All original
     * extras are copied, a notification bundle is added when a target exists, and finish removes
     * the splash from the back stack.
     */
    private fun navigateToMain() {
        setupSyncAccount()
        val intent = Intent(this, MainActivity::class.java)
        if (this.intent.extras != null) {
            intent.putExtras(this.intent.extras!!)
        }
        if (moduleName.isNotEmpty()) {
            val bundle = Bundle().apply {
                putString("moduleName", moduleName)
                putString("navigate", "notification")
                putLong("recordId", summaryId)
                putLong("notificationId", notificationId)
            }
            intent.putExtra("Bundle", bundle)
        }
        updateAnalyticsTracker()
        startActivity(intent)
        finish()
    }

    /**
     * Continue stores the new app type and reloads. Cancel drops the notification target so main
     * does not open it, then continues with the current app as an existing login.
     */
    internal fun showReloadAlert(appData: AppItem) {
        fetchingDetails.hide()
        val alertDialog = AlertDialog.Builder(this, R.style.customAlertTheme).create()
        alertDialog.setMessage(
            getString(
                R.string.app_switch_msg,
                appData.name
            )
        )
        alertDialog.setCancelable(false)
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getText(R.string.continue_string)
        ) { dialog, _ ->
            cyvalixUtil.setAppType(appData.linkName)
            executeAppReload()
        }
        alertDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            getText(R.string.cancel)
        ) { dialog, _ ->
            moduleName = ""
            summaryId = -1L
            notificationId = -1L
            viewModel.setLoginStatus(LoginStatus.USER_LOGGED_IN_ALREADY)
        }
        alertDialog.show()
    }

    /**
     * Retry reruns initialize from the stored token; Logout clears the session through logout.
     */
    internal fun showRetryAlert() {
        val alertDialog = AlertDialog.Builder(this, R.style.customAlertTheme).create()
        alertDialog.setMessage(getString(R.string.retry_msg))
        alertDialog.setCancelable(false)
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getText(com.cyvalix.mobile.fc_base.R.string.retry)
        ) { dialog, _ ->
            initialize()
        }
        alertDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            getText(R.string.logout)
        ) { dialog, _ ->
            logout()
        }
        alertDialog.show()
    }

    /**
     * isReload is set before the status changes, so the fetch success path takes the reloadSync
     * branch; the status is emitted only after reloadAppInBackground returns.
     */
    private fun executeAppReload() {
        isReload = true
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                reloadAppInBackground()
            }
            viewModel.setLoginStatus(LoginStatus.USER_LOGGED_IN_ALREADY)
        }
    }

    /**
     * A pending response gets the stored bundle, or a cancel error when none was set, and is then
     * nulled so it is answered once.
     */
    override fun finish() {
        if (mAccountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse!!.onResult(
                    mResultBundle
                )
            } else {
                mAccountAuthenticatorResponse!!.onError(
                    AccountManager.ERROR_CODE_CANCELED,
                    "canceled"
                )
            }
            mAccountAuthenticatorResponse = null
        }
        super.finish()
    }

    // ---------------------- OVERRIDE FUNCTIONS ----------------------

    override fun updateAnalyticsTracker() {
    }

    /**
     * The views are bound before attachObservers because the collectors call
     * fetchingDetails.show(). Earlier work is cancelled and all observers attached before
     * initParse or initialize emit the first status.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splashViewBinding = ActivitySpashBinding.inflate(LayoutInflater.from(this))
        compName = splashViewBinding.companyName
        fetchingDetails = splashViewBinding.downloadProgressLayout
        setContentView(splashViewBinding.root)
        compName.text =
            resources.getString(R.string.copyright_year, DateFilterUtil.currentYear)
        attachObservers()
        setupAccountAuthenticator()
        WorkManager.getInstance(this).cancelAllWork()
        viewModel.outputWorkInfos.observe(this, workInfosObserver())
        viewModel.reloadWorkInfos.observe(this, reloadInfosObserver())
        viewModel.fetchDetailsWorkInfo.observe(this, fetchDetailsInfoObserver())
        viewModel.errorWorkInfos.observe(this, errorInfosObserver())
        if (intent.data != null && intent.dataString.isNullOrEmpty().not() &&
            intent.dataString!!.contains(schemeBaseUrl)
        ) {
            initParse(intent.data.toString())
        } else {
            initialize()
        }
    }

    companion object {
        /**
         * Intent extra keys read in initialize: the reload flag and the app link name used to
         * switch apps.
         */
        const val ARG_IS_RELOAD = "IS_RELOAD"
        const val ARG_APP_TYPE = "appLinkName"
    }
}
