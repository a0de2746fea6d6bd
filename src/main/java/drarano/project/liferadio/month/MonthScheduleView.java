/*
 * Screen operations the month presenter calls: clearing and drawing the date grid, filling the
 * month list and showing a day's popup.
 */
package drarano.project.liferadio.month;

import drarano.project.liferadio.view.DateButton;

import java.util.ArrayList;

public interface MonthScheduleView {
    public void clearDateList();
    public void renderDateGrid(int column, ArrayList dateList);
    public void showMonthList(ArrayList monthList);
    public void showDayPopup(ArrayList dateDetails, DateButton view);
}
