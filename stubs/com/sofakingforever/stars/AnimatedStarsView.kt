// Stand-in for AnimatedStarsView (com.sofakingforever.stars), which Maven Central does not serve.
// Draws twinkling stars between onStart() and onStop().
package com.sofakingforever.stars

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin

/**
 * Each star's alpha swings from 55 to 255 along a sine; redraws repeat only while isRunning, from
 * onStart() until onStop().
 */
class AnimatedStarsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var isRunning = false
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    // Each star: x and y (0..1), twinkle phase, size
    private val stars = List(40) { floatArrayOf(Math.random().toFloat(), Math.random().toFloat(),
        (Math.random() * 6.28).toFloat(), 1f + 3 * Math.random().toFloat()) }

    fun onStart() {
        isRunning = true
        invalidate()
    }

    fun onStop() {
        isRunning = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val t = SystemClock.uptimeMillis() / 500f
        for (s in stars) {
            paint.alpha = (155 + 100 * sin(t + s[2])).toInt()
            canvas.drawCircle(s[0] * width, s[1] * height, s[3], paint)
        }
        if (isRunning) postInvalidateOnAnimation()
    }
}
