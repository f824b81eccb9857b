// Stand-in for FadingEdgeLayout (com.bosphere.fadingedgelayout), which Maven Central does not serve.
// A plain FrameLayout: its child shows without the faded edges.
package com.bosphere.fadingedgelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class FadingEdgeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
