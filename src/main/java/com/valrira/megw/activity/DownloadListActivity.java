/*
 * Builds a read-only text list from a new VideoDownloadManager, with finished downloads first and
 * then those still running with their percentage. It also puts a count or an empty message in the
 * info line. The list is built once in initData, so the progress shown does not change while the
 * screen stays open.
 */
package com.valrira.megw.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.baseclass.BaseActivity;
import com.valrira.megw.bean.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import download.VideoDownloadManager;

/** The downloaded videos and those still downloading, with their progress. */
public class DownloadListActivity extends BaseActivity {
    @BindView(R.id.tv_screen_title)
    TextView tvScreenTitle;
    @BindView(R.id.tv_screen_info)
    TextView tvScreenInfo;
    @BindView(R.id.lv_screen)
    ListView lvScreen;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_screen;
    }

    @Override
    public void initViews() {
        tvScreenTitle.setText("我的下载");
    }

    @Override
    public void initData() {
        VideoDownloadManager manager = new VideoDownloadManager(mContext);
        List<String> rows = new ArrayList<>();
        for (VideoDownloadInfo info : manager.getDownloaded()) {
            rows.add(info.getTitle() + "  已下载");
        }
        for (VideoDownloadInfo info : manager.getDownloading()) {
            rows.add(info.getTitle() + "  下载中 " + info.getPercent() + "%");
        }
        // With two finished downloads and one running, the info line reads "共3个视频". With none, it
        // shows the empty-state text instead of a zero count.
        tvScreenInfo.setText(rows.isEmpty() ? "暂无下载" : "共" + rows.size() + "个视频");
        lvScreen.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void initListeners() {
    }
}
