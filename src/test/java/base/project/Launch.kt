package base.project

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The host's part in starting the app, with Robolectric as the host: resolves and starts the
 * launcher activity, runs the main looper, starts each activity that the app asks for, and for
 * each screen prints its class and title and saves a screenshot under target/screens.
 * Not a test: run it with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val dir = File("target/screens").apply { mkdirs() }
        val pending = ArrayDeque(listOfNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)))
        var screen = 1
        while (pending.isNotEmpty()) {
            val intent = pending.removeFirst()
            val name = intent.component?.className
            if (name == null) {
                println("asked of the system: ${intent.action}")
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(name) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File(dir, "${screen++}-${type.simpleName}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: $name \"${activity.title}\" -> $file")
            generateSequence { shadowOf(app).nextStartedActivity }.forEach(pending::add)
        }
    }
}
