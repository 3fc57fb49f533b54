/*
 * Hosts the tabs in one container, and showTab hides every other fragment before showing or adding
 * the chosen one. The home slot is swapped by showHome in response to three signals. Chip 1
 * selects the RCSP earbuds page, and chips 2 and 3 select the Lx page. A status-0 connection
 * report on the matching view model brings back the no-device page. Each swap removes the old home
 * fragment before the new one is shown, and transactions commit synchronously.
 */
package com.beltelio.yiquapp.screenview.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.screenview.home.JLHomeFragment;
import com.beltelio.yiquapp.screenview.home.NoneDeviceFragment;
import com.beltelio.yiquapp.screenview.home.lx.LxHomeFragment;
import com.beltelio.yiquapp.screenview.me.ThemeActivity;
import com.beltelio.yiquapp.screenview.sleepmusic.SleepMusicFragment;
import com.jieli.bluetooth.impl.rcsp.RCSPController;

import unnamed.DeviceViewModel;
import unnamed.HomeViewModel;
import unnamed.PageStatusViewModel;

/** Main screen: the home tab, the sleep-music tab and the theme entry. */
public class MainActivity extends AppCompatActivity {

    /**
     * The current home page. showHome replaces it with a new instance and never reuses an old one.
     */
    private Fragment homeFragment;
    private Fragment sleepMusicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sleepMusicFragment = SleepMusicFragment.newInstance();
        // Shared with the home fragments, which report through it that their page loaded.
        new ViewModelProvider(this).get(PageStatusViewModel.class);
        // homeFragment is read at click time, so this shows whichever home page is current.
        findViewById(R.id.tab_home).setOnClickListener(v -> showTab(homeFragment));
        findViewById(R.id.tab_sleep_music).setOnClickListener(v -> showTab(sleepMusicFragment));
        findViewById(R.id.tab_theme).setOnClickListener(v -> startActivity(new Intent(this, ThemeActivity.class)));
        // The home tab: the no-device page, or the earbuds' page when they are connected over RCSP.
        showHome(RCSPController.getInstance().isDeviceConnected() ? JLHomeFragment.newInstance() : new NoneDeviceFragment());
        // Chip 1: earbuds connected over RCSP.
        HomeViewModel.connectEarbudsChip.observe(this, chip -> {
            // The instanceof check keeps a repeated chip from recreating a page already shown.
            if (chip != null && chip == 1 && !(homeFragment instanceof JLHomeFragment)) {
                showHome(JLHomeFragment.newInstance());
            } else if (chip != null && (chip == 2 || chip == 3) && !(homeFragment instanceof LxHomeFragment)) {
                // Chips 2 and 3: an Lx device, or one with a screen, driven through DeviceViewModel.
                showHome(LxHomeFragment.newInstance());
            }
        });
        new ViewModelProvider(this).get(DeviceViewModel.class).getDeviceConnectionState().observe(this, info -> {
            // A disconnect returns to the no-device page only while the Lx page is showing, so it
            // does not replace the earbuds page.
            if (info.getStatus() == 0 && homeFragment instanceof LxHomeFragment) {
                showHome(new NoneDeviceFragment());
            }
        });
        // When the earbuds go, the no-device page comes back.
        new ViewModelProvider(this).get(HomeViewModel.class).deviceConnectionInfo.observe(this, info -> {
            // Status 0 matters only while the earbuds page is shown; other home pages are left in
            // place.
            if (info.getStatus() == 0 && homeFragment instanceof JLHomeFragment) {
                showHome(new NoneDeviceFragment());
            }
        });
    }

    private void showHome(Fragment home) {
        if (homeFragment != null) {
            // The old page is removed at once, so the next getFragments call no longer lists it.
            getSupportFragmentManager().beginTransaction().remove(homeFragment).commitNow();
        }
        homeFragment = home;
        showTab(home);
    }

    private void showTab(Fragment tab) {
        // Returns without change when no fragment is given.
        if (tab == null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every other fragment is hidden, including sleep music when home is shown.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != tab) {
                transaction.hide(fragment);
            }
        }
        // A fragment is added on its first show and only unhidden after that.
        if (tab.isAdded()) {
            transaction.show(tab);
        } else {
            transaction.add(R.id.tab_container, tab);
        }
        // The synchronous commit makes isAdded and getFragments accurate for the next showTab
        // call.
        transaction.commitNow();
    }
}
