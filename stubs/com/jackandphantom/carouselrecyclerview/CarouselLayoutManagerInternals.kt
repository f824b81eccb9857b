// Stand-in for internals of the served CarouselLayoutManager (com.github.sparrow007:
// carouselrecyclerview 1.2.6) that app.carousel.OffsetAnimatorListener uses. They are private in
// the library: mOffsetAll is the scroll offset of all items, layoutItems lays the items out, and
// recycler and state are the last ones it laid out with. These extensions hand on to them.
package com.jackandphantom.carouselrecyclerview

import androidx.recyclerview.widget.RecyclerView

private fun field(name: String) =
    CarouselLayoutManager::class.java.getDeclaredField(name).apply { isAccessible = true }

private val offsetAll = field("mOffsetAll")
private val lastRecycler = field("recycler")
private val lastState = field("state")
private val layoutItemsMethod = CarouselLayoutManager::class.java.getDeclaredMethod(
    "layoutItems", RecyclerView.Recycler::class.java, RecyclerView.State::class.java, Int::class.javaPrimitiveType
).apply { isAccessible = true }

var CarouselLayoutManager.mOffsetAll: Int
    get() = offsetAll.getInt(this)
    set(value) = offsetAll.setInt(this, value)

val CarouselLayoutManager.recycler: RecyclerView.Recycler?
    get() = lastRecycler.get(this) as RecyclerView.Recycler?

val CarouselLayoutManager.state: RecyclerView.State?
    get() = lastState.get(this) as RecyclerView.State?

fun CarouselLayoutManager.layoutItems(recycler: RecyclerView.Recycler?, state: RecyclerView.State?, direction: Int) {
    layoutItemsMethod.invoke(this, recycler, state, direction)
}
