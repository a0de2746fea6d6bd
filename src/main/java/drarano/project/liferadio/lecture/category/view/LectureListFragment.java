/*
 * Shows the lectures of one program as a list. Online types load from the presenter 20 lectures a
 * page, appending each page to the lectures list that the adapter shows and asking for the next
 * page when the list is scrolled to its end. The offline type loads its list once and allows
 * deleting lectures through a context menu. With no connection, or when onConnectionLost is
 * called, the content is replaced by a reload button, and a popup shows the current position while
 * scrolling. onCreate must run before onCreateView, which uses the presenter created there.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import drarano.project.liferadio.ConnectionListener;
import drarano.project.liferadio.R;
import drarano.project.liferadio.adapter.LectureAdapter;
import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.lecture.category.LectureLoader;
import drarano.project.liferadio.lecture.category.view.LectureProgramFragment;
import drarano.project.liferadio.lecture.category.LectureView;
import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.model.SourceType;
import drarano.project.liferadio.receiver.ConnectivityReceiver;
import drarano.project.liferadio.util.AppUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class LectureListFragment extends Fragment implements OnClickListener,
        OnScrollListener, OnItemClickListener, ConnectionListener, LectureView {

    /**
     * Set in onCreateView; showReloadView does nothing while it is null.
     */
    View rootView;
    NavigateActivity activity;
    ProgressDialog progressDialog;
    ListView listView;
    LectureAdapter adapter;
    /**
     * Chooses the row layout, offline loading, the context menu, paging and receiver registration.
     */
    SourceType lectureType;
    LectureLoader presenter;
    int programId;
    String programName;
    /**
     * Total lectures in the program, taken from the arguments; paging stops once lectures reaches
     * this size.
     */
    int totalItem;
    /**
     * Number of the last page requested, starting at 1; onScroll raises it and onLoadFailed lowers
     * it again.
     */
    int page = 1;
    PopupWindow pagePopup;
    TextView pageIndicator;
    float density;
    ConnectivityReceiver receiver;
    /**
     * Becomes true after the first onCreateView, so the offline list is loaded only once.
     */
    boolean viewInitialized = false;
    /**
     * Shared with the adapter and DeleteClickListener; it belongs to the fragment, so a recreated
     * view shows the same items.
     */
    ArrayList lectures = new ArrayList();

    /**
     * Replaces all content with a reload button. It does nothing until onCreateView has inflated
     * the root view.
     */
    private void showReloadView() {
        if (rootView != null) {
            ViewGroup content = (ViewGroup) rootView;
            content.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            final View reloadView = inflater.inflate(R.layout.view_default_background, null);
            content.addView(reloadView);
            final Button btnReloadFragment = (Button) reloadView.findViewById(R.id.btnReloadFragment);
            btnReloadFragment.setOnClickListener(this);
        }
    }

    private void confirmDelete(int position) {
        // position indexes lectures directly, matching the adapter rows.
        final Lecture lecture = (Lecture) lectures.get(position);
        new AlertDialog.Builder(getActivity())
                .setTitle("Xác Nhận Xóa")
                .setMessage("Bạn thật sự muốn xóa bài giảng: '" + lecture.getTitle() + "'?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DeleteClickListener(this, lecture, position))
                .setNegativeButton(android.R.string.no, new CancelClickListener(this))
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String TAG = "android";
        if (bundle != null) {
            // Without arguments these fields keep their defaults.
            lectureType = (SourceType) bundle.get("lectureType");
            programId = bundle.getInt("programId");
            programName = bundle.getString("programName");
            totalItem = bundle.getInt("totalItem");
            getActivity().setTitle(programName);
            Log.i(TAG, "LectureProgramFragmentOnlineAll|Parameter: " + lectureType + "-" +
                    programId + "-" + programName + "-" + totalItem);
        } else
            Log.i(TAG, "LectureProgramFragmentOnlineAll: Bundle is null!");

        rootView = inflater.inflate(R.layout.fragment_lecture_program_tab_spec,
                container, false);
        // Offline lists load without a connection; other types need one, or they get the reload
        // button.
        if (AppUtils.hasInternetConnection(getActivity()) || lectureType == SourceType.OFFLINE) {
            // Downloaded lectures use their own row layout; all other types share the online one.
            if (lectureType == SourceType.DOWNLOAD)
                adapter = new LectureAdapter(lectureType,
                    getActivity(), R.layout.list_item_lecture_download, lectures, programName, "");
            else
                adapter = new LectureAdapter(lectureType,
                        getActivity(), R.layout.list_item_lecture_online, lectures, programName, "");
            listView = (ListView) rootView.findViewById(R.id.lvLectureProgramList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            // The long-press menu is filled only for offline lists, in onCreateContextMenu.
            registerForContextMenu(listView);

            // Offline lists load once, with no paging; other types request the current page of 20
            // only when nothing is loaded yet.
            if (lectureType == SourceType.OFFLINE) {
                if (!viewInitialized) {
                    Log.i(TAG, "LectureProgramFragmentOnlineAll|Load list Lecture!");
                    presenter.loadOffline(programName);
                }
            } else if (lectures.isEmpty())
                presenter.loadPage(programId, page, 20);
            else
                // A recreated view shows the pages loaded so far and pages on from there.
                listView.setOnScrollListener(this);
        } else
            showReloadView();

        // Set on every path, including the reload view.
        viewInitialized = true;
        return rootView;
    }

    @Override
    public void onLecturesLoaded(ArrayList jsonEntries) {
        // Each page is appended, so the list grows page by page; entries must be Lecture objects.
        for (Lecture item : (ArrayList<Lecture>) jsonEntries) {
            lectures.add(item);
        }
        adapter.notifyDataSetChanged();
        // Scroll paging starts only once data has been delivered.
        listView.setOnScrollListener(this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Only the delete entry is handled, and only the offline menu contains it.
        switch (item.getItemId()) {
            case R.id.deleteItem:
                confirmDelete(info.position);
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);
        this.activity = (NavigateActivity) getActivity();
        // Created here so it exists before onCreateView starts loading.
        presenter = new CategoryPresenter(this);

        //Pagination
        density = getActivity().getResources().getDisplayMetrics().density;
        pagePopup = new PopupWindow(getActivity());
        // Not focusable, so the popup does not take focus from the list while it scrolls.
        pagePopup.setFocusable(false);

        pageIndicator = new TextView(getActivity());
        pageIndicator.setTextColor(Color.WHITE);
        pageIndicator.setText("1/" + totalItem);
        pageIndicator.setGravity(Gravity.CENTER);
        pagePopup.setContentView(pageIndicator);
        pagePopup.setWidth((int) (80*density));
        pagePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onConnectionLost() {
        // Drops the list view and shows the reload button.
        showReloadView();
    }

    @Override
    public void showLoading() {
        // A new dialog is made for each load; progressDialog points at the latest one, which
        // hideLoading and onScroll use.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Đang tải dữ liệu...");
        progressDialog.setSecondaryProgress(358);
        progressDialog.show();
        // Cancelling the dialog stops the load and runs onLoadFailed.
        progressDialog.setOnCancelListener(new CancelLoadListener(this));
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
        // Null until a load has shown the dialog.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only non-offline lists watch connectivity; onStop applies the same test, so registering
        // and unregistering stay paired.
        if (lectureType != SourceType.OFFLINE) {
            receiver = new ConnectivityReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the page popup so it does not stay up while the fragment is stopped.
        pagePopup.dismiss();
        Log.d("android", "onStop Lecture...");
        if (lectureType != SourceType.OFFLINE)
            getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReloadFragment:
                Log.i("android", "Click on btnReloadFragment");
                // Drops this tab's fragment (the tab host tags it) and opens the program's lecture
                // list with the same arguments to retry the load.
                Fragment preFragment = getFragmentManager().findFragmentByTag(getTag());
                getFragmentManager().beginTransaction().remove(preFragment).commit();
                getFragmentManager().popBackStack();
                Fragment newFragment = new LectureProgramFragment(
                        lectureType, programId, programName, totalItem, "");
                AppUtils.replaceFragment(newFragment, getActivity());
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only offline lists get the delete entry; for other types nothing is added here.
        if (lectureType == SourceType.OFFLINE) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.menu_context_folder, menu);
            menu.findItem(R.id.deleteItem).setTitle("Xóa bài giảng này");
            menu.setHeaderTitle("Tùy chọn");
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String TAG = "android";
        Log.i(TAG, "onItemClick");
        Lecture lecture = (Lecture) parent.getItemAtPosition(position);
        // Track and key are set before switchMode, which gets the list's source type.
        activity.setSingleTrack(lecture);
        activity.setCurrentKey(programName);
        activity.switchMode(lectureType);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        String TAG = "android";
        Log.i(TAG, "firstVisibleItem: " + firstVisibleItem);
        Log.i(TAG, "visibleItemCount: " + visibleItemCount);
        Log.i(TAG, "totalItemCount: " + totalItemCount);
        // Offline and daily lists have no paging and no page indicator.
        if (lectureType != SourceType.OFFLINE && lectureType != SourceType.DAILY) {
            Log.d(TAG, "On Scroll...");
            Log.d(TAG, "visible: " + visibleItemCount);
            // Shows the first visible row, counted from 1, until the rows reach the program's end,
            // then the last visible row. With totalItem 100, first 10 and 8 visible gives 11/100;
            // first 93 and 7 visible fails 93 < 93, so 100/100.
            int index = (firstVisibleItem < totalItem - visibleItemCount)
                    ? (firstVisibleItem + 1)
                    : (firstVisibleItem + visibleItemCount);
            pageIndicator.setText(index + "/" + totalItem);

            // The bottom is reached when the last visible row is the last loaded one.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                Log.i(TAG, "Lecture type: " + lectureType);
                if (lectureType != SourceType.OFFLINE) {
                    // No new page while a load dialog is up, so repeated scroll events at the
                    // bottom ask only once.
                    if (!progressDialog.isShowing()) {
                        Log.d(TAG, "Scroll bottom...");
                        Log.d(TAG, "Total item: " + totalItemCount);
                        // Another page is asked for only while fewer than totalItem lectures are
                        // loaded; with 40 of 100 loaded, page goes from 2 to 3.
                        if (lectures.size() < totalItem) {
                            page++;
                            Log.d(TAG, "page: " + page);
                            presenter.loadPage(programId, page, 20);
                        } else {
                            pageIndicator.setText(totalItem + "/" + totalItem);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The popup shows during touch scroll or fling and hides when scrolling stops.
        if (scrollState != SCROLL_STATE_IDLE) {
            Log.d("android", "On scroll state...");
            pagePopup.setContentView(pageIndicator);
            // Placed at the top right, 10 px from the edge and 100 dp down.
            pagePopup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 10, (int) (100 * density));
        } else {
            Log.d("android", "On Stop scroll state...");
            pagePopup.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("android", "onDestroy Lecture List...");
    }
}
