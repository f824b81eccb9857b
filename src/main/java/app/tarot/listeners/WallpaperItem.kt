package app.tarot.listeners

/**
 * One wallpaper (MainActivity.wallpaperList) or wallpaper theme (MainActivity.wallpaperThemes). The rows
 * show lockedUrl until "wp"+id is stored (or premium), then url; fullUrl is shared and applied,
 * previewUrl is shown blurred.
 */
class WallpaperItem {
    var id: String = ""
    var url: String = ""
    var lockedUrl: String = ""
    var fullUrl: String? = null
    var previewUrl: String? = null
    var theme: String? = null
    var imageUrl: String? = null
    var tags: List<String>? = null
}

// The themes list and the category grid name the same model.
typealias TarotCard = WallpaperItem
typealias Wallpaper = WallpaperItem
