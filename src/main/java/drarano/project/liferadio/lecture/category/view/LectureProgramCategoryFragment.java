/*
 * Shows a program's items as a list that loads through a PlaylistPresenter, which calls back into
 * the LectureView methods. onCreate builds the presenter and a floating position popup.
 * onCreateView then reads the arguments and either shows a reload view when online data cannot be
 * reached, or sets up the list and asks for the first 20 items. Loaded items are appended to
 * lectures, and scrolling to the bottom asks for the next page of 20. Tapping a row opens a
 * LectureProgramFragment, and OFFLINE rows can be deleted from a context menu.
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
 * Displays the audio file list
 */
@SuppressLint("ValidFragment")
public class LectureProgramCategoryFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ConnectionListener, LectureView {

    View rootView;

    ProgressDialog progressDialog;

    NavigateActivity activity;

    ListView listView;

    /**
     * Becomes true in onCreateView; before that, showReloadView does nothing.
     */
    boolean needReload = false;

    SourceType lectureType;

    /**
     * Backing list shared with the adapter. Loads append to it and the delete listener removes
     * from it by index.
     */
    ArrayList lectures;

    LectureAdapter adapter;

    LectureLoader presenter;

    /**
     * Last page requested, counting from 1. It is raised before each further request and lowered
     * again by onLoadFailed.
     */
    int page = 1;

    /**
     * Floating box that shows position/total while the list scrolls.
     */
    PopupWindow popupWindow;

    TextView pageText;

    float density;

    ConnectivityReceiver receiver;

    int programId;

    String programName;

    int totalItem;

    private void showReloadView() {
        // Replaces the whole fragment view with the reload layout, whose button is handled in
        // onClick.
        if (needReload) {
            ((ViewGroup) rootView).removeAllViews();
            View reloadView = LayoutInflater.from(getActivity()).inflate(R.layout.view_default_background, null);
            ((ViewGroup) rootView).addView(reloadView);
            ((Button) reloadView.findViewById(R.id.btnReloadFragment)).setOnClickListener(this);
        }
    }

