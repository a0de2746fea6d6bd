/*
 * Builds a square button, cellWidth on each side, showing the day text. It is coloured green for
 * FINISH, orange for DOING and black otherwise.
 */
package drarano.project.liferadio.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import drarano.project.liferadio.model.ReadStatus;

/**
 * One day of the month grid: its day number, in a colour that tells the day's read status (none,
 * some or all of its references read).
 */
public class DateButton extends Button {

	public DateButton(Context context, int cellWidth, String dayNumber, ReadStatus status) {
		super(context);
		setText(dayNumber);
		setWidth(cellWidth);
		setHeight(cellWidth);
		if (status == ReadStatus.FINISH) {
			setTextColor(Color.rgb(0x2E, 0x7D, 0x32));
		} else if (status == ReadStatus.DOING) {
			setTextColor(Color.rgb(0xEF, 0x6C, 0x00));
		} else {
			setTextColor(Color.BLACK);
		}
	}
}
