/*
 * Runs the home tab: it fetches a home feed and fills an ad carousel, a horizontal free-trial list
 * and a vertical featured-course list from it, and separately fetches a list of zero-price courses
 * that the user can claim. Each list is held in a field, refilled in place by the network
 * callbacks and then handed to its adapter or banner. A course is claimed in two requests,
 * creating an order and then paying it, after which the shared list and counter are updated in
 * place. loadMobileHome and loadFreeCourses both need the apiService that loadData builds, and
 * their callbacks use the adapters that initView creates.
 */
package com.valrira.megw.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bannerholder.BannerHolder;
import bannerholder.BannerHolderCreator;
import bannerlistener.OnBannerClickListener;
import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.cjktloading.WebViewCjktRefreshView;
import com.valrira.megw.R;
import com.valrira.megw.activity.HomeFreeVideoDetailActivity;
import com.valrira.megw.activity.MainActivity;
import com.valrira.megw.activity.PackageWebActivity;
import com.valrira.megw.activity.VideoDetailActivity;
import com.valrira.megw.activity.VideoFullActivity;
import com.valrira.megw.adapter.RvZeroPriceCourseAdapter;
import com.valrira.megw.adapter.FreeCourseAdapter;
import com.valrira.megw.adapter.ExcellentCourseAdapter;
import com.valrira.megw.baseclass.BaseFragment;
import com.valrira.megw.baseclass.BaseResponse;
import com.valrira.megw.bean.MobileHomeBean;
import com.valrira.megw.bean.MyExcellentCourseBean;
import com.valrira.megw.bean.SubmitOrderBean;
import com.valrira.megw.bean.ZeroPriceCourseBean;
import com.valrira.megw.callback.HttpCallback;
import com.valrira.megw.net.APIService;
import com.valrira.megw.net.RetrofitBuilder;
import com.valrira.megw.net.TokenStore;
import com.valrira.megw.utils.dialog.MyDailogBuilder;
import com.valrira.megw.utils.DensityUtils;
import com.valrira.megw.utils.EnvUtils;
import com.valrira.megw.utils.SpaceItemDecoration;
import com.valrira.megw.utils.ScreenUtils;
import com.valrira.megw.utils.AppInstallUtils;
import com.valrira.megw.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import host.HostView;
import prefs.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Pull-to-refresh reloads only the home feed through onRefresh. The zero-price list is fetched
 * again only when loadData runs.
 */
public class BannerTypeHomeFragment extends BaseFragment implements HostView, CanRefreshLayout.OnRefreshListener{


