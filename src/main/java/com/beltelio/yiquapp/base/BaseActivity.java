/*
 * Base for view-binding activities: onCreate gets the binding from the subclass, makes its root
 * the content view, then runs initVariables, initView and initData in that order, so every hook
 * can read binding. It keeps one modal progress dialog per page, created on first use and
 * dismissed in onDestroy.
 */
package com.beltelio.yiquapp.base;

import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity implements HasDefaultViewModelProviderFactory {

    public VB binding;
    private ProgressDialog loadingDialog;

    public abstract VB getViewBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView and before the hooks, since each of them reads binding.
        binding = getViewBinding();
        setContentView(binding.getRoot());
        initVariables();
        initView(savedInstanceState);
        initData();
    }

    public void initVariables() {
    }

    public void initView(Bundle savedInstanceState) {
        // A subclass that does not need the saved state can override the no-argument initView
        // instead.
        initView();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        // While the activity is finishing, the new message is stored but the dialog is not shown.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Activity 1.0.0 has no default factory: view models built with the Application get it. */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ViewModelProvider.NewInstanceFactory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // Tries a constructor that takes an Application first; on NoSuchMethodException it
                // falls back to the no-argument constructor, and any other reflective failure is
                // rethrown unchecked.
                try {
                    return modelClass.getConstructor(Application.class).newInstance(getApplication());
                } catch (NoSuchMethodException e) {
                    return super.create(modelClass);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }
}
