/*
 * Shows one sleep-music category as a two-column staggered grid with pull-to-refresh and
 * load-more. The sort id and name come from the arguments built by newInstance; initData reads
 * them, shows that category's cached list and then asks SleepListPresenter for fresh data.
 * loadRecListSuccess stores the first refreshed page in a cache keyed by the sort id and hands
 * every non-empty list to the adapter, and the refresh or load-more indicator is closed at that
 * point.
 */
package com.beltelio.yiquapp.screenview.sleepmusic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.beltelio.yiquapp.base.BaseFragment;
import com.beltelio.yiquapp.beaninfo.sleep.SleepListInfo;
import com.beltelio.yiquapp.component.LoadingView;
import com.beltelio.yiquapp.component.dialog.AddDeviceTipDialog;
import com.beltelio.yiquapp.network.base.BaseCacheUtils;
import com.beltelio.yiquapp.network.cache.CacheKeyEnum;
import com.beltelio.yiquapp.screenview.home.scan.AddDeviceActivity;
import com.beltelio.yiquapp.utils.CommonUtils;
import com.beltelio.yiquapp.utils.GsonUtils;
import com.beltelio.yiquapp.utils.LogUtils;
import com.beltelio.yiquapp.utils.Utils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import java.util.List;

import unnamed.AnalyticsManager;
import unnamed.FragmentSleepMusicSortListBinding;
import unnamed.SleepListAdapter;
import unnamed.SleepListPresenter;

public class SleepMusicSortListFragment extends BaseFragment<FragmentSleepMusicSortListBinding> implements SleepMusicContract.SortListView, LoadingView.CallBack,OnRefreshLoadMoreListener {
    public static final String TAG = "SleepMusicSortListFragment";
    //标题id 名称参数
    public static final String SORT_ID_ARG = "sortId";
    public static final String SORT_NAME_ARG = "sortName";
    /**
     * Set in initVariables: -1 when arguments exist but hold no id, and left at 0 when there are
     * no arguments.
     */
    public int sortId;
    public String sortName;

    //缓存标志
    public boolean hasCachedList = false;

    public AddDeviceTipDialog addDeviceDialog;
    public FragmentSleepMusicSortListBinding binding;
    public SleepListPresenter listPresenter;

    public RecyclerView recyclerView;
    public SleepListAdapter listAdapter;

    private void dismissAddDeviceDialog() {
        if (addDeviceDialog != null) {
            if (addDeviceDialog.isShowing()) {
                addDeviceDialog.dismiss();
            }
            addDeviceDialog = null;
        }
    }

    /**
     * Needs recyclerView from initView. Change animations are turned off so notifyDataSetChanged
     * rebinds items without a cross-fade, and stable ids let the grid match items across those
     * full rebinds.
     */
    private void initListView() {
        binding.loadingView.setLoadingViewCallBack(this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 关闭条目变更动画
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        listAdapter = new SleepListAdapter(this.getActivity());
        listAdapter.setHasStableIds(true);
        recyclerView.setAdapter(listAdapter);
        //添加统一的条目间距
        Utils.addUnifyItemDecoration(recyclerView, 2);
        binding.refreshRecyclerView.setOnRefreshLoadMoreListener(this);
        //设置点击监听
        listAdapter.setOnItemClickListener(new SleepListAdapter.OnItemClickListener() {
            @Override
            public void click(SleepListInfo bean) {
                // 跳转到播放详情页面
                PlaySleepMusicDetailActivity.actionStart(getActivity(), String.valueOf(bean.getId()),bean.getMusicUrl(),bean.getName(),bean.getImageUrl());
            }
        });
    }

    /**
     * The given bundle is copied first and the sort keys are written after it, so the same keys in
     * a parent bundle are overridden.
     */
    public static SleepMusicSortListFragment newInstance(int sortId, String sortName,Bundle bundle) {
        SleepMusicSortListFragment fragment = new SleepMusicSortListFragment();
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putAll(bundle);
        }
        args.putInt(SORT_ID_ARG, sortId);
        args.putString(SORT_NAME_ARG, sortName);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setAdapterData(List<SleepListInfo> datas, boolean isRefresh) {
        listAdapter.setData(sortId, datas, isRefresh);
        listAdapter.notifyDataSetChanged();
        if (binding != null) {
            //刷新
            if (isRefresh) {
                binding.refreshRecyclerView.finishRefresh();
            } else {
                binding.refreshRecyclerView.finishLoadMore();
            }
        }
    }

    private void showAddDeviceDialog() {
        dismissAddDeviceDialog();
        if (addDeviceDialog == null) {
            addDeviceDialog = new AddDeviceTipDialog(getActivity(), new AddDeviceTipDialog.OnClickListListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                    startActivity(intent);
                    // 添加设备按钮点击事件
                    AnalyticsManager.getInstance().onEvent(getActivity(), "add_device_click");
                }
            });
        }

