package com.valrira.megw.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.valrira.megw.R;
import com.valrira.megw.adapter.RecycleVideoIndexAdapter;
import com.valrira.megw.adapter.VideoDetailHotDiscussAdapter;
import com.valrira.megw.adapter.VideoDetailNormalDiscussAdapter;
import com.valrira.megw.adapter.VideoDetailPagerAdapter;
import com.valrira.megw.adapter.BitRateAdapter;
import com.valrira.megw.adapter.VideoIndexListAdapter;
import com.valrira.megw.baseclass.BaseActivity;
import com.valrira.megw.baseclass.BaseResponse;
import com.valrira.megw.bean.CJKTVideo;
import com.valrira.megw.bean.ShopCarAddData;
import com.valrira.megw.bean.SubmitOrderBean;
import com.valrira.megw.bean.VideoCommentBeanNew;
import com.valrira.megw.bean.VideoDetailBean;
import com.valrira.megw.bean.VideoDownloadInfo;
import com.valrira.megw.callback.HttpCallback;
import com.valrira.megw.fragment.DanmuFragment;
import com.valrira.megw.service.SmallVideoService;
import com.valrira.megw.utils.MediaController;
import com.valrira.megw.utils.ViewWidthUtils;
import com.valrira.megw.utils.AppPreferenceUtils;
import com.valrira.megw.utils.dialog.MyDailogBuilder;
import com.valrira.megw.utils.DateUtils;
import com.valrira.megw.utils.DensityUtils;
import com.valrira.megw.utils.FacePagerHelper;
import com.valrira.megw.utils.NetworkTypeUtils;
import com.valrira.megw.utils.ServiceUtils;
import com.valrira.megw.utils.AppInstallUtils;
import com.valrira.megw.utils.TouchUtils;
import com.valrira.megw.utils.SpaceItemDecoration;
import com.valrira.megw.utils.ScreenUtils;
import com.valrira.megw.utils.ShareUtils;
import com.valrira.megw.utils.statusbarutil.StatusBarUtils;
import com.valrira.megw.view.AlwaysMarqueeTextView;
import com.valrira.megw.view.IconTextView;
import com.valrira.megw.view.MyListView;
import com.valrira.megw.view.TabLayout.TabLayout;
import com.easefun.polyvsdk.BitRateEnum;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreloadPlayListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import download.VideoDownloadManager;
import event.Event;
import event.EventBus;
import event.EventCallback;
import prefs.SpUtils;
import retrofit2.Call;

/**
 * Besides being the screen, the activity is the listener for many parts. Boolean events on the
 * event bus only hide the loading view. It also handles refresh and load-more on the comment list,
 * taps in the horizontal index strip, the play, exercise and download buttons of the video list,
 * and the share, bit-rate and like buttons of the media controller.
 */
