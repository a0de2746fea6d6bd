/*
 * Reads months, dates and lesson details through the DAO classes. For each date of a month it sets
 * a read status from how many of that date's lessons are checked. getDays issues one details query
 * per date, so a 30-day month costs 31 queries.
 */
package drarano.project.liferadio.month;

import drarano.project.liferadio.dao.BibleAddressDao;
import drarano.project.liferadio.dao.DateDao;
import drarano.project.liferadio.dao.MonthDao;
import drarano.project.liferadio.model.LectureBinding;
import drarano.project.liferadio.model.Lesson;
import drarano.project.liferadio.model.ReadStatus;

import java.util.ArrayList;

public class MonthScheduleModel implements MonthScheduleDataSource {

    @Override
    public ArrayList getMonths() {
        return MonthDao.getMonths();
    }

    @Override
    public ArrayList getDays(int monthId) {
        ArrayList days = DateDao.getDatesByMonth(monthId);

        for(int i = 0; i < days.size(); i++) {
            // Details are looked up by the date's id, not by its day number.
            ArrayList details = getDayDetails(((LectureBinding) days.get(i)).getId());
            int total = 0;
            for(Object obj : details) {
                Lesson lesson = (Lesson) obj;
                if(lesson.isChecked()) total++;
            }
            ReadStatus readStatus;
            // No checked lessons, or no lessons at all, gives NON; some gives DOING; all gives
            // FINISH. For example, 2 of 3 checked is DOING.
            if(total == 0) readStatus = ReadStatus.NON;
            else if(total < details.size()) readStatus = ReadStatus.DOING;
            else readStatus = ReadStatus.FINISH;
            ((LectureBinding) days.get(i)).setReadStatus(readStatus);
        }
        // Returns the same list that DateDao gave, with a status set on every entry.
        return days;
    }

    @Override
    public ArrayList getDayDetails(int day) {
        return BibleAddressDao.getAddressesByDate(day);
    }
}
