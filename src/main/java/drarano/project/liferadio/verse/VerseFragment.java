/*
 * Shows one Lesson at a time from a list, with previous and next buttons, plus a button and a
 * checkbox that mark the Lesson read. The list and start position arrive through the constructor
 * and are restored from the fragment arguments in onCreate. onCreateView then binds the views and
 * hands them to a VersePresenter. The presenter keeps the index and calls back through VerseView
 * to enable or dim the buttons, show the verse and show its read state. That state is read and
 * written through BibleAddressDao.
 */
package drarano.project.liferadio.verse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import drarano.project.liferadio.R;
import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.dao.BibleAddressDao;
import drarano.project.liferadio.model.Lesson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The list, position, day and month arrive through the constructor, which keeps them in the
 * fragment arguments too.
 */
@SuppressLint("ValidFragment")
public class VerseFragment extends Fragment implements View.OnClickListener, VerseView {
    View rootView;
    NavigateActivity activity;
    VerseNavigator presenter;
    TextView addressTitle;
    TextView verseText;
    ImageButton previousButton;
    ImageButton nextButton;
    Button doneButton;
    CheckBox doneCheckBox;
    boolean done;

    boolean viewCreated = false;
    ArrayList verses = new ArrayList();
    int position;
    int day, month;

    /**
     * Empty constructor for the system to re-create the fragment. onCreate then reads the state
     * from the saved arguments.
     */
    public VerseFragment() {
    }

    @SuppressLint("ValidFragment")
	public VerseFragment(int position, ArrayList verses, int day, int month) {
        this.position = position;
        this.day = day;
        this.month = month;
        this.verses = verses;
        // Kept in the arguments as well, which a fragment that the system makes again gets back.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("verses", verses);
        args.putInt("day", day);
        args.putInt("month", month);
        setArguments(args);
    }

    // Creates the fragment's view (onCreateView of the support library)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(
        		R.layout.fragment_verse_bible_schedule, container, false);
        viewCreated = true;

        addressTitle = (TextView) rootView.findViewById(R.id.txtVerseAddressTitle);
        verseText = (TextView) rootView.findViewById(R.id.tvVerseBible);
        verseText.setTextSize(24);

        previousButton = (ImageButton) rootView.findViewById(R.id.ibtnVersePrevious);
        nextButton = (ImageButton) rootView.findViewById(R.id.ibtnVerseNext);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        doneButton = (Button) rootView.findViewById(R.id.btnDone);
        doneButton.setOnClickListener(this);
        doneButton.setTextSize(24);
        
        doneCheckBox = (CheckBox) rootView.findViewById(R.id.ckbDone);
        doneCheckBox.setOnClickListener(this);

        // This must come after every view is found, because setVerses calls refresh at once, and
        // refresh uses the buttons and text views.
        presenter = new VersePresenter(this);
        presenter.setVerses(position, verses);

        return rootView;
    }

    @Override
    public void disablePrevious() {
        previousButton.setEnabled(false);
        // ImageView alpha runs from 0 to 255. 130 dims the disabled button, and 255 in
        // enablePrevious and enableNext makes it opaque again.
        previousButton.setAlpha(130);
    }

    @Override
    public void showVerse(Lesson verse) {
    	addressTitle.setText(verse.getAddressContent());    	
        // The description is HTML and is rendered as styled text.
        verseText.setText(Html.fromHtml(verse.getDescription()));        
    }

    @Override   
    public void enablePrevious() {
        previousButton.setEnabled(true);
        previousButton.setAlpha(255);
    }

	@Override
	public void showDoneState(Lesson verse) {
        // Reads the stored mark on every call and keeps it in done for the next toggleDone.
        done = BibleAddressDao.isAddressChecked(verse.getDateId(), verse.getOrder());
        if (done) {
        	doneButton.setText("Bỏ đánh dấu");            
        } else {
            doneButton.setText("Đánh dấu đã đọc");
            
        }
        doneCheckBox.setChecked(done);
	}

	@Override
	public void disableNext() {
        nextButton.setEnabled(false);
        nextButton.setAlpha(130);
	}

	// Called when the fragment is created, before onCreateView (onCreate of the support library)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The arguments hold what the constructor was given, so this works both for a direct
        // constructor call and for a system re-creation.
        position = args.getInt("position");
        verses = (ArrayList) args.getSerializable("verses");
        day = args.getInt("day");
        month = args.getInt("month");

        // Keep the presenter set up with the verses in the view callback
        if (presenter == null) {
            presenter = new VersePresenter(this);
        }

		// The title is today's date from the device clock in dd/MM/yyyy form, with day and month
		// zero-padded to two digits; it is not built from the day and month fields.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		String dateStr = format.format(cal.getTime());
		getActivity().setTitle(dateStr);
        // The host activity must be a NavigateActivity, or this cast throws ClassCastException.
        activity = (NavigateActivity)getActivity();
	}

	@Override
	public void toggleDone(Lesson verse) {
		// Writes the opposite of the last shown state, then rereads it, so the button text and the
		// checkbox follow what is stored.
		BibleAddressDao.setAddressChecked(verse.getDateId(), verse.getOrder(), !done);
		showDoneState(verse);
	}

	@Override
	public void enableNext() {
        nextButton.setEnabled(true);
        nextButton.setAlpha(255);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtnVersePrevious:
			presenter.previous();
			break;
		case R.id.ibtnVerseNext:
			presenter.next();
			break;
		case R.id.btnDone:
			presenter.markDone();
			break;
		// A click flips the checkbox itself first. showDoneState then sets it to the stored value,
		// which matches after the toggle.
		case R.id.ckbDone:
			presenter.markDone();
			break;
		default:
			break;
		}
	}

}
