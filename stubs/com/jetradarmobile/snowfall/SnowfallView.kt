// Stand-in for SnowfallView (com.jetradarmobile:android-snowfall), which Maven Central does not serve.
// Draws a few white flakes drifting down while the view is shown.
package com.jetradarmobile.snowfall

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

class SnowfallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(180, 255, 255, 255) }
    // Each flake: horizontal position (0..1), start offset (0..1), speed (heights per 10 s), radius
    private val flakes = List(24) { floatArrayOf(Math.random().toFloat(), Math.random().toFloat(),
        0.5f + Math.random().toFloat(), 2f + 4 * Math.random().toFloat()) }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val t = SystemClock.uptimeMillis() / 10000f
        for (f in flakes) {
            canvas.drawCircle(f[0] * width, ((f[1] + t * f[2]) % 1f) * height, f[3], paint)
        }
        postInvalidateOnAnimation()
    }
}
