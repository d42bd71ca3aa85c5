/*
 * Shows one fragment at a time in a single container by hiding the others rather than replacing
 * them. The constructor adds every fragment to the container hidden, then selects index 0.
 * selectTab then shows the chosen fragment, hides the rest and records the index that
 * getCurrentFragment reads. The list must therefore be non-empty at construction.
 */
package ui.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {
    public FragmentManager fragmentManager;
    public int containerId;
    public ArrayList<Fragment> fragments;
    public int currentIndex;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        initFragments();
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public final void initFragments() {
        for (Fragment fragment : fragments) {
            // Each fragment gets its own add-and-hide transaction. commit schedules a transaction
            // rather than running it at once, and scheduled transactions run in commit order, so
            // the show committed later by selectTab lands after the adds.
            fragmentManager
                    .beginTransaction()
                    .add(containerId, fragment)
                    .hide(fragment)
                    .commit();
        }
        selectTab(0);
    }

    /**
     * The index is not checked: a value outside 0 to size−1 hides every fragment, and
     * getCurrentFragment then throws.
     */
    public void selectTab(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == index) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentIndex = index;
    }
}
