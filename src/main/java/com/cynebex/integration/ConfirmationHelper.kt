/*
 * Downloads a URL's body as text with a blocking HTTP GET, exposed through @JvmStatic so Java
 * callers can reach it without the companion.
 */
package com.cynebex.integration

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class ConfirmationHelper {

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fetchContent(urlString: String): String {
            val url = URL(urlString)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.doInput = true
            // Waits up to 15 s to connect and 10 s between reads, and a timeout surfaces to the
            // caller as an IOException.
            conn.readTimeout = 10000
            conn.connectTimeout = 15000
            try {
                conn.connect()
                // The whole body is buffered into one string using the platform default charset, and
                // use closes the reader even if reading fails.
                return BufferedReader(InputStreamReader(conn.inputStream)).use { it.readText() }
            } finally {
                conn.disconnect()
            }
        }
    }
}
