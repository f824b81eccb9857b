package app.tarot.listeners

/**
 * A wallpaper category (MainActivity.wallpaperCategories). slug "all" shows every wallpaper, "sabbats" the
 * eight festivals; any other slug matches a wallpaper tag.
 */
class WallpaperCategory {
    var title: String? = null
    var slug: String? = null
}
