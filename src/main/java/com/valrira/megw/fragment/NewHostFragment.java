/*
 * Drives the home tab. loadData fires four independent requests: personal info, home data,
 * last-watched video and zero-price courses. Each success callback updates its own part of the
 * screen: the stored user data and message dot, the auto-turning banner, the horizontal
 * trial-course list, the module tabs (one child course fragment per module), the resume Snackbar
 * and the zero-price dialog. Pull-to-refresh reloads only the home data. The zero-price flow
 * shares zeroPriceCourses, haveBuyCount and the dialog's views across loadFreeChapters,
 * showZeroPriceDialog, submitOrder and payOrder; a purchase runs as submit order, then pay order.
 * The customer-service and zero-price dialogs are built on first use and reused afterwards.
 */
package com.valrira.megw.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bannerholder.BannerHolder;
import bannerholder.BannerHolderCreator;
import bannerlistener.OnBannerClickListener;
import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.cjktloading.CjktRefreshView;
import com.valrira.megw.R;
import com.valrira.megw.activity.MainActivity;
import com.valrira.megw.activity.PackageDetailActivity;
import com.valrira.megw.activity.SettingActivity;
import com.valrira.megw.activity.VideoDetailActivity;
import com.valrira.megw.activity.VideoFullActivity;
import com.valrira.megw.activity.WebDisActivity;
import com.valrira.megw.adapter.CourseTabPagerAdapter;
import com.valrira.megw.adapter.RvTasteCourseAdapter;
import com.valrira.megw.adapter.RvZeroPriceCourseAdapter;
import com.valrira.megw.baseclass.BaseFragment;
import com.valrira.megw.baseclass.BaseResponse;
import com.valrira.megw.bean.HomeDataBean;
import com.valrira.megw.bean.LastVideoSeeData;
import com.valrira.megw.bean.PersonalBean;
import com.valrira.megw.bean.SubjectData;
import com.valrira.megw.bean.SubmitOrderBean;
import com.valrira.megw.bean.ZeroPriceCourseBean;
import com.valrira.megw.callback.HttpCallback;
import com.valrira.megw.utils.AppInstallUtils;
import com.valrira.megw.utils.DateUtils;
import com.valrira.megw.utils.DensityUtils;
import com.valrira.megw.utils.NetworkTypeUtils;
import com.valrira.megw.utils.ScreenUtils;
import com.valrira.megw.utils.SpaceItemDecoration;
import com.valrira.megw.utils.dialog.DialogHelper;
import com.valrira.megw.utils.dialog.MyDailogBuilder;
import com.valrira.megw.utils.statusbarutil.StatusBarUtils;
import com.valrira.megw.view.RoundImageView;
import com.valrira.megw.view.TabLayout.TabLayout;
import com.umeng.analytics.MobclickAgent;

import contract.NewHostView;
import listener.OnItemClickListener;
import prefs.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * NewHostView supplies the refreshPersonal hook, and CanRefreshLayout.OnRefreshListener routes
 * pull-to-refresh into onRefresh.
 */
public class NewHostFragment extends BaseFragment implements NewHostView, CanRefreshLayout.OnRefreshListener {

