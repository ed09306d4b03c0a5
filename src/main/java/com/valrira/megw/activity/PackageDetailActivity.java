/*
 * Fetches the home data, walks every module's chapters in order and keeps those whose sid equals
 * the "sid" extra. The titles fill a simple list, and the kept chapters sit in a parallel list so
 * a tapped row maps back to its chapter. A tap opens the course detail screen with the chapter's
 * id and the package sid. A loading indicator covers the request and is hidden on both the success
 * and the error path.
 */
package com.valrira.megw.activity;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrira.megw.R;
import com.valrira.megw.baseclass.BaseActivity;
import com.valrira.megw.baseclass.BaseResponse;
import com.valrira.megw.bean.HomeDataBean;
import com.valrira.megw.callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import retrofit2.Call;

/**
 * A package (extra "sid"): the courses of the home data that belong to it. A tap opens the course.
 */
public class PackageDetailActivity extends BaseActivity {
    @BindView(R.id.tv_package_title)
    TextView tvPackageTitle;
    @BindView(R.id.lv_package_course)
    ListView lvPackageCourse;

    private final List<HomeDataBean.ModuleEntity.ChaptersEntity> courses = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String sid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_package_detail;
    }

    @Override
    public void initViews() {
        sid = getIntent().getStringExtra("sid");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvPackageCourse.setAdapter(adapter);
    }

    @Override
    public void initData() {
        showLoading("正在加载中....");
        mAPI.getNewHostDataInfo(478).enqueue(new HttpCallback<BaseResponse<HomeDataBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<HomeDataBean>> call, BaseResponse<HomeDataBean> response) {
                for (HomeDataBean.ModuleEntity module : response.getData().getModule()) {
                    for (HomeDataBean.ModuleEntity.ChaptersEntity chapter : module.getChapters()) {
                        // equals is called on the chapter's sid after its null check, so a missing
                        // extra does not throw and simply matches nothing, which leaves the list
                        // empty.
                        if (chapter.getSid() != null && chapter.getSid().equals(sid)) {
                            courses.add(chapter);
                            adapter.add(chapter.getTitle());
                        }
                    }
                }
                // The count is of matching chapters across all modules: for example, two in one
                // module and one in another gives "（3门）".
                tvPackageTitle.setText("套餐课程（" + courses.size() + "门）");
                hideLoading();
            }

            @Override
            public void onError(int status, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    @Override
    public void initListeners() {
        lvPackageCourse.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, VideoDetailActivity.class);
            // position indexes courses, which is filled in step with the adapter rows.
            intent.putExtra("cid", courses.get(position).getId());
            intent.putExtra("subject_id", sid);
            startActivity(intent);
        });
    }
}
