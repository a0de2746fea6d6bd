/*
 * Robolectric tests for the month schedule screen, reached as drawer item 3. They cover the grid
 * of DateButtons, the popup of one day's Bible references, the verse screen with its previous and
 * next buttons, read marks stored through BibleAddressDao, and the reference parser of
 * VerseSearchPopup. setUp launches NavigateActivity and loads the current month's dates from
 * DateDao. The helpers index those dates and the grid's buttons by the same position, so date i is
 * button i. Read marks are written straight through the DAO before the screen opens, and colours
 * are compared with each other rather than with fixed values. range and verses turn expected and
 * parsed verses into the same chapter:verse strings.
 */
package drarano.project.liferadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.daily.DailyFragment;
import drarano.project.liferadio.dao.BibleAddressDao;
import drarano.project.liferadio.dao.DateDao;
import drarano.project.liferadio.model.LectureBinding;
import drarano.project.liferadio.model.Lesson;
import drarano.project.liferadio.month.VerseSearchPopup;
import drarano.project.liferadio.verse.VerseFragment;
import drarano.project.liferadio.view.DateButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The month reading schedule, a day's references and the verse screen. */
@RunWith(RobolectricTestRunner.class)
public class MonthTest {
    NavigateActivity activity;
    /**
     * Calendar.MONTH is zero-based, with January as 0. That matches the spinner position, while
     * DateDao takes 1 to 12, hence month + 1 in setUp.
     */
    int month = Calendar.getInstance().get(Calendar.MONTH);
    /**
     * The month's dates in the order DateDao returns them. The grid test checks that date i is
     * labelled i + 1.
     */
    List<?> days;

    @Before
    public void setUp() throws Exception {
        Phone.prepare();
        activity = Phone.launch();
        days = DateDao.getDatesByMonth(month + 1);
    }

    void openMonth() {
        // Drawer item 3 opens MonthScheduleFragment.
        NavigationTest.tapDrawer(activity, 3);
    }

    int dateId(int index) {
        // The date row's id is the key that BibleAddressDao uses for both references and read
        // marks.
        return ((LectureBinding) days.get(index)).getId();
    }

    List<?> references(int index) {
        return BibleAddressDao.getAddressesByDate(dateId(index));
    }

    /** The first day of the month from index on with at least that many references. */
    int dayWith(int references, int from) {
        // Scanning starts at from, so a caller can ask for a second, distinct day after a first
        // one. For example, dayWith(2, finished + 1) never returns finished.
        for (int i = from; i < days.size(); i++) {
            if (references(i).size() >= references) {
                return i;
            }
        }
        // The test fails here rather than going on with a wrong index when the month's data has no
        // such day.
        throw new AssertionError("no day with " + references + " references");
    }

