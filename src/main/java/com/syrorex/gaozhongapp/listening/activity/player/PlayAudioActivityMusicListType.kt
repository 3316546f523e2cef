/*
 * Gson TypeToken subclass that keeps the generic type ArrayList<MusicList> available at runtime
 * for deserialization.
 */
package com.syrorex.gaozhongapp.listening.activity.player

import com.syrorex.gaozhongapp.listening.bean.MusicList
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class PlayAudioActivityMusicListType : TypeToken<ArrayList<MusicList>>()
