// Stand-in for EasyFlipView (com.wajahatkarim3.easyflipview), which Maven Central does not serve.
// A card with two sides: its second child (the front side) shows first; flipTheView() turns it so
// the first child (the back side) shows, and back again.
package com.wajahatkarim3.easyflipview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class EasyFlipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var isBackSide = false
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        showSide()
    }

    fun flipTheView() {
        isBackSide = !isBackSide
        showSide()
        scaleX = 0f
        animate().scaleX(1f).setDuration(300)
    }

    private fun showSide() {
        if (childCount < 2) return
        getChildAt(0).visibility = if (isBackSide) View.VISIBLE else View.GONE
        getChildAt(1).visibility = if (isBackSide) View.GONE else View.VISIBLE
    }
}
