package network

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Sends names/values as a form to url on run() and keeps the answer (response, status) for whoever
 * waits on the thread. When the system property "tarot.server" is set, the content and wallpaper
 * hosts are replaced by it (see resolve).
 */
class HttpPostThread(
    val url: String,
    val method: String,
    val names: Array<String>,
    val values: Array<String>
) : Thread() {
    // Body of the answer; null when the request failed.
    @Volatile var response: String? = null
    // HTTP status, -1 when no answer came.
    @Volatile var status: Int = -1

    override fun run() {
        try {
            val body = names.indices.joinToString("&") {
                URLEncoder.encode(names[it], "UTF-8") + "=" + URLEncoder.encode(values[it], "UTF-8")
            }
            val connection = URL(resolve(url)).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray()) }
            status = connection.responseCode
            if (status == HttpURLConnection.HTTP_OK) {
                response = connection.inputStream.bufferedReader().use { it.readText() }
            }
            connection.disconnect()
        } catch (e: Exception) {
            response = null
        }
    }

    companion object {
        private val HOSTS = arrayOf("https://content-server.example", "https://wallpapers.example")

        // Points a content or wallpaper URL at the "tarot.server" setting, when it is set.
        @JvmStatic
        fun resolve(url: String?): String? {
            val server = System.getProperty("tarot.server")
            if (url == null || server.isNullOrEmpty()) return url
            for (host in HOSTS) {
                if (url.startsWith(host)) return server.trimEnd('/') + url.substring(host.length)
            }
            return url
        }
    }
}
