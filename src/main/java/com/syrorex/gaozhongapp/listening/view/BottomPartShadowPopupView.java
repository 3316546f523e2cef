/*
 * A partial-shadow popup that lists the play history it is given. onCreate binds the list to a
 * MusicListAdapter. Deleting a row removes it from the list, refreshes the adapter and saves the
 * whole list back to the cache. Tapping a row stores that track's audio, lyrics, title and id in
 * preferences, sends PlayEvent 202 over RxBus for the player, and closes the popup, after which
 * the dismiss listener is told.
 */
package com.syrorex.gaozhongapp.listening.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyf.nfcproject.tools.SPTools;
import com.kw.rxbus.RxBus;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.player.adapter.MusicListAdapter;
import com.syrorex.gaozhongapp.listening.bean.MusicList;
import com.syrorex.gaozhongapp.listening.event.PlayEvent;
import com.syrorex.gaozhongapp.listening.untils.RxCacheInstance;
import com.zchu.rxcache.CacheTarget;

import java.util.ArrayList;

/**
 * The play history under the home screen's mini player. A pick becomes the current track and is played
 * (PlayEvent 202); a delete removes the entry from the kept history.
 */
public class BottomPartShadowPopupView extends PartShadowPopupView {
    /**
     * This is the caller's list itself: deletions change it directly, and it is the list that gets
     * saved.
     */
    private final ArrayList<MusicList> lists;
    private OndismissListen listen;

    public BottomPartShadowPopupView(Context context, ArrayList<MusicList> lists) {
        super(context);
        this.lists = lists;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_play_history;
    }

    @Override
    protected void onCreate() {
        ListView lvHistory = findViewById(R.id.lv_history);
        final MusicListAdapter adapter = new MusicListAdapter(lists, getContext());
        adapter.setOnDeleteListener(new MusicListAdapter.onDeleteListener() {
            @Override
            public void setOnDeleteListener(int position) {
                // position comes from the adapter's delete callback, so it indexes this same list
                // that the adapter displays.
                lists.remove(position);
                adapter.notifyDataSetChanged();
                // "palyRecord" is kept as spelled; whatever reads the history back must use the
                // identical key. Memory and disk are both written, so the history survives a
                // restart.
                RxCacheInstance.getInstance().getRxCache().save("palyRecord", lists, CacheTarget.MemoryAndDisk).subscribe();
            }
        });
        lvHistory.setAdapter(adapter);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicList music = lists.get(position);
                // The current-track keys are written before the event is sent, so whatever handles
                // event 202 can read the new track from them.
                SPTools.INSTANCE.put(getContext(), "currentUrl", music.getAudioUri());
                SPTools.INSTANCE.put(getContext(), "currentLrc", music.getLrc());
                SPTools.INSTANCE.put(getContext(), "articleTitle", music.getName());
                SPTools.INSTANCE.put(getContext(), "articleID", music.getArticleID());
                RxBus.getInstance().send(new PlayEvent(202, music.getAudioUri(), true));
                // Dismissing leads to onDismiss below, which tells the listener set with
                // setListen.
                dismiss();
            }
        });
    }

    @Override
    protected void onDismiss() {
        if (listen != null) {
            listen.onDisMiss();
        }
    }

    public void setListen(OndismissListen listen) {
        this.listen = listen;
    }

    public interface OndismissListen {
        void onDisMiss();
    }
}