    private void confirmDelete(final int position) {
        // The item and its index are captured now, and the delete listener removes that index only
        // after the user confirms.
        final Lecture selectedItem = (Lecture) this.lectures.get(position);
        new AlertDialog.Builder(getActivity()).setTitle("Xác Nhận Xóa")
                .setMessage("Bạn thật sự muốn xóa bài giảng: '" + selectedItem.getTitle() + "'?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new CategoryDeleteClickListener(this, selectedItem, position))
                .setNegativeButton(android.R.string.no, new CategoryCancelClickListener(this)).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_lecture_program_tab_spec_category, container, false);

        // Load parameters
        Bundle bundle = this.getArguments();
        // Missing arguments are only logged, and the fields keep their defaults.
        if (bundle != null) {
            lectureType = (SourceType) bundle.get("lectureType");
            programId = bundle.getInt("programId");
            programName = bundle.getString("programName");
            totalItem = bundle.getInt("totalItem");
            getActivity().setTitle(programName);
            Log.i("android", "LectureProgramFragmentByCategory|Parameter: " + lectureType + "-" + programId + "-"
                    + programName + "-" + totalItem);

        } else {
            Log.i("android", "LectureProgramFragmentByCategory: Bundle is null!");
        }

        // Set before the check so that onConnectionLost, called later, can also replace the list.
        needReload = true;
        // Only online types without a connection get the reload view. OFFLINE always builds the
        // list.
        if (!AppUtils.hasInternetConnection(getActivity()) && lectureType != SourceType.OFFLINE) {
            showReloadView();
        } else {
            listView = (ListView) rootView.findViewById(R.id.lvLectureProgramList);
            lectures = new ArrayList();
            // DOWNLOAD rows use their own layout; every other type uses the online row layout.
            if (lectureType == SourceType.DOWNLOAD) {
                adapter = new LectureAdapter(lectureType, getActivity(), R.layout.list_item_lecture_download_category,
                        lectures, programName, "");
            } else {
                adapter = new LectureAdapter(lectureType, getActivity(), R.layout.list_item_lecture_online_category,
                        lectures, programName, "");
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            // Registers the long-press menu, which onCreateContextMenu fills only for OFFLINE.
            registerForContextMenu(listView);
            if (lectureType == SourceType.OFFLINE) {
                presenter.loadOffline(programName);
            } else {
                // First request: page is 1 and the page size is 20, the same size onScroll
                // compares against.
                presenter.loadPage(programId, page, 20);
            }
        }

        return rootView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLecturesLoaded(ArrayList list) {
        // Appends instead of replacing, so each page adds to the items from earlier pages.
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
                // info.position is the long-pressed row; nothing is deleted until the dialog is
                // confirmed.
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

        activity = (NavigateActivity) getActivity();
        // Fragment onCreate runs before onCreateView, so the presenter exists when the first load
        // is requested.
        presenter = new PlaylistPresenter(this);

        // To hold the information of the popup
        density = getActivity().getResources().getDisplayMetrics().density;
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setFocusable(false);
        pageText = new TextView(getActivity());
        pageText.setTextColor(Color.WHITE);
        pageText.setText("1/" + totalItem);
        pageText.setGravity(Gravity.CENTER);
        popupWindow.setContentView(pageText);
        // 80 dp in pixels: with density 2.0 the popup is 160 px wide.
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
        // Cancelling the dialog, for example with Back, stops the load through the presenter and
        // runs onLoadFailed.
        progressDialog.setOnCancelListener(new CategoryLoadCancelListener(this));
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
        // Online types register a connectivity receiver here. onStop() unregisters it under the same
        // OFFLINE test, so the two conditions must change together.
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
                Log.i("android", "Click on btnReloadFragment");
                // The fragment removes itself by its own tag and pops the back stack. It then
                // replaces in a LectureListFragment with the same type, id, name and total, so the
                // screen is rebuilt from the list level.
                Fragment fragment = getFragmentManager().findFragmentByTag(getTag());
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
        // Only OFFLINE lists get menu items, and the delete entry is retitled; other types add
        // nothing.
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
        Log.i("android", "onItemClick");
        Lecture item = (Lecture) parent.getItemAtPosition(position);
        Log.i("android", item.toString());
        Log.i("android", "onItemClick|Parameter: " + lectureType + "-" + item.getId() + "-" + programName + "/" + item.getTitle()
                + "-" + item.getTotalItem());
        // The constructor order is (type, id, name, totalItem, parentName), so the item's total
        // becomes the child's total and its title becomes the parent name.
        AppUtils.replaceFragment(new LectureProgramFragment(lectureType, item.getId(), programName, item.getTotalItem(),
                item.getTitle()), getActivity());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int thisTotalItem = totalItemCount;
        Log.i("android", "firstVisibleItem: " + firstVisibleItem);
        Log.i("android", "visibleItemCount: " + visibleItemCount);
        Log.i("android", "totalItemCount: " + totalItemCount);
        // OFFLINE and DAILY lists neither page nor update the popup text.
        if (lectureType == SourceType.OFFLINE || lectureType == SourceType.DAILY) {
            return;
        }
        Log.d("android", "On Scroll...");
        Log.d("android", "visible: " + visibleItemCount);
        // With total 40 and 10 rows visible, first row 5 shows 6/40. First row 32 with 8 visible
        // fails 32 < 32, so it shows 40/40.
        int index = firstVisibleItem < thisTotalItem - visibleItemCount ? firstVisibleItem + 1 : firstVisibleItem + visibleItemCount;
        pageText.setText(index + "/" + thisTotalItem);

        // The bottom is reached when the last visible row is the last item. No request is made
        // while the loading dialog is showing.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && !progressDialog.isShowing()) {
            Log.d("android", "Scroll bottom...");
            Log.d("android", "onScroll|Total item: " + thisTotalItem);
            // totalItem counts the program's lectures, not its playlists, so another page is asked
            // for only while every page so far came back full.
            if (lectures.size() == page * 20) {
                page++;
                Log.d("android", "page: " + page);
                presenter.loadPage(programId, page, 20);
            } else {
                // No more pages, so the popup shows the final position, for example 35/35.
                pageText.setText(thisTotalItem + "/" + thisTotalItem);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The popup is shown in any non-idle state and dismissed at idle. It sits top-right, 10 px
        // in from the edge and 100 dp down.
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