public class HomeFreeVideoDetailActivity extends BaseActivity implements EventCallback<Boolean>,
        CanRefreshLayout.OnLoadMoreListener,
        CanRefreshLayout.OnRefreshListener,
        RecycleVideoIndexAdapter.OnIndexClickListener, VideoIndexListAdapter.OnVideoClickListener,
        VideoIndexListAdapter.OnExerciseClickListener, VideoIndexListAdapter.OnDownloadClickListener,
        MediaController.OnShareListener, MediaController.OnBitRateChangeListener,
        MediaController.OnLikeClickListener {
    /**
     * Request codes for screens started for a result. In onActivityResult, REQUEST_CODE_EXERCISE
     * resumes a running countdown and may reload the details. REQUEST_CODE_SETTING_REPLAY calls
     * playVid on currentPlId again. REQUEST_CODE_SETTING_DOWNLOAD reloads downloadPlId if mobile
     * data is now allowed.
     */
    private static final int REQUEST_CODE_EXERCISE = 5008;
    private static final int REQUEST_CODE_SETTING_REPLAY = 38;
    private static final int REQUEST_CODE_SETTING_DOWNLOAD = 39;

    /**
     * cid and vid come from the intent extras and are sent unchanged on the first load and on
     * every reload. vid chooses the starting video only in loadVideoDetail. cid is also parsed as
     * an int for ordering, code checks and ratings, so it must hold a number.
     */
    private String cid;
    private String vid;
    private String subjectId;
    /**
     * Course-level title and cover, used by the share buttons on the intro and video-list pages.
     * The top-bar and media-controller share buttons pass currentTitle and currentImg instead.
     */
    private String shareTitle;
    private String shareCover;
    /**
     * Set from is_buy in loadVideoDetail. It decides whether locked videos can play, whether
     * exercises, downloads and the comment input are offered, whether play reports are sent, and
     * which title fullscreen shows.
     */
    private boolean isBought;
    /**
     * When true, the add-to-cart button opens the cart instead of adding again. It is set from
     * in_cart on load and after a successful add.
     */
    private boolean isInCart;
    /**
     * Title and image of the video now selected. Fullscreen and the top-bar share use them. For an
     * unbought course they hold the course title and the first video's image.
     */
    private String currentTitle;
    private String currentImg;
    /**
     * Flipped by both enterFullscreen and exitFullscreen rather than set to a fixed value, so the
     * two calls have to alternate to keep it in step with the screen.
     */
    private boolean isFullscreen = false;//是否横屏
    /**
     * Kept as fields so that the button listeners inside each dialog can dismiss it. A new
     * instance replaces the old one each time the dialog is shown.
     */
    private AlertDialog exerciseDialog;
    private AlertDialog shareDialog;

    /**
     * Holders for the intro page and the video-list page. ButterKnife binds their views in
     * initViews before any listener or data code reads them.
     */
    CourseIntroHolder cih;
    VideoListHolder vih;

    @BindView(R.id.btn_addcart)
    Button btnAddcart;
    @BindView(R.id.btn_confrim)
    Button btnConfrim;
    @BindView(R.id.btn_get_free_code)
    Button btnGetFreeCode;
    @BindView(R.id.et_ger_free_code)
    EditText etGerFreeCode;
    @BindView(R.id.fl_danmu)
    FrameLayout flDanmu;
    @BindView(R.id.fl_to_buy_container)
    FrameLayout flToBuyContainer;
    /**
     * Enabled in initViews and disabled in onDestroy. It requests a new orientation only while the
     * screen is landscape.
     */
    private OrientationEventListener orientationListener;
    /**
     * Landscape direction last picked from the sensor. It starts at 0, which equals
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so fullscreen uses normal landscape until the
     * sensor reports a side.
     */
    private int targetOrientation;
    /**
     * Orientation last applied. The sensor listener compares it with targetOrientation so it calls
     * setRequestedOrientation only when the direction really changes.
     */
    private int currentOrientation;
    @BindView(R.id.image_logo)
    ImageView imageLogo;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_replay)
    ImageView ivReplay;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    /**
     * Keeps the three page views and their tab titles. loadComments renames page 2 through it so
     * the tab shows the comment count.
     */
    private VideoDetailPagerAdapter pagerAdapter;
    @BindView(R.id.layout_btn)
    LinearLayout layoutBtn;
    @BindView(R.id.layout_change)
    LinearLayout layoutChange;
    @BindView(R.id.layout_progress)
    LinearLayout layoutProgress;
    @BindView(R.id.layout_video)
    RelativeLayout layoutVideo;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.ll_do_exercise)
    LinearLayout llDoExercise;
    @BindView(R.id.ll_input_code)
    LinearLayout llInputCode;
    @BindView(R.id.ll_price_container)
    LinearLayout llPriceContainer;
    @BindView(R.id.ll_replay)
    LinearLayout llReplay;
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.ll_to_buy)
    LinearLayout llToBuy;
    @BindView(R.id.ll_video_container)
    LinearLayout llVideoContainer;
    @BindView(R.id.ll_yprice_container)
    LinearLayout llYpriceContainer;
    @BindView(R.id.mediaController)
    MediaController mediaController;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.rl_next_video)
    RelativeLayout rlNextVideo;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.tl_tab)
    TabLayout tlTab;
    @BindView(R.id.tv_do_video_exercise)
    TextView tvDoVideoExercise;
    @BindView(R.id.tv_now_price)
    TextView tvNowPrice;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.tv_old_price_line)
    TextView tvOldPriceLine;
    @BindView(R.id.tv_play)
    TextView tvPlay;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.tv_video_name)
    TextView tvVideoName;
    @BindView(R.id.tv_video_share)
    TextView tvVideoShare;
    @BindView(R.id.tv_waite_time)
    TextView tvWaiteTime;
    @BindView(R.id.videoview)
    PolyvVideoView videoview;
    @BindView(R.id.vp_container)
    ViewPager vpContainer;

    /**
     * Filled by loadVideoDetail and replaced by reloadVideoDetail when the server returns videos.
     * Positions in it are the indexes used by currentIndex, downloadIndex, indexItems and the
     * video-list adapter rows.
     */
    private List<VideoDetailBean.VideosBean> videoList;
    private List<VideoCommentBeanNew.DataBean> hotComments;
    private List<VideoCommentBeanNew.DataBean> comments;
    /**
     * Fixed at 16:9 by initVideoView. It sets the portrait height of the player.
     */
    private float aspectRatio;

    /**
     * Display size read once in initVideoView. exitFullscreen uses screenWidth together with
     * videoHeight to put back the portrait player size.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Portrait player height, ceil(screenWidth / aspectRatio). A 1080 px wide display gives
     * ceil(607.5) = 608 px.
     */
    private int videoHeight;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Adapter for the horizontal index strip in the comment header. Its items are indexItems.
     */
    private RecycleVideoIndexAdapter recycleVideoIndexAdapter;
    private int selectedPosition = 0;
    /**
     * One entry per video with a two-digit label and a selected flag. loadVideoDetail builds them,
     * and playVideoAt moves the selection.
     */
    private List<RecycleVideoIndexAdapter.IndexItem> indexItems;

    private TextView tvVideoIndex, commentCount;
    private AlwaysMarqueeTextView tvChapterName;
    private MyListView lvHotDisuss;
    private RelativeLayout rlHotDisussLine;
    private CanRefreshLayout refreshLayout;
    private ListView lvDisuss;
    private VideoIndexListAdapter videoIndexListAdapter;
    private VideoDetailHotDiscussAdapter mDetailHotDiscussAdapter;
    private VideoDetailNormalDiscussAdapter discussAdapter;
    private FrameLayout flNoDiscussContainer;
    private List<View> pageViews;
    private int currentIndex;//当前播放视频的索引
    /**
     * Registered in initData and unregistered in onDestroy. It switches bit rate while a video
     * plays when the network type changes.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Both flags are read once by onPrepared, which then clears them. A prepare caused by a replay
     * or a bit-rate switch therefore does not jump to the saved last_position.
     */
    private boolean isReplay = false;//是否为重播
    /**
     * Set by the controller's bit-rate callback and by the network receiver just before
     * changeBitRate.
     */
    private boolean isBitRateChanging = false;
    /**
     * Seconds left before the next video plays on its own. It is 0 until a countdown first starts
     * and ends at -1 once it runs out. Picking or playing another video sets it back to 0. That is
     * why the "countdown > 0 && countdown <= 5" checks elsewhere restart it only while it is still
     * running.
     */
    private int countdown;
    /**
     * Position and plid of the video most recently asked for. downloadAll overwrites them in its
     * loop, so after it they name the last video. The bit-rate dialog and the settings retry read
     * them.
     */
    private int downloadIndex;
    private String downloadPlId;//下载视频的plid
    /**
     * Rating from 1 to 5 chosen in the evaluate dialog, sent by its confirm button. It starts at
     * 3.
     */
    private int evaluateScore = 3;//用户的评分
    /**
     * 1-based page of normal comments. It goes back to 1 when the comment target changes, on
     * pull-to-refresh and after posting. onLoadMore moves it forward.
     */
    private int commentPage = 1;
    private int commentPageSize = 20;
    private String currentPlId;
    /**
     * Both start as "-1" until loadVideoDetail sets them. currentVidValue follows the video being
     * played. commentVid follows the video whose comments are shown, and the index strip can
     * change it alone.
     */
    private String currentVidValue = "-1";
    private String commentVid = "-1";//评论区所选视频的vid
    /**
     * Module id from the intent. It is returned with result code 5018 when a video or exercise is
     * finished.
     */
    private String moduleId = "-1";
    private int exerciseType = -1;//-1-----无习题  0-----已做完  1-----没做完
    /**
     * Question count and done count of the course-wide exercise. The footer uses them to choose
     * between a first try and the redo dialog.
     */
    private int exerciseTotal;
    private int exerciseDone;
    private String exerciseId;
    /**
     * Target position in ms built up by swipe gestures. A value of 0 means no swipe is in
     * progress, so the first step of a new swipe starts from the current position.
     */
    private int seekTarget;
    /**
     * Epoch seconds when playback was last prepared or resumed. It stays 0 until the first
     * prepare, and showReplayInfo takes 0 as not started.
     */
    private long playStartTime;
    /**
     * Whether the current download request is the download-all one. It changes whether an active
     * download is stopped, how the bit rate is picked, and whether a success notification is
     * shown.
     */
    private boolean isDownloadAll = false;
    /**
     * Download directory from the Polyv SDK client, read in initData.
     */
    private String downloadDir;
    /**
     * Records downloading and downloaded videos. videoLoadedListener, showBitRateDialog,
     * downloadVideo and messageHandler all check or update it.
     */
    private VideoDownloadManager videoDownloadManager;
    /**
     * The last built notification and its views live in these fields. Progress, success and
     * failure messages all post this one shared object.
     */
    private NotificationManager notificationManager;
    private PendingIntent notificationIntent;
    private Notification notification;
    private RemoteViews notificationViews;
    private int unusedCode = 291;

    /**
     * Danmu overlay added in initDanmuFragment. Player callbacks drive it: play, buffering, seek,
     * pause and resume.
     */
    private DanmuFragment danmuFragment;

    private LinearLayout layoutInput;
    private TextView tvSendComment;
    private IconTextView iconFace;
    private EditText etDiscuss;
    private LinearLayout llFaceContainer;
    private ViewPager faceViewpager;
    private LinearLayout faceDotsContainer;
    /**
     * Stored flags read in initViews that pick between the buy bar and the redeem-code input.
     */
    private boolean isOrderCourse;
    private boolean isOrderCourseInoutCodeSuccess;
    private AlertDialog serviceDialog;
    /**
     * Set after a successful add to cart. onBackPressed then sets result 1.
     */
    private boolean hasAddToExercise = false;
    private boolean hasAddedToCart = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_free_video_detail;
    }

    @Override
    public void initViews() {
        // Keeps the display on while this screen is in front, so playback is not cut off by the
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.setColor(HomeFreeVideoDetailActivity.this, Color.BLACK);
        // Registered for Boolean events. onEventReceived only hides the loading view, which closes
        // the spinner shown by the share buttons. It is unregistered in onDestroy.
        EventBus.getInstance().register(this, Boolean.class);

        // Picks the landscape side from the sensor angle. 45–135 degrees picks reverse landscape
        // and 225–315 picks normal landscape; other angles leave targetOrientation unchanged.
        orientationListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation > 45 && orientation < 135) {//Horizontal reverse
                    targetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (orientation > 225 && orientation < 315) {//Horizontal
                    targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }

                // In portrait it returns at once, so it only records the side for enterFullscreen.
                // In fullscreen, turning the device from about 270 to about 90 degrees makes
                // targetOrientation differ from currentOrientation, so the screen flips to the
                // other landscape side.
                int screenOrientation = getResources().getConfiguration().orientation;
                //非横屏或方向不变，返回
                if (screenOrientation != Configuration.ORIENTATION_LANDSCAPE || currentOrientation == targetOrientation) {
                    return;
                } else {
                    currentOrientation = targetOrientation;
                    setRequestedOrientation(targetOrientation);
                }
            }
        };
        // Enabled at once so targetOrientation is already known when the user first taps
        // fullscreen.
        orientationListener.enable();
        // Creates danmuFragment and wires the controller. The player listeners set up later call
        // that fragment.
        initVideoView();

        // Pages in order: intro at 0, video list at 1, comments at 2. loadVideoDetail opens page 1
        // for bought courses, and loadComments renames page 2.
        pageViews = new ArrayList<>();

        View introContent = LayoutInflater.from(mContext).inflate(R.layout.video_course_introduction_layout, null);
        cih = new CourseIntroHolder(introContent);
        pageViews.add(introContent);

        View videoListContent = LayoutInflater.from(mContext).inflate(R.layout.video_detail_video_list_layout, null);
        vih = new VideoListHolder(videoListContent);
        videoList = new ArrayList<>();
        videoIndexListAdapter = new VideoIndexListAdapter(mContext, videoList);
        videoIndexListAdapter.setOnVideoClickListener(this);
        videoIndexListAdapter.setOnExerciseClickListener(this);
        videoIndexListAdapter.setOnDownloadClickListener(this);
        vih.lvVideo.setAdapter(videoIndexListAdapter);
        pageViews.add(videoListContent);

        View discussContent = LayoutInflater.from(mContext).inflate(R.layout.video_detail_discuss_list_layout, null);
        // Header of the comment list: index strip, chapter name, comment count and hot comments.
        // As a list header it scrolls with the normal comments.
        View hotDiscuss = LayoutInflater.from(this).inflate(R.layout.video_hot_discuss_layout, null);
        indexItems = new ArrayList<>();
        recycleVideoIndexAdapter = new RecycleVideoIndexAdapter(mContext, indexItems);
        recycleVideoIndexAdapter.setOnIndexClickListener(this);
        recyclerView = (RecyclerView) hotDiscuss.findViewById(R.id.rv_video_index);
        // Horizontal strip of video numbers. onIndexClick scrolls it so the tapped number is
        // centred.
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds an 8 dp white gap between index items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(mContext, 0, DensityUtils.dp2px(mContext, 8.0F), Color.WHITE));
        recyclerView.setAdapter(recycleVideoIndexAdapter);
        tvVideoIndex = (TextView) hotDiscuss.findViewById(R.id.tv_video_index);
        tvChapterName = (AlwaysMarqueeTextView) hotDiscuss.findViewById(R.id.tv_video_name);
        commentCount = (TextView) hotDiscuss.findViewById(R.id.tv_comments_num);
        hotComments = new ArrayList<>();
        comments = new ArrayList<>();
        lvHotDisuss = (MyListView) hotDiscuss.findViewById(R.id.lv_hot_discuss);
        mDetailHotDiscussAdapter = new VideoDetailHotDiscussAdapter(mContext, hotComments);
        lvHotDisuss.setAdapter(mDetailHotDiscussAdapter);
        rlHotDisussLine = (RelativeLayout) hotDiscuss.findViewById(R.id.rl_hot_discuss_line);

        refreshLayout = (CanRefreshLayout) discussContent.findViewById(R.id.crl_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        lvDisuss = (ListView) discussContent.findViewById(R.id.can_content_view);
        // The header is added before setAdapter, which older ListView versions require.
        lvDisuss.addHeaderView(hotDiscuss);
        discussAdapter = new VideoDetailNormalDiscussAdapter(mContext, comments);
        lvDisuss.setAdapter(discussAdapter);
        flNoDiscussContainer = (FrameLayout) discussContent.findViewById(R.id.fl_no_discuss_container);

        layoutInput = (LinearLayout) discussContent.findViewById(R.id.layout_input);
        iconFace = (IconTextView) discussContent.findViewById(R.id.icon_face);
        etDiscuss = (EditText) discussContent.findViewById(R.id.et_discuss);
        llFaceContainer = (LinearLayout) discussContent.findViewById(R.id.ll_face_container);
        faceViewpager = (ViewPager) discussContent.findViewById(R.id.face_viewpager);
        faceDotsContainer = (LinearLayout) discussContent.findViewById(R.id.face_dots_container);
        tvSendComment = (TextView) discussContent.findViewById(R.id.tv_send_comment);

        pageViews.add(discussContent);

        // Tab titles come from a string array. TabLayout is tied to the pager so tapping a tab and
        // swiping stay in step.
        pagerAdapter = new VideoDetailPagerAdapter(pageViews, getResources().getStringArray(R.array.arrVideoDetail));
        // With three pages, a limit of 2 keeps all of them alive, so the holders' views and the
        // comment list are never destroyed and rebuilt.
        vpContainer.setOffscreenPageLimit(2);
        vpContainer.setAdapter(pagerAdapter);
        tlTab.setIndicatorAutoFitText(true);
        tlTab.setupWithViewPager(vpContainer);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Three cases. If the course was not ordered, the buy bar shows. If it was ordered but no
        // code was verified, the buy bar hides and the code input shows. If a code was verified,
        // the code input hides if it is showing.
        isOrderCourse = SpUtils.getBoolean(mContext, "isOrderCourse");
        isOrderCourseInoutCodeSuccess = SpUtils.getBoolean(mContext, "isOrderCourseInoutCodeSuccess");
        if (!isOrderCourse) {
            layoutBtn.setVisibility(View.VISIBLE);
        } else {
            if (!isOrderCourseInoutCodeSuccess) {
                layoutBtn.setVisibility(View.GONE);
                llInputCode.setVisibility(View.VISIBLE);

            } else if (llInputCode.getVisibility() == View.VISIBLE) {
                llInputCode.setVisibility(View.GONE);
            }
        }
        //初始化表情面板
        new FacePagerHelper(etDiscuss, mContext, faceViewpager, faceDotsContainer);
    }

    @Override
    public void initData() {
        // Listens for connectivity broadcasts for the life of the screen. The receiver is
        // unregistered in onDestroy.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        // Stored as 3 while this screen lives and removed in onDestroy.
        AppPreferenceUtils.put(HomeFreeVideoDetailActivity.this, "APP_SHARE_KEY", 3);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                cid = extras.getString("cid");
                vid = extras.getString("vid");
                subjectId = extras.getString("subject_id");
                moduleId = extras.getString("module_id");
            }
        }
        // Read once. onDownloadClick and downloadAll refuse to download when this is null.
        downloadDir = PolyvSDKClient.getInstance().getDownloadDir().toString();
        videoDownloadManager = new VideoDownloadManager(HomeFreeVideoDetailActivity.this);
        //软键盘高度的阀值
        keyboardThreshold = ScreenUtils.getScreenHeight(mContext) / 3;
        // The first load; it fills the list, picks the current video and sets the price or buy
        // state.
        loadVideoDetail();
    }

    /**
     * One third of the screen height, set in initData. A 1920 px screen gives 640, so only a
     * covered area above 640 px counts as the keyboard.
     */
    private int keyboardThreshold;
    private boolean isKeyboardShown = false;//键盘是否弹出
    private boolean pendingShowFace = false;//是否想要显示表情但是键盘没有关闭
    InputMethodManager inputMethodManager = null;

    @Override
    public void initListeners() {
        // Detects the soft keyboard from layout changes. Its height is the root height minus the
        // bottom of the visible frame. With a root of 1920 and a visible bottom of 1100, the
        // height is 820, above the 640 threshold, so the keyboard is marked shown.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int keyboardHeight = rootView.getHeight() - r.bottom;

                // Skips the work when the keyboard is already marked hidden and nothing is
                // covered.
                if (isKeyboardShown || keyboardHeight != 0) {
                    if (keyboardHeight > keyboardThreshold) {
                        isKeyboardShown = true;
                    } else {
                        isKeyboardShown = false;
                        // A face-panel request made while the keyboard was up is carried out only
                        // now that the keyboard is gone, so the two never share the screen.
                        if (pendingShowFace) {
                            llFaceContainer.setVisibility(View.VISIBLE);
                            pendingShowFace = false;
                        }
                    }
                }
            }
        });
        //提交课程评价
        cih.llEvaluateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvaluateDialog();
            }
        });
        //详情页分享
        cih.itvDetailShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(shareTitle, shareCover);
            }
        });
        //内容页分享
        vih.tvVideoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(shareTitle, shareCover);
            }
        });
        //点击返回键
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //点击右上角分享
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(currentTitle, currentImg);
            }
        });
        //点击右上角重播
        llReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isReplay makes the next onPrepared skip the jump to last_position, so a replay
                // starts from the beginning.
                isReplay = true;
                playVid(currentPlId);
            }
        });
        //点击右上角做题
        llDoExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // exerciseType must already be set for the current video. loadVideoDetail,
                // playVideoAt and onExerciseClick write it. The value -1 shows a toast, 0 offers
                // the redo dialog and 1 opens the exercise screen.
                switch (exerciseType) {
                    case -1:
                        Toast.makeText(mContext, "本课程暂未提供习题", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        showReExerciseDialog(currentVidValue);
                        break;
                    case 1:
                        // The auto-next countdown stops while the exercise screen is open.
                        // onActivityResult posts it again if it was still running.
                        messageHandler.removeCallbacks(countdownRunnable);
                        Intent intent = new Intent(mContext, ExerciseOnlineActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("vid", Integer.parseInt(currentVidValue));
                        bundle.putString("from", "视频");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE_EXERCISE);
                        break;
                }
            }
        });
        //加入购物车点击事件
        btnAddcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button either opens the cart or adds the course, depending on isInCart.
                if (isInCart) {
                    Intent intent = new Intent(mContext, ShoppingCartActivity.class);
                    startActivity(intent);
                } else {
                    addToCart(cid);

                }
            }
        });
        //购买点击事件
        flToBuyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击购买
                submitOrder(cid);
            }
        });
        llToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击购买
                submitOrder(cid);
            }
        });

        //领取免费课程
        btnGetFreeCode.setOnClickListener(new View.OnClickListener() {
            SharedPreferences mSharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
            String token = mSharedPreferences.getString("token", null);

            @Override
            public void onClick(View v) {

                // Orders the course by cid. On success it shows the service dialog and stores
                // isOrderCourse. initViews reads that flag, so the code input appears the next
                // time this screen is created.
                mAPI.postCourseOrder(Integer.parseInt(cid)).enqueue(new HttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                        showServiceDialog();
                        SpUtils.putBoolean(mContext, "isOrderCourse", true);
                        isOrderCourse = SpUtils.getBoolean(mContext, "isOrderCourse");
                    }

                    @Override
                    public void onError(int status, String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        //提交兑换码验证
        btnConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the entered code with the stored login token. On success it stores the
                // verified flag and hides the input; on failure the server message is shown.
                String frmID = etGerFreeCode.getText().toString();
                SharedPreferences mSharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);
                String token = mSharedPreferences.getString("token", null);
                mAPI.postCourseVerify(Integer.parseInt(cid), token, frmID).enqueue(new HttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                        Toast.makeText(mContext, "验证成功,请观看课程！", Toast.LENGTH_SHORT).show();
                        SpUtils.putBoolean(mContext, "isOrderCourseInoutCodeSuccess", true);
                        llInputCode.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int status, String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        //播放器准备监听
        videoview.setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                // Called each time a video is ready. The controller is told first so its display
                // reflects the new video.
                mediaController.onVideoPrepared();
                // The floating small-video service is found by its class name. It is stopped so
                // two players do not run at once.
                if (ServiceUtils.isServiceRunning(mContext, mContext.getPackageName() + ".service.SmallVideoService")) {
                    Intent serviceIntent = new Intent(mContext, SmallVideoService.class);
                    stopService(serviceIntent);
                }
                // Starts the play-time count used by later play reports.
                playStartTime = System.currentTimeMillis() / 1000;
                // A replay or a bit-rate change keeps the current position. Any other prepare
                // jumps to the saved last_position of videoList[currentIndex].
                if (isReplay || isBitRateChanging) {
                    isReplay = false;
                    isBitRateChanging = false;
                } else {
                    // last_position is in seconds and becomes ms below. A value of 90 seeks to
                    // 90000 ms, and a value past the duration seeks to the end.
                    int last_position =
                            videoList.get(currentIndex).getLast_position() == null
                                    ? 0
                                    : Integer.parseInt(videoList.get(currentIndex).getLast_position());
                    if (last_position > 0) {
                        if (last_position * 1000 > videoview.getDuration()) {
                            videoview.seekTo(videoview.getDuration());
                        } else {
                            videoview.seekTo(last_position * 1000);
                        }
                    }
                }
            }
        });

        //播放器播放监听
        videoview.setOnPreloadPlayListener(new IPolyvOnPreloadPlayListener() {
            @Override
            public void onPlay() {
                // Starts the danmu when the player begins to play.
                danmuFragment.onVideoPlay();
            }
        });
        //播放器缓冲监听
        videoview.setOnInfoListener(new IPolyvOnInfoListener2() {
            @Override
            public boolean onInfo(int what, int extra) {
                // Buffering start and end pause and resume the danmu so comments stay in step with
                // the picture. The event is always reported as handled.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        danmuFragment.onBufferingStart(false);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        danmuFragment.onBufferingEnd(false);
                        break;
                }
                return true;
            }
        });

        //播放器播放完毕监听
        videoview.setOnCompletionListener(new IPolyvOnCompletionListener2() {
            @Override
            public void onCompletion() {
                // A finished video that was not yet marked complete sets result 5018 carrying
                // module_id. onBackPressed and a finished exercise set the same result.
                if (Integer.parseInt(videoList.get(currentIndex).getIs_complete()) == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("module_id", moduleId);
                    setResult(5018, intent);
                }
                //弹幕停止
                danmuFragment.pauseDanmu();
                // Leaves fullscreen first so the end panel below is seen in the portrait layout.
                if (isFullscreen) {
                    exitFullscreen();
                }
                // Three end panels. For the last bought video it shows a finished message. For any
                // other bought video it starts the countdown. For a preview it hides the exercise
                // button and countdown text. After that the play is reported with the video length
                // and elapsed seconds.
                if (isBought) {
                    if (currentIndex == videoList.size() - 1) {
                        //最后一集播放完毕时
                        tvWaiteTime.setText("本课程视频已播放完毕");
                        if (llDoExercise.getVisibility() == View.GONE) {
                            llDoExercise.setVisibility(View.VISIBLE);
                        }
                        if (tvWaiteTime.getVisibility() == View.GONE) {
                            tvWaiteTime.setVisibility(View.VISIBLE);
                        }
                        if (llVideoContainer.getVisibility() == View.GONE) {
                            llVideoContainer.setVisibility(View.VISIBLE);
                        }
                        if (tvVideoName.getVisibility() == View.VISIBLE) {
                            tvVideoName.setVisibility(View.GONE);
                        }
                        if (tvPlay.getVisibility() == View.VISIBLE) {
                            tvPlay.setVisibility(View.GONE);
                        }
                        rlNextVideo.setVisibility(View.VISIBLE);
                    } else {
                        // Starts the countdown at 5. The formatted text has its first two
                        // characters tinted, and countdownRunnable takes over after one second.
                        countdown = 5;
                        String waitString = String.format(getString(R.string.wait_for_next_video), countdown);
                        SpannableString sp = new SpannableString(waitString);
                        // The span covers characters 0 and 1 of the formatted text, so the format
                        // string must be at least two characters long.
                        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color)), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvWaiteTime.setText(sp);
                        if (llDoExercise.getVisibility() == View.GONE) {
                            llDoExercise.setVisibility(View.VISIBLE);
                        }
                        if (tvWaiteTime.getVisibility() == View.GONE) {
                            tvWaiteTime.setVisibility(View.VISIBLE);
                        }
                        if (llVideoContainer.getVisibility() == View.GONE) {
                            llVideoContainer.setVisibility(View.VISIBLE);
                        }
                        if (tvVideoName.getVisibility() == View.VISIBLE) {
                            tvVideoName.setVisibility(View.GONE);
                        }
                        if (tvPlay.getVisibility() == View.VISIBLE) {
                            tvPlay.setVisibility(View.GONE);
                        }
                        rlNextVideo.setVisibility(View.VISIBLE);
                        // Posted on messageHandler, so onDestroy's removeCallbacksAndMessages also
                        // stops it.
                        messageHandler.postDelayed(countdownRunnable, 1000);
                    }
                } else {
                    //试看播放完毕
                    if (llDoExercise.getVisibility() == View.VISIBLE) {
                        llDoExercise.setVisibility(View.GONE);
                    }
                    if (tvWaiteTime.getVisibility() == View.VISIBLE) {
                        tvWaiteTime.setVisibility(View.GONE);
                    }
                    if (llVideoContainer.getVisibility() == View.GONE) {
                        llVideoContainer.setVisibility(View.VISIBLE);
                    }
                    if (tvVideoName.getVisibility() == View.VISIBLE) {
                        tvVideoName.setVisibility(View.GONE);
                    }
                    if (tvPlay.getVisibility() == View.VISIBLE) {
                        tvPlay.setVisibility(View.GONE);
                    }
                    rlNextVideo.setVisibility(View.VISIBLE);
                }

                //上报播放记录
                showReplayInfo(currentVidValue, playStartTime, videoview.getDuration() / 1000, (int) (System.currentTimeMillis() / 1000 - playStartTime));
            }
        });

        //屏幕滑动 快进快退
        videoview.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean start, boolean end) {
                if (start) {
                    layoutChange.setVisibility(View.VISIBLE);
                    if (seekTarget == 0) {
                        seekTarget = videoview.getCurrentPosition();
                    }
                }
                // Each step of a left swipe moves seekTarget back 5 s, floored at 0, and the seek
                // happens only when the gesture ends. From 30000 ms, three steps give 15000 ms.
                if (end) {
                    layoutChange.setVisibility(View.GONE);
                    videoview.seekTo(seekTarget);
                    danmuFragment.seekDanmu();
                    // A seek after the video has completed also restarts playback and the danmu.
                    if (videoview.isCompletedState()) {
                        videoview.start();
                        danmuFragment.resumeDanmu();
                    }
                    // Resetting to 0 marks the gesture as over, so the next swipe starts again
                    // from the live position.
                    seekTarget = 0;
                } else {
                    //else为左滑 此处执行快退
                    seekTarget -= 5 * 1000;
                    // While the swipe goes on, the overlay shows target/duration in the formatted
                    // time.
                    tvType.setText("快退");
                    if (seekTarget < 0) {
                        seekTarget = 0;
                    }
                    String currTime = DateUtils.formatSeconds(seekTarget / 1000);
                    String maxTime = DateUtils.formatSeconds(videoview.getDuration() / 1000);
                    tvValue.setText(currTime + "/" + maxTime);
                }
            }
        });
        videoview.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean start, boolean end) {
                if (start) {
                    layoutChange.setVisibility(View.VISIBLE);
                    if (seekTarget == 0) {
                        seekTarget = videoview.getCurrentPosition();
                    }
                }
                if (end) {
                    layoutChange.setVisibility(View.GONE);
                    // A target pinned to the duration is pulled back 5 s so the seek lands before
                    // the end. A 600000 ms video gives 595000.
                    if (seekTarget == videoview.getDuration()) {
                        seekTarget = videoview.getDuration() - 5 * 1000;
                    }
                    videoview.seekTo(seekTarget);
                    danmuFragment.seekDanmu();
                    if (videoview.isCompletedState()) {
                        videoview.start();
                        danmuFragment.resumeDanmu();
                    }
                    seekTarget = 0;
                } else {
                    //右滑 此处执行快进
                    seekTarget += 5 * 1000;
                    tvType.setText("快进");
                    // Forward steps are capped at the duration; that cap is what the
                    // end-of-gesture check above catches.
                    if (seekTarget > videoview.getDuration()) {
                        seekTarget = videoview.getDuration();
                    }
                    String currTime = DateUtils.formatSeconds(seekTarget / 1000);
                    String maxTime = DateUtils.formatSeconds(videoview.getDuration() / 1000);
                    tvValue.setText(currTime + "/" + maxTime);
                }
            }
        });

        //屏幕滑动 声音 亮度
        videoview.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                if (start) {
                    layoutChange.setVisibility(View.VISIBLE);
                }
                //左边上划,亮度增加5%,最大100
                int currentBrightness = videoview.getBrightness(HomeFreeVideoDetailActivity.this);
                // Brightness moves in steps of 5 and is clamped to 100. The overlay shows it as a
                // percentage: 97 goes to 100%.
                currentBrightness = currentBrightness + 5;
                if (currentBrightness > 100) {
                    currentBrightness = 100;
                }
                videoview.setBrightness(HomeFreeVideoDetailActivity.this, currentBrightness);

                tvType.setText("亮度");
                tvValue.setText(currentBrightness + "%");
                if (end) {
                    layoutChange.setVisibility(View.GONE);
                }
            }
        });
        videoview.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                if (start) {
                    layoutChange.setVisibility(View.VISIBLE);
                }
                //左边下划,亮度减小5%,最小0
                int currentBrightness = videoview.getBrightness(HomeFreeVideoDetailActivity.this);
                // Steps down by 5 with a floor of 0, so 3 goes to 0%.
                currentBrightness = currentBrightness - 5;
                if (currentBrightness < 0) {
                    currentBrightness = 0;
                }
                videoview.setBrightness(HomeFreeVideoDetailActivity.this, currentBrightness);
                tvType.setText("亮度");
                tvValue.setText(currentBrightness + "%");
                if (end) {
                    layoutChange.setVisibility(View.GONE);
                }
            }
        });
        videoview.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                if (start) {
                    layoutChange.setVisibility(View.VISIBLE);
                }
                //右边上划,音量增加10%,最大100
                int currentVolume = videoview.getVolume();
                // Volume moves in steps of 10 and is clamped to 100: 95 goes to 100%.
                currentVolume = currentVolume + 10;
                if (currentVolume > 100) {
                    currentVolume = 100;
                }
                tvType.setText("音量");
                tvValue.setText(currentVolume + "%");
                videoview.setVolume(currentVolume);
                if (end) {
                    layoutChange.setVisibility(View.GONE);
                }
            }
        });
        videoview.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                if (start) {
                    layoutChange.setVisibility(View.VISIBLE);
                }
                //右边下划,音量减小10%,最小0
                int currentVolume = videoview.getVolume();
                // Steps down by 10 with a floor of 0.
                currentVolume = currentVolume - 10;
                if (currentVolume < 0) {
                    currentVolume = 0;
                }
                tvType.setText("音量");
                tvValue.setText(currentVolume + "%");
                videoview.setVolume(currentVolume);
                if (end) {
                    layoutChange.setVisibility(View.GONE);
                }
            }
        });

        //点击屏幕事件
        videoview.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean start, boolean end) {
                // A tap shows or hides the controller only when a network is present (type -1
                // means none); otherwise it shows a toast.
                if (NetworkTypeUtils.getNetworkType(mContext) != -1) {
                    mediaController.toggleVisibility(false);
                } else if (NetworkTypeUtils.getNetworkType(mContext) == -1) {
                    Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //控制器界面右上角退出按钮监听事件
        mediaController.setonbackclickListener(new MediaController.OnBackClickListener() {
            // Logs an analytics event that depends on whether the course was bought, then runs the
            // normal back handling, which first leaves fullscreen.
            @Override
            public void onBackClick() {
                if (isBought) {
                    MobclickAgent.onEvent(mContext, "video_havebuy_back");
                } else {
                    MobclickAgent.onEvent(mContext, "video_nobuy_back");
                }
                onBackPressed();

            }
        });
        //全屏按钮监听
        mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
            @Override
            public void onEnterFullscreen() {
                enterFullscreen();
            }

            @Override
            public void onExitFullscreen() {
                exitFullscreen();
            }
        });

        // The play button on the "about to play" panel starts currentPlId. playVideoAt prepares
        // that panel but does not play.
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVid(currentPlId);
            }
        });

        // Queues every video in the list for download after the same bought, directory and network
        // checks as a single download.
        vih.ivDownloadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAll();
            }
        });
        iconFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the emoji panel moves focus to the input and hides the keyboard. If the
                // keyboard is still up, the panel opens only once the layout listener sees it
                // close.
                if (llFaceContainer.getVisibility() == View.GONE) {
                    //接收焦点
                    etDiscuss.requestFocus();
                    //键盘未关闭时，等键盘关闭后再显示表情
                    if (!isKeyboardShown) {
                        llFaceContainer.setVisibility(View.VISIBLE);
                    } else {
                        pendingShowFace = true;
                    }
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(etDiscuss.getWindowToken(), 0);
                    }
                } else {
                    // Tapping the icon again closes the panel and drops focus.
                    etDiscuss.clearFocus();
                    llFaceContainer.setVisibility(View.GONE);
                }
            }
        });

        faceViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the selected dot to the new page. There must be one dot per face page for
                // getChildAt(position) to exist.
                for (int i = 0; i < faceDotsContainer.getChildCount(); i++) {
                    faceDotsContainer.getChildAt(i).setSelected(false);
                }
                faceDotsContainer.getChildAt(position).setSelected(true);
            }
        });

        // Tapping the input brings up the keyboard, so the emoji panel is closed to avoid both
        // showing.
        etDiscuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llFaceContainer.setVisibility(View.GONE);
            }
        });

        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button stays disabled until the request returns or the text is refused,
                // which blocks double posting.
                tvSendComment.setEnabled(false);
                String commentText = etDiscuss.getText().toString();
                //去除空格回车，判断长度
                if (!TextUtils.isEmpty(commentText.trim())) {
                    // The limit counts the untrimmed text. 98 characters plus 3 trailing spaces is
                    // 101 and is refused, while a text of only spaces is caught by the empty check
                    // and cleared.
                    if (commentText.length() <= 100) {
                        submitComment(commentText);
                    } else {
                        tvSendComment.setEnabled(true);
                        Toast.makeText(HomeFreeVideoDetailActivity.this, "提问不能超过100字", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    tvSendComment.setEnabled(true);
                    etDiscuss.setText("");
                    Toast.makeText(HomeFreeVideoDetailActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the input area closes the keyboard first, or the emoji panel if no
        // keyboard shows. The event is consumed so the tap does not also reach the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (TouchUtils.shouldHideInput(layoutInput, ev)) {
                if (isKeyboardShown) {
                    if (inputMethodManager != null) {
                        etDiscuss.clearFocus();
                        inputMethodManager.hideSoftInputFromWindow(etDiscuss.getWindowToken(), 0);
                        return true;
                    }
                } else {
                    if (llFaceContainer.getVisibility() == View.VISIBLE) {
                        etDiscuss.clearFocus();
                        llFaceContainer.setVisibility(View.GONE);
                        return true;
                    }
                }
            }
        }
        // Other touches, and a press outside while the keyboard flag is set but the input manager
        // is null, go through normally.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 of both hot and normal comments for commentVid. That may
        // be a different video from the one playing.
        commentPage = 1;
        loadComments(Integer.parseInt(commentVid));
    }

    @Override
    public void onLoadMore() {
        // Appends the next page of normal comments (type 0). The page counter is advanced before
        // the request is sent and set back if it fails.
        commentPage++;
        mAPI.getVideoCommentData(Integer.parseInt(commentVid), 0, commentPage, commentPageSize)
                .enqueue(new HttpCallback<BaseResponse<VideoCommentBeanNew>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<VideoCommentBeanNew>> call,
                                          BaseResponse<VideoCommentBeanNew> response) {
                        // A page with null data adds nothing, but the list is still refreshed and
                        // the spinner stopped.
                        List<VideoCommentBeanNew.DataBean> dataBeans = response.getData().getData();
                        if (dataBeans != null) {
                            comments.addAll(dataBeans);
                        }
                        discussAdapter.notifyDataSetChanged();
                        refreshLayout.loadMoreComplete();
                        hideLoading();
                    }

                    @Override
                    public void onError(int status, String message) {
                        commentPage--;
                        refreshLayout.loadMoreComplete();
                        hideLoading();
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows a five-star rating dialog. Each star's tag is its position. Tapping star p sets
     * evaluateScore to p+1, fills stars 0..p and puts back the plain images of the rest. Tapping
     * the third star gives score 3.
     */
    private void showEvaluateDialog() {

        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.dialog_center).create();
        Window window = dialog.getWindow();
        // The custom layout is set after show(), once the dialog has built its window, so it is
        // not replaced by the dialog's own content.
        dialog.show();
        window.setContentView(R.layout.alertdialog_course_evaluate);

        LinearLayout llEvaluateContainer = (LinearLayout) window.findViewById(R.id.ll_evaluate_container);
        TextView tvEvaluateName = (TextView) window.findViewById(R.id.tv_evaluate_level);
        TextView tvEvaluateSure = (TextView) window.findViewById(R.id.tv_sure);
        for (int i = 0; i < llEvaluateContainer.getChildCount(); i++) {
            llEvaluateContainer.getChildAt(i).setTag(i);
            llEvaluateContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 0–4 map to scores 1–5 and to the five labels in order.
                    int position = (int) v.getTag();
                    evaluateScore = position + 1;
                    switch (position) {
                        case 0:
                            tvEvaluateName.setText("较差");
                            break;
                        case 1:
                            tvEvaluateName.setText("普通");
                            break;
                        case 2:
                            tvEvaluateName.setText("良好");
                            break;
                        case 3:
                            tvEvaluateName.setText("推荐");
                            break;
                        case 4:
                            tvEvaluateName.setText("优秀");
                            break;
                    }
                    for (int j = 0; j <= position; j++) {
                        ((ImageView) llEvaluateContainer.getChildAt(j)).setImageResource(R.drawable.icon_evaluate_choosed);
                    }
                    // Goes back from the last star down to p+1. Star 0 is never reset here, since
                    // any tap selects at least it.
                    for (int j = llEvaluateContainer.getChildCount() - 1; j > position; j--) {
                        switch (j) {
                            case 1:
                                ((ImageView) llEvaluateContainer.getChildAt(j)).setImageResource(R.drawable.icon_evaluate_second);
                                break;
                            case 2:
                                ((ImageView) llEvaluateContainer.getChildAt(j)).setImageResource(R.drawable.icon_evaluate_third);
                                break;
                            case 3:
                                ((ImageView) llEvaluateContainer.getChildAt(j)).setImageResource(R.drawable.icon_evaluate_forth);
                                break;
                            case 4:
                                ((ImageView) llEvaluateContainer.getChildAt(j)).setImageResource(R.drawable.icon_evaluate_fifth);
                                break;
                        }
                    }
                }
            });

            tvEvaluateSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the current evaluateScore for the course. On success the prompt is
                    // swapped for the user's score shown as "N.0" with N filled stars.
                    mAPI.commitCourseEvaluation(Integer.parseInt(cid), evaluateScore).enqueue(new HttpCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                            cih.llEvaluateAllContainer.setVisibility(View.GONE);
                            cih.tvUserEvaluateNum.setText(evaluateScore + ".0");
                            for (int i = 0; i < evaluateScore; i++) {
                                ((ImageView) cih.llUserEvaluateResultContainer.getChildAt(i)).setImageResource(R.drawable.icon_evaluate_result_choosed);
                            }
                            cih.llUserEvaluateResultAllContainer.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, "评价成功！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(int status, String message) {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                        }
                    });
                    // The dialog closes as soon as the request is queued, without waiting for the
                    // reply.
                    dialog.dismiss();
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void initVideoView() {
        // Sizes the portrait player to the full width at 16:9 and then attaches the danmu,
        // controller and player options.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        aspectRatio = 16f / 9f;
        videoHeight = (int) Math.ceil(screenWidth / aspectRatio);
        layoutVideo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, videoHeight));
        initDanmuFragment();
        //播放器设置
        videoview.setMediaBufferingIndicator(layoutProgress);//缓冲提示

        // The controller gets the danmu fragment so its own buttons can drive the overlay.
        mediaController.setDanmuFragment(danmuFragment);

        mediaController.setOnShareListener(this);
        mediaController.setOnBitRateChangeListener(this);
        mediaController.setOnLikeClickListener(this);
        // Gesture detection is what the swipe and tap listeners set in initListeners depend on.
        videoview.setNeedGestureDetector(true); // 设置手势识别
        videoview.setMediaController(mediaController);//设置控制器
        videoview.setOpenPreload(true, 2);//设置预加载
        // Turns on preload and resume-from-break in the player.
        videoview.setAutoContinue(true);//设置断点续播
    }

    private void initDanmuFragment() {
        danmuFragment = new DanmuFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds the danmu fragment into fl_danmu under the tag "danmuFragment".
        transaction.add(R.id.fl_danmu, danmuFragment, "danmuFragment");
        transaction.commit();
    }

    public void enterFullscreen() {
        // Records the side being applied so the sensor listener does not ask for it again.
        currentOrientation = targetOrientation;
        isFullscreen = !isFullscreen;
        setRequestedOrientation(targetOrientation);
        // The buy bar is hidden in fullscreen; exitFullscreen shows it again only for unbought
        // courses.
        layoutBtn.setVisibility(View.GONE);
        if (isBought)
            mediaController.setLandscapeTitle(currentTitle);
        else
            mediaController.setLandscapeTitle("您尚未购买该课程，只能观看预览视频");
        // The player fills the parent in fullscreen, replacing the 16:9 portrait size.
        layoutVideo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Lets the controller re-lay itself out after a rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        mediaController.updateOrientation();
    }

    public void exitFullscreen() {
        // Forces portrait, whatever the sensor side is.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isFullscreen = !isFullscreen;
        mediaController.setPortraitTitle("");
        if (!isBought) {
            layoutBtn.setVisibility(View.VISIBLE);
        }
        // Puts back the portrait size worked out in initVideoView.
        layoutVideo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, videoHeight));

    }

    /**
     * Loads the course and its videos. It picks the current video, builds the index strip and
     * footer, and fills either the bought state (playable video, comment input) or the buy state
     * (prices, cart, preview). It does not start playback; the "about to play" panel waits for a
     * tap.
     */
    private void loadVideoDetail() {
        showLoading("正在加载中...");
        mAPI.getVideoDeatailData(cid, vid).enqueue(new HttpCallback<BaseResponse<VideoDetailBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<VideoDetailBean>> call, BaseResponse<VideoDetailBean>
                    response) {
                VideoDetailBean videoDetailBean = response.getData();
                // Videos are appended, so this method assumes videoList is still empty. Reloads go
                // through reloadVideoDetail, which clears the list first.
                videoList.addAll(videoDetailBean.getVideos());
                shareTitle = videoDetailBean.getTitle();
                shareCover = videoDetailBean.getPic_url();
                int is_buy = videoDetailBean.getIs_buy();
                // A bought course opens on the video-list page.
                if (is_buy == 1) {
                    vpContainer.setCurrentItem(1);
                    isBought = true;
                    // With a vid from the intent, the video with that vid becomes current. If more
                    // than one matches the last one wins, and no match leaves currentIndex at 0.
                    // Missing datelines become empty strings here. Without a vid, the server's
                    // last_study index is used.
                    if (!TextUtils.isEmpty(vid)) {
                        int size = videoList == null ? 0 : videoList.size();
                        for (int i = 0; i < size; i++) {
                            VideoDetailBean.VideosBean videos = videoList.get(i);
                            if (videos.getDateline() == null) {
                                videos.setDateline("");
                            }
                            if (vid.equals(videos.getVid())) {
                                currentIndex = i;
                            }
                        }
                    } else {
                        currentIndex = videoDetailBean.getLast_study();
                    }
                } else {
                    // An unbought course always starts at index 0 and plays the preview.
                    isBought = false;
                    currentIndex = 0;
                }

                fillCourseIntro(videoDetailBean, is_buy);
                // showSize is the smaller and allSize the larger of video_num and total_video_num.
                // Values 8 and 12 show "8集" with the "updating" label; 12 and 12 show the "all
                // updated" label.
                int oldSize = videoDetailBean.getVideo_num() == null ? 0 : Integer.parseInt(videoDetailBean.getVideo_num());
                int newSize = videoDetailBean.getTotal_video_num() == null ? 0 : Integer.parseInt(videoDetailBean.getTotal_video_num());
                int showSize = newSize > oldSize ? oldSize : newSize;
                int allSize = newSize > oldSize ? newSize : oldSize;
                vih.tvEp.setText(showSize + "集");
                String updateState = showSize < allSize ? "（更新中）" : "（已全部更新）";
                vih.tvUpdateStatus.setText(updateState);

                // Starting panel: the "about to play" title and play button show, while the
                // countdown text and the end-panel buttons are hidden.
                if (tvVideoName.getVisibility() == View.GONE) {
                    tvVideoName.setVisibility(View.VISIBLE);
                }
                if (tvPlay.getVisibility() == View.GONE) {
                    tvPlay.setVisibility(View.VISIBLE);
                }
                llVideoContainer.setVisibility(View.GONE);
                tvWaiteTime.setVisibility(View.GONE);
                rlNextVideo.setVisibility(View.VISIBLE);
                //底部综合习题
                if (videoDetailBean.getExercise() != null) {
                    // Footer for the course-wide exercise. It is added only when the exercise has
                    // an id. For a bought course, a click opens a first try while done < total and
                    // the redo dialog otherwise.
                    View footView = LayoutInflater.from(mContext).inflate(R.layout.video_all_exercise_layout, null);
                    FrameLayout flContainer = (FrameLayout) footView.findViewById(R.id.fl_container);

                    flContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isBought) {
                                if (exerciseDone < exerciseTotal) {
                                    messageHandler.removeCallbacks(countdownRunnable);
                                    Intent intent = new Intent(mContext, ExerciseOnlineActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("vid", Integer.parseInt(exerciseId));
                                    bundle.putString("from", "课程");
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, REQUEST_CODE_EXERCISE);
                                } else {
                                    showReExerciseDialog(exerciseId);
                                }
                            } else {
                                Toast.makeText(mContext, "您尚未购买此课程，不能进行综合练习", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // The footer click reads exerciseId, exerciseTotal and exerciseDone when
                    // tapped, so reloadVideoDetail can refresh them without rebuilding the footer.
                    exerciseId = videoDetailBean.getExercise().getId();
                    if (exerciseId != null) {
                        if (videoDetailBean.getExercise().getQ_num() != null) {
                            exerciseTotal = Integer.parseInt(videoDetailBean.getExercise().getQ_num());
                        } else {
                            exerciseTotal = 0;
                        }
                        //完成度
                        if (videoDetailBean.getExercise().getDoX() != null) {
                            exerciseDone = Integer.parseInt(videoDetailBean.getExercise().getDoX());
                        } else {
                            exerciseDone = 0;
                        }
                        vih.lvVideo.addFooterView(footView);
                    }
                }
                // Lets the list adapter show locked or playable rows.
                videoIndexListAdapter.setBought(isBought);
                int size = videoList.size();
                // One strip item per video, labelled from 1 and padded to two digits: 1 gives
                // "01", 9 gives "09", 10 gives "10". The current video is selected for a bought
                // course, the first one otherwise.
                for (int i = 1; i <= size; i++) {
                    RecycleVideoIndexAdapter.IndexItem indexItem = recycleVideoIndexAdapter.new IndexItem();
                    if (isBought) {
                        if (i - 1 == currentIndex) {
                            indexItem.setSelected(true);
                        } else {
                            indexItem.setSelected(false);
                        }
                    } else {
                        if (i == 1) {
                            indexItem.setSelected(true);
                        } else {
                            indexItem.setSelected(false);
                        }
                    }
                    if (i < 10) {
                        indexItem.setIndex("0" + i);
                        indexItems.add(indexItem);
                    } else {
                        indexItem.setIndex(String.valueOf(i));
                        indexItems.add(indexItem);
                    }
                }
                recycleVideoIndexAdapter.setList(indexItems);
                // Bought: the current video's title, plid, vid, image and like state become
                // current, the comments follow that vid, and the list marks it as playing.
                if (isBought) {
                    layoutInput.setVisibility(View.VISIBLE);
                    layoutBtn.setVisibility(View.GONE);
                    VideoDetailBean.VideosBean videosBean = videoList.get(currentIndex);
                    currentTitle = videosBean.getTitle();
                    tvVideoName.setText("即将播放 : " + currentTitle);
                    currentPlId = videosBean.getPl_id();
                    currentVidValue = videosBean.getVid();
                    commentVid = currentVidValue;
                    // exerciseType is 1 when fewer questions are done than exist, -1 when there
                    // are none, and 0 when all are done. 3 of 5 gives 1, 5 of 5 gives 0.
                    int question_num = videosBean.getQuestion_num() == null ? 0 : Integer.parseInt(videosBean.getQuestion_num());
                    if (videosBean.getComplete_question() < question_num) {
                        exerciseType = 1;
                    } else if (question_num == 0) {
                        exerciseType = -1;
                    } else {
                        exerciseType = 0;
                    }
                    currentImg = videosBean.getImg();
                    videoIndexListAdapter.setPlayingIndex(currentIndex);
                    mediaController.setLikeState(isBought, videosBean.getLiked() == 1, videosBean.getLike());
                } else {
                    // Unbought: the comment input is hidden, prices and cart state show, the
                    // preview plid from try_video plays, likes are disabled, and comments follow
                    // the first video.
                    layoutInput.setVisibility(View.GONE);
                    videoIndexListAdapter.notifyDataSetChanged();
                    MobclickAgent.onEvent(mContext, "videodetail_nobuy");

                    if (videoDetailBean.getIn_cart() == 0) {
                        isInCart = false;
                    } else {
                        isInCart = true;
                        btnAddcart.setText("前往购物车");
                    }

                    tvPrice.setText(videoDetailBean.getPrice());
                    tvOldPrice.setText(videoDetailBean.getYprice());
                    // The strike line is 2 px wider than the old-price text so it covers it fully.
                    tvOldPriceLine.setWidth(ViewWidthUtils.getViewWidth(llYpriceContainer) + 2);
                    if (videoDetailBean.getTry_video() != null) {
                        currentPlId = videoDetailBean.getTry_video().getPl_id();
                    }
                    currentTitle = videoDetailBean.getTitle();
                    tvVideoName.setText("即将播放 : 预览视频");
                    currentImg = videoList.get(0).getImg();
                    mediaController.setLikeState(isBought, false, "0");
                    currentVidValue = videoList.get(0).getVid();
                    commentVid = currentVidValue;
                }
                hideLoading();
            }

            @Override
            public void onError(int status, String message) {
                hideLoading();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fillCourseIntro(VideoDetailBean videoDetailBean, int is_buy) {
        //fill base info
        cih.tvTitle.setText(videoDetailBean.getTitle());
        // Fills the intro page: base info, the course star rating, and for a bought course the
        // user's own rating and two progress bars.
        cih.tvCourseIntro.setText(videoDetailBean.getDesc());
        cih.tvLearnedNum.setText("" + videoDetailBean.getBuyer_num());
        cih.tvTeacherName.setText(videoDetailBean.getAuthor());
        cih.tvVideoNum.setText(videoDetailBean.getTotal_video_num() + "集");
        cih.tvExerciseNum.setText(videoDetailBean.getQuestion_num() + "题");

        //fill evaluate
        cih.tvEvaluateNum.setText(videoDetailBean.getStar());
        // The star string is parsed as a float. Its whole part gives full stars and any fraction
        // adds one half star. 3.5 gives three full, one half and one empty; 4.0 gives four full
        // and one empty.
        float total_evaluate_num = Float.parseFloat(videoDetailBean.getStar());
        int num = (int) total_evaluate_num;
        boolean isHalf = false;
        if (total_evaluate_num != (int) total_evaluate_num) {
            num = num + 1;
            isHalf = true;
        }
        for (int j = 0; j < num; j++) {
            if (j == num - 1 && isHalf) {
                ((ImageView) cih.llEvaluateResultContainer.getChildAt(j)).setImageResource(R.drawable.icon_evaluate_result_half);
            } else {
                ((ImageView) cih.llEvaluateResultContainer.getChildAt(j)).setImageResource(R.drawable.icon_evaluate_result_choosed);
            }
        }
        // Stars after the filled ones are set back to empty, so a short rating does not keep stars
        // from earlier.
        for (int j = num; j < cih.llEvaluateResultContainer.getChildCount(); j++) {
            ((ImageView) cih.llEvaluateResultContainer.getChildAt(j)).setImageResource(R.drawable.icon_evaluate_result_not_choosed);
        }


        if (is_buy == 1) {
            // A user star value of 0 means not yet rated, so the rating prompt shows. Otherwise
            // the score shows as "N.0" with N stars.
            if (videoDetailBean.getUser_star() == 0) {
                cih.llEvaluateAllContainer.setVisibility(View.VISIBLE);
            } else {
                cih.tvUserEvaluateNum.setText(videoDetailBean.getUser_star() + ".0");
                for (int i = 0; i < videoDetailBean.getUser_star(); i++) {
                    ((ImageView) cih.llUserEvaluateResultContainer.getChildAt(i)).setImageResource(R.drawable.icon_evaluate_result_choosed);
                }
                cih.llUserEvaluateResultAllContainer.setVisibility(View.VISIBLE);
            }
            cih.llVideoProgressContainer.setVisibility(View.VISIBLE);
            cih.llExerciseProgressContainer.setVisibility(View.VISIBLE);
            //fill video progress

            int videoLearned = videoDetailBean.getComplete_video();
            // Progress is completed ÷ total × 100, animated over 300 ms. A value above 0 but under
            // 1 is shown as 1 so little progress still shows: 1 of 150 is 0.67 and shows 1, while
            // 30 of 120 shows 25.
            float videoProgress = (float) videoLearned / Integer.parseInt(videoDetailBean.getTotal_video_num()) * 100;
            //大于0且小于1的进度按1显示
            ValueAnimator videoProgressAnimator = ValueAnimator.ofFloat(0, videoProgress < 1 && videoProgress > 0 ? 1 : videoProgress)
                    .setDuration(300);
            videoProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    //设置给进度条
                    cih.pbVideoLearn.setProgress((int) fraction);
                }
            });
            videoProgressAnimator.start();
            cih.tvVideoLearned.setText(String.valueOf(videoLearned));
            cih.tvVideoTotal.setText(videoDetailBean.getTotal_video_num());

            //fill exercise progress
            int exerciseComplete = videoDetailBean.getComplete_question();
            // Same percentage rule for questions done out of the course's question count.
            float exerciseProgress = (float) exerciseComplete / Integer.parseInt(videoDetailBean.getQuestion_num()) * 100;
            //大于0且小于1的进度按1显示
            ValueAnimator exerciseProgressAnimator = ValueAnimator.ofFloat(0, exerciseProgress < 1 && exerciseProgress > 0 ? 1 : exerciseProgress)
                    .setDuration(300);
            exerciseProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    //设置给进度条
                    cih.pbExerciseComplete.setProgress((int) fraction);
                }
            });
            exerciseProgressAnimator.start();
            cih.tvExerciseComplete.setText(String.valueOf(exerciseComplete));
            cih.tvExerciseTotal.setText(videoDetailBean.getQuestion_num());
        }
    }

    private void loadComments(int vid) {
        // Hot comments are cleared at once; normal comments are cleared only when page 1 succeeds.
        // Two requests go out and finish independently.
        hotComments.clear();
        // Type 1 is the hot list, always page 1 with 20 items. Type 0 below is the paged normal
        // list.
        mAPI.getVideoCommentData(vid, 1, 1, 20).enqueue(new HttpCallback<BaseResponse<VideoCommentBeanNew>>() {
            @Override
            public void onSuccess(Call<BaseResponse<VideoCommentBeanNew>> call, BaseResponse<VideoCommentBeanNew>
                    response) {
                List<VideoCommentBeanNew.DataBean> dataBeans = response.getData().getData();
                // The hot divider shows when the hot list has data and hides when that request
                // fails.
                if (dataBeans != null) {
                    rlHotDisussLine.setVisibility(View.VISIBLE);
                    hotComments.addAll(dataBeans);
                }
                mDetailHotDiscussAdapter.setBought(isBought);
                mDetailHotDiscussAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                hideLoading();

            }

            @Override
            public void onError(int status, String message) {
                refreshLayout.refreshComplete();
                rlHotDisussLine.setVisibility(View.GONE);
                mDetailHotDiscussAdapter.notifyDataSetChanged();
                hideLoading();
            }
        });
        mAPI.getVideoCommentData(vid, 0, commentPage, commentPageSize)
                .enqueue(new HttpCallback<BaseResponse<VideoCommentBeanNew>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<VideoCommentBeanNew>> call, BaseResponse<VideoCommentBeanNew> response) {
                        // Page 1 replaces the list; later pages come through onLoadMore and
                        // append.
                        if (commentPage == 1) {
                            comments.clear();
                        }
                        VideoCommentBeanNew videoCommentBean = response.getData();
                        List<VideoCommentBeanNew.DataBean> dataBeans = videoCommentBean.getData();
                        // The tab title is capped for display: 1500 comments give "评论(999+)",
                        // while the count in the header keeps the full number.
                        int total = videoCommentBean.getPage().getTotal();
                        commentCount.setText(String.valueOf(total));
                        if (total > 999) {
                            pagerAdapter.setPageTitle(mContext, tlTab, 2, "评论(999+)");
                        } else {
                            pagerAdapter.setPageTitle(mContext, tlTab, 2, "评论(" + total + ")");
                        }
                        if (dataBeans != null) {
                            flNoDiscussContainer.setVisibility(View.GONE);
                            comments.addAll(dataBeans);
                        }
                        discussAdapter.setBought(isBought);
                        discussAdapter.notifyDataSetChanged();
                        // Scrolls back to the top after a load so the header and the first
                        // comments are in view.
                        lvDisuss.setSelection(0);
                        hideLoading();
                    }

                    @Override
                    public void onError(int status, String message) {
                        // A failed load shows the empty placeholder and resets both counts to 0.
                        flNoDiscussContainer.setVisibility(View.VISIBLE);
                        comments.clear();
                        pagerAdapter.setPageTitle(mContext, tlTab, 2, "评论(0)");
                        commentCount.setText("0");
                        discussAdapter.notifyDataSetChanged();
                        hideLoading();
                    }
                });
    }

    private void submitComment(String commentText) {
        mAPI.submitVideoComment(Integer.parseInt(commentVid), commentText).enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                // After posting, it closes the emoji panel and keyboard, clears the text, reloads
                // comments from page 1 and enables send again.
                if (llFaceContainer.getVisibility() == View.VISIBLE) {
                    llFaceContainer.setVisibility(View.GONE);
                }
                //清空输入框的焦点
                etDiscuss.clearFocus();
                commentPage = 1;
                loadComments(Integer.parseInt(commentVid));
                etDiscuss.setText("");
                //清空输入框的焦点
                etDiscuss.clearFocus();
                if (inputMethodManager != null) {

                    inputMethodManager.hideSoftInputFromWindow(etDiscuss.getWindowToken(), 0);
                }
                tvSendComment.setEnabled(true);
            }

            @Override
            public void onError(int status, String message) {
                tvSendComment.setEnabled(true);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addToCart(final String cid) {
        mAPI.postAddShopCar(cid, 0).enqueue(new HttpCallback<BaseResponse<ShopCarAddData>>() {

            @Override
            public void onSuccess(Call<BaseResponse<ShopCarAddData>> call, BaseResponse<ShopCarAddData> response) {
                Toast.makeText(mContext, "课程已成功加入购物车", Toast.LENGTH_SHORT).show();
                isInCart = true;
                btnAddcart.setText("前往购物车");
                // Makes onBackPressed return result 1 to the caller.
                hasAddedToCart = true;
            }

            @Override
            public void onError(int status, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void submitOrder(String cid) {
        // Creates an order for the course. On success the returned order id, as a string, is
        // passed to the confirm-order screen.
        mAPI.postSubmitOrder(cid, "", "", 478).enqueue(new HttpCallback<BaseResponse<SubmitOrderBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<SubmitOrderBean>> call,
                                  BaseResponse<SubmitOrderBean> response) {
                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(response.getData().getId()));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onError(int status, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showReplayInfo(String vid, long startStamp, int duration, int second) {
        // Only bought courses are reported, and only once a video has started (startStamp is 0
        // before that). The duration and the elapsed time are in seconds.
        if (isBought && startStamp > 0) {
            // Fire and forget: both outcomes are ignored and nothing on screen depends on the
            // report.
            mAPI.postPlayEnd(vid, duration + "", startStamp + "", second).enqueue(new HttpCallback<BaseResponse>() {
                @Override
                public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                }

                @Override
                public void onError(int status, String message) {
                }
            });
        }
    }

    private void playVid(String plid) {
        // Any pending countdown is stopped so it cannot start another video. Network type -1 means
        // no network. Wi-Fi plays at the ziDong bitrate directly. Any other type needs
        // CARD_NET_SWITCH and plays at liuChang; without it a dialog asks first.
        messageHandler.removeCallbacks(countdownRunnable);
        int type = NetworkTypeUtils.getNetworkType(mContext);
        boolean isAllowCard = SpUtils.getBoolean(mContext, "CARD_NET_SWITCH");
        if (type != -1) {
            if (type != ConnectivityManager.TYPE_WIFI) {
                if (isAllowCard) {
                    if (tvVideoName.getVisibility() == View.VISIBLE) {
                        tvVideoName.setVisibility(View.GONE);
                    }
                    if (tvPlay.getVisibility() == View.VISIBLE) {
                        tvPlay.setVisibility(View.GONE);
                    }
                    rlNextVideo.setVisibility(View.GONE);
                    // Resetting countdown marks any countdown as over, so closing a dialog later
                    // will not restart it.
                    countdown = 0;
                    // The danmu gets the plid and player before the video is set, so it follows
                    // the new video from the start.
                    danmuFragment.setVideo(plid, videoview);
                    videoview.setVid(plid, PolyvBitRate.liuChang.getNum());
                    Toast.makeText(mContext, "您正在使用流量观看", Toast.LENGTH_SHORT).show();
                } else {
                    new MyDailogBuilder(mContext)
                            .setTitle("提示")
                            .setContent("当前无wifi，是否允许用流量播放")
                            .setNegativeButton("取消", new MyDailogBuilder.OnDialogCancelClickListener() {
                                @Override
                                public void onClick(AlertDialog alertDialog) {
                                    // Cancelling resumes a countdown that was still running (1 to
                                    // 5) before playVid stopped it.
                                    if (countdown > 0 && countdown <= 5) {
                                        messageHandler.post(countdownRunnable);
                                    }
                                    alertDialog.dismiss();
                                }
                            })
                            .setPositiveButton("前往设置", new MyDailogBuilder.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog alertDialog) {
                                    // The settings result comes back as
                                    // REQUEST_CODE_SETTING_REPLAY and calls playVid again, which
                                    // re-reads the mobile-data switch.
                                    Intent intent = new Intent(mContext, SettingActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_SETTING_REPLAY);
                                    alertDialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            } else {
                if (tvVideoName.getVisibility() == View.VISIBLE) {
                    tvVideoName.setVisibility(View.GONE);
                }
                if (tvPlay.getVisibility() == View.VISIBLE) {
                    tvPlay.setVisibility(View.GONE);
                }
                rlNextVideo.setVisibility(View.GONE);
                countdown = 0;
                danmuFragment.setVideo(plid, videoview);
                videoview.setVid(plid, PolyvBitRate.ziDong.getNum());
            }
        } else {
            Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    private void showReExerciseDialog(final String vid) {
        // Asks before redoing a finished exercise. "Go" opens the redo screen with the vid as a
        // string and stops the countdown; cancel only closes the dialog.
        exerciseDialog = new AlertDialog.Builder(mContext).create();
        Window window = exerciseDialog.getWindow();
        exerciseDialog.show();
        window.setContentView(R.layout.alertdialog_notitle);
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Dialog width is 84% of the display width: 1080 px gives 907.
        p.width = (int) (d.getWidth() * 0.84); // 宽度设置为屏幕的0.84
        window.setAttributes(p);
        TextView textview = (TextView) window.findViewById(R.id.tv_info);
        textview.setText("本节题目已全部做完，复习题目将不会获得积分");
        Button btnSure = (Button) window.findViewById(R.id.btn_sure);
        btnSure.setText("去做题");
        btnSure.setTextColor(Color.rgb(0, 183, 238));
        final Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReExerciseActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putString("vid", vid);
                intent.putExtras(bundle);
                // onActivityResult for REQUEST_CODE_EXERCISE posts the countdown again if it was
                // running.
                messageHandler.removeCallbacks(countdownRunnable);
                startActivityForResult(intent, REQUEST_CODE_EXERCISE);
                exerciseDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exerciseDialog.dismiss();
            }
        });
    }

    private void showShareDialog(String title, String cover) {
        Window dialogWindow;
        // In portrait the share sheet is a full-width bottom panel; in fullscreen it is a
        // right-hand panel with no dim. Both stop the countdown, and closing the dialog posts it
        // again if it was still running (1 to 5).
        if (!isFullscreen) {
            messageHandler.removeCallbacks(countdownRunnable);
            shareDialog = new AlertDialog.Builder(mContext, R.style.dialog_common).create();
            dialogWindow = shareDialog.getWindow();
            shareDialog.show();
            dialogWindow.setContentView(R.layout.alertdialog_share);
            Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = d.getWidth(); // 宽度设置为屏幕宽度
            dialogWindow.setAttributes(p);
            dialogWindow.setGravity(Gravity.BOTTOM);
        } else {
            messageHandler.removeCallbacks(countdownRunnable);
            shareDialog = new AlertDialog.Builder(mContext, R.style.base_dialog).create();
            dialogWindow = shareDialog.getWindow();
            shareDialog.show();
            dialogWindow.setContentView(R.layout.fullvideo_alertdialog_share);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The side panel's height is set to the value ScreenUtils gives as the screen width.
            lp.height = ScreenUtils.getScreenWidth(mContext);
            lp.dimAmount = 0f;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.RIGHT);

        }
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countdown > 0 && countdown <= 5) {
                    messageHandler.post(countdownRunnable);
                }
            }
        });

        // Each share target stops the countdown, shows a loading view, hands title, fixed text, a
        // link built from cid and cover to ShareUtils, and closes the dialog. The loading view
        // stays until onEventReceived or onPause hides it.
        LinearLayout layoutWechat = (LinearLayout) dialogWindow.findViewById(R.id.layout_wechat);
        LinearLayout layoutMoment = (LinearLayout) dialogWindow.findViewById(R.id.layout_moment);
        LinearLayout layoutQQ = (LinearLayout) dialogWindow.findViewById(R.id.layout_qq);
        LinearLayout layoutQonze = (LinearLayout) dialogWindow.findViewById(R.id.layout_qonze);
        LinearLayout layoutWeibo = (LinearLayout) dialogWindow.findViewById(R.id.layout_weibo);
        layoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.removeCallbacks(countdownRunnable);
                showLoading("正在加载...");
                ShareUtils.shareToWechat(HomeFreeVideoDetailActivity.this, title,
                        "我正在#中小学英语单词#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？",
                        "http://share.example/#video?cid=" + cid, cover, 1, 5);
                shareDialog.dismiss();
            }
        });

        layoutMoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                messageHandler.removeCallbacks(countdownRunnable);
                showLoading("正在加载...");
                ShareUtils.shareToWechat(HomeFreeVideoDetailActivity.this, title,
                        "我正在#中小学英语单词#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？",
                        "http://share.example/#video?cid=" + cid, cover, 0, 5);
                shareDialog.dismiss();
            }
        });

        layoutQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.removeCallbacks(countdownRunnable);
                showLoading("正在加载...");
                ShareUtils.shareToQQ(HomeFreeVideoDetailActivity.this, title,
                        "我正在#中小学英语单词#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？",
                        "http://share.example/#video?cid=" + cid, cover, 1, 5);
                shareDialog.dismiss();
            }
        });

        layoutQonze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.removeCallbacks(countdownRunnable);
                showLoading("正在加载...");
                ShareUtils.shareToQQ(HomeFreeVideoDetailActivity.this, title,
                        "我正在#中小学英语单词#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？",
                        "http://share.example/#video?cid=" + cid, cover, 0, 5);
                shareDialog.dismiss();
            }
        });

        layoutWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.removeCallbacks(countdownRunnable);
                showLoading("正在加载...");
                ShareUtils.shareToWeibo(HomeFreeVideoDetailActivity.this, title,
                        "我正在#中小学英语单词#学习  不是为了显摆给你看，而是为了记录我的新进步，我努力ing，高调一下不行啊？",
                        "http://share.example/#video?cid=" + cid, cover, 5);
                shareDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Fullscreen is left before anything else, so back in landscape never closes the screen.
        if (isFullscreen) {
            exitFullscreen();
        } else {
            // Both results can apply. The 5018 result set below then replaces result 1.
            if (hasAddedToCart) {
                setResult(1);
            }
            // Sets result 5018 when the current video is not complete and 1 ms to 60 s remains.
            // With duration 600000 and position 570000, 30000 ms remain, so the result is set.
            if (videoList != null && videoList.size() != 0
                    && Integer.parseInt(videoList.get(currentIndex).getIs_complete()) == 0 &&
                    videoview.getDuration() - videoview.getCurrentPosition() > 1 &&
                    videoview.getDuration() - videoview.getCurrentPosition() <= 60 * 1000) {
                Intent intent = new Intent();
                intent.putExtra("module_id", moduleId);
                setResult(5018, intent);
            }
            // An open emoji panel takes the back press and closes instead of the screen.
            if (llFaceContainer.getVisibility() == View.VISIBLE) {
                etDiscuss.clearFocus();
                llFaceContainer.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("视频详情页面");
        hideLoading();
        super.onPause();
        //暂停视频播放，将视频上报播放结束
        if (videoview != null) {
            // Pausing the screen pauses the player and the danmu and reports the play, with the
            // current position in seconds in the duration slot.
            videoview.pause();
            danmuFragment.pauseDanmu();
            if (isBought) {
                showReplayInfo(currentVidValue, playStartTime, videoview.getCurrentPosition() / 1000, (int) (System.currentTimeMillis() / 1000 - playStartTime));
            }
        }
    }

    @Override
    public void onResume() {
        // continue 播放视频
        if (videoview.isPauseState()) {
            // Only a paused player is restarted. playStartTime is stamped again so the next report
            // counts time since resuming.
            videoview.start();
            danmuFragment.resumeDanmu();
            playStartTime = System.currentTimeMillis() / 1000;
        }
        MobclickAgent.onPageStart("视频详情页面");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        EventBus.getInstance().unregister(this);
        AppPreferenceUtils.remove(HomeFreeVideoDetailActivity.this, "APP_SHARE_KEY");
        orientationListener.disable();
        // Drops the pending countdown, the network re-check and any download messages not yet
        // handled, so none of them touches the screen after it is gone.
        messageHandler.removeCallbacksAndMessages(null);
        if (videoview != null) {
            // Releases the player's resources.
            videoview.release(true);
        }
    }

    @Override
    public void onShareClick() {
        // The controller's share button uses the current video's title and image.
        showShareDialog(currentTitle, currentImg);
    }

    @Override
    public void onVideoItemClick(int i) {
        // Bought courses can pick any video; unbought ones only videos whose isfree is "1".
        // playVideoAt with true shows the "about to play" panel instead of starting at once.
        if (isBought || videoList.get(i).getIsfree().equals("1")) {
            playVideoAt(i, true);
        }
    }

    @Override
    public void onExerciseClick(int i) {
        VideoDetailBean.VideosBean videosBean = videoList.get(i);
        // Works out the clicked video's exercise state with the same rule as for the current video
        // and writes it to the shared exerciseType field.
        int exercisesNum = videosBean.getQuestion_num() == null ? 0 : Integer.parseInt(videosBean.getQuestion_num());
        if (videosBean.getComplete_question() < exercisesNum) {
            exerciseType = 1;
        } else if (exercisesNum == 0) {
            exerciseType = -1;
        } else {
            exerciseType = 0;
        }
        // Unbought courses get a toast whatever the state; bought ones follow the same three-way
        // choice as the top-bar button.
        if (isBought) {
            switch (exerciseType) {
                case -1:
                    Toast.makeText(mContext, "本课程暂未提供习题", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    showReExerciseDialog(videosBean.getVid());
                    break;
                case 1:
                    messageHandler.removeCallbacks(countdownRunnable);
                    Intent intent = new Intent(mContext, ExerciseOnlineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("vid", Integer.parseInt(videosBean.getVid()));
                    bundle.putString("from", "视频");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_EXERCISE);
                    break;
            }
        } else {
            Toast.makeText(mContext, "您尚未购买此课程，暂不能做题，快去购买吧", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEventReceived(Event<Boolean> event) {
        // Any Boolean event hides the loading view; the event's value is not read.
        hideLoading();
    }

    @Override
    public void onBitRateChangeStart() {
        // Marks the next prepare as coming from a bit-rate change so it keeps the position.
        isBitRateChanging = true;
    }

    @Override
    public void onLikeClick() {
        // A like is sent only if the current video is not yet liked. The server reply, not this
        // check, sets liked to 1.
        if (videoList.get(currentIndex).getLiked() == 0) {
            postVideoLike(videoList.get(currentIndex).getVid());
        } else {
            Toast.makeText(mContext, "您已经为本视频点过赞了，去为您喜欢的其他视频点赞吧", Toast.LENGTH_SHORT).show();
        }
    }


    private void postVideoLike(String vid) {
        mAPI.postVideoLike(vid).enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                // On success the like string is bumped by one, "12" to "13", and the controller
                // shows the new count. currentIndex is read when the reply comes in.
                String likedNum = String.valueOf(Integer.parseInt(videoList.get(currentIndex).getLike()) + 1);
                videoList.get(currentIndex).setLike(likedNum);
                mediaController.setVideoLikedNum(likedNum);
                videoList.get(currentIndex).setLiked(1);
            }

            @Override
            public void onError(int status, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDownloadClick(int position, boolean isDownloadAll) {
        // The adapter says whether this click is part of a batch.
        this.isDownloadAll = isDownloadAll;
        if (isBought) {
            if (downloadDir != null) {
                int type = NetworkTypeUtils.getNetworkType(mContext);
                boolean isAllowCard = SpUtils.getBoolean(mContext, "CARD_NET_SWITCH");
                // plid and position are stored before the async load, since the bit-rate dialog
                // and the settings retry read them later.
                downloadPlId = videoList.get(position).getPl_id();
                downloadIndex = position;
                // Same network rule as playVid: type -1 means no network, Wi-Fi loads straight
                // away, and mobile needs the stored switch or offers the settings screen.
                if (type != -1) {
                    if (type != ConnectivityManager.TYPE_WIFI) {
                        if (isAllowCard) {
                            Video.loadVideo(downloadPlId, videoLoadedListener);
                            Toast.makeText(mContext, "您正在使用流量下载", Toast.LENGTH_SHORT).show();
                        } else {
                            new MyDailogBuilder(mContext)
                                    .setTitle("提示")
                                    .setContent("当前无wifi，是否允许用流量下载")
                                    .setNegativeButton()
                                    .setPositiveButton("前往设置", new MyDailogBuilder.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(AlertDialog alertDialog) {
                                            Intent intent = new Intent(mContext, SettingActivity.class);
                                            startActivityForResult(intent, REQUEST_CODE_SETTING_DOWNLOAD);
                                            alertDialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    } else {
                        Video.loadVideo(downloadPlId, videoLoadedListener);
                    }
                } else {
                    Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "未检测到可用的下载路径，请到设置中心设置正确的下载路径", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "您尚未购买此课程，暂不能进行下载", Toast.LENGTH_SHORT).show();

        }
    }

    private void downloadAll() {
        // Sets the batch flag so videoLoadedListener starts each video at once without asking for
        // a bit rate.
        isDownloadAll = true;
        if (isBought) {
            if (downloadDir != null) {
                int type = NetworkTypeUtils.getNetworkType(mContext);
                boolean isAllowCard = SpUtils.getBoolean(mContext, "CARD_NET_SWITCH");
                if (type != -1) {
                    if (type != ConnectivityManager.TYPE_WIFI) {
                        if (isAllowCard) {
                            Toast.makeText(mContext, "您正在使用流量下载", Toast.LENGTH_SHORT).show();
                            // Calls Video.loadVideo once per video. Each result reaches
                            // videoLoadedListener on its own, and downloadPlId and downloadIndex
                            // end on the last video.
                            int size = videoList.size();
                            for (int i = 0; i < size; i++) {
                                downloadPlId = videoList.get(i).getPl_id();
                                downloadIndex = i;
                                Video.loadVideo(downloadPlId, videoLoadedListener);
                            }
                        } else {
                            // Without permission for mobile data, it offers the settings screen.
                            // onActivityResult then retries only downloadPlId.
                            new MyDailogBuilder(mContext)
                                    .setTitle("提示")
                                    .setContent("当前无wifi，是否允许用流量下载")
                                    .setNegativeButton()
                                    .setPositiveButton("前往设置", new MyDailogBuilder.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(AlertDialog alertDialog) {
                                            Intent intent = new Intent(mContext, SettingActivity.class);
                                            startActivityForResult(intent, REQUEST_CODE_SETTING_DOWNLOAD);
                                            alertDialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    } else {
                        Toast.makeText(mContext, "下载任务已经增加到队列", Toast.LENGTH_SHORT).show();
                        int size = videoList.size();
                        for (int i = 0; i < size; i++) {
                            downloadPlId = videoList.get(i).getPl_id();
                            downloadIndex = i;
                            Video.loadVideo(downloadPlId, videoLoadedListener);
                        }
                    }
                } else {
                    Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "未检测到可用的下载路径，请到设置中心设置正确的下载路径", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "您尚未购买此课程，暂不能进行下载", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Handles each loaded video. It skips finished downloads. A single click on an active download
     * stops it; otherwise an existing record resumes at its stored bit rate. A new single download
     * asks for a bit rate, and a new batch download starts right away.
     */
    Video.OnVideoLoaded videoLoadedListener = new Video.OnVideoLoaded() {
        @Override
        public void onloaded(Video video) {
            if (video != null) {
                int fileNum = video.getDfNum();
                // One entry per available bit-rate name, counted from getDfNum. The dialog lists
                // them in this order.
                String[] strs = BitRateEnum.getBitRateNameArray(fileNum);
                List<CJKTVideo> bitrateNums = new ArrayList<>();
                for (int i = 0; i < strs.length; i++) {
                    CJKTVideo cjktVideo = new CJKTVideo();
                    cjktVideo.title = strs[i];
                    bitrateNums.add(cjktVideo);
                }
                String downloadId = video.getVid();
                if (!videoDownloadManager.isDownloaded(downloadId)) {
                    if (videoDownloadManager.isDownloading(downloadId)) {
                        VideoDownloadInfo info = videoDownloadManager.getDownloadingInfo(downloadId);
                        PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(info.getVid(), info.getBitrate());
                        // A single click on a video that is downloading stops it, so the button
                        // works as a toggle. In a batch, or when the downloader is not active, the
                        // download resumes at the recorded bit rate.
                        if (downloader != null && videoDownloadManager != null && downloader.isDownloading() && !isDownloadAll) {
                            downloader.stop();
                            videoIndexListAdapter.notifyDataSetChanged();
                        } else {
                            downloadVideo(video, info.getBitrate());
                        }
                    } else {
                        if (isDownloadAll) {
                            // Bit rates are numbered from 1, as the dialog's position + 1 shows.
                            // The list size is therefore the highest one: three names give bit
                            // rate 3.
                            downloadVideo(video, bitrateNums.size());
                        } else {
                            showBitRateDialog(video, bitrateNums);
                        }

                    }
                }
            }
        }
    };

    /**
     * Shows the bit-rate choices as a list. A tap starts the download of downloadIndex at that bit
     * rate, records it and posts a 0% notification.
     */
    private void showBitRateDialog(final Video video, List<CJKTVideo> list) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        final Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.alertdialog_singlechoice);
        // A transparent window background lets the layout's own shape show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Dialog width is 80% of the display width.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        window.setAttributes(p);
        ListView listView = (ListView) window.findViewById(R.id.list_bitrate);
        listView.setAdapter(new BitRateAdapter(mContext, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row position is zero-based and bit rates start at 1, so the first row is bit
                // rate 1.
                int bitrate = position + 1;
                VideoDownloadInfo info = new VideoDownloadInfo(
                        downloadPlId,
                        video.getDuration(),
                        video.getFileSize(bitrate),
                        videoList.get(downloadIndex).getQuestion_num() == null ? 0 : Integer.parseInt(videoList.get(downloadIndex).getQuestion_num()),
                        bitrate,
                        downloadDir,
                        "",
                        videoList.get(downloadIndex).getDateline());
                info.setTitle(videoList.get(downloadIndex).getTitle());
                // The record is added only when this video is not already listed as downloading,
                // so the same video is not recorded twice.
                if (!videoDownloadManager.isDownloading(video.getVid())) {
                    videoDownloadManager.addDownloading(info);
                }

                PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(videoList.get(downloadIndex).getPl_id(), bitrate);
                bindDownloadProgress(downloader, info, videoList.get(downloadIndex).getVid());
                downloader.start();
                videoIndexListAdapter.notifyDataSetChanged();
                Toast.makeText(mContext, "下载任务已经增加到队列", Toast.LENGTH_SHORT).show();

                // The notification opens the download list when tapped and cancels itself. Its id
                // is the vid parsed as an int, so the vid must be numeric.
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = new Intent(mContext, DownloadListActivity.class);
                notificationIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
                notification = new Notification();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
                notification.contentView = notificationViews;
                notification.tickerText = "正在下载";
                notification.icon = R.mipmap.icon_logo;
                notification.contentIntent = notificationIntent;
                notificationViews.setTextViewText(R.id.tv_title, videoList.get(downloadIndex).getTitle());
                notificationViews.setTextViewText(R.id.tv_percent, "0%");
                notificationViews.setProgressBar(R.id.notificationProgress, 0, 100, false);
                notificationManager.notify(Integer.parseInt(videoList.get(downloadIndex).getVid()), notification);
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts a download at selectBit without asking. It finds the list entry whose pl_id matches
     * the loaded video (the last match wins), records it if it is not yet downloading, binds
     * progress and posts a 0% notification.
     */
    private void downloadVideo(Video video, int selectBit) {
        VideoDetailBean.VideosBean videos = null;
        for (VideoDetailBean.VideosBean v : videoList) {
            if (v.getPl_id().equals(video.getVid())) {
                videos = v;
            }
        }
        VideoDownloadInfo info = new VideoDownloadInfo(
                videos.getPl_id(),
                video.getDuration(),
                video.getFileSize(selectBit),
                videos.getQuestion_num() == null ? 0 : Integer.parseInt(videos.getQuestion_num()),
                selectBit,
                downloadDir,
                "",
                videos.getDateline());
        info.setTitle(videos.getTitle());
        // Only one downloading record per plid is kept.
        if (!videoDownloadManager.isDownloading(videos.getPl_id())) {
            videoDownloadManager.addDownloading(info);
        }
        PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(videos.getPl_id(), selectBit);
        downloader.start();
        bindDownloadProgress(downloader, info, videos.getVid());

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mContext, DownloadListActivity.class);
        notificationIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        notification = new Notification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        notification.contentView = notificationViews;
        notification.tickerText = "正在下载";
        notification.icon = R.mipmap.icon_logo;
        notification.contentIntent = notificationIntent;
        notificationViews.setTextViewText(R.id.tv_title, videos.getTitle());
        notificationViews.setTextViewText(R.id.tv_percent, "0%");
        notificationViews.setProgressBar(R.id.notificationProgress, 0, 100, false);
        // The notification id is the vid as an int. Later progress messages post the shared
        // notification fields under that id.
        notificationManager.notify(Integer.parseInt(videos.getVid()), notification);
        videoIndexListAdapter.notifyDataSetChanged();

    }

    /**
     * Turns downloader callbacks into messages for messageHandler: 1 for progress, 2 for success
     * with the download info, 3 for failure. Every message carries the video's vid for the
     * notification id.
     */
    private void bindDownloadProgress(PolyvDownloader downloader, final VideoDownloadInfo info, final String vid) {
        downloader.setPolyvDownloadProressListener(new PolyvDownloadProgressListener() {

            private long totalSize;

            @Override
            public void onDownloadSuccess() {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = info;
                Bundle bundle = new Bundle();
                bundle.putString("vid", vid);
                msg.setData(bundle);
                // messageHandler is created on the main thread by the activity, so the screen and
                // notification updates run there.
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onDownloadFail(PolyvDownloaderErrorReason error) {
                Message msg = new Message();
                msg.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("vid", vid);
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onDownload(long current, long total) {
                totalSize = total;
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putLong("current", current);
                bundle.putLong("total", total);
                bundle.putString("vid", vid);
                // Progress carries plid, bit rate and title as well, so the handler can update the
                // record and the notification without looking anything up.
                bundle.putString("pl_id", info.getVid());
                bundle.putInt("bitrate", info.getBitrate());
                bundle.putString("title", info.getTitle());
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Handles download messages 1 to 3 and also runs countdownRunnable and the delayed network
     * re-check. onDestroy clears all of them at once.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int percent;
            switch (msg.what) {
                case 1:
                    long current = msg.getData().getLong("current");
                    long total = msg.getData().getLong("total");
                    // The percent is worked out in long arithmetic before the cast: 25,000,000 of
                    // 100,000,000 bytes gives 25.
                    percent = (int) (current * 100 / total);
                    int bitrate = msg.getData().getInt("bitrate");
                    String vid = msg.getData().getString("vid");
                    videoDownloadManager.updatePercent(msg.getData().getString("pl_id"), bitrate, percent);
                    String title = msg.getData().getString("title");
                    notificationViews.setTextViewText(R.id.tv_title, title);
                    notificationViews.setTextViewText(R.id.tv_percent, percent + "%");
                    notificationViews.setProgressBar(R.id.notificationProgress, (int) total, (int) current, false);
                    notificationManager.notify(Integer.parseInt(vid), notification);
                    break;
                // Success sets the record to 100%, moves it from downloading to downloaded (unless
                // it is already there) and refreshes the list. The success notification is skipped
                // during a batch.
                case 2:
                    VideoDownloadInfo downloadInfo = (VideoDownloadInfo) msg.obj;
                    videoDownloadManager.updatePercent(downloadInfo.getVid(), downloadInfo.getBitrate(), 100);
                    videoDownloadManager.removeDownloading(downloadInfo.getVid());
                    if (!videoDownloadManager.isDownloaded(downloadInfo.getVid())) {
                        videoDownloadManager.addDownloaded(downloadInfo);
                    }
                    if (!isDownloadAll) {
                        notificationViews.setTextViewText(R.id.tv_title, "视频下载成功");
                        notificationViews.setTextViewText(R.id.tv_percent, 100 + "%");
                        notificationViews.setProgressBar(R.id.notificationProgress, 100, 100, false);
                        notificationManager.notify(Integer.parseInt(msg.getData().getString("vid")), notification);
                    }
                    videoIndexListAdapter.notifyDataSetChanged();
                    break;
                // Failure puts the notification at 0% and leaves the downloading record as it is.
                case 3:
                    notificationViews.setTextViewText(R.id.tv_title, "视频下载失败");
                    notificationViews.setTextViewText(R.id.tv_percent, 0 + "%");
                    notificationViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
                    notificationManager.notify(Integer.parseInt(msg.getData().getString("vid")), notification);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share library gets every result first so its callbacks finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EXERCISE) {
            // Coming back from an exercise resumes a countdown that was still running.
            if (countdown > 0 && countdown <= 5) {
                messageHandler.post(countdownRunnable);
            }
            // A finished exercise reloads the details without playing and sets result 5018 with
            // module_id.
            if (resultCode == ExerciseOnlineActivity.RESULT_DONE) {
                reloadVideoDetail(false);
                Intent intent = new Intent();
                intent.putExtra("module_id", moduleId);
                setResult(5018, intent);
            }
        }
        // RESULT_NEXT is checked for any request code. It reloads and then moves to the next
        // video.
        if (resultCode == ExerciseOnlineActivity.RESULT_NEXT) {
            reloadVideoDetail(true);
        }

        // Coming back from settings tries playback again; playVid re-reads the mobile-data switch.
        if (requestCode == REQUEST_CODE_SETTING_REPLAY) {
            playVid(currentPlId);
        }
        // A download is retried only if mobile data has now been allowed.
        if (requestCode == REQUEST_CODE_SETTING_DOWNLOAD) {
            boolean isAllowCard = SpUtils.getBoolean(mContext, "CARD_NET_SWITCH");
            if (isAllowCard) {
                Video.loadVideo(downloadPlId, videoLoadedListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refreshes the list and the course-exercise counts after an exercise. With isPlayNext it also
     * moves to the next video, or back to the first with a toast at the last one. The move happens
     * on failure too, so the user still advances.
     */
    private void reloadVideoDetail(final boolean isPlayNext) {
        showLoading("正在加载中...");
        mAPI.getVideoDeatailData(cid, vid).enqueue(new HttpCallback<BaseResponse<VideoDetailBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<VideoDetailBean>> call, BaseResponse<VideoDetailBean>
                    response) {
                VideoDetailBean videoDetailBean = response.getData();
                // An empty or missing video list keeps the old one, so indexes stay valid.
                if (videoDetailBean.getVideos() != null && videoDetailBean.getVideos().size() != 0) {
                    videoList.clear();
                    videoList.addAll(videoDetailBean.getVideos());
                    videoIndexListAdapter.notifyDataSetChanged();
                }
                if (videoDetailBean.getExercise() != null) {
                    exerciseId = videoDetailBean.getExercise().getId();
                    if (exerciseId != null) {
                        if (videoDetailBean.getExercise().getQ_num() != null) {
                            exerciseTotal = Integer.parseInt(videoDetailBean.getExercise().getQ_num());
                        } else {
                            exerciseTotal = 0;
                        }
                        //完成度
                        if (videoDetailBean.getExercise().getDoX() != null) {
                            exerciseDone = Integer.parseInt(videoDetailBean.getExercise().getDoX());
                        } else {
                            exerciseDone = 0;
                        }
                    }
                }

                // playVideoAt with true shows the "about to play" panel for the next video instead
                // of starting it.
                if (isPlayNext) {
                    if (currentIndex < videoList.size() - 1) {
                        videoIndexListAdapter.setPlayingIndex(currentIndex + 1);
                        playVideoAt(currentIndex + 1, true);
                    } else if (currentIndex == videoList.size() - 1) {
                        videoIndexListAdapter.setPlayingIndex(0);
                        playVideoAt(0, true);
                        Toast.makeText(mContext, "这已经是最后一节了，已返回第一节", Toast.LENGTH_SHORT).show();
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(int status, String message) {
                if (isPlayNext) {
                    if (currentIndex < videoList.size() - 1) {
                        videoIndexListAdapter.setPlayingIndex(currentIndex + 1);
                        playVideoAt(currentIndex + 1, true);
                    } else if (currentIndex == videoList.size() - 1) {
                        videoIndexListAdapter.setPlayingIndex(0);
                        playVideoAt(0, true);
                        Toast.makeText(mContext, "这已经是最后一节了，已返回第一节", Toast.LENGTH_SHORT).show();
                    }
                }
                hideLoading();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onIndexClick(RecycleVideoIndexAdapter.ViewHolder holder) {
        //将点击的序号滚动到屏幕中间
        recyclerView.smoothScrollBy(holder.itemView.getLeft() - ScreenUtils.getScreenWidth(mContext) / 2 + holder.itemView.getWidth() / 2, 0);
        // Tapping a number scrolls it to the centre: the offset is item left − half the screen
        // width + half the item width. An item at left 900 and 120 wide on a 1080 screen scrolls
        // by 900 − 540 + 60 = 420 px. It then shows that video's comments from page 1 without
        // changing playback.
        tvVideoIndex.setText(indexItems.get(holder.getAdapterPosition()).getIndex());
        tvChapterName.setText(videoList.get(holder.getAdapterPosition()).getTitle());
        commentPage = 1;
        commentVid = videoList.get(holder.getAdapterPosition()).getVid();
        loadComments(Integer.parseInt(commentVid));
    }

    /**
     * 网络类型切换的广播接收者
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        /**
         * 检测网络环境变化
         *
         * @param context 上下文
         * @param intent  消息
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Matches the bit rate to the network while a video plays. Wi-Fi picks ziDong and
            // mobile picks liuChang. isBitRateChanging is set first so the new prepare keeps the
            // position.
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From Lollipop on, the active network is read. Earlier versions query the Wi-Fi and
            // mobile networks one by one.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (videoview != null && videoview.isPlaying()) {
                                isBitRateChanging = true;
                                videoview.changeBitRate(PolyvBitRate.ziDong.getNum());
                            }

                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            if (videoview != null && videoview.isPlaying()) {
                                isBitRateChanging = true;
                                videoview.changeBitRate(PolyvBitRate.liuChang.getNum());
                            }
                        }
                    } else {
                        Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no active network it checks again one second later. Only a switch to
                    // mobile is handled there; a second missing network shows a toast.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConnectivityManager connectivityManager = (ConnectivityManager)
                                    mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                            if (networkInfo != null) {
                                if (networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    if (videoview != null && videoview.isPlaying()) {
                                        isBitRateChanging = true;
                                        videoview.changeBitRate(PolyvBitRate.liuChang.getNum());
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000);
                }
            } else {
                // Wi-Fi is checked before mobile, so when both report connected the higher bit
                // rate wins.
                NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info.isConnected()) {
                    if (videoview != null && videoview.isPlaying()) {
                        isBitRateChanging = true;
                        videoview.changeBitRate(PolyvBitRate.ziDong.getNum());
                    }
                } else if (mobileInfo.isConnected()) {
                    if (videoview != null && videoview.isPlaying()) {
                        isBitRateChanging = true;
                        videoview.changeBitRate(PolyvBitRate.liuChang.getNum());
                    }
                } else {
                    Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    private void playVideoAt(int index, boolean showTitle) {
        // The play report for the video being left is sent before the player stops and the fields
        // below change.
        messageHandler.removeCallbacks(countdownRunnable);
        // Resetting countdown makes dialogs and returning screens leave the auto-next alone.
        countdown = 0;
        showReplayInfo(currentVidValue, playStartTime, videoview.getCurrentPosition() / 1000, (int) (System.currentTimeMillis() / 1000 - playStartTime));//切换视频前提交播放数据
        videoview.stopPlayback();
        VideoDetailBean.VideosBean videosBean = videoList.get(index);
        currentPlId = videosBean.getPl_id();
        currentTitle = videosBean.getTitle();
        tvVideoName.setText("即将播放 : " + currentTitle);
        currentImg = videosBean.getImg();
        int question_num = videosBean.getQuestion_num() == null ? 0 : Integer.parseInt(videosBean.getQuestion_num());
        if (videosBean.getComplete_question() < question_num) {
            exerciseType = 1;
        } else if (question_num == 0) {
            exerciseType = -1;
        } else {
            exerciseType = 0;
        }
        // The old selection is cleared before currentIndex moves, since currentIndex still names
        // the video being left.
        indexItems.get(currentIndex).setSelected(false);
        indexItems.get(index).setSelected(true);
        recycleVideoIndexAdapter.notifyDataSetChanged();

        currentIndex = index;
        currentVidValue = videosBean.getVid();
        commentVid = currentVidValue;
        // The like button shows the new video's like state and count; likes stay disabled for
        // unbought courses.
        mediaController.setLikeState(isBought, videosBean.getLiked() == 1, videosBean.getLike());
        // Comments now follow the new video, starting from page 1 the next time they load.
        commentPage = 1;
        // With showTitle the "about to play" panel shows and waits for a tap on play; without it,
        // as at the end of a countdown, the video starts at once.
        if (showTitle) {
            if (tvWaiteTime.getVisibility() == View.VISIBLE) {
                tvWaiteTime.setVisibility(View.GONE);
            }
            if (llVideoContainer.getVisibility() == View.VISIBLE) {
                llVideoContainer.setVisibility(View.GONE);
            }
            if (tvVideoName.getVisibility() == View.GONE) {
                tvVideoName.setVisibility(View.VISIBLE);

            }
            if (tvPlay.getVisibility() == View.GONE) {
                tvPlay.setVisibility(View.VISIBLE);

            }
            if (rlNextVideo.getVisibility() == View.GONE) {
                rlNextVideo.setVisibility(View.VISIBLE);

            }
        } else {
            playVid(currentPlId);
        }
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // It decrements before the check, so after the first 5 the text shows 4, 3, 2, 1, 0 a
            // second apart, and the sixth run plays currentIndex + 1 straight away.
            countdown--;
            if (countdown >= 0) {
                String waitString = String.format(getString(R.string.wait_for_next_video), countdown);
                SpannableString sp = new SpannableString(waitString);
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.theme_color)), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvWaiteTime.setText(sp);
                messageHandler.postDelayed(this, 1000);
            } else {
                videoIndexListAdapter.setPlayingIndex(currentIndex + 1);
                playVideoAt(currentIndex + 1, false);
            }
        }
    };


    /**
     * 显示客服联系方式对话框
     */

    private void showServiceDialog() {

        // Built once and shown again later. On the first build it copies an id to the clipboard
        // and sets up two buttons that open chat apps; the dialog cannot be dismissed by outside
        // taps.
        MobclickAgent.onEvent(mContext, "asistente");
        if (serviceDialog == null) {
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.service_dialog_layout, null, false);

            ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
            TextView tvWeChatId = (TextView) dialogView.findViewById(R.id.tv_wechat_id);
            tvWeChatId.setText("微信号：10000000000 已复制");
            LinearLayout layoutJumpQq = (LinearLayout) dialogView.findViewById(R.id.ll_jump_qq);
            LinearLayout layoutJumpWeChat = (LinearLayout) dialogView.findViewById(R.id.ll_jump_wechat);
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cmb.setPrimaryClip(ClipData.newPlainText("Label", "10000000000"));
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serviceDialog.dismiss();
                }
            });
            // Starts the launcher activity of the chat app named in the component, in a new task.
            layoutJumpWeChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("chooseWay", "weixin");
                    MobclickAgent.onEvent(mContext, "asistente_detail", hashMap);
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(componentName);
                    startActivity(intent);
                    serviceDialog.dismiss();
                }
            });
            layoutJumpQq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("chooseWay", "qq");
                    MobclickAgent.onEvent(mContext, "asistente_detail", hashMap);
                    // Checks two package names. If either is installed it opens a chat link;
                    // otherwise it shows a toast. The dialog closes in both cases.
                    if (!AppInstallUtils.isAppInstalled(mContext, "com.tencent.mobileqq")
                            && !AppInstallUtils.isAppInstalled(mContext, "com.tencent.tim")) {
                        Toast.makeText(mContext, "未检测到QQ，请先安装QQ~", Toast.LENGTH_SHORT).show();
                    } else {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000")));
                    }
                    serviceDialog.dismiss();

                }
            });

            // The dialog is 86% of the screen width and can only be closed with its own buttons.
            serviceDialog = new MyDailogBuilder(mContext)
                    .setCustomView(dialogView, true)
                    .setWidthRatio(0.86F).setCancelable(false)
                    .create()
                    .show();
        } else {
            serviceDialog.show();
        }
    }

    /**
     * Views of the intro page. fillCourseIntro, the evaluate dialog and the share and rating
     * listeners read them.
     */
    class CourseIntroHolder {
        @BindView(R.id.tv_evaluate_num)
        TextView tvEvaluateNum;
        @BindView(R.id.ll_evaluate_result_container)
        LinearLayout llEvaluateResultContainer;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_course_intro)
        TextView tvCourseIntro;
        @BindView(R.id.tv_learned_num)
        TextView tvLearnedNum;
        @BindView(R.id.tv_teacher_name)
        TextView tvTeacherName;
        @BindView(R.id.tv_video_num)
        TextView tvVideoNum;
        @BindView(R.id.tv_exercise_num)
        TextView tvExerciseNum;
        @BindView(R.id.ll_evaluate_all_container)
        LinearLayout llEvaluateAllContainer;
        @BindView(R.id.pb_video_learn)
        ProgressBar pbVideoLearn;
        @BindView(R.id.tv_video_learned)
        TextView tvVideoLearned;
        @BindView(R.id.tv_video_total)
        TextView tvVideoTotal;
        @BindView(R.id.ll_video_progress_container)
        LinearLayout llVideoProgressContainer;
        @BindView(R.id.pb_exercise_complete)
        ProgressBar pbExerciseComplete;
        @BindView(R.id.tv_exercise_complete)
        TextView tvExerciseComplete;
        @BindView(R.id.tv_exercise_total)
        TextView tvExerciseTotal;
        @BindView(R.id.ll_exercise_progress_container)
        LinearLayout llExerciseProgressContainer;
        @BindView(R.id.tv_user_evaluate_num)
        TextView tvUserEvaluateNum;
        @BindView(R.id.ll_user_evaluate_result_container)
        LinearLayout llUserEvaluateResultContainer;
        @BindView(R.id.ll_user_evaluate_result_all_container)
        LinearLayout llUserEvaluateResultAllContainer;
        @BindView(R.id.itv_to_rank)
        IconTextView itvToRank;
        @BindView(R.id.ll_student_rank_container)
        LinearLayout llStudentRankContainer;
        @BindView(R.id.ll_evaluate_container)
        LinearLayout llEvaluateContainer;
        @BindView(R.id.itv_detail_share)
        IconTextView itvDetailShare;

        /**
         * Binds the annotated fields to the inflated intro view; it must run before any field is
         * used.
         */
        CourseIntroHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Views of the video-list page: episode count, update state, download-all, share and the list
     * itself.
     */
    class VideoListHolder {
        @BindView(R.id.tv_ep)
        TextView tvEp;
        @BindView(R.id.tv_update_status)
        TextView tvUpdateStatus;
        @BindView(R.id.iv_download_all)
        ImageView ivDownloadAll;
        @BindView(R.id.tv_video_share)
        IconTextView tvVideoShare;
        @BindView(R.id.lv_video)
        ListView lvVideo;

        /**
         * Binds the annotated fields to the inflated list view.
         */
        VideoListHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
