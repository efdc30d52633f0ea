package com.cyvalix.mobile.cyvalixPortal

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.splashSync.SplashActivity
import com.cyvalix.mobile.cyvalix_auth.activities.LoginActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Path

/**
 * The README's start command (not a test: its name keeps it out of `mvn test`): the stand-in and
 * the app from its launcher, sign-in as the seed user, then each tab of the main screen, printing
 * its text and writing target/screens/NN-name.png. Native graphics run on x86 only.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    private val app get() = ApplicationProvider.getApplicationContext<AppDelegate>()
    private val out = File("target/screens").apply { mkdirs() }

    private fun await(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screen(activity: Activity, name: String) {
        val settle = System.currentTimeMillis() + 1500
        await { System.currentTimeMillis() > settle }
        val root = activity.window.decorView
        println("== $name\n" + texts(root).joinToString("\n"))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(out, "%02d-%s.png".format(out.list()!!.size, name.replace(Regex("\\W+"), "_")))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun start() {
        val server = BackendServer()
        server.start(0, Path.of("stubs/backend/seed.json"))
        System.setProperty("cyvalix.baseUrl", server.baseUrl())
        try {
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
            val request = shadowOf(splash).nextStartedActivityForResult.intent
            val login = Robolectric.buildActivity(LoginActivity::class.java, request).setup().get()
            screen(login, "sign-in")
            login.findViewById<EditText>(R.id.loginEmail)!!.setText("alex@vendor.example")
            login.findViewById<EditText>(R.id.loginPassword)!!.setText("vendor123")
            login.findViewById<Button>(R.id.signin)!!.performClick()
            await { login.isFinishing }
            shadowOf(splash).receiveResult(request, shadowOf(login).resultCode, shadowOf(login).resultIntent)
            var next: Intent? = null
            await {
                next = shadowOf(app).nextStartedActivity ?: next
                next?.component?.className == MainActivity::class.java.name
            }
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            val tabs = main.findViewById<TabLayout>(R.id.mainTabs)!!
            await { tabs.tabCount > 0 }
            for (i in 0 until tabs.tabCount) {
                tabs.getTabAt(i)!!.select()
                shadowOf(Looper.getMainLooper()).idle()
                screen(main, tabs.getTabAt(i)!!.text.toString())
            }
        } finally {
            server.stop()
        }
    }
}
