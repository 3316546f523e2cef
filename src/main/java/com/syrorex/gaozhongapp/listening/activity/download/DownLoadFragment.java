/*
 * Lists downloads saved under the app's internal files folder and deletes them from a right-swipe
 * menu. newInstance stores a key and the fields of a UnitTitleBean as arguments. initView sets up
 * the SwipeRecyclerView with a DownLoadAdapter and then calls initData, which picks a folder from
 * the key. getAllFiles then parses every file whose name ends in "json", in that folder and its
 * subfolders, into a DownLoadListBean. All those beans live in allPath, which loading appends to,
 * deletion removes from and the adapter is given. Page analytics start in onResume and end in
 * onPause under one tag.
 */
package com.syrorex.gaozhongapp.listening.activity.download;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.JsonReader;
import android.view.View;
import android.view.ViewGroup;

import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.download.adapter.DownLoadAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.RecyclerViewAdapter;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.UnitTitleBean;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.ExamDownLoadBean;
import com.syrorex.gaozhongapp.listening.base.BaseFragment;
import com.syrorex.gaozhongapp.listening.untils.StorageCleanUtils;
import com.kw.rxbus.RxBus;
import com.ns.yc.ycstatelib.OnNetworkListener;
import com.ns.yc.ycstatelib.OnRetryListener;
import com.ns.yc.ycstatelib.StateLayoutManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DownLoadFragment extends BaseFragment implements OnItemClickListener {

    /**
     * newInstance writes this argument with the literal "key", so the two must stay equal for
     * initData to read it back.
     */
    private static final String KEY = "key";
    private static final String TITEL = "title";
    private static final String EXAM_ID = "examId";
    private static final String PRATICE_TYPE = "practice";
    private static final String REFRESH_SUPPORT = "refresh_support";
    private RecyclerView mRecyclerView;
    private DownLoadAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.ItemDecoration mItemDecoration;
    private SwipeRecyclerView recyclerView;
    RecyclerViewAdapter recyclerViewAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Disposable disposable;
    private String currentPos;
    private String examID;
    private String practiceType;
    private Long totalPage = 0L;
    /**
     * Field initialisers run in order, so totalCount gets the same 0L value as totalPage.
     */
    private Long totalCount = totalPage;
    private String userId;
    /**
     * Argument key under which newInstance stores the exam type as text.
     */
    static private String EXAM_TYPE = "exam_type";

    /**
     * Every row gets one item on its right side: a red delete button as wide as R.dimen.dp_70 in
     * pixels and as tall as the row. As the only right item it has menu position 0, which the menu
     * listener checks.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext()).
                    setBackground(R.drawable.selector_red)
                    .setImage(R.drawable.ic_action_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // Close the swiped row first, before it is removed from the list.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();
            // Only the first right-side item, the delete button, acts; a click in any other
            // direction or position does nothing.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                deleteMessageItem(adapterPosition);
            }
        }
    };

    /** A download's files and its record all lie in its folder, storePath: all go, and so does the row. */
    private void deleteMessageItem(int adapterPosition) {
        // adapterPosition indexes allPath directly, so the adapter's rows must be in allPath
        // order. The folder is deleted before the row is removed, while its path can still be
        // read.
        StorageCleanUtils.deleteFolderFile(allPath.get(adapterPosition).getStorePath(), true);
        allPath.remove(adapterPosition);
        mAdapter.notifyDataSetChanged(allPath);
        // Removing the last row switches to the empty state.
        if (allPath.isEmpty()) {
            showEmptyData();
        }
    }

    /**
     * title must not be null, since its getters are called directly. examType and practiceType are
     * turned into text with "" +, so a value of 1 is stored as "1".
     */
    public static DownLoadFragment newInstance(String key, UnitTitleBean title, boolean refreshSupport) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString(EXAM_ID, title.getId());
        args.putString(TITEL, title.getTitle());
        args.putString(EXAM_TYPE, "" + title.getExamType());
        args.putString(PRATICE_TYPE, "" + title.getPracticeType());
        args.putBoolean(REFRESH_SUPPORT, refreshSupport);
        DownLoadFragment fragment = new DownLoadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the RxBus subscription held in disposable when the fragment goes away.
        RxBus.getInstance().unregister(disposable);
    }

    String pageTag = "downLoadManager";

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with onPageEnd in onPause under the same pageTag, so that each visible
        // period is both opened and closed.
        MobclickAgent.onPageStart(pageTag);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTag);
    }

    /**
     * Protected so a subclass can swap the layout manager; this one lays rows out vertically, one
     * per item.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.divider_color));
    }

    /**
     * Builds 100 labels, "第0个Item" to "第99个Item".
     */
    protected List<String> createDataList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 100; i++)
            list.add("第" + i + "个Item");
        return list;
    }

    protected DownLoadAdapter createAdapter() {
        return new DownLoadAdapter(getContext());
    }

    @Override
    protected void initStatusLayout() {
        // The retry and network callbacks both rerun initData, which reads the folder again.
        statusLayoutManager = StateLayoutManager.newBuilder(getActivity())
                .contentView(R.layout.fragment_download)
                .emptyDataView(R.layout.activity_emptydata)
                .errorView(R.layout.activity_error)
                .loadingView(R.layout.activity_loading)
                .netWorkErrorView(R.layout.activity_networkerror)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        initData();
                    }
                })
                .onNetworkListener(new OnNetworkListener() {
                    @Override
                    public void onNetwork() {
                        initData();
                    }
                })
                .build();
        // Starts on content; initData switches to the empty state when it finds nothing.
        showContent();

    }

    @Override
    protected void initView(ViewGroup view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        mLayoutManager = createLayoutManager();
        mItemDecoration = createItemDecoration();
        mAdapter = createAdapter();

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(mItemDecoration);
        recyclerView.setOnItemClickListener(this);


        // The menu creator and menu listener are set before setAdapter, because this library does
        // not accept a menu creator once an adapter is attached.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged(allPath);
        initData();
    }

    private void initData() {
        getArguments().getString(KEY, "default");
        // A missing key falls back to "default", which is not "0", so it reads examFile.
        currentPos = getArguments().getString(KEY, "default");
        examID = getArguments().getString(EXAM_ID, "");
        practiceType = getArguments().getString(PRATICE_TYPE, "");

        // For key "0" the folder is <filesDir>/deibianlisten/articleFile; for "1" or any other key
        // it is <filesDir>/deibianlisten/examFile.
        String pathString = "examFile";
        if (TextUtils.equals("0", currentPos)) {
            pathString = "articleFile";
        }
        String downLoadPathFile =   getContext().getFilesDir().getAbsolutePath() + File.separator + "deibianlisten" + File.separator + pathString;
        // An IOException from any file ends the whole scan; beans added before it stay in allPath
        // and the error is only printed.
        try {
            getAllFiles(downLoadPathFile, "json", allPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the empty case changes state here.
        if (allPath.size() <= 0) {
            showEmptyData();
        }

    }

    /**
     * initData appends to this list without clearing it, and deleteMessageItem removes from it by
     * row position.
     */
    private ArrayList<DownLoadListBean> allPath = new ArrayList<DownLoadListBean>();

    ArrayList<ExamDownLoadBean> downLoadBeans;

    /**
     * Walks dirPath depth first: each file whose name ends in fileType is parsed and added to
     * fileList, and each subfolder is searched the same way. It returns null when the folder's
     * entries cannot be listed. It returns fileList unchanged when dirPath is not a directory, for
     * example when nothing has been downloaded yet and the folder does not exist.
     */
    public ArrayList<DownLoadListBean> getAllFiles(String dirPath, String fileType, ArrayList<DownLoadListBean> fileList) throws IOException {
        File f = new File(dirPath);
        if (f.isDirectory()) {
            if (!f.exists()) {
                return null; // 不存在
            }
            File[] files = f.listFiles();
            if (files == null) return null; // 无法读取目录
            KLog.e(files.length);

            for (File file : files) {
                // The match is on the end of the name only; folders are handled by the branch
                // below.
                if (file.isFile() && file.getName().endsWith(fileType)) {
                    String strFileName = file.getAbsolutePath();
                    int index = file.getName().lastIndexOf('.');
                    KLog.d("fileName:" + file.getName().substring(0, index));
                    KLog.d("filePath:" + strFileName);
                    FileInputStream is = new FileInputStream(file.getAbsoluteFile());
                    // Each record is read as one UTF-8 JSON object; nextString also returns a
                    // number's text, so numeric values are kept as strings.
                    JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                    DownLoadListBean downLoadListBean = new DownLoadListBean();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        // 每个字段名只读取一次
                        String name = reader.nextName();
                        // Only these five keys are kept. skipValue consumes any other value whole,
                        // nested objects and arrays included, and a key absent from the file
                        // leaves that field null.
                        if (name.equals("coverUrl")) {
                            String coverUrl = reader.nextString();
                            downLoadListBean.setCoverUrl(coverUrl);
                            KLog.d(coverUrl);
                        } else if (name.equals("audioSize")) {
                            String audioSize = reader.nextString();
                            downLoadListBean.setAudioSize(audioSize);
                            KLog.d(audioSize);
                        } else if (name.equals("examTitle")) {
                            String examTitle = reader.nextString();
                            downLoadListBean.setExamTitle(examTitle);
                            KLog.d(examTitle);
                        } else if (name.equals("storePath")) {
                            String storePath = reader.nextString();
                            downLoadListBean.setStorePath(storePath);
                            KLog.d(storePath);
                        } else if (name.equals("audioLength")) {
                            String audioLength = reader.nextString();
                            downLoadListBean.setAudioLength(audioLength);
                            KLog.d(audioLength);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    reader.close();
                    // The bean is added only after its whole object has been read.
                    fileList.add(downLoadListBean);
                    KLog.d(fileList.size());
                } else if (file.isDirectory()) {
                    // When called from initData, fileList and allPath are the same list, so
                    // subfolder results land with the rest.
                    getAllFiles(file.getAbsolutePath(), fileType, allPath);
                }
            }
            KLog.d(fileList.size());
        }
        return fileList;
    }

    /**
     * Row taps are received but do nothing.
     */
    @Override
    public void onItemClick(View view, int adapterPosition) {

    }

}
