/*
 * Turns one module into a plain list of chapter titles and opens VideoDetailActivity for the
 * tapped chapter. setModule has to be called before the view is created. The chapter list chosen
 * in onCreateView is used both to build the titles and by the click handler, so a row's position
 * is also that chapter's index.
 */
package com.valrira.megw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valrira.megw.activity.VideoDetailActivity;
import com.valrira.megw.bean.SubjectData;

import java.util.ArrayList;
import java.util.List;

/**
 * One module's page of the home screen: the titles of its chapters (courses); a tap opens the course.
 */
public class CourseListItemFragment extends Fragment {
    private SubjectData.ModulesBean module;

    public void setModule(SubjectData.ModulesBean module) {
        this.module = module;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null module gives an empty list, so the fragment shows nothing instead of failing. A
        // set module's chapter list is used as it is.
        final List<SubjectData.ModulesBean.ChaptersBean> chapters = module == null
                ? new ArrayList<SubjectData.ModulesBean.ChaptersBean>() : module.getChapters();
        List<String> titles = new ArrayList<>();
        for (SubjectData.ModulesBean.ChaptersBean chapter : chapters) {
            titles.add(chapter.getTitle());
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getContext(), VideoDetailActivity.class);
            // position indexes chapters directly because titles were added from it in the same
            // order. The chapter id goes out as cid and its sid as subject_id.
            intent.putExtra("cid", chapters.get(position).getId());
            intent.putExtra("subject_id", chapters.get(position).getSid());
            startActivity(intent);
        });
        return listView;
    }
}
