// Part of the backend stand-in (see AlaServer.kt): reads a multipart/form-data body into its parts.
package com.evvalor.ala.server

object Multipart {

    class Part(val name: String, val fileName: String?, val bytes: ByteArray)

    fun parse(body: ByteArray, boundary: String): List<Part> {
        val delimiter = "--$boundary".toByteArray()
        val parts = ArrayList<Part>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            // This stub expects CRLF right after the delimiter, while RFC 2046 allows transport
            // padding (whitespace) between the boundary and the CRLF.
            val headerStart = start + delimiter.size + 2 // CRLF after the delimiter
            if (headerStart > body.size || body[start + delimiter.size] == '-'.code.toByte()) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
            val next = indexOf(body, delimiter, headerEnd)
            if (headerEnd < 0 || next < 0) break
            val headers = String(body, headerStart, headerEnd - headerStart, Charsets.UTF_8)
            val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", true) }.orEmpty()
            val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1).orEmpty()
            val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            parts.add(Part(name, fileName, body.copyOfRange(headerEnd + 4, next - 2)))
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        var i = maxOf(from, 0)
        while (i <= data.size - pattern.size) {
            var j = 0
            while (j < pattern.size && data[i + j] == pattern[j]) j++
            if (j == pattern.size) return i
            i++
        }
        return -1
    }
}
