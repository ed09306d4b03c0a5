package com.valrira.megw.baseclass;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrira.megw.net.APIService;
import com.valrira.megw.net.RetrofitBuilder;
import com.valrira.megw.utils.ImageLoader;

import butterknife.ButterKnife;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A screen part of the app: it inflates its view with createView, binds it, then calls initView,
 * loads its data the first time it is shown and sets its listeners. Each change between hidden
 * and shown reaches onVisibilityChanged.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected APIService apiService;
    protected ImageLoader imageLoader;
    private boolean dataLoaded;

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract void initView(View view);

    public abstract void loadData();

    public abstract void initListeners();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        apiService = new RetrofitBuilder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl(APIService.BASE_URL).build().create(APIService.class);
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView(view);
        if (!isHidden()) {
            onVisibilityChanged(true);
        }
        initListeners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    /** Called when the view is first shown and on each change of hidden; loads the data once. */
    public void onVisibilityChanged(boolean isVisibleToUser) {
        if (isVisibleToUser && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    /** The host activity's loading indicator. */
    public void showLoading(String text) {
        ((BaseActivity) getActivity()).showLoading(text);
    }

    public void hideLoading() {
        ((BaseActivity) getActivity()).hideLoading();
    }
}
