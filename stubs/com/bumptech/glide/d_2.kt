// Stand-in under a short library name: the first commit's bindings call `d_2.g(root, id)` on about a
// hundred lines to find a child view by id (what androidx.viewbinding's ViewBindings.findChildViewById
// does). It hands on to the platform's findViewById.
package com.bumptech.glide

import android.view.View

object d_2 {
    @JvmStatic
    fun g(rootView: View, id: Int): View? = rootView.findViewById(id)
}
