package drarano.project.liferadio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time and seek rules the media bar and the seek dialog rest on, as AppUtils documents them. */
public class AppUtilsTest {

    @Test
    public void formatTimeShowsHoursOnlyWhenThereAreAndPadsSecondsOnly() {
        assertEquals("1:2:05", AppUtils.formatTime(3_725_000));
        assertEquals("1:05", AppUtils.formatTime(65_000));
        assertEquals("0:00", AppUtils.formatTime(999));
    }

    @Test
    public void computePercentWorksInWholeSecondsAndSurvivesAZeroTotal() {
        assertEquals(49, AppUtils.computePercent(90_500, 181_000));
        assertEquals(0, AppUtils.computePercent(0, 500));
        assertEquals(Integer.MAX_VALUE, AppUtils.computePercent(5_000, 500));
    }

    @Test
    public void computeSeekPositionLandsOnAWholeSecond() {
        assertEquals(62_000, AppUtils.computeSeekPosition(50, 125_900));
        assertEquals(0, AppUtils.computeSeekPosition(0, 125_900));
    }
}
