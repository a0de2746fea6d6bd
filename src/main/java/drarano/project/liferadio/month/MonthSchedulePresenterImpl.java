/*
 * Loads the month list once in its constructor and keeps the dates of the shown month in days,
 * which the view's grid indexes by button tag. selectMonth is the first-draw path and also fills
 * the spinner. selectDay reloads the dates for a spinner position, clears the grid and redraws it.
 * Both lay the grid out in 7 columns.
 */
package drarano.project.liferadio.month;

import android.util.Log;

import drarano.project.liferadio.model.LectureBinding;
import drarano.project.liferadio.model.Section;
import drarano.project.liferadio.view.DateButton;

import java.util.ArrayList;

public class MonthSchedulePresenterImpl implements MonthSchedulePresenter {
    ArrayList months;
    ArrayList days;
    private MonthScheduleView view;
    private MonthScheduleDataSource model;

    public MonthSchedulePresenterImpl(MonthScheduleView view) {
        this.view = view;
        model = new MonthScheduleModel();
        setMonths(model.getMonths());
    }

    public ArrayList getMonths() {
        return months;
    }

    @Override
    public void selectMonth(int selectedMonth) {
        view.showMonthList(getMonths());
        setDays(model.getDays(((Section) getMonths().get(selectedMonth)).getId()));
        view.renderDateGrid(7, getDays());
    }

    @Override
    public void onDateClicked(DateButton selectedDate) {
        // The button tag is the zero-based index into days, so days must still match the grid that
        // was drawn.
        ArrayList dayDetails = model.getDayDetails(((LectureBinding) getDays().get((Integer) selectedDate.getTag())).getId());
        view.showDayPopup(dayDetails, selectedDate);
    }

    public void setMonths(ArrayList months) {
        this.months = months;
    }

    public ArrayList getDays() {
        return days;
    }

    @Override
    public void selectDay(int position) {
        setDays(model.getDays(((Section) getMonths().get(position)).getId()));
        view.clearDateList();
        view.renderDateGrid(7, getDays());
        Log.d("android", "refresh dates ");
    }

    public void setDays(ArrayList days) {
        this.days = days;
    }
}
