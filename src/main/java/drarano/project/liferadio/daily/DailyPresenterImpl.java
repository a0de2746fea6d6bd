/*
 * Turns day navigation into feed requests and forwards load results to the view. dayOffset counts
 * days from today, and each request formats today plus the offset as yyyy/MM/dd into the URL path.
 * The next button is disabled whenever the requested day is today.
 */
package drarano.project.liferadio.daily;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DailyPresenterImpl implements DailyPresenter, DailyResultListener{

    private DailyView view;
    private DailyLoader loader;
    /**
     * Days relative to today: 0 is today and -1 is yesterday.
     */
    private int dayOffset = 0;

    public DailyPresenterImpl(DailyView mView) {
        view = mView;
        loader = new DailyLoaderImpl(this);
    }

    @Override
    public void loadCurrentDay() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so an offset of -1 on the first of a
        // month gives the last day of the previous month.
        cal.add(Calendar.DATE, dayOffset);
        view.enableNext();
        String date = dateFormat.format(cal.getTime());
        if(dayOffset == 0){
            //disable next button
            view.disableNext();
        }
        Log.i("URL get JSON:", "http://feed.example/" + date + "/daily");
        loader.load("http://feed.example/" + date + "/daily");
    }

    @Override
    public void onDataLoaded(String title, ArrayList data) {
        view.showTitle(title);
        view.showItems(data);
        // Hidden only after the new content is in place.
        view.hideLoading();
    }

    @Override
    public void onLoadStart() {
        view.showLoading();
        Log.d("android", "onPreEcxecute Daily...");
    }

    @Override
    public void onLoadFailed() {
        // Only the dialog is hidden; the previously shown day stays on screen.
        view.hideLoading();
    }

    @Override
    public void cancel() {
        loader.cancel();
    }

    @Override
    public void nextDay() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        // The date is computed from offset + 1 before incrementing. For example, at -1 this
        // requests today, sets the offset to 0 and disables next.
        cal.add(Calendar.DATE, dayOffset + 1);
        view.enableNext();
        String date = dateFormat.format(cal.getTime());
        dayOffset++;
        if(dayOffset == 0){
            //disable next button
            view.disableNext();
        }
        Log.i("URL get JSON:", "http://feed.example/" + date + "/daily");
        loader.load("http://feed.example/" + date + "/daily");
    }

    @Override
    public void previousDay() {
        // Decrementing first makes the request use the new offset; next is always re-enabled
        // because a later day now exists.
        dayOffset--;
        view.enableNext();
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, dayOffset);
        String date = dateFormat.format(cal.getTime());
        Log.i("URL get JSON:", "http://feed.example/" + date + "/daily");
        loader.load("http://feed.example/" + date + "/daily");
    }
}
