/*
 * Base for view-binding fragments. onCreateView builds the binding, runs initView and then
 * initData, and returns the root. The lifecycle pause and resume calls and hide/show changes are
 * merged into one pair of hooks, onFragmentResume and onFragmentPause. For example, the first
 * resume calls onFragmentResume(false); a later hide calls onFragmentPause, and showing the
 * fragment again calls onFragmentResume(true).
 */
package com.beltelio.yiquapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {

    public VB viewBinding;
    /**
     * Stays false until the first visible onResume has passed, and is then true for good.
     */
    private boolean resumedBefore;

    public abstract VB createBinding(ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewBinding = createBinding(container);
        initView();
        initData();
        return viewBinding.getRoot();
    }

    public void initView() {
    }

    public void initData() {
    }

    /** Hook for locale-dependent setup; the home fragments call it from initView. */
    public void initLocal() {
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is skipped here; its pause was already reported by onHiddenChanged.
        if (!isHidden()) {
            onFragmentResume();
            onFragmentResume(resumedBefore);
            resumedBefore = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onFragmentPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentPause();
        } else {
            onFragmentResume();
            onFragmentResume(true);
        }
    }

    public void onFragmentResume() {
    }

    /** isBack is true when the page shows again after it was left. */
    public void onFragmentResume(boolean isBack) {
    }

    public void onFragmentPause() {
    }
}
