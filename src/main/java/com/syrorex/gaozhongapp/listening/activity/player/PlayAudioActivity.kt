/*
 * Plays one local audio track alongside its time-stamped transcript. It highlights and scrolls to
 * the line being spoken, and opens a word-detail panel when text in a line is selected. initView
 * turns the lyric file into PassageBean rows, wires the list and the player controls, and starts
 * the collection lookups; getMusic then starts or reattaches to the shared ExoMedia player and
 * registers its prepared, complete and seek listeners. A 100 ms Timer built by setUpTimer posts
 * SEEK_BAR_UPDATE and PLAYING_UPDATE messages to the main-thread handler, which advances
 * currentPos by comparing each row's startTime with the estimate in currentTime. Pausing, opening
 * the word popup and opening the error report all cancel that timer, so setUpTimer must be called
 * again after every resume. Collection toggles go through updateInfo and requestCollect, and
 * isComplete blocks a second toggle while one request is still pending.
 */
package com.syrorex.gaozhongapp.listening.activity.player

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SeekBar
import android.widget.Toast

import com.syrorex.gaozhongapp.listening.R
import com.syrorex.gaozhongapp.listening.activity.player.adapter.PlayAudioAdapter
import com.syrorex.gaozhongapp.listening.activity.player.adapter.WordDetailAdapter
import com.syrorex.gaozhongapp.listening.activity.player.model.RespWordInfo
import com.syrorex.gaozhongapp.listening.activity.player.model.WordBean
import com.syrorex.gaozhongapp.listening.base.BaseActivity
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtils
import com.syrorex.gaozhongapp.listening.base.request.apiuitl.ApiUtilsNew
import com.syrorex.gaozhongapp.listening.base.request.ret.BaseObserver
import com.syrorex.gaozhongapp.listening.base.request.ret.ExceptionHandle
import com.syrorex.gaozhongapp.listening.base.request.service.LockerBaseApiService
import com.syrorex.gaozhongapp.listening.base.request.service.NewBaseApiService
import com.syrorex.gaozhongapp.listening.bean.MusicList
import com.syrorex.gaozhongapp.listening.bean.PassageBean
import com.syrorex.gaozhongapp.listening.event.PlayEvent
import com.syrorex.gaozhongapp.listening.model.RespCollectList
import com.syrorex.gaozhongapp.listening.model.UpdateCollectionInfo
import com.syrorex.gaozhongapp.listening.textUtils.SelectableTextHelper
import com.syrorex.gaozhongapp.listening.untils.LrcUtils
import com.syrorex.gaozhongapp.listening.untils.MathUtils
import com.syrorex.gaozhongapp.listening.untils.RxCacheInstance
import com.syrorex.gaozhongapp.listening.untils.ScreenTools
import com.syrorex.gaozhongapp.listening.view.MyTextView
import com.cyf.nfcproject.tools.SPTools
import com.google.gson.reflect.TypeToken
import com.kw.rxbus.RxBus
import com.ns.yc.ycstatelib.OnNetworkListener
import com.ns.yc.ycstatelib.OnRetryListener
import com.ns.yc.ycstatelib.StateLayoutManager
import com.zchu.rxcache.CacheTarget
import com.zchu.rxcache.data.CacheResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_play_audio.*
import kotlinx.android.synthetic.main.item_play_audio_rv_head.view.*

class PlayAudioActivity : BaseActivity(), Animation.AnimationListener {
    // The three animation callbacks only log; nothing else in the activity depends on them.
    override fun onAnimationRepeat(animation: Animation?) {
        Log.e("wyt", "onAnimationRepeat")
    }

    override fun onAnimationEnd(animation: Animation?) {
        Log.e("wyt", "onAnimationEnd")
    }

    override fun onAnimationStart(animation: Animation?) {
        Log.e("wyt", "onAnimationStart")
    }

    companion object {
        /**
         * Message codes for handler: PLAYING_UPDATE carries the row index to highlight in arg1,
         * while SEEK_BAR_UPDATE carries no arguments and reads the position itself.
         */
        private var PLAYING_UPDATE = 101
        private var SEEK_BAR_UPDATE = 102
        /**
         * The five playback rates cycled by iv_speed. They are matched by exact Float equality, so
         * the when blocks can only recognise a stored speed that equals one of these values.
         */
        var SPEED1 = 0.5f
        var SPEED2 = 0.75f
        var SPEED3 = 1.0f
        var SPEED4 = 1.5f
        var SPEED5 = 1.75f
    }

    private var selectStatus: Boolean = false
    // timer and timerTask are created together by setUpTimer and cancelled together on pause, when
    // the popup opens and in onDestroy.
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    // Scales the 100 ms tick when currentTime is advanced, so at 1.5 each tick adds 150 ms to the
    // estimate.
    var speed = SPEED3
    // Distance the popup was last moved up; closing passes moveHeight * -1 to showPopup so it
    // returns by the same amount.
    private var moveHeight = 0f
    private var mData: ArrayList<PassageBean>? = null
    private var playAudioAdapter: PlayAudioAdapter? = null
    var playStatus = 0//1暂停或播放结束 2查词弹窗时暂停
    private var layoutManager: LinearLayoutManager? = null
    private var path = ""
    private var userID = ""
    private var mList: ArrayList<WordBean> = ArrayList()
    private var shadow: View? = null
    private var selectableTextHelper: SelectableTextHelper? = null
    private var recyclerView: RecyclerView? = null
    private var wordID: String = ""
    private var KeepRun = true
    private var articleID: String = ""
    // False while a collect or uncollect request is in flight; the collect click handlers return
    // early until the response or error sets it back to true.
    private var isComplete = true
    // Popup height in pixels, the screen height minus 200dp; for example 1920 px at density 3
    // gives 1920 - 600 = 1320.
    private var popUpHeight = 0
    var isArticleCollect = false
    private var ll_01: LinearLayout? = null
    // 1 while a finger is down or moving on the list, 0 after it lifts; the scroll listener reacts
    // only to scrolls made while this is 1.
    private var actionType = 0
    // Play history loaded from the cache in initView; savePlayRecord appends to it and writes it
    // back.
    private var list: ArrayList<MusicList> = ArrayList()
    private var time = ""
    private var size = ""
    private var name = ""
    // When true the current row repeats, the seek bar is disabled, and currentPos holds the row
    // index plus one.
    private var isSingleLoop = false
    // Index of the next row whose start the timer waits for. In single-loop mode it is one past
    // the looping row, so currentPos - 1 is the row that is sought back to.
    private var currentPos = 0
    // Millisecond estimate of the play position. It is advanced by 100 * speed on each tick and
    // resynced from the player when a row boundary is reached.
    private var currentTime = 0L
    private var line: String? = null
    private var lyricInput: BufferedReader? = null
    // Translation display mode, cycled 0 → 1 → 2 → 0 and handed to every row through
    // setShowTranslate.
    private var isTranslate = 0
    // Set when the error report opens, so onResume knows the pause was not the user's.
    private var isGoError = false
    private var disposable: Disposable? = null
    // Set by the completion listener; the next press of play restarts the track from the first row
    // instead of resuming.
    private var playComplete = false
    // True while the popup is fully expanded by ll_up_down.
    private var isShowAll = false
    private var head: View? = null
    private var seekbarThread: Thread? = null

