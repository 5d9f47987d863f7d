/*
 * Opens the launcher activity under Robolectric and waits on the main looper until the list and an
 * ad have arrived. It then lays the window out at 1080×1920, prints the tab titles and the shown
 * list texts, and saves the drawn window as a PNG.
 */
package com.brivirix.letter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start, with Robolectric as the Android host: the manifest's Application is up,
 * the launcher activity opens as Android opens it, the first tab's list loads, and what the main
 * screen shows is printed and saved as target/screen.png. Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent comes from the manifest, so the test follows whichever activity it
        // names.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() drives the activity through create, start, resume and visible before the checks
        // below.
        val activity = Robolectric.buildActivity(cls, Intent(launch)).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        // Loading answers on the main looper, which only runs when idled. The result is not
        // checked, so a timeout still prints whatever is there.
        idleUntil { recycler.adapter != null && activity.findViewById<ViewGroup>(R.id.nativeAdContainer).childCount > 0 }
        val root = activity.window.decorView
        // Measured and laid out by hand at the bitmap's own size, so draw covers the whole
        // 1080×1920 bitmap.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        println("Tabs: " + (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        println("First tab's list (${recycler.adapter?.itemCount} rows):")
        printTexts(recycler, "  ")
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png")
    }

    private fun printTexts(view: View, indent: String) {
        // isShown is false when the view or any ancestor is not visible, so hidden texts are
        // skipped while the walk still descends into every child.
        if (view is TextView && view.isShown) println(indent + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }
}
