package model

/**
 * One "other apps" row of the content list: launched by packageName when installed, else url opened.
 */
class AppEntry {
    var title: String? = null
    var imageUrl: String? = null
    var packageName: String? = null
    var url: String? = null
}
