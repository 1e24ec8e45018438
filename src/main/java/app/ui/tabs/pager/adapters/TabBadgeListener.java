package app.ui.tabs.pager.adapters;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a list screen: one fragment per tab, each given its tab id as the "id" argument.
 * The fragments call updateTab when a favourite or a list changes, from any thread; that tab's
 * view is then made again on the main thread, so it reads its list anew.
 */
public class TabBadgeListener extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final FragmentManager fragmentManager;

    public TabBadgeListener(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(Fragment fragment, String title, int id) {
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        fragment.setArguments(arguments);
        fragments.add(fragment);
        titles.add(title);
    }

    public void updateTab(final int position) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = fragments.get(position);
                if (fragment.isAdded()) {
                    fragmentManager.beginTransaction().detach(fragment).commitNowAllowingStateLoss();
                    fragmentManager.beginTransaction().attach(fragment).commitNowAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
