package com.syrorex.gaozhongapp.word.bean

/** A timed line of a .lrc file: where it starts and how long it lasts, in ms, and its text. */
class LyricsItem(val start: Long, val duration: Long, val lyrics: String)
