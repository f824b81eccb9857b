package app.adapter

import app.tarot.listeners.WallpaperItem
import recycler.AdapterBase

/** An adapter of wallpapers; ItemClickListener's default kind hands the tapped one to the carousel. */
abstract class WallpaperHolder : AdapterBase() {
    var items = ArrayList<WallpaperItem>()
}
