package app.callbacks

import daldenix.tarotanillohadas.tarothadas.wallpapers

/** Held in wallpapers.mRequestOptions while the screen shows a category's grid (kind 2). */
class ResumeCallback(val fragment: wallpapers, val kind: Int)
