/*
 * Shows the lectures of one program, or of a folder inside it when a parent name is given, loading
 * them through an AudioPresenter that calls back into the LectureView methods. The parameters
 * travel in the arguments bundle and are read back in onCreate. onCreateView then builds either
 * the reload view or the list and asks for the first page of 20. More pages load on scrolling to
 * the bottom until totalItem lectures are held, and a tapped lecture is handed to the activity as
 * a single track.
 */
package drarano.project.liferadio.lecture.category.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import drarano.project.liferadio.ConnectionListener;
import drarano.project.liferadio.R;
import drarano.project.liferadio.adapter.LectureAdapter;
import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.lecture.category.LectureListFragment;
import drarano.project.liferadio.lecture.category.LectureLoader;
import drarano.project.liferadio.lecture.category.LectureView;
import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.model.SourceType;
import drarano.project.liferadio.receiver.ConnectivityReceiver;
import drarano.project.liferadio.util.AppUtils;

import java.util.ArrayList;

/**
 * Display list of lectures
 */
@SuppressLint("ValidFragment")
public class LectureProgramFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, ConnectionListener, LectureView {

	View rootView;

	ProgressDialog progressDialog;

	NavigateActivity activity;

	ListView listView;

	boolean needReload = false;

	SourceType lectureType;

	ArrayList lectures;

	LectureAdapter adapter;

	LectureLoader presenter;

	/**
	 * Last page requested, counting from 1. It is raised per scroll request and lowered by
	 * onLoadFailed.
	 */
	int page = 1;

	PopupWindow popupWindow;

	TextView pageText;

	float density;

	ConnectivityReceiver receiver;

	int programId;

	String programName;

	/**
	 * Folder name below the program. When it is empty, offline loading uses the program folder
	 * itself.
	 */
	String parentName;

	/**
	 * Expected lecture count. It drives both the popup text and the point at which paging stops.
	 */
	int totalItem;

	/**
	 * onCreate reads every field from the arguments, so an instance made with this constructor
	 * needs setArguments before it is added.
	 */
	public LectureProgramFragment() {
	}

	public LectureProgramFragment(SourceType type, int id, String name, int totalItem, String parentName) {
		this.programId = id;
		this.programName = name;
		this.parentName = parentName;
		this.totalItem = totalItem;
		this.lectureType = type;
		// Kept in the arguments as well, which a fragment that the system makes again gets back.
		Bundle args = new Bundle();
		args.putSerializable("lectureType", type);
		args.putInt("programId", id);
		args.putString("programName", name);
		args.putInt("totalItem", totalItem);
		args.putString("parentName", parentName);
		setArguments(args);
		Log.i("android", "LectureProgramFragmentItem|Parameter: " + type + "-" + id + "-" + name + "/" + parentName + "-"
				+ totalItem);
	}

	private void showReloadView() {
		if (needReload) {
			((ViewGroup) rootView).removeAllViews();
			View reloadView = LayoutInflater.from(getActivity()).inflate(R.layout.view_default_background, null);
			((ViewGroup) rootView).addView(reloadView);
			((Button) reloadView.findViewById(R.id.btnReloadFragment)).setOnClickListener(this);
		}
	}