    @BindView(R.id.cl_snackbar)
    CoordinatorLayout clSnackbar;
    @BindView(R.id.crl_refresh)
    CanRefreshLayout crlRefresh;
    @BindView(R.id.ll_service)
    LinearLayout llService;
    /**
     * Created once in initView and passed to every banner.setPages call, so each page view comes
     * from a fresh BannerImageHolder.
     */
    private BannerHolderCreator bannerHolderCreator;
    @BindView(R.id.canRefreshHeader)
    CjktRefreshView canRefreshHeader;
    @BindView(R.id.banner)
    ConvenientBanner banner;
    /**
     * Starts empty and is replaced by the server list in loadHomeData. The banner click handler
     * indexes this same list by page position, so it must match the pages last handed to setPages.
     */
    private List<HomeDataBean.AdsEntity> ads = new ArrayList<>();
    @BindView(R.id.tab_course)
    TabLayout tabCourse;
    @BindView(R.id.vp_course)
    ViewPager vpCourse;
    /**
     * Both this list and fragments are the instances handed to pagerAdapter. setupModules clears
     * and refills them in place rather than replacing them, and keeps index i of tabTitles naming
     * fragment i.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private CourseTabPagerAdapter pagerAdapter;
    /**
     * Last successful home-data response; setupModules reads its module list.
     */
    private HomeDataBean homeData;
    @BindView(R.id.iv_show_free_course_dialog)
    ImageView ivShowFreeCourseDialog;
    @BindView(R.id.rv_taste_course)
    RecyclerView rvTasteCourse;
    /**
     * Reassigned together with tasteAdapter's data, so a tapped adapter position indexes the same
     * entries the list shows.
     */
    private List<HomeDataBean.FreesEntity> freeCourses = new ArrayList<>();
    private RvTasteCourseAdapter tasteAdapter;
    /**
     * Built lazily on the first service click and reused by later clicks.
     */
    private AlertDialog serviceDialog;
    private RvZeroPriceCourseAdapter zeroPriceAdapter;
    /**
     * Read from preferences when loadFreeChapters starts. It decides whether the zero-price dialog
     * pops up on its own.
     */
    private boolean isNotFirstRun;
    /**
     * Built on first showZeroPriceDialog; the view fields below are assigned only at that point,
     * and payOrder writes to them afterwards.
     */
    private AlertDialog zeroPriceDialog;
    private TextView tvFreeCourseNum;
    private RecyclerView rvZeroPriceCourse;
    private List<ZeroPriceCourseBean.DataEntity> zeroPriceCourses = new ArrayList<>();
    private TextView tvMyZeroPriceCourse;
    /**
     * Number of zero-price courses with have_buy == 1. It is recounted from zero on each non-empty
     * load and incremented by one per successful payment.
     */
    private int haveBuyCount;
    @BindView(R.id.mask)
    View mask;
    private int marginMedium;
    private int marginLarge;
    private int marginSmall;
    private int currentIndex = -1;
    private int lastIndex = -1;
    private int maxCount = 9;

    /**
     * Sets the status bar to white before inflating, so the home tab starts with a white bar.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // 默认status bar color: white
        StatusBarUtils.setColor(getActivity(), Color.WHITE);
        return inflater.inflate(R.layout.fragment_host_new, container, false);
    }

    /**
     * Pauses banner auto-scroll while the tab is hidden and resumes it at a 3000 ms interval when
     * shown. On show it also sets the status bar back to white. The isTurning checks keep a
     * running banner from being restarted and a stopped one from being stopped twice.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // banner auto scroll
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (banner.isTurning())
                banner.stopTurning();
        } else {
            if (!banner.isTurning())
                banner.startTurning(3000);
            // 设置状态栏颜色
            StatusBarUtils.setColor(getActivity(), Color.WHITE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initView(View view) {
        // Emptied before the adapter is created, so the pager starts with no pages until
        // setupModules fills the shared lists.
        fragments.clear();
        pagerAdapter = new CourseTabPagerAdapter(getChildFragmentManager(), fragments, tabTitles);

        //setup banner
        int h = (int) (ScreenUtils.getScreenWidth(context) * 0.515f);
        // Banner height is 0.515 of the screen width, truncated to int: a 1080 px wide screen
        // gives 556 px.
        banner.getLayoutParams().height = h;
        // Shows page dots using the white and blue dot drawables, centred, and starts turning
        // every 3000 ms even before any ads arrive.
        banner.setPointViewVisible(true)
                .startTurning(3000)
                .setPageIndicator(new int[]{R.drawable.dot_white, R.drawable.dot_blue})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // createHolder delegates to newHolder, so every call returns a new BannerImageHolder bound
        // to this fragment's banner and image loader.
        bannerHolderCreator = new BannerHolderCreator() {
            @Override
            public Object createHolder() {
                return newHolder();
            }

            public BannerImageHolder newHolder(){
                return new BannerImageHolder();
            }
        };
        // The first call passes the empty ads list; loadHomeData calls setPages again once data
        // arrives.
        banner.setPages(bannerHolderCreator, ads);

        //setup recyclerview:免费体验课的RecyclerView
        tasteAdapter = new RvTasteCourseAdapter(context, freeCourses);
        // Trial courses scroll horizontally. The decoration adds 10 dp white spacing between
        // items.
        rvTasteCourse.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvTasteCourse.addItemDecoration(new SpaceItemDecoration(context, 0, DensityUtils.dp2px(context, 10), Color.WHITE));
        rvTasteCourse.setAdapter(tasteAdapter);

        //crefresh:
        crlRefresh.setOnRefreshListener(this);
        // Gives the pull-down header the same light grey background as the page.
        canRefreshHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_f1f1f1));
    }


    /**
     * The four loads run in parallel with no ordering between their callbacks. Each is
     * independent: no callback reads state set by another.
     */
    @Override
    public void loadData() {
        marginMedium = DensityUtils.dp2px(context, 15);
        marginLarge = DensityUtils.dp2px(context, 35);
        marginSmall = DensityUtils.dp2px(context, 8);

        // 获取个人信息
        loadPersonal();
        // 获取首页数据信息
        loadHomeData();
        // 获取继续观看模块
        loadLastVideoSee();
        // 获取0元课程信息
        loadFreeChapters();
    }

