package com.minozo.hefeisport

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.minozo.hefeisport.module.WelcomeActivity
import com.minozo.hefeisport.module.common.MainActivity
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not one of the tests): the replacement server, then the app from its
 * launcher to the main screen, printing each screen's texts and saving a PNG of the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppTour : AppTest() {

    private fun show(screen: Activity) {
        println("== " + screen.javaClass.simpleName)
        println(texts(screen.window.decorView).filter { it.isNotBlank() }.joinToString(" | "))
    }

    @Test
    fun tour() {
        println("server at " + server.baseUrl())
        grantPermissions()
        show(open(WelcomeActivity::class.java))
        val main = next(MainActivity::class.java)
        waitUntil { texts(main.window.decorView).let { t -> t.any { it.endsWith("Km") } && t.contains("羽毛球") } }
        show(main)
        val root: View = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved " + png.absolutePath)
    }
}
