package drarano.project.liferadio.lecture.category.tabhost;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import drarano.project.liferadio.lecture.category.view.LectureListFragment;
import drarano.project.liferadio.lecture.category.view.LectureProgramCategoryFragment;

/**
 * On a tab change, detaches the other tab's fragment and attaches the selected one, found by
 * tag. Any tabId other than "all" (case-insensitive) counts as the category tab.
 */
class TabChangeListener implements TabHost.OnTabChangeListener {

    final LectureTabFragment fragment;

    TabChangeListener(LectureTabFragment lecturetabfragment) {
        fragment = lecturetabfragment;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tags must match the newTabSpec tags in LectureTabFragment.
        FragmentManager fm = fragment.getFragmentManager();
        LectureListFragment allFragment = (LectureListFragment)fm.findFragmentByTag("all");
        LectureProgramCategoryFragment  categoryFragment = (LectureProgramCategoryFragment) fm.findFragmentByTag("category");
        
        FragmentTransaction ft = fm.beginTransaction();

        if (tabId.equalsIgnoreCase("all")) {
            // If the selected tab's fragment is not attached yet, nothing is queued for either
            // fragment, but the commit still runs.
            if (allFragment != null) {
                if (categoryFragment != null) {
                    ft.detach(categoryFragment);
                }
                ft.attach(allFragment);
            }
        } else {
            if (categoryFragment != null) {
                if (allFragment != null) {
                    ft.detach(allFragment);
                }
                ft.attach(categoryFragment);
            }
        }

        ft.commit();
    }
}
