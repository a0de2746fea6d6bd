/*
 * Supplies the month list, the dates of one month and the lesson details of one date.
 */
package drarano.project.liferadio.month;

import java.util.ArrayList;

public interface MonthScheduleDataSource {
    public ArrayList getMonths();
    public ArrayList getDays(int monthId);
    public ArrayList getDayDetails(int day);
}