    /**
     * Ad carousel whose pages are backed by bannerAds. onHiddenChanged pauses it while the tab is
     * hidden and restarts it when the tab is shown.
     */
    @BindView(R.id.banner)
    ConvenientBanner banner;
    /**
     * A tap opens the zero-price dialog, but only once zeroPriceCourses has loaded and is
     * non-empty.
     */
    @BindView(R.id.iv_show_free_course_dialog)
    ImageView ivShowFreeCourseDialog;
    @BindView(R.id.iv_free_course)
    ImageView ivFreeCourse;
    /**
     * Its click handler builds and shows the service dialog. The topbar popup entry reaches the
     * same dialog through performClick.
     */
    @BindView(R.id.tv_customer_service)
    TextView tvCustomerService;
    @BindView(R.id.iv_servise)
    ImageView ivServise;
    @BindView(R.id.rv_free_course)
    RecyclerView rvFreeCourse;
    @BindView(R.id.rv_excellent_course)
    RecyclerView rvExcellentCourse;
    /**
     * Overlay that takes a translucent tint while the topbar popup is open; the popup's dismiss
     * listener resets it to transparent.
     */
    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.rl_topbar_right)
    RelativeLayout rlTopbarRight;
    @BindView(R.id.tv_topbar_change_sub)
    TextView tvTopbarChangeSub;
    /**
     * A tap is forwarded to the host activity, but only when that activity implements
     * LoadMoreListener.
     */
    @BindView(R.id.rl_loadmore)
    RelativeLayout rlLoadmore;

    /**
     * A pull calls onRefresh. Both the success and error callbacks of the home feed call
     * refreshComplete so the header stops spinning.
     */
    @BindView(R.id.crl_refresh)
    CanRefreshLayout crlRefresh;

    @BindView(R.id.crl_refresh_header)
    WebViewCjktRefreshView crlRefreshHeader;

    /**
     * Built on the first tap of tvCustomerService and reused on later taps.
     */
    private AlertDialog serviceDialog;
    // 广告
    private List<MobileHomeBean.AdsEntity> bannerAds;
    // 免费课程
    private List<String> freeCourseImgs;

    private List<MobileHomeBean.FreesEntity> freeCourses;
    // 名师课程数据
    protected List<MyExcellentCourseBean> excellentCourses;
    /**
     * Stays null until a home feed load succeeds; until then the free-course image ignores taps.
     */
    private MobileHomeBean.Bookable_chapterEntity bookableChapter;

    // 展示的名师好课数据
    protected List<MyExcellentCourseBean> displayedExcellentCourses;

    /**
     * Kept so that setPages can be called again with the same creator after every feed load.
     */
    private BannerHolderCreator bannerHolderCreator;

    private ExcellentCourseAdapter excellentCourseAdapter;

    private FreeCourseAdapter freeCourseAdapter;

    private PopupWindow topbarPopup;

    private RvZeroPriceCourseAdapter zeroPriceAdapter;
    /**
     * Null until loadFreeCourses succeeds, then replaced by each response. Purchases mark their
     * entries bought in place.
     */
    private List<ZeroPriceCourseBean.DataEntity> zeroPriceCourses;

    private TextView zeroPriceNumText;
    /**
     * Number of entries in zeroPriceCourses whose have_buy is 1. It is recounted on each load and
     * incremented after each successful purchase. The dialog shows the list size minus this value.
     */
    private int boughtZeroPriceCount;
    private TextView myZeroPriceText;

    private RecyclerView zeroPriceRecycler;

    /**
     * Built on the first call to showZeroPriceDialog and reused afterwards.
     */
    private AlertDialog zeroPriceDialog;

    /**
     * Read from preference "IS_NOT_FIRST_RUN". While it is false, the first non-empty zero-price
     * response opens the dialog by itself and stores true.
     */
    private boolean notFirstRun;//是否已非首次运行app

    /**
     * Returned again on later calls to createView, so the view tree and its widgets are inflated
     * only once.
     */
    private View rootView; //缓存Fragment view


    /**
     * Passed to loadMobileHome. When index is null, the request goes to the endpoint that takes no
     * index.
     */
    private String areaId,index;
    private APIService apiService;
    /**
     * Rebuilt, together with apiService, every time loadData runs.
     */
    private Retrofit retrofit;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        // Inflates only on the first call; attachToRoot is false because the framework attaches
        // the returned view to the container itself.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_banner_type_homepage,container,false);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The isTurning checks keep an already-running timer from being started a second time and
        // keep an idle one from being stopped.
        if(hidden){
            // 标签Fragment隐藏时停止播放广告轮播
            if(banner.isTurning()){
                banner.stopTurning();
            }
        }else{
            // 标签fragment显示时开始轮播广告
            if(!banner.isTurning()){
                // Uses the same 3000 ms page interval that initView uses.
                banner.startTurning(3000L);
            }
        }
    }

    @Override
    public void initView(View view) {
        // The banner and both adapters receive these instances below, so they must exist before
        // those objects are created.
        bannerAds = new LinkedList<>();
        excellentCourses=new ArrayList<>();
        freeCourseImgs = new ArrayList<>();
        displayedExcellentCourses=new ArrayList<>();
        freeCourses = new ArrayList<>();


        // bannerview高度为屏幕宽度*0.676
        int bannerHeight = (int) (ScreenUtils.getScreenWidth(context)*0.676f);
        // The width is the full screen width, matching the width used to compute the height.
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context),bannerHeight);
        banner.setLayoutParams(bannerParams);

        // Auto-rotation starts here, before any pages exist. The two drawables are the unselected
        // and selected indicator dots.
        banner.setPointViewVisible(true)
                .startTurning(3000L)
                .setPageIndicator(new int[]{R.drawable.home_icon_bannerdot_unselected, R.drawable.home_icon_bannerdot_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // 创建banner holder
        bannerHolderCreator = new BannerHolderCreator() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        };
        // Starts with the empty list; loadMobileHome fills it and calls setPages again.
        banner.setPages(bannerHolderCreator, bannerAds);

        // 免费课程recyclerview的Adapter
        freeCourseAdapter = new FreeCourseAdapter(getActivity(),freeCourseImgs);
        rvFreeCourse.setAdapter(freeCourseAdapter);
        // The item size does not depend on the adapter contents, so the list does not need to be
        // remeasured when data changes.
        rvFreeCourse.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFreeCourse.setLayoutManager(linearLayoutManager);
        rvFreeCourse.addItemDecoration(new SpaceItemDecoration(context, 0, DensityUtils.dp2px(context, 10), Color.WHITE));

        // 名师好课
        excellentCourseAdapter = new ExcellentCourseAdapter(getActivity(),displayedExcellentCourses);
        rvExcellentCourse.setAdapter(excellentCourseAdapter);
        // With nested scrolling off, this vertical list moves with the outer page instead of
        // scrolling on its own.
        rvExcellentCourse.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvExcellentCourse.setLayoutManager(layoutManager);

        crlRefresh.setOnRefreshListener(this);
        crlRefresh.setRefreshBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // 顶栏弹窗: the customer service entry; dismissing it clears the mask's tint.
        TextView popupService = new TextView(context);
        int popupPadding = DensityUtils.dp2px(context, 14);
        popupService.setPadding(popupPadding, popupPadding, popupPadding, popupPadding);
        popupService.setText("在线客服");
        // Dismisses the popup first, which clears the mask, and then reuses the customer-service
        // click so that both entries lead to one dialog.
        popupService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topbarPopup.dismiss();
                tvCustomerService.performClick();
            }
        });
        // Passing true makes the popup focusable. With the background drawable set on the next
        // line, an outside touch or the back key dismisses it, which fires the dismiss listener.
        topbarPopup = new PopupWindow(popupService, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        topbarPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        topbarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    @Override
    public void loadData(){

        // 创建retrofit对象
        RetrofitBuilder retrofitBuilder = new RetrofitBuilder().addLogInterceptor().addConverterFactory(GsonConverterFactory.create());
        if (EnvUtils.isTestEnv()){
            // 测试环境
        }

        // Retrofit requires the base URL to end with a slash so that relative endpoint paths
        // resolve beneath it.
        retrofit = retrofitBuilder.baseUrl("https://api.courses.example/").build();
        apiService = retrofit.create(APIService.class);
        // The null index selects the endpoint that takes no index.
        loadMobileHome(areaId,null);
        // This call shows the loading indicator, and both requests' callbacks hide it.
        loadFreeCourses();
    }


    /**
     * 初始化首页数据
     */
    public void loadMobileHome(String hashId, String index) {
        if(index == null){
            apiService.getMobileHomeAndToken(hashId, TokenStore.getTokenStore().getToken(),TokenStore.getTokenStore().getCsrfToken())
                    .enqueue(new HttpCallback<BaseResponse<MobileHomeBean>>() {
                        @Override
                        public void onSuccess(Call<BaseResponse<MobileHomeBean>> call, BaseResponse<MobileHomeBean> response) {
                            // Every section below is taken from this single response object.
                            MobileHomeBean data = response.getData();
                            // 广告
                            bannerAds.clear();
                            // When there are no ads, only a toast is shown, and the free and
                            // featured sections below are still processed.
                            if (data.getAds() == null || data.getAds().size() == 0) {
                                Toast.makeText(context, "出现异常，请重试！", Toast.LENGTH_SHORT).show();

                            } else {
                                for (MobileHomeBean.AdsEntity item : data.getAds()) {
                                    bannerAds.add(item);
                                }

                                // Afterwards, a single ad disables looping and hides the dots,
                                // while two or more ads turn both on. For example, 1 ad gives a
                                // static page and 3 ads give a looping carousel with three dots.
                                banner.notifyDataSetChanged();
                                if (bannerAds.size() == 1) {
                                    banner.setCanLoop(false);
                                    banner.setPointViewVisible(false);
                                } else {
                                    banner.setCanLoop(true);
                                    banner.setPointViewVisible(true);
                                }
                                // setPages is called again with the same creator and list so that
                                // the carousel rebuilds its pages from the refilled bannerAds.
                                banner.setPages(bannerHolderCreator, bannerAds);
                            }


                            // 免费试听
                            freeCourses.clear();
                            // Both lists are cleared and then filled in one loop, so index i in
                            // freeCourseImgs always matches index i in freeCourses.
                            freeCourseImgs.clear();
                            for (MobileHomeBean.FreesEntity item : data.getFrees()) {
                                freeCourseImgs.add(item.getImg());
                                freeCourses.add(item);
                            }
                            if (freeCourseImgs != null) {
                                freeCourseAdapter.setData(freeCourseImgs);
                            }

                            // 名师好课
                            excellentCourses.clear();
                            // Converts each hot entity into the bean the adapter uses; the numeric
                            // buyers value is stored as a string.
                            for (MobileHomeBean.HotsEntity item : data.getHots()) {
                                MyExcellentCourseBean myExcellentCourseBean = new MyExcellentCourseBean();
                                myExcellentCourseBean.setPrice(item.getPrice());
                                myExcellentCourseBean.setBuyCount(String.valueOf(item.getBuyers()));
                                myExcellentCourseBean.setImgUrl(item.getPic_url());
                                myExcellentCourseBean.setTest(item.getQ_num());
                                myExcellentCourseBean.setVideo(item.getTotal_videos());
                                myExcellentCourseBean.setTitle(item.getTitle());
                                myExcellentCourseBean.setYprice(item.getYprice());
                                myExcellentCourseBean.setId(item.getId());
                                myExcellentCourseBean.setSid(item.getSid());
                                excellentCourses.add(myExcellentCourseBean);
                            }
                            // Rebuilds displayedExcellentCourses from the list just filled and
                            // pushes it to the adapter.
                            refreshExcellentCourses();


                            bookableChapter = data.getBookable_chapter();
                            // Ends both the pull-to-refresh and the loading indicator that
                            // loadFreeCourses showed.
                            crlRefresh.refreshComplete();
                            hideLoading();
                        }

                        @Override
                        public void onError(int code, String message) {
                            // On failure the lists keep their previous contents; only the server
                            // message is shown.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            crlRefresh.refreshComplete();
                            hideLoading();
                        }
                    });
        }else{
            // Same handling as the no-index branch, with index added to the request.
            apiService.getMobileHomeWithIndexAndToken(hashId,index, TokenStore.getTokenStore().getToken(),TokenStore.getTokenStore().getCsrfToken())
                    .enqueue(new HttpCallback<BaseResponse<MobileHomeBean>>() {
                        @Override
                        public void onSuccess(Call<BaseResponse<MobileHomeBean>> call, BaseResponse<MobileHomeBean> response) {
                            MobileHomeBean data = response.getData();

                            // 广告
                            bannerAds.clear();
                            if (data.getAds() == null || data.getAds().size() == 0) {
                                Toast.makeText(context, "出现异常，请重试！", Toast.LENGTH_SHORT).show();

                            } else {
                                for (MobileHomeBean.AdsEntity item : data.getAds()) {
                                    bannerAds.add(item);
                                }

                                banner.notifyDataSetChanged();
                                if (bannerAds.size() == 1) {
                                    banner.setCanLoop(false);
                                    banner.setPointViewVisible(false);
                                } else {
                                    banner.setCanLoop(true);
                                    banner.setPointViewVisible(true);
                                }
                                banner.setPages(bannerHolderCreator, bannerAds);
                            }


                            // 免费试听
                            freeCourses.clear();
                            freeCourseImgs.clear();
                            for (MobileHomeBean.FreesEntity item : data.getFrees()) {
                                freeCourseImgs.add(item.getImg());
                                freeCourses.add(item);
                            }
                            if (freeCourseImgs != null) {
                                freeCourseAdapter.setData(freeCourseImgs);
                            }

                            // 名师好课
                            excellentCourses.clear();
                            for (MobileHomeBean.HotsEntity item : data.getHots()) {
                                MyExcellentCourseBean myExcellentCourseBean = new MyExcellentCourseBean();
                                myExcellentCourseBean.setPrice(item.getPrice());
                                myExcellentCourseBean.setBuyCount(String.valueOf(item.getBuyers()));
                                myExcellentCourseBean.setImgUrl(item.getPic_url());
                                myExcellentCourseBean.setTest(item.getQ_num());
                                myExcellentCourseBean.setVideo(item.getTotal_videos());
                                myExcellentCourseBean.setTitle(item.getTitle());
                                myExcellentCourseBean.setYprice(item.getYprice());
                                myExcellentCourseBean.setId(item.getId());
                                myExcellentCourseBean.setSid(item.getSid());
                                excellentCourses.add(myExcellentCourseBean);
                            }
                            refreshExcellentCourses();

                            bookableChapter = data.getBookable_chapter();
                            crlRefresh.refreshComplete();
                            hideLoading();
                        }

                        @Override
                        public void onError(int code, String message) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            crlRefresh.refreshComplete();
                            hideLoading();
                        }
                    });
        }

    }

    @Override
    public void initListeners() {
        //免费课程按钮
        ivShowFreeCourseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showZeroPriceDialog reads the list's size, so a null or empty list is stopped
                // here with a toast.
                if (zeroPriceCourses == null || zeroPriceCourses.size() == 0) {
                    Toast.makeText(context, "您已无0元课程可以领取", Toast.LENGTH_SHORT).show();

                } else {
                    showZeroPriceDialog();
                }
            }
        });
        // banner点击监听
        banner.setOnItemClickListener(new OnBannerClickListener() {
            @Override
            public void onItemClick(int position) {
                // 友盟统计banner点击
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("bannerName", bannerAds.get(position).getTitle());
                MobclickAgent.onEvent(context,"banner_click",map);
                // The ad's link URL reaches the web screen as the "jump_url" extra.
                String linkurl = bannerAds.get(position).getLinkurl();
                Intent data = new Intent(context, PackageWebActivity.class);  // webActivity
                data.putExtra("jump_url",linkurl);
                startActivity(data);
            }
        });

        excellentCourseAdapter.setOnItemClickListener(new ExcellentCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent data=new Intent(context,VideoDetailActivity.class);
                // displayedExcellentCourses is built from excellentCourses in the same order, so
                // the adapter position indexes this list directly.
                data.putExtra("cid",excellentCourses.get(position).getId());
                data.putExtra("subject_id",excellentCourses.get(position).getSid());
                startActivity(data);
            }
        });

        freeCourseAdapter.setOnItemClickListener(new FreeCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent data = new Intent(context, VideoFullActivity.class);
                Bundle bundle = new Bundle();
                // freeCourses is aligned with the images the adapter shows, so the position picks
                // the matching course's fields.
                bundle.putString("pl_id", freeCourses.get(position).getPl_id());
                bundle.putString("shareId", freeCourses.get(position).getId());
                bundle.putString("title", freeCourses.get(position).getTitle());
                bundle.putString("picUrl", freeCourses.get(position).getImg());
                data.putExtras(bundle);
                startActivity(data);
            }
        });

        // 名师好课加载更多
        rlLoadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check means a host that does not implement LoadMoreListener
                // silently ignores the tap instead of failing a cast.
                if (getActivity() instanceof LoadMoreListener){
                    ((LoadMoreListener)getActivity()).onLoadMore();
                }
            }
        });

        // 点击免费课程
        ivFreeCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bookableChapter is null until the home feed has loaded.
                if (bookableChapter == null) {
                    return;
                }
                Intent data = new Intent(context, HomeFreeVideoDetailActivity.class);
                data.putExtra("cid",bookableChapter.getId());
                startActivity(data);
            }
        });
        //客服dialog
        tvCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An analytics event is sent on every tap, including taps that only re-show the
                // cached dialog.
                MobclickAgent.onEvent(context, "asistente");
                // The view, its listeners and the clipboard copy are set up only on the first tap;
                // later taps just show the same dialog.
                if (serviceDialog == null) {
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.service_dialog_layout, null, false);
                    ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
                    TextView tvWechatId = (TextView) dialogView.findViewById(R.id.tv_wechat_id);
                    tvWechatId.setText("微信号：12345678901 已复制");
                    LinearLayout llToQQ = (LinearLayout) dialogView.findViewById(R.id.ll_jump_qq);
                    LinearLayout llToWechat = (LinearLayout) dialogView.findViewById(R.id.ll_jump_wechat);
                    // The ID is copied to the clipboard as plain text at build time, which matches
                    // the "已复制" label set above.
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", "12345678901");
                    cm.setPrimaryClip(clipData);

                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            serviceDialog.dismiss();
                        }
                    });
                    llToWechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("chooseWay", "weixin");
                            MobclickAgent.onEvent(context, "asistente_detail", map);
                            Intent i = new Intent();
                            // Builds an explicit launcher intent from a package and class name.
                            // FLAG_ACTIVITY_NEW_TASK starts that app in its own task.
                            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            i.setAction(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setComponent(cn);
                            startActivity(i);
                            serviceDialog.dismiss();
                        }
                    });
                    llToQQ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("chooseWay", "qq");
                            MobclickAgent.onEvent(context, "asistente_detail", map);
                            // The toast appears only when neither of the two package names is
                            // installed; if either one is present, the chat URI is opened.
                            if (!AppInstallUtils.isAppInstalled(context, "com.tencent.mobileqq") &&
                                    !AppInstallUtils.isAppInstalled(context, "com.tencent.tim")) {
                                Toast.makeText(context, "未检测到QQ，请先安装QQ~", Toast.LENGTH_SHORT).show();
                            } else {
                                // A custom-scheme URI that the installed client handles, opening a
                                // chat directly.
                                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";   //直接打开客服QQ聊天界面
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                            }
                            // The dialog is dismissed in both cases, whether or not a client was
                            // found.
                            serviceDialog.dismiss();
                        }
                    });
                    // Uses 0.86 of the screen width and cannot be cancelled, so only the close
                    // icon or one of the two actions dismisses it.
                    serviceDialog = new MyDailogBuilder(context)
                            .setCustomView(dialogView, true)
                            .setWidthRatio(0.86f)
                            .setCancelable(false)
                            .create()
                            .show();
                } else {
                    serviceDialog.show();
                }
            }
        });


        //topbarpopup
        rlTopbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A popup that is already showing is left as it is. Otherwise the mask is tinted
                // before the popup opens, and the popup's dismiss listener clears it again.
                if (!topbarPopup.isShowing()) {
                    mask.setBackgroundColor(Color.parseColor("#79f3f3f3"));
                    // Placed at the top-right of the window, offset by 15 from the right edge and
                    // by 60 plus the status bar height from the top. Both numbers go through
                    // dp2pxMargin.
                    topbarPopup.showAtLocation(mask, Gravity.TOP | Gravity.RIGHT, DensityUtils.dp2pxMargin(context, 15), DensityUtils.dp2pxMargin(context, 60) + ScreenUtils.getStatusBarHeight(context));
                }
            }
        });
    }

    /**
     * 更新显示的优质好课数据
     */
    public void refreshExcellentCourses() {
        int displayedCount = excellentCourses.size();
        displayedExcellentCourses.clear();
        for (int i = 0; i < displayedCount; i++) {
            MyExcellentCourseBean myExcellentCourseBean = new MyExcellentCourseBean();
            MyExcellentCourseBean excellentCourse = excellentCourses.get(i);
            myExcellentCourseBean.setPrice(excellentCourse.getPrice());
            // getBuyCount already holds the buyer count as a string; String.valueOf passes it
            // through unchanged.
            myExcellentCourseBean.setBuyCount(String.valueOf(excellentCourse.getBuyCount()));
            myExcellentCourseBean.setImgUrl(excellentCourse.getImgUrl());
            myExcellentCourseBean.setTest(excellentCourse.getTest());
            myExcellentCourseBean.setVideo(excellentCourse.getVideo());
            myExcellentCourseBean.setTitle(excellentCourse.getTitle());
            myExcellentCourseBean.setYprice(excellentCourse.getYprice());
            displayedExcellentCourses.add(myExcellentCourseBean);
        }
        if(displayedExcellentCourses != null){
            excellentCourseAdapter.setData(displayedExcellentCourses);
        }
    }

    /**
     * 加载0元课程数据
     */
    public void loadFreeCourses() {
        showLoading("正在加载中....");

        // Read before the request goes out, so the value in effect is the one from before this
        // load.
        notFirstRun = SpUtils.getBoolean(context, "IS_NOT_FIRST_RUN");
        apiService.getFreeChapter().enqueue(new HttpCallback<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>>() {
            @Override
            public void onSuccess(Call<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>> call, BaseResponse<List<ZeroPriceCourseBean.DataEntity>> response) {
                // Replaces any earlier list; the dialog adapter receives the new list the next
                // time the dialog opens.
                zeroPriceCourses = response.getData();
                if (zeroPriceCourses != null && !zeroPriceCourses.isEmpty()) {
                    // Recounts from zero. For example, have_buy values of 1, 0, 1, 0, 0 give a
                    // count of 2.
                    boughtZeroPriceCount = 0;
                    for (ZeroPriceCourseBean.DataEntity item : zeroPriceCourses) {
                        if(item.getHave_buy()==1){
                            boughtZeroPriceCount++;
                        }
                    }
                    // Only the first non-empty load ever opens the dialog by itself, because the
                    // flag is written before the dialog is shown.
                    if (!notFirstRun) {
                        SpUtils.putBoolean(context, "IS_NOT_FIRST_RUN", true);
                        showZeroPriceDialog();
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    /**
     * The dialog is inflated once and reused. Each show hands it the current zeroPriceCourses and
     * count; the size-based layout is decided only at first build. Callers must make sure
     * zeroPriceCourses is non-null and non-empty.
     */
    private void showZeroPriceDialog() {
        if (zeroPriceDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_zero_price_course, null, false);
            zeroPriceNumText = (TextView) view.findViewById(R.id.tv_get_free_course_num);
            zeroPriceRecycler = (RecyclerView) view.findViewById(R.id.rv_get_free_course);

            ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
            myZeroPriceText = (TextView) view.findViewById(R.id.tv_my_zero_price_course);
            // More than four courses gets a fixed 252 × 183 dp list box with side margins; four or
            // fewer keep the size from the layout file. This is decided only when the dialog is
            // built.
            if (zeroPriceCourses.size() > 4) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 252), DensityUtils.dp2px(context, 183));
                layoutParams.setMargins(DensityUtils.dp2px(context, 59), 0, DensityUtils.dp2px(context, 19), 0);
                zeroPriceRecycler.setHasFixedSize(true);
                zeroPriceRecycler.setLayoutParams(layoutParams);
            }
            zeroPriceAdapter = new RvZeroPriceCourseAdapter(context, zeroPriceCourses);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            zeroPriceRecycler.setLayoutManager(linearLayoutManager);
            zeroPriceRecycler.setAdapter(zeroPriceAdapter);

            if(boughtZeroPriceCount !=0){
                myZeroPriceText.setVisibility(View.VISIBLE);
            }
            // Shows how many courses are still unclaimed. For example, 5 courses with 2 bought
            // reads "您有3个免费课程可领取".
            zeroPriceNumText.setText("您有" + (zeroPriceCourses.size()- boughtZeroPriceCount) + "个免费课程可领取");

            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zeroPriceDialog.dismiss();
                }
            });
            zeroPriceAdapter.setOnItemClickListener(new RvZeroPriceCourseAdapter.OnZeroPriceItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // An entry that is already bought sends the user to their courses; this relies
                    // on the host being MainActivity. An unbought entry starts the two-step claim.
                    if (zeroPriceCourses.get(position).getHave_buy() == 1) {
                        ((MainActivity) getActivity()).toMyCourse();
                        zeroPriceDialog.dismiss();
                    } else {
                        createZeroPriceOrder(zeroPriceCourses.get(position).getId(), position);
                    }

                }
            });
            // Full screen width and not cancelable, so only the cancel icon or tapping a bought
            // entry closes it.
            zeroPriceDialog = new MyDailogBuilder(context)
                    .setCustomView(view, true)
                    .setWidthRatio(1f)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            // Re-applies the current list, the count text and the "my courses" visibility, because
            // the list may have changed since the dialog was built.
            zeroPriceAdapter.setData(zeroPriceCourses);
            zeroPriceNumText.setText("您有" + (zeroPriceCourses.size()- boughtZeroPriceCount) + "个免费课程可领取");
            myZeroPriceText.setVisibility(boughtZeroPriceCount != 0 ? View.VISIBLE : View.GONE);
            zeroPriceDialog.show();
        }
    }

    /**
     * First step of a claim: it creates an order and passes its id on to payZeroPriceOrder. The
     * loading indicator shown here is hidden by the payment callbacks, or by this method's own
     * error callback.
     */
    private void createZeroPriceOrder(String courseId, final int position) {
        showLoading("正在加载中...");

        apiService.postSubmitOrder(courseId, "", "", 478).enqueue(new HttpCallback<BaseResponse<SubmitOrderBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<SubmitOrderBean>> call, BaseResponse<SubmitOrderBean> response) {
                // The numeric order id is sent as a string, with pay type 1 and no subject.
                // position is carried along so the matching entry can be marked afterwards.
                int orderId = response.getData().getId();
                payZeroPriceOrder(String.valueOf(orderId), 1, null, position);
            }

            @Override
            public void onError(int code, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    /**
     * On success, marks the entry at position as bought, refreshes the dialog's list and count,
     * and reveals the "my courses" link.
     */
    private void payZeroPriceOrder(String orderId, final int payType, String subject, final int position) {
        apiService.postPayOrderQuickly(orderId, payType, subject).enqueue(new HttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                //0元课程购买成功
                if(!SpUtils.getBoolean(context,"firstBuy")){
                    SpUtils.putBoolean(context,"firstBuy",true);
                }
                // Updated in place, so the shared list, the dialog and later clicks all see this
                // entry as bought. For example, 5 courses with 3 bought changes the text to 2
                // available.
                zeroPriceCourses.get(position).setHave_buy(1);
                zeroPriceAdapter.setData(zeroPriceCourses);
                boughtZeroPriceCount++;
                zeroPriceNumText.setText("您有" + (zeroPriceCourses.size()- boughtZeroPriceCount)  + "个免费课程可领取");
                if (!myZeroPriceText.isShown()) {
                    myZeroPriceText.setVisibility(View.VISIBLE);
                }
                hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // Each time the tab becomes visible, both requests run again and the client is rebuilt.
        if(isVisibleToUser){
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Refreshes only the home feed, with the current areaId and index.
        loadMobileHome(areaId,index);
    }


    /**
     * Stores the view it creates in createView so that onBind can load that page's ad image into
     * it.
     */
    private class BannerImageHolder implements BannerHolder<MobileHomeBean.AdsEntity> {
        private RoundImageView imageView;

        @Override
        public View createView(Context context) {
            // The radius is converted from 0 dp using the fragment's context, and the same value
            // is used for all eight entries of the array.
            int cornerRadius = DensityUtils.dp2px(BannerTypeHomeFragment.this.context,0);
            float[] radius = {cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
            imageView = new RoundImageView(context,radius);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void onBind(Context context, int position, MobileHomeBean.AdsEntity data) {
            // The image is requested at the banner's current measured width and height.
            imageLoader.loadImage(data.getImg(),imageView, banner.getWidth(), banner.getHeight());
        }
    }

    /**
     * Implemented by a host activity that wants to handle taps on the featured section's load-more
     * row.
     */
    public interface LoadMoreListener{
        public void onLoadMore();
    }
}