    override fun initStatusLayout() {
        // Builds the state layout around the player content. Retry shows the content and a network
        // event shows loading; the method ends by showing the content.
        statusLayoutManager =
            StateLayoutManager.newBuilder(this).contentView(R.layout.activity_play_audio)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror).onRetryListener(object :
                    OnRetryListener {
                    override fun onRetry() {
                        showContent()
                    }
                })
                .onNetworkListener(object : OnNetworkListener {
                    override fun onNetwork() {
                        showLoading()
                    }
                }).build()
        showContent()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only a pause caused by opening the error report, never a pause made by the user.
        // The timer ran on while the report was open, so it is set again from the real position.
        if (isGoError) {
            ExoMedia.getMedia(this).resume()
            setUpTimer()
            isGoError = false
        }
        // This local val hides the speed field and is used only to choose the icon. A Float 1.0f
        // prints as "1.0", which is why the string cases match; a value outside the list leaves
        // the icon unchanged.
        val speed = SPTools.get(this, "speed", 1.0f)
        when (speed!!.toString()) {
            "0.5" -> {
                iv_speed.setImageResource(R.mipmap.speed_0_5x)
            }
            "0.75" -> {
                iv_speed.setImageResource(R.mipmap.speed_0_75x)
            }
            "1.0" -> {
                iv_speed.setImageResource(R.mipmap.speed_1x)
            }
            "1.5" -> {
                iv_speed.setImageResource(R.mipmap.speed_1_5x)
            }
            "1.75" -> {
                iv_speed.setImageResource(R.mipmap.speed_1_75x)
            }
        }
    }

    override fun initView() {
        // The user id is stored as an Int with default 0 and kept here as a string for the request
        // maps and headers.
        userID = SPTools.get(this, "userID", 0).toString()
        // Restores the last chosen speed. It must be the Float that the iv_speed handler stores
        // through SPTools.put.
        speed = SPTools.get(this, "speed", 1.0f) as Float
        if (intent.hasExtra("time")) {
            time = intent.getStringExtra("time")
        }
        if (intent.hasExtra("size")) {
            size = intent.getStringExtra("size")
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name")
        }
        if (intent.hasExtra("articleID")) {
            // articleID arrives as a Long extra and is kept as a string. getMusic and
            // savePlayRecord later convert it back with toInt.
            articleID = intent.getLongExtra("articleID", 0).toString()
        }
        // Loads the play history asynchronously and replaces list with the cached value when it
        // arrives; savePlayRecord checks names against it.
        RxCacheInstance.getInstance().rxCache.load<ArrayList<MusicList>>(
            "palyRecord",
            object : TypeToken<ArrayList<MusicList>>() {}.type
        ).map(
            CacheResult.MapFunc<ArrayList<MusicList>>()
        ).subscribe(Consumer {
            this@PlayAudioActivity.list = it
        }, Consumer<Throwable> { it.printStackTrace() })
        setTitleText("听力材料")
        // Each tap moves every row to the next translation mode and redraws the whole list.
        image_action.setOnClickListener {
            if (isTranslate == 0) {
                isTranslate = 1
                for (i in 0 until mData!!.size) {
                    mData!![i].setShowTranslate(1)
                }
                playAudioAdapter!!.notifyDataSetChanged()
            } else if (isTranslate == 1) {
                isTranslate = 2
                for (i in 0 until mData!!.size) {
                    mData!![i].setShowTranslate(2)
                }
                playAudioAdapter!!.notifyDataSetChanged()
            } else if (isTranslate == 2) {
                isTranslate = 0
                for (i in 0 until mData!!.size) {
                    mData!![i].setShowTranslate(0)
                }
                playAudioAdapter!!.notifyDataSetChanged()
            }
        }
        val dm = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(dm)
        // 200dp is left visible above the popup, so it can never cover the full screen.
        popUpHeight = dm.heightPixels - ScreenTools.dip2px(this, 200f)
        // Toggles between the half-open and fully open popup. Expanding adds popUpHeight - 160dp
        // to the 160dp already opened by a word lookup, so with popUpHeight 1320 and 160dp = 480
        // it moves a further 840 px. Collapsing then moves back by the full 1320 stored in
        // moveHeight.
        ll_up_down.setOnClickListener {
            if (isShowAll) {
                showPopup(moveHeight * -1)
                isShowAll = false
                shadow!!.visibility = View.GONE
                selectableTextHelper!!.requestSpan()
            } else {
                animation_view.rotation = 180f
                moveHeight = MathUtils.int2float(popUpHeight)
                showPopup(
                    MathUtils.int2float(
                        popUpHeight - ScreenTools.dip2px(
                            this@PlayAudioActivity,
                            160f
                        )
                    )
                )
                isShowAll = true
            }
        }
        // 消费弹窗上的点击事件
        ll_view_popup.setOnClickListener { }
        // The popup is sized to popUpHeight, so translating it by that amount shows all of it.
        val linearParams = ll_view_popup.layoutParams as LinearLayout.LayoutParams
        linearParams.height = popUpHeight
        ll_view_popup.setLayoutParams(linearParams)
        // Each parsed lyric becomes a row with start, duration and end times in milliseconds. The
        // text after "@@" becomes the row id used for collections; for example "Good
        // morning%@translation@@42" gets id "42".
        val list = LrcUtils.readLrc(this@PlayAudioActivity, getLrc())
        mData = arrayListOf<PassageBean>()
        if (list != null && list!!.size > 0) {
            for (i in 0 until list!!.size) {
                val passageBean = PassageBean("", "")
                passageBean.durition = list!![i].duration
                passageBean.name = list!![i].lyrics
                passageBean.endTime = list!![i].start + list!![i].duration
                passageBean.startTime = list!![i].start
                passageBean.type = PassageBean.ITEM2
                if (list!![i].lyrics.contains("@@")) {
                    passageBean.id = list!![i].lyrics.split("@@")[1]
                }
                // Rows with empty lyrics are skipped, so mData indices need not match the lyric
                // file's line indices.
                if (!TextUtils.isEmpty(list!![i].lyrics)) {
                    mData!!.add(passageBean)
                }
            }
        }
        if (mData != null && mData!!.size > 0) {
            // The first row starts highlighted before any timer tick arrives.
            mData!![0].select = 1
            val last = mData!![mData!!.size - 1]
            if (last.name == "") {
                mData!!.removeAt(mData!!.size - 1)
            }
        }
        sb_progress.progress = 0
        // Both lookups run asynchronously: type "1" marks collected rows and type "2" marks the
        // article. They can finish before or after getMusic starts playback.
        getCollectList("1")
        getCollectList("2")
        getMusic()
        ll_01 = findViewById(R.id.ll_01)
        shadow = findViewById(R.id.view_shadow)
        shadow!!.setOnClickListener {
            selectableTextHelper!!.requestSpan()
            showPopup(moveHeight * -1)
            shadow!!.visibility = View.GONE
            selectStatus = false
        }
        // The header is placed above the rows, so list layout positions are one more than mData
        // indices; the handler's scroll code adds 1 for this reason.
        head = LayoutInflater.from(this).inflate(R.layout.item_play_audio_rv_head, null)
        head!!.tv_eng.text = name
        recyclerView = findViewById(R.id.recyclerView)
        layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager
        playAudioAdapter = PlayAudioAdapter(mData!!, this@PlayAudioActivity)
        // When the user selects text in a row, the helper is kept so its span can be cleared
        // later, and the selected text is looked up as a word.
        playAudioAdapter!!.setSelectListener(object :
            PlayAudioAdapter.SelectListener {
            override fun setSelectListener(
                selectTextHelper: SelectableTextHelper,
                s: String
            ) {
                selectableTextHelper = selectTextHelper
                netGetWorcInfo(s)
            }

        })
        playAudioAdapter!!.addHeaderView(head)
        recyclerView!!.adapter = playAudioAdapter

        // Tapping a row moves the highlight to it, seeks to its start and resumes if paused.
        // currentTime is set to the row start so the timer compares from there, and in single-loop
        // mode currentPos becomes position + 1 so this row repeats.
        playAudioAdapter!!.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until mData!!.size) {
                mData!![i].select = 0
            }
            mData!![position].select = 1
            playAudioAdapter!!.notifyDataSetChanged()
            currentTime = mData!![position].startTime
            ExoMedia.getMedia(this@PlayAudioActivity)
                .seekTo(mData!![position].startTime.toInt())
            if (!ExoMedia.getMedia(this@PlayAudioActivity).isPlaying()) {
                ExoMedia.getMedia(this@PlayAudioActivity).resume()
                iv_play.setImageResource(R.mipmap.icon_play_suspend)
            }
            if (isSingleLoop) {
                currentPos = position + 1
            } else {
                currentPos = position
            }
            playComplete = false
        }

        // Child clicks are matched by view id: tv_eng behaves like a row tap, and either collect
        // icon toggles the row's collection.
        playAudioAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                findViewById<View>(R.id.tv_eng).id -> {
                    for (i in 0 until mData!!.size) {
                        mData!![i].select = 0
                    }
                    mData!![position].select = 1
                    playAudioAdapter!!.notifyDataSetChanged()
                    currentTime = mData!![position].startTime
                    ExoMedia.getMedia(this@PlayAudioActivity)
                        .seekTo(mData!![position].startTime.toInt())
                    if (!ExoMedia.getMedia(this@PlayAudioActivity).isPlaying()) {
                        ExoMedia.getMedia(this@PlayAudioActivity).resume()
                        iv_play.setImageResource(R.mipmap.icon_play_suspend)
                    }
                    if (isSingleLoop) {
                        currentPos = position + 1
                    } else {
                        currentPos = position
                    }
                    playComplete = false
                }
                findViewById<View>(R.id.iv_collect).id -> {
                    // A tap while a request is pending is ignored instead of being queued, so each
                    // row change matches at most one request at a time.
                    if (isComplete) {
                        if (mData!![position].isCollect) {
                            requestCollect(
                                "1",
                                mData!![position].id,
                                articleID,
                                position
                            )
                        } else {
                            updateInfo("1", mData!![position].id, articleID, position)
                        }
                    } else {
                        return@setOnItemChildClickListener
                    }
                }
                findViewById<View>(R.id.iv_collect1).id -> {
                    if (isComplete) {
                        if (mData!![position].isCollect) {
                            requestCollect(
                                "1",
                                mData!![position].id,
                                articleID,
                                position
                            )
                        } else {
                            updateInfo("1", mData!![position].id, articleID, position)
                        }
                    } else {
                        return@setOnItemChildClickListener
                    }
                }
            }
        }
        ll_word.setOnClickListener {
            startActivity(Intent(this@PlayAudioActivity, WordsActivity::class.java))
        }
        // Cycles 1.0 → 1.5 → 1.75 → 0.5 → 0.75 → 1.0, applies the rate to the player and stores
        // it. An unrecognised value falls to SPEED1.
        iv_speed.setOnClickListener {
            speed = when (speed) {
                SPEED1 -> SPEED2
                SPEED2 -> SPEED3
                SPEED3 -> SPEED4
                SPEED4 -> SPEED5
                else -> SPEED1
            }
            ExoMedia.getMedia(this@PlayAudioActivity).playbackParameters(speed)
            SPTools.put(this@PlayAudioActivity, "speed", speed)
            iv_speed.setImageResource(
                when (speed) {
                    SPEED1 -> R.mipmap.speed_0_5x
                    SPEED2 -> R.mipmap.speed_0_75x
                    SPEED4 -> R.mipmap.speed_1_5x
                    SPEED5 -> R.mipmap.speed_1_75x
                    else -> R.mipmap.speed_1x
                }
            )
        }
        // Reports the row being played: currentPos 3 gives row 2, and any out-of-range value falls
        // back to row 0. The row text is split on "%@" or "@@", with part 0 sent as English and
        // part 1 as Chinese. Playback is paused and isGoError is set so onResume resumes it.
        ll_error.setOnClickListener {
            var position = 0
            if (currentPos > 0 && currentPos <= mData!!.size) {
                position = currentPos - 1
            }
            ExoMedia.getMedia(this@PlayAudioActivity).pause()
            isGoError = true
            val intent = Intent(this@PlayAudioActivity, ContentErrorActivity::class.java)
            intent.putExtra("english", mData!![position].name!!.split("%@", "@@")[0])
            intent.putExtra("chinese", mData!![position].name!!.split("%@", "@@")[1])
            intent.putExtra("name", name)
            startActivity(intent)
        }
        // Article collection uses the article id as both dataID and articleID. Position -1 tells
        // the response handlers to update the article label rather than a row.
        ll_article.setOnClickListener {
            if (isComplete) {
                if (isArticleCollect) {
                    requestCollect(
                        "2",
                        articleID,
                        articleID,
                        -1
                    )
                } else {
                    updateInfo("2", articleID, articleID, -1)
                }
            } else {
                return@setOnClickListener
            }
        }
        // Returning false leaves the touch to the RecyclerView; this listener only records whether
        // a finger is on the list.
        recyclerView!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        actionType = 1
                    }
                    MotionEvent.ACTION_UP -> {
                        actionType = 0
                    }
                    MotionEvent.ACTION_MOVE -> {
                        actionType = 1
                    }
                }
                return false
            }
        })
        // During user scrolls, moving up more than 5 px in one event shows ll_01 and moving down
        // more than 5 px hides it. Reaching the top hides it in either case.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (actionType == 1) {
                    if (dy < 0) {
                        if (dy < -5) {
                            ll_01!!.visibility = View.VISIBLE
                        }
                        if (!recyclerView.canScrollVertically(-1)) {
                            ll_01!!.visibility = View.GONE
                        }
                    } else {
                        if (dy > 5) {
                            ll_01!!.visibility = View.GONE
                        }
                    }
                }
            }

            // Hides ll_01 whenever the list settles at the top, including scrolls that no touch
            // started.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!recyclerView.canScrollVertically(-1)) {
                    ll_01!!.visibility = View.GONE
                }
            }
        })
        // The word-detail ListView gets a header and shows the four sections that initData builds
        // into mList.
        var headView = LayoutInflater.from(this@PlayAudioActivity)
            .inflate(R.layout.head_word_details_lv, null)
        findViewById<ListView>(R.id.lv).addHeaderView(headView)
        adapter = WordDetailAdapter(mList, this@PlayAudioActivity)
        findViewById<ListView>(R.id.lv).adapter = adapter
        // Plays the pronunciation URL saved by the last successful word lookup.
        iv_play_word.setOnClickListener {
            MyMedia.getMedia().start(americanUrl)
        }
        // The subscription is kept so onDestroy can unregister it from the bus.
        disposable = RxBus.getInstance()
            .register(PlayEvent::class.java, AndroidSchedulers.mainThread(), Consumer<PlayEvent> {
            }, Consumer<Throwable> { })
        // Pausing also cancels the timer so the highlight stops advancing. Playing after
        // completion resets the highlight and position to the first row and reloads the file;
        // otherwise playback resumes. Either way the timer is rebuilt.
        iv_play.setOnClickListener {
            var duration = ExoMedia.getMedia(this@PlayAudioActivity).duration.toInt()
            var current = ExoMedia.getMedia(this@PlayAudioActivity).currentPosition.toInt()
            Log.e("wyt", "duration:${duration}current:${current}")
            if (ExoMedia.getMedia(this@PlayAudioActivity).isPlaying) {
                ExoMedia.getMedia(this@PlayAudioActivity).pause()
                if (timerTask != null) {
                    timerTask!!.cancel()
                    timerTask = null
                }

                if (timer != null) {
                    timer!!.cancel()
                    timer = null
                }
                iv_play.setImageResource(R.mipmap.icon_play_play)
                playStatus = 1
            } else {
                if (playComplete) {
                    currentPos = 0
                    currentTime = 0
                    // The last row is cleared because the completion path leaves it highlighted.
                    // This needs mData to have at least one row.
                    mData!![mData!!.size - 1].select = 0
                    mData!![0].select = 1
                    playAudioAdapter!!.notifyDataSetChanged()
                    playComplete = false
                    ExoMedia.getMedia(this@PlayAudioActivity).startMusicLocal(path)
                } else {
                    ExoMedia.getMedia(this@PlayAudioActivity).resume()
                }
                iv_play.setImageResource(R.mipmap.icon_play_suspend)
                setUpTimer()
            }
        }
        // Single-loop mode disables the seek bar, because a drag would move the position outside
        // the row being repeated.
        iv_loop.setOnClickListener {
            if (isSingleLoop) {
                isSingleLoop = false
                sb_progress.isClickable = true
                sb_progress.isEnabled = true
                sb_progress.setSelected(true)
                sb_progress.setFocusable(true)
                iv_loop.setImageResource(R.mipmap.icon_loop_playback)
            } else {
                isSingleLoop = true
                sb_progress.isClickable = false
                sb_progress.isEnabled = false
                sb_progress.setSelected(false)
                sb_progress.setFocusable(false)
                iv_loop.setImageResource(R.mipmap.icon_single_tune_circulation)
            }
        }
    }

    // Compares the intent's media path with the stored currentUrl. The same track that is already
    // playing is reattached: the duration, total time and timer are refreshed. Otherwise the file
    // is started fresh and its path, title, lyric path and article id are stored. The first
    // duration read can belong to whatever the player held before; the prepared listener sets it
    // again.
    private fun getMusic() {
        val duration = ExoMedia.getMedia(this).duration.toInt()
        sb_progress.max = duration
        path = getDir()
        if (path == SPTools.get(this, "currentUrl", "") as String) {
            if (!ExoMedia.getMedia(this).isPlaying()) {
                // Starting the track sets the speed back to normal.
                ExoMedia.getMedia(this).startMusicLocal(path)
                speed = SPEED3
                SPTools.put(this@PlayAudioActivity, "currentUrl", path)
                SPTools.put(this@PlayAudioActivity, "articleTitle", name)
                SPTools.put(this@PlayAudioActivity, "currentLrc", getLrc())
                SPTools.put(this@PlayAudioActivity, "articleID", articleID.toInt())
            } else {
                val duration = ExoMedia.getMedia(this).duration.toInt()
                sb_progress.max = duration
                val second = duration / 1000
                // Formats milliseconds as minutes and two-digit seconds, for example 125000 → 125
                // s → "2:05".
                val clock = if (second % 60 < 10) {
                    "0"
                } else {
                    ""
                }
                tv_total_time.text = (second / 60).toString() + ":" + clock + second % 60
                setUpTimer()
            }
        } else {
            ExoMedia.getMedia(this).startMusicLocal(path)
            // A new track is forced to 1x here. The stored "speed" value is not changed at this
            // point.
            ExoMedia.getMedia(this).playbackParameters(1f)
            speed = SPEED3
            SPTools.put(this@PlayAudioActivity, "currentUrl", path)
            SPTools.put(this@PlayAudioActivity, "articleTitle", name)
            SPTools.put(this@PlayAudioActivity, "currentLrc", getLrc())
            SPTools.put(this@PlayAudioActivity, "articleID", articleID.toInt())
        }
        // Once the file is ready, the seek bar range and total time are set, the timer starts, the
        // icon shows 1x and the track is added to the play history.
        ExoMedia.getMedia(this).setOnPlayPreparedListener(object :
            MyMedia.onPlayPreparedListener {
            override fun setOnPlayPreparedListener() {
                val duration = ExoMedia.getMedia(this@PlayAudioActivity).duration.toInt()
                sb_progress.max = duration
                val second = duration / 1000
                val clock = if (second % 60 < 10) {
                    "0"
                } else {
                    ""
                }
                tv_total_time.text = (second / 60).toString() + ":" + clock + second % 60
                setUpTimer()
                iv_speed.setImageResource(R.mipmap.speed_1x)
                savePlayRecord()
            }
        })
        // Setting the progress to the full duration fires onProgressChanged, which highlights the
        // last row. playComplete makes the next press of play restart from the beginning.
        ExoMedia.getMedia(this).setOnCompleteListener(object : MyMedia.onCompleteListener {
            override fun setOnCompleteListener() {
                KeepRun = false
                playComplete = true
                sb_progress.progress = ExoMedia.getMedia(this@PlayAudioActivity).duration.toInt()
                iv_play.setImageResource(R.mipmap.icon_play_play)
                ExoMedia.status = 1
                playStatus = 1
            }
        })
        // In single-loop mode only currentTime is resynced and the running timer keeps going.
        // Otherwise the timer is rebuilt so that currentPos is found again from the new position.
        ExoMedia.getMedia(this).setOnSeekToComplete(object : MyMedia.onSeekToComplete {
            override fun setOnSeekToComplete() {
                if (isSingleLoop) {
                    currentTime = ExoMedia.getMedia(this@PlayAudioActivity).currentPosition
                } else {
                    setUpTimer()
                }
            }
        })
        sb_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The completion listener sets the progress to exactly the duration. That case
                // highlights the last line, if there is one, since the timer may stop before
                // reaching it.
                if (progress.toLong() == ExoMedia.getMedia(this@PlayAudioActivity).duration && mData!!.size > 0) {
                    val msg = Message()
                    msg.what = PLAYING_UPDATE
                    msg.arg1 = mData!!.size - 1
                    handler.sendMessage(msg)
                }
                // Only drags by the user seek, because the timer also sets the progress; a drag
                // clears playComplete and resumes a paused player.
                if (fromUser) {
                    playComplete = false
                    ExoMedia.getMedia(this@PlayAudioActivity).seekTo(progress)
                    if (!ExoMedia.getMedia(this@PlayAudioActivity).isPlaying()) {
                        ExoMedia.getMedia(this@PlayAudioActivity).resume()
                        iv_play.setImageResource(R.mipmap.icon_play_suspend)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }

    // The Handler is created on the thread that constructs the activity, so its handleMessage runs
    // on the UI thread, while the timer posts from its own thread.
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == PLAYING_UPDATE) {
                // Row 0 has no previous row to clear; every other index clears the row before it
                // and highlights its own.
                if (msg.arg1 == 0) {
                    mData!![msg.arg1].select = 1
                } else {
                    mData!![msg.arg1 - 1].select = 0
                    mData!![msg.arg1].select = 1
                }
                playAudioAdapter!!.notifyDataSetChanged()
                // Scrolls when the row is off screen, using arg1 + 1 to skip the header. If the
                // row sits at the last visible position, the list also scrolls by half the stored
                // screen height, 960 px with the default 1920.
                if (msg.arg1 > layoutManager!!.findLastVisibleItemPosition() || msg.arg1 < layoutManager!!.findFirstVisibleItemPosition()) {
                    recyclerView!!.smoothScrollToPosition(msg.arg1 + 1)
                }
                if (layoutManager!!.findLastVisibleItemPosition() == msg.arg1 + 1) {
                    val measuredHeight = SPTools.get(this@PlayAudioActivity, "screenHeight", 1920) as Int
                    val moveDistance = measuredHeight / 2
                    recyclerView!!.scrollBy(0, moveDistance)
                }
            } else if (msg.what == SEEK_BAR_UPDATE) {
                // Shows the player's current position, for example 65300 ms → "1:05"; any
                // exception during the update is only printed.
                try {
                    val duration = ExoMedia.getMedia(this@PlayAudioActivity).currentPosition.toInt()
                    val progress = findViewById<SeekBar>(R.id.sb_progress)
                    progress.progress = duration
                    val second = duration / 1000
                    val clock = if (second % 60 < 10) {
                        "0"
                    } else {
                        ""
                    }
                    findViewById<MyTextView>(R.id.tv_current_time).text =
                        (second / 60).toString() + ":" + clock + second % 60
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            super.handleMessage(msg)
        }
    }

    // Moves the popup from its current translationY by -tranlateY over 200 ms: positive values
    // open it upward and negative values close it. Closing resets the detail list, the arrow and
    // word audio, and resumes the main track if the popup paused it. Opening while playing pauses
    // playback, cancels the timer and sets playStatus to 2.
    private fun showPopup(tranlateY: Float) {
        val startY = findViewById<LinearLayout>(R.id.ll_view_popup).translationY
        //设置移动的距离和时间
        val animator =
            ObjectAnimator.ofFloat(findViewById(R.id.ll_view_popup), "translationY", startY, startY - tranlateY);
        animator.duration = 200//毫秒为单位
        //开始执行属性动画
        animator.start()
        if (tranlateY < 0) {
            if (mList.size > 0) {
                findViewById<ListView>(R.id.lv).setSelection(0)
            }
            if (isShowAll) {
                animation_view.rotation = 0f
            }
            isShowAll = false
            MyMedia.getMedia().stop()
        }
        if (tranlateY < 0 && playStatus == 2) {
            ExoMedia.getMedia(this@PlayAudioActivity).resume()
            setUpTimer()
        }
        // Only an opening popup pauses playback, and playStatus 2 is what allows the later close
        // to resume it.
        if (tranlateY > 0 && ExoMedia.getMedia(this@PlayAudioActivity).isPlaying) {
            ExoMedia.getMedia(this@PlayAudioActivity).pause()
            if (timerTask != null) {
                timerTask!!.cancel()
                timerTask = null
            }
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }
            playStatus = 2
        }
    }

    // Looks the word up on an IO thread and handles the result on the main thread. If at least one
    // entry comes back, the first entry fills the detail sections, definitions, examples and
    // pronunciation before the popup opens by 160dp; an empty result or an error only shows a
    // toast.
    private fun netGetWorcInfo(word: String) {
        val map = HashMap<String, Any>()
        map["wordID"] = word
        val url = "GetData/GetwordInfo?wordID=$word"
        LockerBaseApiService.getInstance(this@PlayAudioActivity)
            .getWordInfo(
                ApiUtilsNew.getCallApiHeaders(
                    this@PlayAudioActivity, map, url, userID
                ), map
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespWordInfo>(this@PlayAudioActivity) {
                override fun doOnNext(resp: RespWordInfo) {
                    if (resp.data.wordList != null && resp.data.wordList.size > 0) {
                        shadow!!.visibility = View.VISIBLE
                        var s = ""
                        initData(resp)
                        tv_word.text = resp.data.wordList.get(0).word
                        if (resp.data.wordList!!.get(0).worddefinitionstr != null && resp.data.wordList!!.get(0).worddefinitionstr.size > 0) {
                            for (i in 0 until resp.data.wordList!!.get(0).worddefinitionstr.size) {
                                // Definitions are joined with blank lines and the trailing pair is
                                // removed, so ["a", "b"] becomes "a\n\nb".
                                s = "$s${resp.data.wordList!!.get(0).worddefinitionstr.get(i)}\n\n"
                            }
                            if (s.endsWith("\n\n")) {
                                s = s.substring(0, s.length - 2)
                            }
                            tv_translate.text = s
                        } else {
                            tv_translate.text = resp.data.wordList!!.get(0).worddefinition
                        }
                        s = ""
                        if (resp.data.wordList!!.get(0).wordexamplestr != null && resp.data.wordList!!.get(
                                0
                            ).wordexamplestr.size > 0
                        ) {
                            // Each example starts a new paragraph, followed by its source when one
                            // exists at that index and then its translation as the next paragraph.
                            // The leading "<br/><br/>" (10 characters) is stripped, and <p> tags
                            // become coloured font tags before Html.fromHtml.
                            for (i in 0 until resp.data.wordList!![0].wordexamplestr.size) {
                                s = "$s<br/><br/>${resp.data.wordList!!.get(0).wordexamplestr.get(i)}"
                                if (resp.data.wordList!![0].wordExamplesourcestr != null && i < resp.data.wordList!![0].wordExamplesourcestr.size) {
                                    s =
                                        "$s  ${resp.data.wordList!![0].wordExamplesourcestr.get(i)}"
                                }
                                if (resp.data.wordList!![0].wordexamplechistr != null && i < resp.data!!.wordList!![0].wordexamplechistr.size) {
                                    s =
                                        "$s<br/><br/>${resp.data.wordList!![0].wordexamplechistr.get(i)}"
                                }

                            }
                            if (s.startsWith("<br/><br/>")) {
                                s = s.substring(10, s.length)
                            }
                            s = s.replace(
                                "<p>",
                                "<font color='#15D9A8'>"
                            ).replace("</p>", "</font>")
                        }
                        Log.e("wyt", s)
                        americanUrl = resp.data.wordList!![0].wordAmericanUrl
                        tv_example.text = Html.fromHtml(s)
                        // The audio button is shown only when americanaudioSta equals "true" and
                        // the entry is not a phrase. The autoVoice setting then plays it at once.
                        if ("true".equals(resp.data.americanaudioSta)) {
                            if (resp.data.wordList.get(0).isIsphrase) {
                                iv_play_word.visibility = View.GONE
                            } else {
                                iv_play_word.visibility = View.VISIBLE
                                if (SPTools.get(
                                        this@PlayAudioActivity,
                                        "autoVoice",
                                        false
                                    ) as Boolean
                                ) {
                                    MyMedia.getMedia().start(resp.data.wordList.get(0).wordAmericanUrl)
                                }
                            }
                        } else {
                            iv_play_word.visibility = View.GONE
                        }
                        // The 160dp opening is kept in moveHeight so that the shadow tap or
                        // ll_up_down can close the popup by the same distance.
                        moveHeight = MathUtils.int2float(
                            ScreenTools.dip2px(this@PlayAudioActivity, 160f)
                        )
                        showPopup(moveHeight)
                    } else {
                        Toast.makeText(
                            this@PlayAudioActivity,
                            "该单词暂时没有匹配到相关信息",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                override fun onError(e: ExceptionHandle.ResponeThrowable) {
                    Toast.makeText(this@PlayAudioActivity, "该单词暂时没有匹配到相关信息", Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    // Adds a collection entry: data "1" is a row and data "2" is the article. isComplete stays
    // false until the response or error. Only a requestMsg of "OK" changes local state, with a
    // negative position meaning the article.
    private fun updateInfo(data: String, dataID: String, articleID: String, position: Int) {
        val map = HashMap<String, Any>()
        map["userID"] = userID
        map["data"] = data
        map["dataID"] = dataID
        map["articleID"] = articleID
        isComplete = false
        NewBaseApiService.getInstance(this@PlayAudioActivity)
            .postInsertcollectInfo(
                ApiUtils.getCallApiHeaders(
                    this@PlayAudioActivity, map, "", userID
                ), map
            )
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UpdateCollectionInfo>(this@PlayAudioActivity) {
                override fun doOnNext(resp: UpdateCollectionInfo?) {
                    isComplete = true
                    if (resp!!.requestMsg.equals("OK")) {
                        if (position < 0) {
                            isArticleCollect = true
                            tv_collect_article.text = "已收藏"
                        } else {
                            mData!![position].isCollect = true
                            playAudioAdapter!!.notifyDataSetChanged()
                        }
                    }
                }

                override fun onError(e: ExceptionHandle.ResponeThrowable) {
                    isComplete = true
                }
            })
    }

    // Removal counterpart of updateInfo. It sends the same fields and, on "OK", clears the row's
    // or the article's collected flag.
    private fun requestCollect(data: String, dataID: String, articleID: String, position: Int) {
        val map = HashMap<String, Any>()
        map["userID"] = userID
        map["data"] = data
        map["dataID"] = dataID
        map["articleID"] = articleID
        isComplete = false
        NewBaseApiService.getInstance(this@PlayAudioActivity)
            .postUpdatecollectInfo(
                ApiUtils.getCallApiHeaders(this@PlayAudioActivity, map, "", userID), map
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UpdateCollectionInfo>(this@PlayAudioActivity) {
                override fun doOnNext(resp: UpdateCollectionInfo?) {
                    isComplete = true
                    if (resp!!.requestMsg.equals("OK")) {
                        if (position < 0) {
                            isArticleCollect = false
                            tv_collect_article.text = "收藏文章"
                        } else {
                            mData!![position].isCollect = false
                            playAudioAdapter!!.notifyDataSetChanged()
                        }
                    }
                }

                override fun onError(e: ExceptionHandle.ResponeThrowable) {
                    isComplete = true
                }
            })
    }

    // type "2" marks the article as collected when it appears in the list. type "1" marks the
    // lines whose id is an entry's dataID.
    private fun getCollectList(type: String) {
        // The type-"1" branch only considers entries whose articleID equals this article, then
        // flags every row whose id equals the entry's dataID. Rows are only ever set to collected
        // here, never cleared.
        val map = HashMap<String, Any>()
        map["type"] = type
        map["userID"] = userID
        NewBaseApiService.getInstance(this@PlayAudioActivity)
            .getCollectList(
                ApiUtils.getCallApiHeaders(
                    this@PlayAudioActivity,
                    map,
                    "GetData/GetcollectList?type=" + "$type" + "userID=" + "$userID",
                    userID
                ), map
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCollectList>(this@PlayAudioActivity) {
                override fun doOnNext(resp: RespCollectList?) {
                    if (resp!!.data != null && resp!!.data.size > 0) {
                        if (type == "2") {
                            for (i in 0 until resp!!.data.size) {
                                if (articleID == resp.data.get(i).articleID.toString()) {
                                    tv_collect_article.text = "已收藏"
                                    isArticleCollect = true
                                }
                            }
                        } else if (type == "1") {
                            for (i in 0 until resp!!.data.size) {
                                if (articleID == resp!!.data.get(i).articleID.toString()) {
                                    mData!!.filter { it.id == resp!!.data.get(i).dataID.toString() }.forEach { it.isCollect = true }
                                }
                            }
                            playAudioAdapter!!.notifyDataSetChanged()
                        }
                    }
                }

                override fun onError(e: ExceptionHandle.ResponeThrowable) {

                }
            })
    }

    private var americanUrl = ""
    private var adapter: WordDetailAdapter? = null
    // Rebuilds the four detail sections in a fixed order: phrases, word forms, derivations and
    // notes. Each section joins its entries with blank lines and strips the trailing "\n\n". An
    // empty field leaves that section's text empty rather than removing the section.
    private fun initData(bean: RespWordInfo) {
        mList.clear()
        var gramma = ""
        if (bean.data.wordList!![0].wordmatchstr != null && bean.data.wordList!![0].wordmatchstr.size > 0) {
            for (i in 0 until bean.data.wordList!![0].wordmatchstr.size) {
                gramma = "$gramma${bean.data.wordList!![0].wordmatchstr.get(i)}\n\n"
            }
            if (gramma.endsWith("\n\n")) {
                gramma = gramma.substring(0, gramma.length - 2)
            }
        }
        val mBean = WordBean(1, "短语及搭配", "", gramma)
        gramma = ""
        // Word forms combine the plural, the inflection list and the comparative forms into one
        // block; for example a plural "cats" alone gives the plural label followed by "  cats".
        if (!TextUtils.isEmpty(bean.data.wordList!![0].wordplural)) {
            gramma = "复数  ${bean.data.wordList!![0].wordplural}\n\n"
        }
        if (bean.data.wordList!![0].wordchangestr != null && bean.data.wordList!![0].wordchangestr.size > 0) {
            for (i in 0 until bean.data.wordList!![0].wordchangestr.size) {
                gramma = "$gramma${bean.data.wordList!![0].wordchangestr.get(i)}\n\n"
            }
        }
        if (!TextUtils.isEmpty(bean.data.wordList!![0].wordtoplevel)) {
            gramma = "${gramma}比较、最高级  ${bean.data.wordList!![0].wordtoplevel}"
        }
        if (gramma.endsWith("\n\n")) {
            gramma = gramma.substring(0, gramma.length - 2)
        }
        val mBean2 = WordBean(1, "单词变形", "", gramma)
        gramma = ""
        // Derivations append labelled blocks for similar-looking words, expansions, synonyms,
        // antonyms and discrimination notes, in that order. In the discrimination text "</n>"
        // becomes a space.
        if (!TextUtils.isEmpty(bean.data.wordList!![0].wordnear)) {
            gramma = "形近词\n${bean.data.wordList!![0].wordnear}\n\n"
        }
        if (bean.data.wordList!![0].wordexpandstr != null && bean.data.wordList!![0].wordexpandstr.size > 0) {
            gramma = "${gramma}拓展\n"
            for (i in 0 until bean.data.wordList!![0].wordexpandstr.size) {
                gramma = "$gramma${bean.data.wordList!![0].wordexpandstr.get(i)}\n\n"
            }
        }

        if (bean.data.wordList!![0].wordsynonymstr != null && bean.data.wordList!![0].wordsynonymstr.size > 0) {
            gramma = "${gramma}近义词\n"
            for (i in 0 until bean.data.wordList!![0].wordsynonymstr.size) {
                gramma = "$gramma${bean.data.wordList!![0].wordsynonymstr.get(i)}\n\n"
            }
        }
        if (!TextUtils.isEmpty(bean.data.wordList!![0].wordantonym)) {
            gramma = "${gramma}反义词\n"
            for (i in 0 until bean.data.wordList!![0].wordantonymstr.size) {
                gramma = "$gramma${bean.data.wordList!![0].wordantonymstr.get(i)}\n\n"
            }
        }
        if (!TextUtils.isEmpty(bean.data.wordList!![0].worddiscrimination)) {
            gramma = "${gramma}单词辨析\n${
            bean.data.wordList!![0].worddiscrimination.replace(
                "</n>",
                " "
            )
            }\n\n"
        }
        if (gramma.endsWith("\n\n")) {
            gramma = gramma.substring(0, gramma.length - 2)
        }
        val mBean3 = WordBean(1, "派生联想", "", gramma)
        gramma = ""
        if (!TextUtils.isEmpty(bean.data.wordList!![0].wordnote)) {
            gramma = bean.data.wordList!![0].wordnote
        }
        val mBean4 = WordBean(1, "特别提醒", "", gramma)
        mList.add(mBean)
        mList.add(mBean2)
        mList.add(mBean3)
        mList.add(mBean4)
        adapter!!.notifyDataSetChanged()
        // The phonetic strings gain a closing "]" and a region prefix if missing; for example
        // "[kæt" becomes "美[kæt]". Only the American form is shown.
        var english = bean.data.wordList!![0].wordEnglish
        if (!english.endsWith("]")) {
            english += "]"
        }
        if (!english.contains("英")) {
            english = "英$english"
        }
        var america = bean.data.wordList!![0].wordAmerican
        if (!america.endsWith("]")) {
            america += "]"
        }
        if (!america.contains("美")) {
            america = "美$america"
        }
        tv_voice.text = america
    }

    //只要给Timer绑定了定时任务后，就算把timerTask置为空，但是timer依然在继续
    private fun setUpTimer() {
        // Always cancels and replaces both the timer and the task, so calling this more than once
        // still leaves a single 100 ms task running.
        Log.e("cyf", "${timerTask == null}${timer == null}")
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    // Every tick refreshes the seek bar and clock, even when the row index has no
                    // more rows to check.
                    handler.sendEmptyMessage(SEEK_BAR_UPDATE)
                    if (currentPos < mData!!.size) {
                        // Fires when the next row's start is less than 100 ms ahead of the
                        // estimate or already passed; for example a start of 5000 with currentTime
                        // 4920 gives 80, which fires. The estimate is then resynced from the
                        // player.
                        if (mData!!.get(currentPos).startTime - currentTime < 100) {
                            currentTime = ExoMedia.getMedia(this@PlayAudioActivity).currentPosition
                            Log.e("wyt", "postion:$currentPos")
                            Log.e("wyt", "startTime:${mData!!.get(currentPos).startTime}")
                            Log.e(
                                "wyt",
                                "currentTime:${ExoMedia.getMedia(this@PlayAudioActivity).currentPosition}"
                            )
                            Log.e("wyt", "timer:$currentTime")
                            if (isSingleLoop) {
                                var postion = 0
                                if (currentPos > 0) {
                                    postion = currentPos - 1
                                    Log.e("wyt", "seektocurrentPos------>$currentPos")
                                }
                                Log.e("wyt", "seekto------>$postion")
                                // In single-loop mode, reaching the next row's start seeks back to
                                // the start of row currentPos - 1 instead of advancing the
                                // highlight.
                                ExoMedia.getMedia(this@PlayAudioActivity).seekTo(
                                    mData!!.get(postion).startTime.toInt()
                                )
                            } else {
                                // Otherwise the row is highlighted on the UI thread and currentPos
                                // moves on to wait for the following row.
                                val msg = Message()
                                msg.what = PLAYING_UPDATE
                                msg.arg1 = currentPos
                                currentPos++
                                handler.sendMessage(msg)
                            }
                        }
                    }
                    // Advances the estimate by the scaled tick, for example 75 ms at speed 0.75,
                    // so row changes track the playback rate between resyncs.
                    currentTime += MathUtils.float2Long(100 * speed)
                }
            }
        }
        // While playing, currentTime is resynced and currentPos is found from the real position:
        // every row is cleared, and the last row whose start–end range contains the position wins,
        // offset by one in single-loop mode. The highlight returns when the next PLAYING_UPDATE
        // arrives.
        if (ExoMedia.getMedia(this@PlayAudioActivity).isPlaying) {//如果正在播放
            timer!!.schedule(timerTask, 0, 100)
            currentTime = ExoMedia.getMedia(this@PlayAudioActivity).currentPosition//记录当前位置
            Log.e(
                "wyt",
                "ExoMedia.getMedia().currentPosition："+
                        "${ExoMedia.getMedia(this@PlayAudioActivity).currentPosition}currentTime$currentTime"
            )
            for (i in 0 until mData!!.size) {
                mData!!.get(i).select = 0
                if (ExoMedia.getMedia(this@PlayAudioActivity).currentPosition >= mData!!.get(i).startTime && ExoMedia.getMedia(
                        this@PlayAudioActivity
                    ).currentPosition <= mData!!.get(i).endTime
                ) {
                    Log.e("wyt", "position---------------------->$i")
                    if (isSingleLoop) {
                        currentPos = i + 1
                    } else {
                        currentPos = i
                    }
                }
            }
        } else {
            // When paused the task is still scheduled, so it keeps updating the clock and
            // advancing currentTime every 100 ms.
            timer!!.schedule(timerTask, 0, 100)
        }
    }

    private fun getDir(): String {
        // The media path comes from the intent; without the extra it is an empty string, which
        // getMusic then passes to the player.
        return if (intent.hasExtra("mediaPath")) {
            intent.getStringExtra("mediaPath")!!
        } else {
            ""
        }
    }

    private fun getLrc(): String {
        // The lyric path comes from the intent, or an empty string without the extra; initView,
        // getMusic and savePlayRecord all use it.
        return if (intent.hasExtra("lrcPath")) {
            intent.getStringExtra("lrcPath")!!
        } else {
            ""
        }
    }

    private fun savePlayRecord() {
        // History entries are matched by name only, so a second track with the same name is not
        // saved.
        var isSave = false
        for (i in 0 until list.size) {
            if (name == list[i].name) {
                isSave = true
                break
            }
        }
        if (!isSave) {
            val musicList = MusicList()
            musicList.audioUri = getDir()
            musicList.lrc = getLrc()
            musicList.name = name
            musicList.size = size
            musicList.articleID = articleID.toInt()
            // When the intent gave no time, the player's duration is formatted the same way as the
            // total time label, for example 125000 ms → "2:05".
            if (TextUtils.isEmpty(time)) {
                try {
                    val duration = ExoMedia.getMedia(this@PlayAudioActivity).duration.toInt()//总时长
                    val second = duration / 1000
                    var clock = if (second % 60 < 10) {
                        "0"
                    } else {
                        ""
                    }
                    time = (second / 60).toString() + ":" + clock + second % 60
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            musicList.time = time
            list.add(musicList)
            // The whole list is written to memory and disk on an IO thread, and the result is not
            // observed.
            RxCacheInstance.getInstance().rxCache.save("palyRecord", list, CacheTarget.MemoryAndDisk)
                .subscribeOn(Schedulers.io())
                .subscribe()
        }
    }

    // Releases the word-audio player, the bus subscription and the timer. The main ExoMedia player
    // is not released here, which is why getMusic checks currentUrl and isPlaying to reattach to a
    // track that is still playing.
    override fun onDestroy() {
        super.onDestroy()
        MyMedia.getMedia().destroy()
        RxBus.getInstance().unregister(disposable)
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }
}
