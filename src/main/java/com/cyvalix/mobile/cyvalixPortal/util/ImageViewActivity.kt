/*
 * Builds its screen in code: a scrolling vertical column with one ImageView per ImageSliderObject,
 * sorted by position and loaded by Glide from each imagePath. A missing extra gives an empty
 * screen, and the up button finishes the activity.
 */
package com.cyvalix.mobile.cyvalixPortal.util

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.cyvalix.mobile.cyvalixCore.model.ImageSliderObject

/** Shows the images handed in "vList" (ImageSliderObject: a file path or URL each), in their order. */
class ImageViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val images = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        @Suppress("DEPRECATION")
        intent.getParcelableArrayListExtra<ImageSliderObject>("vList").orEmpty().sortedBy { it.position }.forEach { image ->
            val view = ImageView(this).apply { adjustViewBounds = true; contentDescription = image.imagePath }
            images.addView(view)
            // Glide.with(this) binds each load to this activity's lifecycle.
            Glide.with(this).load(image.imagePath).into(view)
        }
        setContentView(ScrollView(this).apply { addView(images) })
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
