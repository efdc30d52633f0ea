package com.cyvalix.mobile.cyvalixPortal.search

import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.gson.JsonParser
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Path

/** The app's context for core code, and Firebase set up, since screens post their names to analytics. */
fun initApp() {
    CoreDelegate.context = ApplicationProvider.getApplicationContext()
    if (FirebaseApp.getApps(CoreDelegate.context).isEmpty()) FirebaseApp.initializeApp(
        CoreDelegate.context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("k").setProjectId("p").build()
    )
}

/** Starts the backend stand-in and signs the app's session in to it. */
fun startStandIn(): BackendServer {
    val server = BackendServer()
    server.start(0, Path.of("stubs/backend/seed.json"))
    initApp()
    CyvalixUtil.getInstance().preference.baseUrl = server.baseUrl() + "/"
    CyvalixUtil.getInstance().setAppType("vendor")
    val login = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/v2/mobile/login"))
        .POST(HttpRequest.BodyPublishers.ofString("""{"email":"alex@vendor.example","password":"vendor123"}""")).build()
    val body = HttpClient.newHttpClient().send(login, HttpResponse.BodyHandlers.ofString()).body()
    KeyStoreHelper.setAuthToken(JsonParser.parseString(body).asJsonObject["result"].asJsonObject["token"].asString)
    return server
}
