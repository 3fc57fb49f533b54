/*
 * Shows the two theme choices, light and dark, as a vertical list and applies the one the user
 * taps. The tap is mapped back to its label resource. The choice is saved to preferences and set
 * as the AppCompat default night mode, then the app restarts from the splash screen.
 */
package com.beltelio.yiquapp.screenview.me;

import android.content.Intent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.base.BaseActivity;
import com.beltelio.yiquapp.screenview.splash.SplashActivity;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

import unnamed.ActivityThemeBinding;
import unnamed.ThemeAdapter;

public class ThemeActivity extends BaseActivity<ActivityThemeBinding> {

    /**
     * Order fixes list positions: the adapter gets this array and the click handler indexes it by
     * tapped position, so 0 is light and 1 is dark.
     */
    public int[] themeLabels = {R.string.theme_light, R.string.theme_dark};

    @Override
    public ActivityThemeBinding getViewBinding() {
        return ActivityThemeBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initView() {
        super.initView();
        binding.titleBar.setTitle(R.string.title_theme, this);
        binding.titleBar.hideBottomLine();

        ThemeAdapter themeAdapter = new ThemeAdapter(this);
        themeAdapter.setData(themeLabels);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setAdapter(themeAdapter);

        themeAdapter.setOnItemClickListener(position -> updateTheme(themeLabels[position]));
    }

    private void updateTheme(int labelRes) {
        // Matches on the string resource id; any other id skips saving and the mode change but
        // still restarts the app.
        if (labelRes == R.string.theme_light) {
            // Both a text key and a boolean key are written, so readers of either key see the same
            // choice.
            SPBelteLioUtils.getInstance().putString("THEMES", "light");
            SPBelteLioUtils.getInstance().putBoolean("THEME_DARK", false);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if(labelRes == R.string.theme_dark) {
            SPBelteLioUtils.getInstance().putString("THEMES", "dark");
            SPBelteLioUtils.getInstance().putBoolean("THEME_DARK", true);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        recreate();

        // Restart from the splash screen so the new theme applies app-wide
        Intent intent = new Intent(this, SplashActivity.class);
        // Clearing the task drops every activity already in it before the splash screen starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }



}
