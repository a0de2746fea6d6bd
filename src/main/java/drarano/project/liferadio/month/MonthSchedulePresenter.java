/*
 * Requests the month schedule screen sends to its presenter: a date click and a month choice by
 * spinner position.
 */
package drarano.project.liferadio.month;

import drarano.project.liferadio.view.DateButton;

public interface MonthSchedulePresenter {
    public void onDateClicked(DateButton selectedDate);
    public void selectMonth(int position);
    public void selectDay(int position);
}
