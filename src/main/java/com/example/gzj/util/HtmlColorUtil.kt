package com.example.gzj.util

import java.util.regex.Pattern

/** Rewrites rich text from the backend for display in a WebView. */
object HtmlColorUtil {
    private val HEX_COLOR = Pattern.compile("(?<![&\\w])#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})(?![0-9a-fA-F])")

    /**
     * Writes each "#RRGGBB" / "#RGB" colour as "rgb(r,g,b)".
     */
    @JvmStatic
    fun changeHtmlColor(html: String?): String {
        if (html == null) return ""
        val matcher = HEX_COLOR.matcher(html)
        val out = StringBuffer()
        while (matcher.find()) {
            var hex = matcher.group(1)!!
            if (hex.length == 3) hex = hex.map { "$it$it" }.joinToString("")
            val rgb = "rgb(${hex.substring(0, 2).toInt(16)},${hex.substring(2, 4).toInt(16)},${hex.substring(4, 6).toInt(16)})"
            matcher.appendReplacement(out, rgb)
        }
        matcher.appendTail(out)
        return out.toString()
    }

    /** Turns paragraphs into inline text, so a question's stem shows as one block in a list row. */
    @JvmStatic
    fun changeHtmlTag(html: String): String {
        return html.replace(Regex("<p(\\s[^>]*)?>", RegexOption.IGNORE_CASE), "<span$1>")
            .replace(Regex("</p>", RegexOption.IGNORE_CASE), "</span> ")
    }
}
