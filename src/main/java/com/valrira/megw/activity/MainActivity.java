/*
 * Hosts the bottom tab bar. Tabs 0 and 1 index into homeFragments and are shown inside
 * fl_main_content, with one fragment transaction per switch. Tab 2 is not a fragment but the
 * course list view in this activity, filled from the network each time it is selected. currentTab
 * is the state every switch reads, both to hide the previous home screen and to decide whether a
 * late network reply may show the empty text. The public toMyCourse, onLoadMore and message-dot
 * methods let other code steer this screen.
 */
package com.valrira.megw.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrira.megw.R;
import com.valrira.megw.baseclass.BaseActivity;
import com.valrira.megw.baseclass.BaseResponse;
import com.valrira.megw.bean.ZeroPriceCourseBean;
import com.valrira.megw.callback.HttpCallback;
import com.valrira.megw.fragment.BannerTypeHomeFragment;
import com.valrira.megw.fragment.NewHostFragment;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import retrofit2.Call;

/**
 * The launcher: the two home screens and the user's courses, switched by the tabs at the bottom.
 * The home screens are hidden and shown, not replaced, so they keep their state.
 */
public class MainActivity extends BaseActivity implements BannerTypeHomeFragment.LoadMoreListener {
    /**
     * The tab codes double as indexes into homeFragments, so TAB_HOME and TAB_CHOICE must stay 0
     * and 1 and match the array's order.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CHOICE = 1;
    private static final int TAB_MY_COURSE = 2;

    @BindView(R.id.tv_tab_home)
    TextView tvTabHome;
    @BindView(R.id.tv_tab_choice)
    TextView tvTabChoice;
    @BindView(R.id.tv_tab_my_course)
    TextView tvTabMyCourse;
    @BindView(R.id.v_message_dot)
    View vMessageDot;
    @BindView(R.id.lv_my_course)
    ListView lvMyCourse;
    @BindView(R.id.tv_my_course_empty)
    TextView tvMyCourseEmpty;

    /**
     * Created once with the activity and reused across switches: NewHostFragment sits at index 0
     * and BannerTypeHomeFragment at index 1.
     */
    private final Fragment[] homeFragments = {new NewHostFragment(), new BannerTypeHomeFragment()};
    /**
     * -1 means no tab yet. The first selectTab(TAB_HOME) therefore passes the same-tab check and
     * has nothing to hide.
     */
    private int currentTab = -1;
    /**
     * Kept parallel to myCourseAdapter's titles, so the same index in both names the same course.
     * The item click relies on this.
     */
    private final List<ZeroPriceCourseBean.DataEntity> myCourses = new ArrayList<>();
    private ArrayAdapter<String> myCourseAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        myCourseAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvMyCourse.setAdapter(myCourseAdapter);
    }

    @Override
    public void initData() {
        selectTab(TAB_HOME);
    }

    @Override
    public void initListeners() {
        tvTabHome.setOnClickListener(v -> selectTab(TAB_HOME));
        tvTabChoice.setOnClickListener(v -> selectTab(TAB_CHOICE));
        tvTabMyCourse.setOnClickListener(v -> selectTab(TAB_MY_COURSE));
        lvMyCourse.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Intent intent = new Intent(this, VideoDetailActivity.class);
            // position indexes myCourses because that list is filled in step with the adapter
            // rows.
            intent.putExtra("cid", myCourses.get(position).getId());
            startActivity(intent);
        });
    }

    /** Hides the screen shown and shows the one of tab, adding a home screen on its first show. */
    public void selectTab(int tab) {
        // Reselecting the current tab does nothing, so tapping the tab already shown neither
        // re-adds a fragment nor reloads the courses.
        if (tab == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the home screens are fragments that need hiding. When leaving tab 2, the list is
        // hidden below by its visibility instead.
        if (currentTab == TAB_HOME || currentTab == TAB_CHOICE) {
            transaction.hide(homeFragments[currentTab]);
        }
        if (tab == TAB_HOME || tab == TAB_CHOICE) {
            Fragment fragment = homeFragments[tab];
            // A fragment can be added only once. Later shows reuse the same instance, so its views
            // and scroll state survive.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.fl_main_content, fragment);
            }
        }
        // commit() schedules the transaction to run later on the main thread, not before the lines
        // below.
        transaction.commit();
        currentTab = tab;
        tvTabHome.setSelected(tab == TAB_HOME);
        tvTabChoice.setSelected(tab == TAB_CHOICE);
        tvTabMyCourse.setSelected(tab == TAB_MY_COURSE);
        // The course list is visible only on tab 2. The empty text is cleared on every switch and
        // set again only when a load finishes.
        lvMyCourse.setVisibility(tab == TAB_MY_COURSE ? View.VISIBLE : View.GONE);
        tvMyCourseEmpty.setVisibility(View.GONE);
        if (tab == TAB_MY_COURSE) {
            // The courses are reloaded on every entry to tab 2, so courses claimed in the meantime
            // appear.
            loadMyCourses();
        }
    }

    /** Shows the user's courses. */
    public void toMyCourse() {
        selectTab(TAB_MY_COURSE);
    }

    public void showMessageDot() {
        vMessageDot.setVisibility(View.VISIBLE);
    }

    public void hideMessageDot() {
        vMessageDot.setVisibility(View.GONE);
    }

    /** More excellent courses: the home screen lists every course by module. */
    @Override
    public void onLoadMore() {
        selectTab(TAB_HOME);
    }

    /** The courses the user owns: the zero-price courses claimed. */
    private void loadMyCourses() {
        mAPI.getFreeChapter().enqueue(new HttpCallback<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>>() {
            @Override
            public void onSuccess(Call<BaseResponse<List<ZeroPriceCourseBean.DataEntity>>> call, BaseResponse<List<ZeroPriceCourseBean.DataEntity>> response) {
                // Both lists are cleared and filled together to keep their indexes aligned.
                // Without clearing, each reload would append duplicates.
                myCourses.clear();
                myCourseAdapter.clear();
                if (response.getData() != null) {
                    for (ZeroPriceCourseBean.DataEntity course : response.getData()) {
                        // A have_buy of 1 marks an owned course. Any other value, such as 0, is
                        // left out.
                        if (course.getHave_buy() == 1) {
                            myCourses.add(course);
                            myCourseAdapter.add(course.getTitle());
                        }
                    }
                }
                // currentTab is checked because the reply can arrive after the user has left tab
                // 2, and in that case the empty text stays hidden.
                tvMyCourseEmpty.setVisibility(currentTab == TAB_MY_COURSE && myCourses.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int status, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
