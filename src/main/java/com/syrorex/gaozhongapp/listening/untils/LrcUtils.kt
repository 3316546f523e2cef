package com.syrorex.gaozhongapp.listening.untils

import android.content.Context
import com.syrorex.gaozhongapp.word.bean.LyricsItem
import java.io.File

/** Reads .lrc lyrics. */
class LrcUtils {
    companion object {
        private val TIME = Regex("""\[(\d+):(\d+(?:\.\d+)?)]""")

        /**
         * The timed lines of the .lrc file at path, in time order; each lasts until the next one
         * starts, the last until the end of the audio. Tags such as [ti:...] are skipped. A missing
         * or unreadable file gives an empty list.
         */
        fun readLrc(context: Context, path: String?): List<LyricsItem> {
            val file = if (path.isNullOrEmpty()) null else File(path)
            if (file == null || !file.isFile) {
                return ArrayList()
            }
            val lines = ArrayList<Pair<Long, String>>()
            for (line in file.readLines(Charsets.UTF_8)) {
                val times = TIME.findAll(line).toList()
                if (times.isEmpty()) {
                    continue
                }
                val text = line.substring(times.last().range.last + 1).trim()
                for (time in times) {
                    val ms = time.groupValues[1].toLong() * 60000 + (time.groupValues[2].toDouble() * 1000).toLong()
                    lines.add(Pair(ms, text))
                }
            }
            lines.sortBy { it.first }
            val items = ArrayList<LyricsItem>()
            for (i in lines.indices) {
                val end = if (i + 1 < lines.size) lines[i + 1].first else Int.MAX_VALUE.toLong()
                items.add(LyricsItem(lines[i].first, end - lines[i].first, lines[i].second))
            }
            return items
        }
    }
}
