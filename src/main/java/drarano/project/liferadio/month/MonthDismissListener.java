/*
 * When a day's popup closes, restores the plain border of the most recently selected date button,
 * if there is one.
 */
package drarano.project.liferadio.month;

import android.widget.PopupWindow;

class MonthDismissListener implements PopupWindow.OnDismissListener {
    final MonthScheduleFragment fragment;

    MonthDismissListener(MonthScheduleFragment monthScheduleFragment) {
        fragment = monthScheduleFragment;
    }

    @Override
    public void onDismiss() {
        if(fragment.lastDateButton != null)
            fragment.resetDateButtonBackground();
    }
}
