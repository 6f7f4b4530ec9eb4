/*
 * Launches MainActivity under Robolectric with native graphics and waits until the feed stops
 * loading. It then saves a PNG of the whole window and prints every text and content description
 * in the semantics tree. StandInRule is ordered before the compose rule so its server is ready
 * when the activity starts.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.lifecycle.ViewModelProvider
import com.example.ui.viewmodel.NewsViewModel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command, not a test (Surefire's default includes leave it out): runs MainActivity under
 * Robolectric against the stand-ins, lets HOME load, writes target/home.png and prints the texts on
 * screen. Run it with `mvn -B test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppLauncher {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val viewModel = ViewModelProvider(rule.activity)[NewsViewModel::class.java]
        // Waits up to 20 s for the feed load to end, whether it succeeded or failed.
        rule.waitUntilState(20_000) { !viewModel.feedState.value.isLoading }
        // Advances the compose clock a further second so pending frames run before the window is
        // drawn.
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitForIdle()
        val root = rule.activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Draws the decor view into a bitmap the size of that view, then writes it as PNG at
        // quality 100.
        root.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/home.png (${root.width}x${root.height})")
        printTexts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
    }

    private fun printTexts(node: SemanticsNode) {
        // Walks the unmerged tree, so each child's own text is printed once. Content descriptions
        // are bracketed to tell them apart from texts.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("[$it]") }
        node.children.forEach { printTexts(it) }
    }
}
