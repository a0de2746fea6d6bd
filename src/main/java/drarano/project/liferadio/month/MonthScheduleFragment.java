/*
 * Shows a month picker and a grid of day buttons, and opens a popup with the lessons of a clicked
 * day. onCreate builds the presenter and stores today's month and day. onCreateView then asks the
 * presenter to fill the spinner and draw the current month, so the presenter must exist before the
 * view is created. Picking another month reloads and redraws the grid. Clicking a day highlights
 * it and asks the presenter for that day's details. lastDateButton is shared with
 * MonthDismissListener, which restores its border when the popup closes.
 */
package drarano.project.liferadio.month;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;

import drarano.project.liferadio.R;
import drarano.project.liferadio.model.LectureBinding;
import drarano.project.liferadio.model.Section;
import drarano.project.liferadio.view.DateButton;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthScheduleFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, MonthScheduleView {

    Spinner monthSpinner;
    ScrollView dateScrollView;
    /**
     * The currently highlighted day button; renderDateGrid also reuses it while building, so after
     * a redraw it refers to the last day's button.
     */
    DateButton lastDateButton;
    /**
     * Zero-based month from Calendar, also used as the index into the month list.
     */
    int selectedMonth;
    /**
     * One-based day of the month.
     */
    int selectedDay;
    MonthSchedulePresenter presenter;

    /**
     * Re-draw last selected day background
     */
    final void resetDateButtonBackground(){
        lastDateButton.setBackgroundResource(R.drawable.date_button_border);
    }

    @Override
    public void clearDateList() {
        // ScrollView holds only one direct child, so the old grid must be removed before
        // renderDateGrid adds a new one.
        dateScrollView.removeAllViews();
    }

    /**
     * Splits the screen width evenly; integer division drops the remainder, so 1080 pixels over 7
     * columns gives 154 pixels per cell.
     */
    public int getColumnWidth(int column) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels / column;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_show_month_schedule, container, false);

        monthSpinner = (Spinner) rootView.findViewById(R.id.spMonthList);
        dateScrollView = (ScrollView) rootView.findViewById(R.id.scDateList);

        // Fills the spinner and draws the grid for today's month.
        presenter.selectMonth(selectedMonth);
        return rootView;
    }

    @Override
    public void renderDateGrid(int column, ArrayList dateList) {
        int size = dateList.size();
        LinearLayout dateGrid = new LinearLayout(getActivity());
        dateGrid.setOrientation(LinearLayout.VERTICAL);
        dateGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //draw each day button
        int cellWidth = getColumnWidth(column);//calculate cell width
        LinearLayout dateRow;
        int totalRow;
        int totalItem = 0;
        // Ceiling division: 31 days in 7 columns gives 5 rows, the last holding 3 buttons.
        if(size % column != 0) {
            totalRow = (size / column) + 1;
        }else {
            totalRow = size / column;
        }
        for(int i = 0; i < totalRow ; i++) {
            dateRow = new LinearLayout(getActivity());
            dateRow.setOrientation(LinearLayout.HORIZONTAL);
            dateRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // totalItem runs across all rows and ends the last row early once every date is
            // placed.
            for(int j = 0; j < column && totalItem != size; j++, totalItem++) {
                // The label is the one-based day number, while the tag holds the zero-based index
                // that the presenter uses to look up the date.
                lastDateButton = new DateButton(getActivity(), cellWidth, Integer.toString(totalItem + 1),
                        ((LectureBinding) dateList.get(totalItem)).getReadStatus());
                lastDateButton.setLayoutParams(new ViewGroup.LayoutParams(cellWidth, cellWidth));
                lastDateButton.setTag(totalItem);//set day index as button tag for future query
                // Highlights today only when the spinner shows the current month; day 15 matches
                // index 14.
                if(monthSpinner.getSelectedItemPosition() == selectedMonth && totalItem == (selectedDay - 1)) {//select current day
                    lastDateButton.setBackgroundColor(getActivity().getResources().getColor(R.color.selected_date_button));
                }else {
                    lastDateButton.setBackgroundResource(R.drawable.date_button_border);
                }
                lastDateButton.setOnClickListener(this);
                dateRow.addView(lastDateButton);
            }
            dateGrid.addView(dateRow);
        }
        dateScrollView.addView(dateGrid);
    }

    @Override
    public void showMonthList(ArrayList sectionList) {
        ArrayList titles = new ArrayList();
        for(Object obj : sectionList) {
            Section section = (Section) obj;
            titles.add(section.getTitle());
        }
        ArrayAdapter monthAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, titles);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setSelection(selectedMonth, false);
        // Choosing another month calls onItemSelected, which redraws the grid.
        monthSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void showDayPopup(ArrayList listItems, DateButton view) {
        Log.i("android", "BibleMonthScheduleFragment|Current day: " + selectedDay + "/" + selectedMonth);
        // The popup gets the day's lesson details plus the remembered day and month.
        PopupWindow popupWindow = new VerseSearchPopup(getActivity(), listItems, selectedDay, selectedMonth);
        popupWindow.showAsDropDown(view);
        // Closing the popup resets the highlighted button's border.
        popupWindow.setOnDismissListener(new MonthDismissListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new MonthSchedulePresenterImpl(this);
        Calendar c = Calendar.getInstance();
        selectedMonth = c.get(Calendar.MONTH);
        selectedDay = c.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Restores the previously highlighted button before highlighting the clicked one.
        if(lastDateButton != null)
        resetDateButtonBackground();
        lastDateButton = (DateButton) v;
        lastDateButton.setBackgroundColor(getActivity().getResources().getColor(R.color.selected_date_button));
        presenter.onDateClicked(lastDateButton);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is a month index; the presenter reloads that month's dates and redraws the
        // grid.
        presenter.selectDay(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
