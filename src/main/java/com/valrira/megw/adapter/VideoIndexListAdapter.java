/*
 * Binds each VideosBean of a course to a recycled row and sends taps on the title, exercise and
 * download cells to three optional listeners. The bought flag and the playing index are adapter
 * state, read on every bind. setPlayingIndex redraws the list, but setBought does not, so a caller
 * that changes it must refresh the list itself. A VideoDownloadManager created with the adapter's
 * context supplies the download state, looked up by each video's pl_id.
 */
package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrira.megw.R;
import com.valrira.megw.bean.VideoDetailBean;
import com.valrira.megw.bean.VideoDownloadInfo;

import java.util.List;

import download.VideoDownloadManager;

/**
 * The course's video list: number and title (the playing one in the theme colour), a free mark
 * before purchase, the exercise progress and the download state. A tap on the row, the
 * exercise or the download goes to its listener; a tapped row that can play (bought, or a free
 * video) becomes the playing one first.
 */
public class VideoIndexListAdapter extends BaseAdapter {
    private Context context;
    private List<VideoDetailBean.VideosBean> list;
    private VideoDownloadManager downloadManager;
    private boolean isBought;
    /**
     * -1 matches no row position, so no title is highlighted until a video is chosen.
     */
    private int playingIndex = -1;
    private OnVideoClickListener onVideoClickListener;
    private OnExerciseClickListener onExerciseClickListener;
    private OnDownloadClickListener onDownloadClickListener;

    public VideoIndexListAdapter(Context context, List<VideoDetailBean.VideosBean> list) {
        this.context = context;
        this.list = list;
        downloadManager = new VideoDownloadManager(context);
    }

    public void setBought(boolean bought) {
        isBought = bought;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
        notifyDataSetChanged();
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        onVideoClickListener = listener;
    }

    public void setOnExerciseClickListener(OnExerciseClickListener listener) {
        onExerciseClickListener = listener;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener) {
        onDownloadClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here; getItem has no such guard.
        return list == null ? 0 : list.size();
    }

    @Override
    public VideoDetailBean.VideosBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused, so every cell below is set again on each bind; otherwise a row
            // would keep its previous position's values.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
        }
        VideoDetailBean.VideosBean video = getItem(position);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        // Numbers are 1-based and padded to two digits: position 0 titled "Intro" shows "01
        // Intro", and position 11 shows "12  " plus its title.
        tvTitle.setText(String.format("%02d  %s", position + 1, video.getTitle()));
        tvTitle.setTextColor(ContextCompat.getColor(context, position == playingIndex ? R.color.theme_color : R.color.detail_text));
        // The free mark shows only while the course is unbought and isfree is exactly "1"; null or
        // any other text hides it.
        convertView.findViewById(R.id.tv_free).setVisibility(!isBought && "1".equals(video.getIsfree()) ? View.VISIBLE : View.GONE);
        TextView tvExercise = (TextView) convertView.findViewById(R.id.tv_exercise);
        // A null question_num shows as 0. With 2 questions done and question_num "5", the cell
        // ends in "2/5".
        tvExercise.setText("习题 " + video.getComplete_question() + "/" + (video.getQuestion_num() == null ? "0" : video.getQuestion_num()));
        TextView tvDownload = (TextView) convertView.findViewById(R.id.tv_download);
        VideoDownloadInfo downloading = downloadManager.getDownloadingInfo(video.getPl_id());
        // A finished download wins over an in-progress entry; the percent shows only when no
        // downloaded copy exists for this pl_id.
        if (downloadManager.isDownloaded(video.getPl_id())) {
            tvDownload.setText("已下载");
        } else if (downloading != null) {
            tvDownload.setText("下载中 " + downloading.getPercent() + "%");
        } else {
            tvDownload.setText("下载");
        }

        // The listeners are set on every bind, so each captures this row's current position rather
        // than the one the reused view held before.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that cannot play moves no highlight, but the video listener is still
                // called for it.
                if (isBought || "1".equals(getItem(position).getIsfree())) {
                    setPlayingIndex(position);
                }
                if (onVideoClickListener != null) {
                    onVideoClickListener.onVideoItemClick(position);
                }
            }
        });
        tvExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onExerciseClickListener != null) {
                    onExerciseClickListener.onExerciseClick(position);
                }
            }
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDownloadClickListener != null) {
                    // A tap on one row always passes false for isDownloadAll.
                    onDownloadClickListener.onDownloadClick(position, false);
                }
            }
        });
        return convertView;
    }

    public interface OnVideoClickListener {
        void onVideoItemClick(int i);
    }

    public interface OnExerciseClickListener {
        void onExerciseClick(int i);
    }

    public interface OnDownloadClickListener {
        void onDownloadClick(int position, boolean isDownloadAll);
    }
}
