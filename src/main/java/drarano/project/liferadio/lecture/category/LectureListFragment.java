/*
 * Shows one catalog's lectures in a ListView, either from a local folder (OFFLINE) or page by page
 * from a loader, and appends each result to the shown list. onCreate reads the arguments and
 * builds the CategoryPresenter loader and a floating page indicator. onCreateView then builds the
 * list and starts the first load, or shows a reload button when a non-OFFLINE list has no
 * connection. Scrolling to the bottom requests the next page, and a lost connection swaps in the
 * reload view. Long-pressing an OFFLINE item offers deletion, and tapping an item hands it to
 * NavigateActivity.
 */
package drarano.project.liferadio.lecture.category;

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
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import drarano.project.liferadio.ConnectionListener;
import drarano.project.liferadio.R;
import drarano.project.liferadio.adapter.LectureAdapter;
import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.model.SourceType;
import drarano.project.liferadio.receiver.ConnectivityReceiver;
import drarano.project.liferadio.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The constructor takes arguments, which is why ValidFragment is suppressed. All state comes from
 * fields set in that constructor, which also keeps them in the fragment's arguments.
 */
@SuppressLint("ValidFragment")
public class LectureListFragment extends Fragment implements OnClickListener, OnScrollListener, OnItemClickListener, ConnectionListener, LectureView {
	
    //Activity
    NavigateActivity navigateActivity;

    //Layout
    View rootView;
	/**
	 * Stays null when onCreateView showed the reload view instead of the list.
	 */
	ListView listView;
	
	//logic
	SourceType listType;
	/**
	 * Created in onCreate. onCreateView, onScroll and CancelLoadListener use it.
	 */
	LectureLoader loader;
	LectureAdapter adapter;
	/**
	 * The adapter's backing list. onLecturesLoaded appends to it and ConfirmDeleteListener removes
	 * from it by position.
	 */
	ArrayList lectures;
	/**
	 * Created and registered in onStart only for non-OFFLINE lists.
	 */
	ConnectivityReceiver networkReceiver;
	/**
	 * showReloadView touches rootView only once this is true.
	 */
	boolean viewCreated = false;

	// data
	int currentPage = 1;
	/**
	 * Passed to every loadPage call.
	 */
	int catalogId;
	/**
	 * Total lectures in the catalog across all pages. It stops paging and is the denominator of
	 * the page indicator.
	 */
	int totalNumber;	
	/**
	 * The folder read for OFFLINE lists, the activity title and the key handed to
	 * NavigateActivity.
	 */
	String catalogName;
	
	//Popup
	PopupWindow pagePopup;	
	/**
	 * Shows "position/total" while the list scrolls.
	 */
	TextView pageIndicator;
	/**
	 * Converts dp to px: with density 2.0 the 80 dp popup width becomes 160 px.
	 */
	float density;
	
	// progress dialog
	ProgressDialog progressDialog;
	
	/**
	 * Used when the system recreates the fragment. onCreate then rebuilds every field from the
	 * stored arguments.
	 */
	public LectureListFragment() {
	}

	@SuppressLint("ValidFragment")
	public LectureListFragment(SourceType type, int catalogId, String catalogName, int total) {
		this.catalogId = catalogId;
		this.catalogName = catalogName;
		this.totalNumber = total;
		this.listType = type;
		// Kept in the arguments as well, which a fragment that the system makes again gets back.
		Bundle args = new Bundle();
		args.putSerializable("lectureType", type);
		args.putInt("programId", catalogId);
		args.putString("programName", catalogName);
		args.putInt("totalItem", total);
		setArguments(args);
	}

