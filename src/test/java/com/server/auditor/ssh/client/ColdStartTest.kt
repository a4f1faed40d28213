package com.server.auditor.ssh.client

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.navigation.SplashScreenActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.widget.NoAccountMenuHeader
import com.google.android.material.navigation.NavigationView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start as a person sees it: launcher -> splash -> main screen. Also the README's
 * start command: it prints the texts of the screen reached and saves it as target/main-screen.png.
 * The splash is not made visible: from SDK 31 its content never draws (see SplashScreenActivity).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColdStartTest {

    @Test
    fun coldStartReachesMainScreenAndClearsFirstLaunchFlag() {
        assertTrue(RuntimeEnvironment.getApplication() is TermiusApplication)
        val prefs = App.getInstance().insensitiveKeyValueRepository
        assertTrue(prefs.getBoolean("is_app_launched_first_time", true))

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).create().start().resume().get()
        // the first launch also opens the welcome flow over the main screen; the main screen was started first
        val next = generateSequence { shadowOf(splash).nextStartedActivity }.last()
        assertEquals(SshNavigationDrawerActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        assertFalse(prefs.getBoolean("is_app_launched_first_time", true))

        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, next).setup().visible().get()
        val header = main.findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0)
        assertTrue(header is NoAccountMenuHeader)
        assertEquals(View.VISIBLE, header.visibility)
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        report(main)
    }

    private fun report(activity: Activity) {
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        println("Screen reached: ${activity.javaClass.simpleName}")
        texts.forEach { println("  text: $it") }
        saveScreen(activity, "main-screen")
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}

/** Lays the screen (or a dialog's root) out on a 1080x1920 display and saves its picture as target/NAME.png (drawn under GraphicsMode NATIVE). */
fun saveScreen(activity: Activity, name: String, root: View = activity.window.decorView) {
    root.measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
    )
    root.layout(0, 0, 1080, 1920)
    val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    File("target").mkdirs()
    File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