    List<DateButton> buttons() {
        List<DateButton> buttons = new ArrayList<>();
        // The ScrollView's only child holds one view per row. The loop flattens the rows in order,
        // each row holding at most 7 buttons, one week.
        ViewGroup grid = (ViewGroup) ((ScrollView) activity.findViewById(R.id.scDateList)).getChildAt(0);
        for (int row = 0; row < grid.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) grid.getChildAt(row);
            assertTrue(cells.getChildCount() <= 7);
            for (int cell = 0; cell < cells.getChildCount(); cell++) {
                buttons.add((DateButton) cells.getChildAt(cell));
            }
        }
        return buttons;
    }

    boolean highlighted(View button) {
        // Only a plain colour background equal to selected_date_button counts as highlighted. Any
        // other background type counts as not highlighted.
        return button.getBackground() instanceof ColorDrawable && ((ColorDrawable) button.getBackground()).getColor()
                == activity.getResources().getColor(R.color.selected_date_button);
    }

    ListView openDay(int index) {
        // Clicking a day shows a popup whose content view is the references list. The latest popup
        // window is the one just shown.
        buttons().get(index).performClick();
        Phone.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    int iconOf(ListView popupList, int position) {
        // A fresh row is built from the adapter to read which drawable resource the status icon
        // was created from.
        View row = popupList.getAdapter().getView(position, null, popupList);
        return shadowOf(((ImageView) row.findViewById(R.id.ivStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void monthGridShowsEveryDayTodayAndEachDaysReadStatus() {
        // finished has at least one reference and all of them get marked. doing is a later day
        // with at least two references, of which only order 1 is marked, so it is partly read.
        int finished = dayWith(1, 0);
        int doing = dayWith(2, finished + 1);
        for (Object reference : references(finished)) {
            BibleAddressDao.setAddressChecked(dateId(finished), ((Lesson) reference).getOrder(), true);
        }
        BibleAddressDao.setAddressChecked(dateId(doing), 1, true);
        openMonth();

        Spinner months = (Spinner) activity.findViewById(R.id.spMonthList);
        // Twelve months, with the current one selected at its zero-based position.
        assertEquals(12, months.getCount());
        assertEquals(month, months.getSelectedItemPosition());
        List<DateButton> buttons = buttons();
        assertEquals(days.size(), buttons.size());
        // The zero-based index of today's button. On the 5th it is 4.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        for (int i = 0; i < buttons.size(); i++) {
            assertEquals(String.valueOf(i + 1), buttons.get(i).getText().toString());
            // Every button shows its day number, and only today's button is highlighted.
            assertEquals(i == today, highlighted(buttons.get(i)));
        }
        // An unread day gives the reference colour. That is finished + 1, unless it is doing, and
        // then doing + 1. With finished 0 and doing 1, it is day 2.
        int plain = finished + 1 == doing ? doing + 1 : finished + 1;
        int none = buttons.get(plain).getCurrentTextColor();
        // Every day other than the two marked ones shares that unread colour.
        for (int i = 0; i < buttons.size(); i++) {
            if (i != finished && i != doing) {
                assertEquals(none, buttons.get(i).getCurrentTextColor());
            }
        }
        int finish = buttons.get(finished).getCurrentTextColor();
        int some = buttons.get(doing).getCurrentTextColor();
        // The three statuses give three distinct colours. The exact values are left to DateButton.
        assertNotEquals(none, finish);
        assertNotEquals(none, some);
        assertNotEquals(finish, some);

        // Spinner position 1 is February, and the rebuilt grid has as many buttons as DateDao has
        // February dates.
        months.setSelection(1);
        Phone.idle();
        assertEquals(DateDao.getDatesByMonth(2).size(), buttons().size());
    }

    @Test
    public void dayPopupListsItsReferencesAndEachOpensItsVerses() {
        openMonth();
        // The day needs at least three references, enough for the previous and next walk over
        // positions 0 to 2.
        int day = dayWith(3, 0);
        List<?> references = references(day);
        ListView popupList = openDay(day);
        // While the day's popup is open its button is highlighted, and dismissing the popup clears
        // the highlight.
        assertTrue(highlighted(buttons().get(day)));
        assertEquals(references.size(), popupList.getCount());
        for (int i = 0; i < references.size(); i++) {
            View row = popupList.getAdapter().getView(i, null, popupList);
            assertEquals(((Lesson) references.get(i)).getAddressContent(),
                    ((TextView) row.findViewById(R.id.tvBibleAddress)).getText().toString());
            // Nothing is marked yet, so every row shows the unchecked icon.
            assertEquals(R.drawable.checkbox_uncheck, iconOf(popupList, i));
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertFalse(highlighted(buttons().get(day)));

        // The popup is opened again, and item 1 opens the verse screen at the second reference.
        shadowOf(openDay(day)).performItemClick(1);
        Phone.idle();
        assertTrue(NavigationTest.shown(activity) instanceof VerseFragment);
        View previous = activity.findViewById(R.id.ibtnVersePrevious);
        View next = activity.findViewById(R.id.ibtnVerseNext);
        // In this walk, step k presses presses[k] (nothing on the first step) and expects the
        // reference at positions[k]. Starting at 1, next gives 2, and previous twice gives 1 and
        // then 0.
        View[] presses = {null, next, previous, previous};
        int[] positions = {1, 2, 1, 0};
        for (int k = 0; k < presses.length; k++) {
            if (presses[k] != null) {
                presses[k].performClick();
            }
            int shown = positions[k];
            String reference = ((Lesson) references.get(shown)).getAddressContent();
            assertEquals(reference, ((TextView) activity.findViewById(R.id.txtVerseAddressTitle)).getText().toString());
            // The book is the reference up to its last space, for example "Sáng Thế Ký" from "Sáng
            // Thế Ký 12:3-13:4". The verse text must name the book followed by " chương".
            String book = reference.substring(0, reference.lastIndexOf(' '));
            assertTrue(((TextView) activity.findViewById(R.id.tvVerseBible)).getText().toString().contains(book + " chương"));
            // Previous is enabled only above position 0, and next only below position 2.
            assertEquals(shown > 0, previous.isEnabled());
            assertEquals(shown < 2, next.isEnabled());
        }
        // After the phone ended the app in the background, it opens again on the daily screen.
        assertTrue(NavigationTest.shown(Phone.restore(activity)) instanceof DailyFragment);
    }

    @Test
    public void markingAReferenceReadStoresItForThatDateAndOrderOnly() {
        openMonth();
        // At least two references are needed, so that order 2 exists and can be checked as still
        // unmarked.
        int day = dayWith(2, 0);
        // Another day's untouched colour serves as the unread colour. It is button 1 when day is
        // the first day, and button 0 otherwise.
        int untouched = buttons().get(day == 0 ? 1 : 0).getCurrentTextColor();
        // Item 0 opens the verse screen for the first reference, which is order 1.
        shadowOf(openDay(day)).performItemClick(0);
        Phone.idle();
        TextView done = (TextView) activity.findViewById(R.id.btnDone);
        CheckBox check = (CheckBox) activity.findViewById(R.id.ckbDone);
        // While unread, the button offers to mark the reference as read and the check box is
        // clear.
        assertEquals("Đánh dấu đã đọc", done.getText().toString());
        assertFalse(check.isChecked());

        // Marking flips the button text and the check box. It stores order 1 of this date only, so
        // order 2 and the next date's order 1 stay unmarked.
        done.performClick();
        assertEquals("Bỏ đánh dấu", done.getText().toString());
        assertTrue(check.isChecked());
        assertTrue(BibleAddressDao.isAddressChecked(dateId(day), 1));
        assertFalse(BibleAddressDao.isAddressChecked(dateId(day), 2));
        assertFalse(BibleAddressDao.isAddressChecked(dateId(day + 1), 1));

        // Back returns to the month grid, where the day's colour now differs from an unread day's.
        activity.onBackPressed();
        Phone.idle();
        assertNotEquals(untouched, buttons().get(day).getCurrentTextColor());
        ListView popupList = openDay(day);
        // The popup's icons follow the stored marks: check_row for order 1 and unchecked for order
        // 2.
        assertEquals(R.drawable.check_row, iconOf(popupList, 0));
        assertEquals(R.drawable.checkbox_uncheck, iconOf(popupList, 1));

        shadowOf(popupList).performItemClick(0);
        Phone.idle();
        // The check box is looked up again because the verse screen was opened anew. Pressing the
        // box itself, not the button, clears the stored mark.
        check = (CheckBox) activity.findViewById(R.id.ckbDone);
        check.performClick();
        assertFalse(check.isChecked());
        assertFalse(BibleAddressDao.isAddressChecked(dateId(day), 1));
    }

    /** Each reference form the popup parses, to its chapter:verse list and each verse's own text. */
    @Test
    public void eachReferenceFormGivesItsVerses() {
        Lesson lesson = new Lesson();
        lesson.setAddressContent("Rô-ma 1:1");
        // A popup over a one-lesson list is enough to call parseReferences, which is given each
        // reference string directly.
        VerseSearchPopup popup = new VerseSearchPopup(activity, new ArrayList<>(Arrays.asList(lesson)), 0, 0);

        // The forms are chapter:verse-verse, chapter-chapter (whole chapters, so 13:1 to 15:30), a
        // single verse, chapter-chapter:verse (5-1:4 gives 5:1 to 5:4), and a range across
        // chapters.
        assertEquals(range(3, 9, 3, 12), verses(popup.parseReferences("Rô-ma 3:9-12")));
        assertEquals(range(13, 1, 15, 30), verses(popup.parseReferences("Rô-ma 13-15")));
        assertEquals(range(1, 1, 1, 1), verses(popup.parseReferences("Rô-ma 1:1")));
        assertEquals(range(5, 1, 5, 4), verses(popup.parseReferences("Rô-ma 5-1:4")));
        assertEquals(range(12, 3, 13, 4), verses(popup.parseReferences("Sáng Thế Ký 12:3-13:4")));
        // Text after a reference fits no form: no verses, not those of the reference before.
        assertEquals(range(1, 1, 0, 0), verses(popup.parseReferences("Rô-ma 1:1 và ghi chú")));
    }

    /** chapter:verse from one to the other, 30 verses a chapter as BibleBTT.sqlite holds them. */
    static List<String> range(int chapter, int verse, int lastChapter, int lastVerse) {
        List<String> out = new ArrayList<>();
        // v steps through 1 to 30. c moves on in the body while v is still 30, before the update
        // resets v to 1. range(3, 29, 4, 1) gives 3:29, 3:30 and 4:1.
        for (int c = chapter, v = verse; c < lastChapter || (c == lastChapter && v <= lastVerse); v = v == 30 ? 1 : v + 1) {
            out.add(c + ":" + v);
            c += v == 30 ? 1 : 0;
        }
        return out;
    }

    /** Reads the verse list back as chapter:verse, checking that each verse holds its own text. */
    static List<String> verses(List<?> lines) {
        List<String> out = new ArrayList<>();
        String chapter = "";
        for (Object line : lines) {
            String text = (String) line;
            // Blank separator lines between chapters are skipped.
            if (text.equals("\n")) {
                continue;
            }
            // A line shorter than 4 characters is a chapter number. It applies to the verse lines
            // that follow it.
            if (text.length() < 4) {
                chapter = text;
                continue;
            }
            // The verse number is the text before the first space. The line must end with " chương
            // <chapter> câu <verse>.", so the line for 3:9 ends with " chương 3 câu 9.". The line
            // itself is the failure message.
            String verse = text.substring(0, text.indexOf(' '));
            assertTrue(text, text.endsWith(" chương " + chapter + " câu " + verse + "."));
            out.add(chapter + ":" + verse);
        }
        return out;
    }
}
