/*
 * Forwards cancellation of the daily loading dialog to the fragment's presenter, which stops the
 * running fetch.
 */
package drarano.project.liferadio.daily;

import android.content.DialogInterface;

class DailyCancelListener implements DialogInterface.OnCancelListener {
    final DailyFragment fragment;

    DailyCancelListener(DailyFragment dailyFragment) {
        fragment = dailyFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.presenter.cancel();
    }
}