	private void confirmDelete(final int position) {
		final Lecture selectedItem = (Lecture) this.lectures.get(position);
		new AlertDialog.Builder(getActivity()).setTitle("Xác Nhận Xóa")
				.setMessage("Bạn thật sự muốn xóa bài giảng: '" + selectedItem.getTitle() + "'?")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.yes, new ProgramDeleteClickListener(this, selectedItem, position))
				.setNegativeButton(android.R.string.no, new ProgramCancelClickListener(this)).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_lecture_program, container, false);

		// Set before the check so that onConnectionLost, called later, can also replace the list.
		needReload = true;
		if (!AppUtils.hasInternetConnection(getActivity()) && lectureType != SourceType.OFFLINE) {
			showReloadView();
		} else {
			listView = (ListView) rootView.findViewById(R.id.lvLectureProgramList);
			lectures = new ArrayList();
			if (lectureType == SourceType.DOWNLOAD) {
				adapter = new LectureAdapter(lectureType, getActivity(), R.layout.list_item_lecture_download, lectures,
						programName, parentName);
			} else {
				adapter = new LectureAdapter(lectureType, getActivity(), R.layout.list_item_lecture_online, lectures,
						programName, parentName);
			}
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			registerForContextMenu(listView);
			if (lectureType == SourceType.OFFLINE) {
				Log.i("android", "Parent name: " + parentName);
				if (!parentName.equals("")) {
					// Joins program and parent, so program "A" with parent "B" loads "A/B"; trim
					// strips only the ends of the joined string.
					presenter.loadOffline((programName + "/" + parentName).trim());
				} else {
					presenter.loadOffline(programName);
				}
			} else {
				// First request: page 1, 20 items, the size onScroll pages by.
				presenter.loadPage(programId, page, 20);
			}
		}

		return rootView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLecturesLoaded(ArrayList list) {
		for (Lecture item : (ArrayList<Lecture>) list) {
			lectures.add(item);
		}
		// Refresh the list
		adapter.notifyDataSetChanged();
		// Set on scroll listener
		listView.setOnScrollListener(this);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
			case R.id.deleteItem:
				confirmDelete(info.position);
				break;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Reading the arguments instead of the constructor fields makes both construction paths
		// give the same values.
		lectureType = (SourceType) args.getSerializable("lectureType");
		programId = args.getInt("programId");
		programName = args.getString("programName");
		totalItem = args.getInt("totalItem");
		parentName = args.getString("parentName");

		getActivity().setTitle(programName);
		activity = (NavigateActivity) getActivity();
		// Built here, before onCreateView runs, so the first load has a presenter.
		presenter = new AudioPresenter(this);

		// To hold the information of the popup
		density = getActivity().getResources().getDisplayMetrics().density;
		popupWindow = new PopupWindow(getActivity());
		popupWindow.setFocusable(false);
		pageText = new TextView(getActivity());
		pageText.setTextColor(Color.WHITE);
		pageText.setText("1/" + totalItem);
		pageText.setGravity(Gravity.CENTER);
		popupWindow.setContentView(pageText);
		// 80 dp converted to pixels, so density 2.0 gives 160 px.
		popupWindow.setWidth((int) (80 * density));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onConnectionLost() {
		showReloadView();
	}

	@Override
	public void showLoading() {
		// Each call makes a new dialog, and hideLoading dismisses only the latest one.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Đang tải dữ liệu...");
		progressDialog.setSecondaryProgress(358);
		progressDialog.show();
		// Cancelling stops the presenter's load and steps the page back through onLoadFailed.
		progressDialog.setOnCancelListener(new LoadCancelListener(this));
	}

	@Override
	public void onLoadFailed() {
		// A page after the first that did not arrive is asked for again at the next scroll to the
		// bottom.
		if (page > 1)
			page--;
		hideLoading();
	}

	@Override
	public void hideLoading() {
		// The null check covers a hide that comes before any showLoading.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		// Online types register a connectivity receiver. onStop() unregisters it under the same OFFLINE
		// test, so the two must stay paired.
		super.onStart();

		//Connectivity logic
		if (lectureType != SourceType.OFFLINE) {
			receiver = new ConnectivityReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// The popup is dismissed so it does not stay on screen after the fragment stops.
		popupWindow.dismiss();
		Log.d("android", "onStop Lecture...");
		if (lectureType != SourceType.OFFLINE) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnReloadFragment:
				// The lookup uses the class name as the tag, so this fragment must have been added
				// under that tag. Then the back stack is popped and a LectureListFragment with the
				// same parameters is shown.
				Fragment fragment = getFragmentManager().findFragmentByTag(LectureProgramFragment.class.getName());
				getFragmentManager().beginTransaction().remove(fragment).commit();
				getFragmentManager().popBackStack();
				AppUtils.replaceFragment(new LectureListFragment(lectureType, programId, programName, totalItem),
						getActivity());
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only OFFLINE lists get menu items, and the delete entry is retitled.
		if (lectureType == SourceType.OFFLINE) {
			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.menu_context_folder, menu);
			MenuItem deleteItem = menu.findItem(R.id.deleteItem);
			deleteItem.setTitle("Xóa bài giảng này");
			menu.setHeaderTitle("Tùy chọn");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Lecture item = (Lecture) parent.getItemAtPosition(position);
		// The tapped lecture becomes the activity's single track, keyed by programName, and then
		// the activity switches to this list's type.
		activity.setSingleTrack(item);
		activity.setCurrentKey(programName);
		activity.switchMode(lectureType);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (lectureType != SourceType.OFFLINE && lectureType != SourceType.DAILY) {
			Log.d("android", "On Scroll...");
			Log.d("android", "visible: " + visibleItemCount);
			// The total comes from the totalItem argument, not the adapter count. With total 45
			// and 10 visible, first row 5 shows 6/45, and first row 38 shows 48/45 because 38 < 35
			// fails.
			int index = firstVisibleItem < totalItem - visibleItemCount ? firstVisibleItem + 1 : firstVisibleItem + visibleItemCount;
			pageText.setText(index + "/" + totalItem);

			// The bottom is reached when the last visible row is the last item. No request is made
			// while the loading dialog is showing.
			if ((firstVisibleItem + visibleItemCount == totalItemCount) && !progressDialog.isShowing()) {
				Log.d("android", "Scroll bottom...");
				Log.d("android", "Total item: " + totalItemCount);
				// Paging continues while fewer than totalItem lectures are held. For example,
				// total 45 with 40 held after page 2 asks for page 3.
				if (lectures.size() < totalItem) {
					page++;
					Log.d("android", "page: " + page);
					presenter.loadPage(programId, page, 20);
				} else {
					pageText.setText(totalItem + "/" + totalItem);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Shown while scrolling at top-right, 10 px in and 100 dp down, and dismissed at idle.
		if (scrollState != SCROLL_STATE_IDLE) {
			Log.d("android", "On scroll state...");
			popupWindow.setContentView(pageText);
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 10, (int) (100 * density));
		} else {
			Log.d("android", "On Stop scroll state...");
			popupWindow.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("android", "onDestroy Lecture List...");
	}

}