        if (!addDeviceDialog.isShowing()) {
            addDeviceDialog.show();
        }
    }

    @Override
    public String getPageName() {
        // For example, sortId 3 gives sleep_sort_3.
        return "sleep_sort_" + sortId;
    }

    @Override
    public void hideLoadingView() {
        if (binding != null) {
            binding.loadingView.hide();
            binding.loadingView.hideAllView();
        }
    }


    @Override
    public void initData() {
        initVariables();
        initListView();
        String jsonCache= BaseCacheUtils.getCacheData(CacheKeyEnum.SLEEP_LIST_CACHE_KEY.getKey()+sortId);
        if (!TextUtils.isEmpty(jsonCache)) {
            binding.loadingView.setVisibility(View.GONE);
            List<SleepListInfo> list= JSON.parseArray(jsonCache, SleepListInfo.class);
            // Cached data is passed with isRefresh false, so finishLoadMore is the indicator call
            // made here.
            setAdapterData(list, false);
        }
        listPresenter.refreshData(sortId);
    }

    public void initVariables() {
        Bundle args = getArguments();
        if (args != null) {
            sortId = args.getInt(SORT_ID_ARG, -1);
            sortName = args.getString(SORT_NAME_ARG);
        }
        LogUtils.d(TAG, "[initVariables] mId=" + sortId + " mSortName:" + sortName);
    }

    @Override
    public void initView() {
        super.initView();
        // Created here because initData and the refresh, load-more and retry handlers all use it.
        listPresenter = new SleepListPresenter(this);
        // 完成控件初始化
        recyclerView = binding.refreshRecyclerView.getRecyclerView();
    }

    @Override
    public FragmentSleepMusicSortListBinding createBinding(ViewGroup container) {
        binding = FragmentSleepMusicSortListBinding.inflate(getLayoutInflater(), container, false);
        return binding;
    }

    @Override
    public void loadRecListSuccess(List<SleepListInfo> playList, boolean hasMore, boolean isCache, boolean isRefresh) {
        // A null or empty list skips both the cache and the adapter, so no indicator is closed
        // here.
        if(!CommonUtils.isEmpty(playList)){
            // Only the first refreshed page of this instance is written to the cache; load-more
            // pages and later refreshes are shown but not cached.
            if (isRefresh && !hasCachedList) {
                String json = GsonUtils.toJson(playList);
                // Save
                BaseCacheUtils.putToCache(CacheKeyEnum.SLEEP_LIST_CACHE_KEY.getKey() + sortId, json);
                hasCachedList = true;
            }
            setAdapterData(playList, isRefresh);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //开始加载数据
        if (listPresenter != null) {
            // Unlike refreshData, loadMore is called without the sort id.
            listPresenter.loadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (listPresenter != null) {
            listPresenter.refreshData(sortId);
        }
    }

    @Override
    public void onRetry() {
        if (listPresenter != null) {
            listPresenter.refreshData(sortId);
        }
    }

    @Override
    public void showEmpty() {
        binding.loadingView.showNoDataView();
    }

    @Override
    public void showLoading() {
        binding.loadingView.showLoadingView();
    }

    @Override
    public void showNetError(int code) {
        // Both indicators are closed, since the failed request may be of either kind. The
        // full-screen error appears only when the adapter reports exactly 1 item, and code 1007
        // selects the no-data view.
        binding.refreshRecyclerView.finishRefresh();
        binding.refreshRecyclerView.finishLoadMore();
        if (listAdapter.getItemCount() == 1) {
            if (code == 1007) {
                binding.loadingView.showNoDataView();
            } else {
                binding.loadingView.showNoNetView();
            }
        }
    }

    @Override
    public void updateHasMore(boolean hasMore) {
        if (binding != null) {
            binding.refreshRecyclerView.updateHasMore(hasMore);
            binding.refreshRecyclerView.finishLoadMore();
        }
    }
}