    @Override
    public void initListeners() {
        //点击弹出获取免费课程的Dialog
        ivShowFreeCourseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers both a null list (request failed or returned no data) and an empty one,
                // showing a toast instead of an empty dialog.
                if (zeroPriceCourses == null || zeroPriceCourses.size() == 0) {
                    Toast.makeText(context, "您已无0元课程可以领取", Toast.LENGTH_SHORT).show();
                    return;
                }
                showZeroPriceDialog();
            }
        });

        // Taps on a trial course open the full-screen player with that course's pl_id, id (as
        // shareId), title and image URL.
        rvTasteCourse.addOnItemTouchListener(new OnItemClickListener(rvTasteCourse) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // getAdapterPosition indexes freeCourses, which loadHomeData keeps in step with
                // the adapter's data.
                int position = vh.getAdapterPosition();
                Intent intent = new Intent(context, VideoFullActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("pl_id", freeCourses.get(position).getPl_id());
                bundle.putString("shareId", freeCourses.get(position).getId());
                bundle.putString("title", freeCourses.get(position).getTitle());
                bundle.putString("picUrl", freeCourses.get(position).getImg());
                intent.putExtras(bundle);
                // The network check picks the action. With -1 (treated as no connection) it shows
                // a toast. On Wi-Fi it plays at once. On any other type it plays only when the
                // CARD_NET_SWITCH preference is on. For example, on a mobile connection with the
                // switch off, nothing plays and a dialog offers to open settings.
                int netType = NetworkTypeUtils.getNetworkType(context);
                boolean switchOn = SpUtils.getBoolean(context, "CARD_NET_SWITCH");
                switch (netType) {
                    case -1://无网络连接
                        Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
                        break;
                    case ConnectivityManager.TYPE_WIFI://wifi
                        startActivity(intent);
                        break;
                    default:
                        if (switchOn) {
                            startActivity(intent);
                            Toast.makeText(context, "您正在使用流量观看", Toast.LENGTH_SHORT).show();
                        } else {
                            // The positive button opens SettingActivity and closes the dialog; the
                            // negative button comes from the builder's default.
                            new MyDailogBuilder(context)
                                    .setTitle("提示")
                                    .setContent("当前无wifi，是否允许用流量播放")
                                    .setNegativeButton()
                                    .setPositiveButton("前往设置", new MyDailogBuilder.OnDialogButtonClickListener() {
                                        @Override
                                        public void onClick(AlertDialog dialog) {
                                            Intent intent = new Intent(context, SettingActivity.class);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        break;
                }
            }
        });
        //在线客服
        llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示客服信息弹框
                if (serviceDialog == null) {
                    // First click only: inflates the dialog layout, copies the service account to
                    // the clipboard and wires the buttons. Later clicks just call show() on the
                    // stored dialog, so the clipboard copy happens once per fragment instance.
                    View view = LayoutInflater.from(context).inflate(R.layout.service_dialog_layout, null, false);
                    ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_close);
                    TextView tvWechatId = (TextView) view.findViewById(R.id.tv_wechat_id);
                    tvWechatId.setText("微信号：12345678900 已复制");
                    LinearLayout llToQQ = (LinearLayout) view.findViewById(R.id.ll_jump_qq);
                    LinearLayout llToWe = (LinearLayout) view.findViewById(R.id.ll_jump_wechat);
                    //复制客服微信号
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Puts the same number shown in the label on the system clipboard as plain
                    // text under the label "Label".
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", "12345678900"));

                    ivCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss, not destroy, keeps the instance for the next click.
                            serviceDialog.dismiss();
                        }
                    });
                    llToWe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开微信
                            if (AppInstallUtils.isWeChatInstalled(context)) {
                                // Launches the chat app's launcher activity by explicit component
                                // with FLAG_ACTIVITY_NEW_TASK. It runs only after the install
                                // check passes; otherwise a toast asks the user to install the
                                // app.
                                Intent intent = new Intent();
                                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(cmp);
                                startActivity(intent);
                            } else {
                                Toast.makeText(context, "未检测到微信，请先安装微信~", Toast.LENGTH_SHORT).show();
                            }
                            // The dialog closes whether or not the app was found.
                            serviceDialog.dismiss();
                        }
                    });
                    llToQQ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开qq/tim
                            if (AppInstallUtils.isAppInstalled(context, "com.tencent.mobileqq") || AppInstallUtils.isAppInstalled(context, "com.tencent.tim")) {
                                // Either of the two checked packages counts. The chat is opened
                                // through a custom-scheme URI with ACTION_VIEW, started from
                                // context rather than the fragment.
                                String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";//uin是客服的qq号码
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                            } else {
                                Toast.makeText(context, "未检测到QQ，请先安装QQ~", Toast.LENGTH_SHORT).show();
                            }
                            serviceDialog.dismiss();

                        }
                    });
                    // Stored in serviceDialog so the close icon and jump rows above, whose
                    // listeners read this field, dismiss this same instance.
                    serviceDialog = new MyDailogBuilder(context)
                            .setCustomView(view, true)
                            .setWidthRatio(0.86f)
                            .setCancelable(false)
                            .create()
                            .show();
                } else {
                    serviceDialog.show();
                }
            }
        });

        //配置轮播图的单击事件
        banner.setOnItemClickListener(new OnBannerClickListener() {
            // Routes a banner tap by the ad's type: chapter opens the video detail page, package
            // opens the package detail page, webpage resolves its link as described below, and any
            // other value does nothing.
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // String.valueOf turns the type into a string so a switch on string labels can be
                // used.
                switch (String.valueOf(ads.get(position).getType())) {
                    case "chapter":
                        // 跳转连接为课程
                        intent.setClass(getActivity(), VideoDetailActivity.class);
                        // Chapter ads pass their id as "cid"; package ads below pass it as "sid".
                        bundle.putString("cid", ads.get(position).getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "package":
                        // 跳转连接为套餐
                        intent.setClass(getActivity(), PackageDetailActivity.class);
                        bundle.putString("sid", ads.get(position).getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    // A webpage link is tried three ways in turn. First, a valid URL or web-URL
                    // pattern match opens WebDisActivity. Second, a JSON object whose "Android"
                    // entry names an activity class. Third, a "type/id" path.
                    case "webpage":
                        // 跳转连接为webpage，
                        if (URLUtil.isValidUrl(ads.get(position).getLinkurl()) || Patterns.WEB_URL.matcher(ads.get(position).getLinkurl()).matches()) {
                            //统计banner点击率,传bannerName
                            HashMap<String, String> bannerMap = new HashMap<>();
                            // The click is logged as the "banner_click" analytics event, keyed by
                            // the ad title, only on the plain web-URL path.
                            bannerMap.put("bannerName", ads.get(position).getTitle());
                            MobclickAgent.onEvent(context, "banner_click", bannerMap);

                            intent.setClass(context, WebDisActivity.class);
                            bundle.putString("jump_url", ads.get(position).getLinkurl());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            try {
                                // Parsing fails with JSONException when the link is not JSON or
                                // has no "Android" object or "className" string. That sends
                                // control to the path parsing below.
                                JSONObject androidObj = new JSONObject(ads.get(position).getLinkurl()).getJSONObject("Android");
                                // The class is looked up by name through reflection. When it
                                // cannot be found, ClassNotFoundException is caught below and no
                                // page opens.
                                intent.setClass(context, Class.forName(androidObj.getString("className")));
                                startActivity(intent);
                            } catch (JSONException e) {
                                // Only links that split into exactly two parts are handled. For
                                // example, "coursedetail/12" opens VideoDetailActivity with cid
                                // "12", "packagedetail/7" opens PackageDetailActivity with sid
                                // "7", and "a/b/c" opens nothing.
                                String[] linkUrls = ads.get(position).getLinkurl().split("/");
                                if (linkUrls.length == 2) {
                                    String linkType = linkUrls[0];
                                    if (linkType.equals("packagedetail")) {
                                        // 跳转套餐课程
                                        intent.setClass(context, PackageDetailActivity.class);
                                        bundle.putString("sid", linkUrls[1]);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else if (linkType.equals("coursedetail")) {
                                        // 跳转视频课程
                                        intent.setClass(context, VideoDetailActivity.class);
                                        bundle.putString("cid", linkUrls[1]);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            } catch (ClassNotFoundException e) {
                                // 找不到目标页面时不跳转
                            }
                        }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only home data (banner, trial courses, module tabs) is reloaded. Personal info, last-watched
     * video and zero-price courses keep their earlier values.
     */
    @Override
    public void onRefresh() {
        loadHomeData();
    }

    // 获取首页信息
    private void loadHomeData() {
        // Shown here and hidden on both the success and error paths, which also end the
        // pull-to-refresh animation.
        showLoading("正在加载中....");
        apiService.getNewHostDataInfo(478)
                .enqueue(new HttpCallback<BaseResponse<HomeDataBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<HomeDataBean>> call, BaseResponse<HomeDataBean> response) {
                        homeData = response.getData();
                        // 1、轮播图：
                        ads = homeData.getAds();
                        // An empty ad list gets one blank entry so the banner still has a page.
                        // BannerImageHolder.onBind shows the placeholder image for entries whose
                        // id is null. With zero or one ad, looping and dots are off; with two or
                        // more, both are on.
                        if (ads.size() == 0) {
                            HomeDataBean.AdsEntity ade = new HomeDataBean.AdsEntity();
                            ads.add(ade);
                            banner.setCanLoop(false);
                            banner.setPointViewVisible(false);
                        } else if (ads.size() == 1) {
                            banner.setCanLoop(false);
                            banner.setPointViewVisible(false);
                        } else {
                            banner.setCanLoop(true);
                            banner.setPointViewVisible(true);
                        }
                        // ads now points at the response's list, so setPages must be called again
                        // with it; the creator is reused.
                        banner.setPages(bannerHolderCreator, ads);

                        // 2、体验课程
                        // A null list leaves the adapter and freeCourses on their previous data.
                        if (homeData.getFrees() != null) {
                            freeCourses = homeData.getFrees();
                            tasteAdapter.setData(freeCourses);
                        }

                        // 3、分类页面：
                        setupModules();
                        // Called on both paths so the refresh header never stays stuck open.
                        crlRefresh.refreshComplete();
                        hideLoading();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        crlRefresh.refreshComplete();
                        hideLoading();
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Turns each home module into a SubjectData.ModulesBean with its chapters copied one by one.
     * Each module gets its own CourseListItemFragment page, titled by the module name. Author,
     * img, like and visit are set to empty strings; every other chapter field comes from the
     * response.
     */
    private void setupModules() {
        List<HomeDataBean.ModuleEntity> modules = homeData.getModule();
        // Both lists are cleared together and then appended in the same loop, so titles and pages
        // stay aligned by index.
        fragments.clear();
        tabTitles.clear();
        for (HomeDataBean.ModuleEntity me : modules) {
            CourseListItemFragment itemFragment = new CourseListItemFragment();
            SubjectData.ModulesBean mb = new SubjectData.ModulesBean();
            // The module id must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException otherwise.
            mb.setId(Integer.parseInt(me.getId()));
            mb.setName(me.getName());
            List<SubjectData.ModulesBean.ChaptersBean> cbs = new LinkedList<>();
            for (HomeDataBean.ModuleEntity.ChaptersEntity cent : me.getChapters()) {
                SubjectData.ModulesBean.ChaptersBean cb = new SubjectData.ModulesBean.ChaptersBean();
                cb.setId(cent.getId());
                cb.setAuthor("");
                // Buyers arrives in a different type and is stored as its string form.
                cb.setBuyers(String.valueOf(cent.getBuyers()));
                cb.setCid(cent.getCid());
                cb.setDesc(cent.getDesc());
                cb.setHave_buy(cent.getHave_buy());
                cb.setImg("");
                cb.setImg2(cent.getImg2());
                cb.setIn_cart(cent.getIn_cart());
                cb.setLike("");
                cb.setMid(cent.getMid());
                cb.setPic_url(cent.getPic_url());
                cb.setPosts(cent.getPosts());
                cb.setPrice(cent.getPrice());
                cb.setQ_num(cent.getQ_num());
                cb.setSid(cent.getSid());
                cb.setTitle(cent.getTitle());
                cb.setTotal_videos(cent.getTotal_videos());
                cb.setVersion(cent.getVersion());
                cb.setVideos(cent.getVideos());
                cb.setVisit("");
                cb.setYprice(cent.getYprice());
                //带价格单位的原价和优惠价
                cb.setMprice(cent.getMprice());
                cb.setY_mprice(cent.getY_mprice());
                cbs.add(cb);
            }
            mb.setChapters(cbs);
            itemFragment.setModule(mb);
            fragments.add(itemFragment);
            // After the loop, the pager adapter is attached again so the pager rebuilds from the
            // refilled shared lists.
            tabTitles.add(mb.getName());
        }
        // update ui
        vpCourse.setAdapter(pagerAdapter);

        // The tab layout is configured after the adapter is set so that setupWithViewPager, at the
        // end, reads the new page titles.
        tabCourse.setIndicatorAutoFitText(true);
        tabCourse.setNoDivider(true);
        float requestedTabMinWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 32);
        // Minimum tab width is a quarter of the screen width minus 32 dp, round-tripped px to dp
        // to px. For example, on a 1080 px screen at density 3, 1080 - 96 = 984 px, and a quarter
        // is 246 px, which fits four tabs across.
        tabCourse.setRequestedTabMinWidth(DensityUtils.dip2px(context, DensityUtils.px2dp(context, requestedTabMinWidth / 4)));
        tabCourse.setGravityForText(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tabCourse.setMyCustomViewId(R.layout.layout_my_tab_item);
        tabCourse.setupWithViewPager(vpCourse);
        hideLoading();
    }

    // get请求获取0元课程信息
    public void loadFreeChapters() {
        showLoading("正在加载中....");
        // Read before the request is sent; the success callback uses this value to decide the
        // automatic pop-up.
        isNotFirstRun = SpUtils.getBoolean(context, "IS_NOT_FIRST_RUN");
        apiService.getFreeChapter().enqueue(new HttpCallback<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>>() {

            @Override
            public void onSuccess(Call<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>> call, BaseResponse<List<ZeroPriceCourseBean.DataEntity>> response) {
                // May be null. The dialog button's click handler checks for null and empty before
                // using it.
                zeroPriceCourses = response.getData();
                if (zeroPriceCourses != null && !zeroPriceCourses.isEmpty()) {
                    // Recounted from zero on each non-empty load. For example, 5 courses with 2
                    // marked have_buy == 1 give haveBuyCount 2, and the dialog then offers 3 to
                    // claim.
                    haveBuyCount = 0;
                    for (ZeroPriceCourseBean.DataEntity entity : zeroPriceCourses) {
                        if (entity.getHave_buy() == 1) {
                            haveBuyCount += 1;
                        }
                    }
                    // The flag is saved before the dialog is shown, so the automatic pop-up
                    // happens once. With a null or empty list the flag stays unset, and a later
                    // load with courses still pops it.
                    if (!isNotFirstRun) {
                        SpUtils.putBoolean(context, "IS_NOT_FIRST_RUN", true);
                        //弹出获取0元课程的dialog
                        showZeroPriceDialog();
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(int code, String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    //弹出0元课程列表
    private void showZeroPriceDialog() {
        // The first call builds the dialog around the list and count as they are at that moment.
        // Later calls only re-show it; payOrder keeps its text, adapter and link up to date.
        if (zeroPriceDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.alertdialog_zero_price_course, null, false);
            tvFreeCourseNum = (TextView) view.findViewById(R.id.tv_get_free_course_num);
            rvZeroPriceCourse = (RecyclerView) view.findViewById(R.id.rv_get_free_course);
            ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
            tvMyZeroPriceCourse = (TextView) view.findViewById(R.id.tv_my_zero_price_course);

            // With more than four courses, the list gets a fixed 252 x 183 dp box with side
            // margins. With four or fewer, it keeps the layout file's sizing.
            if (zeroPriceCourses.size() > 4) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 252), DensityUtils.dp2px(context, 183)
                );
                params.setMargins(DensityUtils.dp2px(context, 59), 0, DensityUtils.dp2px(context, 19), 0);
                rvZeroPriceCourse.setHasFixedSize(true);
                rvZeroPriceCourse.setLayoutParams(params);
            }
            zeroPriceAdapter = new RvZeroPriceCourseAdapter(context, zeroPriceCourses);
            rvZeroPriceCourse.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvZeroPriceCourse.setAdapter(zeroPriceAdapter);

            // The "my zero-price courses" link is shown only when at least one course is already
            // owned.
            if (haveBuyCount != 0) { //当前已经拥有0元课程
                tvMyZeroPriceCourse.setVisibility(View.VISIBLE);
            }
            // Claimable count is list size minus owned: 5 courses with 2 owned shows 3.
            tvFreeCourseNum.setText("您有" + (zeroPriceCourses.size() - haveBuyCount) + "个免费课程可领取");
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zeroPriceDialog.dismiss();
                }
            });
            // An owned course jumps to the user's course page through MainActivity and closes the
            // dialog. An unowned one starts the two-step purchase for that row.
            zeroPriceAdapter.setOnItemClickListener(new RvZeroPriceCourseAdapter.OnZeroPriceItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (zeroPriceCourses.get(position).getHave_buy() == 1) {
                        ((MainActivity) getActivity()).toMyCourse();
                        zeroPriceDialog.dismiss();
                    } else {
                        //购买(只传id,pay_type,coupon)--1.提交订单  2.支付订单
                        submitOrder(zeroPriceCourses.get(position).getId(), position);
                    }
                }
            });
            zeroPriceDialog = new MyDailogBuilder(context)
                    .setCustomView(view, true)
                    .setWidthRatio(1f)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            zeroPriceDialog.show();
        }
    }

    //-----------------购买课程方法-------------------
    //-----------1.提交订单
    private void submitOrder(String courseId, final int position) {
        // First step of a purchase. The loading indicator shown here is hidden on a submit error
        // or in either payOrder callback; a successful submit leaves it up while payment runs.
        showLoading("正在加载中...");
        // Only the course id and the fixed 478 are sent; the two other arguments are empty
        // strings.
        apiService.postSubmitOrder(courseId, "", "", 478)
                .enqueue(new HttpCallback<BaseResponse<SubmitOrderBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<SubmitOrderBean>> call, BaseResponse<SubmitOrderBean> response) {
                        // The new order's id is passed on to payment with pay type 1 and no
                        // coupon, together with the tapped row's position.
                        int orderId = response.getData().getId();
                        //2.支付订单
                        payOrder(String.valueOf(orderId), 1, null, position);

                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }
                });
    }

    //-------------2.支付单个订单
    private void payOrder(String orderId, int payType, String coupon, final int position) {
        // On success this marks the tapped course as owned locally, without reloading the list. It
        // then refreshes the adapter, bumps haveBuyCount and rewrites the claimable-count text.
        apiService.postPayOrderQuickly(orderId, payType, coupon)
                .enqueue(new HttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(Call<BaseResponse> call, BaseResponse response) {
                        //记录首次购买
                        if (!SpUtils.getBoolean(context, "firstBuy")) {
                            // Records that the user has made at least one purchase; once set,
                            // later payments leave it as it is.
                            SpUtils.putBoolean(context, "firstBuy", true);
                        }
                        // position was captured at tap time and must still index the same
                        // zeroPriceCourses list the dialog shows.
                        zeroPriceCourses.get(position).setHave_buy(1);
                        zeroPriceAdapter.setData(zeroPriceCourses);
                        haveBuyCount += 1;
                        // For example, 5 courses with haveBuyCount now 3 shows 2 claimable.
                        tvFreeCourseNum.setText("您有" + (zeroPriceCourses.size() - haveBuyCount) + "个免费课程可领取");
                        // The link becomes visible after the first successful claim even if no
                        // course was owned when the dialog was built.
                        if (!tvMyZeroPriceCourse.isShown()) {
                            tvMyZeroPriceCourse.setVisibility(View.VISIBLE);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        hideLoading();
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Only a true flag triggers a reload of the personal info.
     */
    @Override
    public void refreshPersonal(boolean isRefresh) {
        if (isRefresh) {
            loadPersonal();
        }
    }

    //获取个人信息
    private void loadPersonal() {
        // On success, stores the user data in preferences under USER_DATA and may show the task
        // dialog. It then shows MainActivity's message dot when the unread count is non-zero and
        // hides it otherwise.
        apiService.getPersonal()
                .enqueue(new HttpCallback<BaseResponse<PersonalBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<PersonalBean>> call, BaseResponse<PersonalBean> response) {
                        PersonalBean userinfo = response.getData();
                        SpUtils.putObject(context, "USER_DATA", userinfo);
                        //任务弹框
                        PersonalBean.TaskBean task = userinfo.getTask();
                        // The task dialog appears only when the task count parses to more than 1
                        // and the stored day differs from today. Count and credits are parsed as
                        // integers for the dialog.
                        if (task != null && Integer.parseInt(task.getCount()) > 1 && DateUtils.getCurrentDay() != SpUtils.getInt(context, "SHOW_TASKSUC_DIALOG_LASTDAY")) {
                            new DialogHelper(context).showTaskSuccessDialog(Integer.parseInt(task.getCount()), Integer.parseInt(task.getCredits()));
                            // Saving today's day value keeps the dialog from showing again on
                            // later loads that day.
                            SpUtils.putInt(context, "SHOW_TASKSUC_DIALOG_LASTDAY", DateUtils.getCurrentDay());
                        }
                        //显示消息小红点
                        if (userinfo.getUnread() != 0) {
                            ((MainActivity) getActivity()).showMessageDot();
                        } else {
                            ((MainActivity) getActivity()).hideMessageDot();
                        }
                    }

                    // Failures are ignored: no toast is shown, and this request shows no loading
                    // indicator.
                    @Override
                    public void onError(int code, String errorMsg) {
                    }
                });
    }


    //获取最新上次观看课程
    private void loadLastVideoSee() {
        apiService.getLastVideoSee()
                .enqueue(new HttpCallback<BaseResponse<LastVideoSeeData>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<LastVideoSeeData>> call, BaseResponse<LastVideoSeeData> response) {
                        // Declared final so the Snackbar action below can read the chapter and
                        // video ids.
                        final LastVideoSeeData lastVSData = response.getData();
                        //没有上次观看的视频时检查广告
                        if (lastVSData.getHave() == 0) {
                            LastVideoSeeData.AdBean adBean = lastVSData.getAd();
                            if (adBean != null) {
                                if (adBean.getImg() != null && adBean.getLinkurl() != null) {
                                }
                            }
                        } else {
                            // The resume prompt appears only when a previous video exists and its
                            // saved position is non-zero.
                            if (lastVSData.getPosition() != 0) {
                                // The long Snackbar is anchored to the coordinator layout. Its
                                // "continue" action opens VideoDetailActivity with the last
                                // video's chapter id as "cid" and video id as "vid".
                                Snackbar snackbar = Snackbar.make(clSnackbar, "您上次退出时正在观看《" + lastVSData.getVideo_title() + "》，继续观看?", Snackbar.LENGTH_LONG)
                                        .setAction("继续", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(context, VideoDetailActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("cid", String.valueOf(lastVSData.getChapter_id()));
                                                bundle.putString("vid", String.valueOf(lastVSData.getVideo_id()));
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        });
                                // The background is recoloured through the Snackbar's own view
                                // before show().
                                View snackbarView = snackbar.getView();
                                snackbarView.setBackgroundResource(R.color.snk_bg);
                                snackbar.show();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4200 is handled; other codes just reach the superclass.
        switch (requestCode) {
            case 4200:
                // Any result code other than RESULT_CANCELED hides the message dot.
                if (resultCode != Activity.RESULT_CANCELED) {
                    ((MainActivity) getActivity()).hideMessageDot();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Builds and binds one banner page. A new instance comes from bannerHolderCreator for each
     * page, so the imageView field belongs to that page alone.
     */
    private class BannerImageHolder implements BannerHolder<HomeDataBean.AdsEntity> {
        private RoundImageView imageView;

        @Override
        public View createView(Context context) {
            // 0 dp converts to 0 px at any density. The same radius fills all eight entries of the
            // array passed to RoundImageView.
            int radius = DensityUtils.dp2px(NewHostFragment.this.context, 0);
            imageView = new RoundImageView(context, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            // FIT_XY stretches the image to the view's bounds, ignoring the image's aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void onBind(Context context, int position, HomeDataBean.AdsEntity data) {
            // Entries with an id load their image sized to the banner's current width and height.
            // The blank entry added for an empty ad list has no id and gets the placeholder
            // drawable.
            if (data.getId() != null) {
                imageLoader.loadImage(data.getImg(), imageView, banner.getWidth(), banner.getHeight());
            } else {
                imageLoader.loadResource(R.drawable.img_holder_rect, imageView);
            }
        }
    }

}
