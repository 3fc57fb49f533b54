/*
 * Hands a ViewPager the given tab fragments by position.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.beltelio.yiquapp.base.BaseFragment;

import java.util.List;

/** One page per sleep-music tab fragment. A new adapter replaces the old tab fragments. */
public class SleepTabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<BaseFragment> fragments;

    public SleepTabPagerAdapter(List<BaseFragment> fragments, FragmentManager fragmentManager) {
        // With this behavior only the current page's fragment reaches RESUMED; the others stop at
        // STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is kept as passed, not copied, so later changes to it show in getItem and
        // getCount.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