	/**
	 * Replaces everything in rootView with the default background and a reload button, whose click
	 * onClick handles.
	 */
	private void showReloadView() {
		if (viewCreated) {
			((ViewGroup)rootView).removeAllViews();

			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_default_background, null);
			((ViewGroup)rootView).addView(view);

			final Button btnReloadFragment = (Button) view.findViewById(R.id.btnReloadFragment);		
			btnReloadFragment.setOnClickListener(this);
		}
	}

	/**
	 * position indexes lectures and comes from the context menu.
	 */
	private void confirmDelete(int position) {
		Lecture item = (Lecture) lectures.get(position);
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert .setTitle("Xác Nhận Xóa") 
                .setMessage("Bạn thật sự muốn xóa bài giảng: '" + item.getTitle() + "'?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new ConfirmDeleteListener(this, item, position))
                .setNegativeButton(android.R.string.no, new CancelDialogListener(this))
                .show();
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_lecture_program, container, false);

		viewCreated = true;

		// On this branch listView, lectures and adapter stay null.
		if (!AppUtils.hasInternetConnection(getActivity()) && listType != SourceType.OFFLINE) {
			showReloadView();
		} else {
			listView = (ListView) rootView.findViewById(R.id.lvLectureProgramList);
			lectures = new ArrayList();
			
			if (listType == SourceType.DOWNLOAD) {
				adapter = new LectureAdapter(listType, getActivity(), R.layout.list_item_lecture_download, lectures, catalogName, "");
			}else {
				adapter = new LectureAdapter(listType, getActivity() , R.layout.list_item_lecture_online, lectures, catalogName, "");
			}
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			// The menu gets entries only for OFFLINE lists; see onCreateContextMenu.
			registerForContextMenu(listView);
			
			// OFFLINE reads the folder named by catalogName. The other types request page
			// currentPage with 10 items. loader must already be assigned in onCreate().
			if (listType == SourceType.OFFLINE){
				loader.loadOffline(catalogName);
			}else {
				loader.loadPage(catalogId, currentPage, 10);				
			}
		}
		return rootView;
	}

	@Override
	public void onLecturesLoaded(ArrayList list) {
		// Appends rather than replaces, so each page extends the list already shown.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Lecture lecture = (Lecture) iterator.next();
			lectures.add(lecture);
		}
		adapter.notifyDataSetChanged();
		// Scroll paging starts only after the first results arrive, so scrolling cannot request a
		// page before then.
		listView.setOnScrollListener(this);
	}	
	
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
			case R.id.deleteItem:
				confirmDelete(info.position);
				break;
		}
		// Returns the superclass result even after handling the delete item.
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Bundle args = getArguments();
		// Every field is read back from the arguments, so a fragment made by the no-arg
		// constructor matches the original.
		listType = (SourceType) args.getSerializable("lectureType");
		catalogId = args.getInt("programId");
		catalogName = args.getString("programName");
		totalNumber = args.getInt("totalItem");
		getActivity().setTitle(catalogName);
		navigateActivity = ((NavigateActivity) getActivity());
		// The presenter receives this fragment as its LectureView.
		loader = new CategoryPresenter(this);
		this.density = getActivity().getResources().getDisplayMetrics().density;
		
		// floating page indicator
		this.pagePopup = new PopupWindow(getActivity());
		pagePopup.setFocusable(false);
		pageIndicator = new TextView(getActivity());
		pageIndicator.setTextColor(Color.WHITE);
		// Starts at the first position of totalNumber.
		pageIndicator.setText("1/" + totalNumber);
		pageIndicator.setGravity(Gravity.CENTER);
		pagePopup.setContentView(pageIndicator);
		pagePopup.setWidth((int) (80 * density));
		pagePopup.setHeight(LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public void onConnectionLost() {
		showReloadView();
	}	
	
	
	@Override
	public void showLoading() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Đang tải dữ liệu...");
        progressDialog.setSecondaryProgress(358);
        progressDialog.show();
        // Cancelling the dialog, for example with Back, cancels the load and counts as a failure
        // through CancelLoadListener.
        progressDialog.setOnCancelListener(new CancelLoadListener(this));
	}
	
	@Override
	public void onLoadFailed() {
		// A page after the first that did not arrive is asked for again at the next scroll to the
		// bottom.
		if (currentPage > 1)
			currentPage--;
		hideLoading();
	}

	@Override
	public void hideLoading() {		
		// Guards against a call before showLoading has ever run.
		if (progressDialog != null) {
			progressDialog.dismiss();
        }
	}

	@Override
	public void onStart() {
		super.onStart();
		// OFFLINE lists need no connectivity updates. onStop() checks the same condition, so register
		// and unregister stay paired.
		if (listType != SourceType.OFFLINE) {
			networkReceiver = new ConnectivityReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			getActivity().registerReceiver(networkReceiver, filter);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d("android", "onStop Lecture...");
		if (listType != SourceType.OFFLINE) {
			// Mirrors onStart, so a receiver exists here whenever this runs.
			getActivity().unregisterReceiver(networkReceiver);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch	(v.getId()) {
		case R.id.btnReloadFragment:
			Log.i("android", "Click on btnReloadFragment");
			// Reload works by removing this fragment, popping the back stack and adding a fresh
			// instance with the same arguments. The lookup expects the fragment to be tagged with
			// its class name.
			Fragment current = getFragmentManager().findFragmentByTag(LectureListFragment.class.getName());
			
			getFragmentManager().beginTransaction().remove(current).commit();
            getFragmentManager().popBackStack();
			AppUtils.replaceFragment(new LectureListFragment(listType, catalogId, catalogName, totalNumber), getActivity());
			break;

		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);   
		
		// Only OFFLINE lists, which are local files, offer the delete entry.
		if (listType == SourceType.OFFLINE) {
			MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_context_folder, menu);
            MenuItem item = menu.findItem(R.id.deleteItem);
    	    item.setTitle("Xóa bài giảng này");	                	            	            	    
    	    menu.setHeaderTitle("Tùy chọn");
		}		
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Log.i("android", "onItemClick");
		Lecture item = (Lecture) parent.getItemAtPosition(position);
		navigateActivity.setSingleTrack(item);
        navigateActivity.setCurrentKey(catalogName);
		navigateActivity.switchMode(listType);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// OFFLINE and DAILY lists neither page nor update the indicator.
		if (listType != SourceType.OFFLINE && listType != SourceType.DAILY ) {
			int pageIndex;
			
			// With totalNumber 50 and 8 visible rows, a first visible row of 10 shows 11. At 42 or
			// beyond it shows first plus visible, so 42 shows 50.
			if (firstVisibleItem < (totalNumber - visibleItemCount)) {
				pageIndex = firstVisibleItem + 1;
			}else {
				pageIndex = firstVisibleItem + visibleItemCount;
			}
			pageIndicator.setText(pageIndex + "/" + totalNumber);
			
			// The bottom is reached when the last visible row is the last loaded one. The
			// isShowing check stops duplicate requests while a page loads. progressDialog must
			// already exist, so showLoading must have run before any scroll.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount && !progressDialog.isShowing()) {
				// For example, with 20 of 35 loaded, page 3 is requested. If that load fails,
				// onLoadFailed steps currentPage back.
				if (lectures.size() < totalNumber) {
					currentPage++;
					loader.loadPage(catalogId, currentPage, 10);
				}else {
					// Everything is loaded, so the indicator is pinned at the end.
					pageIndicator.setText(totalNumber + "/" + totalNumber);
				}
			}
		}		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Shown while scrolling and hidden when idle. It sits 10 px from the right and
		// 100 dp from the top.
		if (scrollState != SCROLL_STATE_IDLE){
			pagePopup.setContentView(pageIndicator);
			pagePopup.showAtLocation(view, Gravity.TOP|Gravity.RIGHT, 10, (int)(100 * (density)));
		}
		else {
			pagePopup.dismiss();
		}		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("android", "onDestroy Lecture List...");
	}	
}
