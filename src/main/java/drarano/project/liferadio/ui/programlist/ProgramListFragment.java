/*
 * Shows the program list for one source type: ONLINE, DOWNLOAD or OFFLINE. onCreate restores the
 * type and builds a ProgramListPresenter, and onCreateView sets up the list and asks the presenter
 * to load. The presenter answers through showLoading, showPrograms and hideLoading. For
 * non-offline types, a connectivity receiver registered in onStart calls onConnectionLost, which
 * swaps in a retry view whose button rebuilds the fragment. In OFFLINE mode, long-pressing a row
 * opens a context menu whose delete item confirms and then removes a downloaded folder.
 */
package drarano.project.liferadio.ui.programlist;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ListView;

import drarano.project.liferadio.ConnectionListener;
import drarano.project.liferadio.R;
import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.adapter.ProgramAdapter;
import drarano.project.liferadio.receiver.ConnectivityReceiver;
import drarano.project.liferadio.model.Program;
import drarano.project.liferadio.lecture.storage.StorageFragment;
import drarano.project.liferadio.lecture.category.tabhost.LectureTabFragment;
import drarano.project.liferadio.model.SourceType;
import drarano.project.liferadio.util.AppUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ProgramListFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ConnectionListener, ProgramView {

    View rootView;
    ListView listView;
    ProgramAdapter adapter;
    /**
     * Shared with the adapter. showPrograms appends to it and ConfirmDeleteListener removes from
     * it, and each is followed by notifyDataSetChanged so the rows update.
     */
    ArrayList programs;
    SourceType lectureType;
    ProgressDialog progressDialog;
    ConnectivityReceiver connectivityReceiver;
    NavigateActivity activity;
    /**
     * Checked by showRetryView; onCreateView sets it to true.
     */
    boolean loadFailed = false;
    ProgramFetcher presenter;

    public ProgramListFragment() {
    }

    public ProgramListFragment(SourceType lectureType) {
        Log.d("android", "ProgramListFragment|LectureType: " + lectureType);
        this.lectureType = lectureType;
        // Kept in the arguments as well, which a fragment that the system makes again gets back.
        Bundle args = new Bundle();
        args.putSerializable("lectureType", lectureType);
        setArguments(args);
    }

    /**
     * Replaces everything in the root view with the default background layout, whose reload button
     * is handled by onClick.
     */
    private void showRetryView() {
        if (loadFailed) {
            ((ViewGroup) rootView).removeAllViews();
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.view_default_background, null);
            ((ViewGroup) rootView).addView(view);
            Button btnReload = (Button) view.findViewById(R.id.btnReloadFragment);
            btnReload.setOnClickListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // lectureType must be non-null here, because a switch on a null enum throws
        // NullPointerException.
        updateTitle(lectureType);

        Log.d("android", "onCreateView ProgramList...");
        rootView = inflater.inflate(R.layout.fragment_program_list, container,
                false);
        loadFailed = true;

        // OFFLINE reads local storage, so it needs no network. Without a connection, any other
        // type gets an empty root, and listView, programs and adapter stay null.
        if (AppUtils.hasInternetConnection(getActivity())
                || lectureType == SourceType.OFFLINE) {
            listView = (ListView) rootView.findViewById(R.id.lvProgramList);
            // A fresh list is made each time the view is created, so rows from an earlier view do
            // not carry over.
            programs = new ArrayList();
            adapter = new ProgramAdapter(getActivity(), R.layout.list_item_program,
                    programs);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            // registers the list for the folder context menu
            registerForContextMenu(listView);

            // presenter is assigned in onCreate(), which must have run by now or this call throws.
            presenter.loadPrograms(lectureType);
        } else {
            ((ViewGroup) rootView).removeAllViews();
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The storage menu appears only in OFFLINE mode and only while external storage is
        // mounted.
        if (lectureType == SourceType.OFFLINE) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                inflater.inflate(R.menu.menu_option_storage, menu);
            }
        }
    }

    public void updateTitle(SourceType lectureType) {
        String title = "";
        switch (lectureType) {
            case ONLINE:
                title = "Chương Trình Phát Thanh";
                break;
            case DOWNLOAD:
                title = "Download Tài Liệu";
                break;
            case OFFLINE:
                title = "Quản Lý Download";
                break;
            default:
                break;
        }
        getActivity().setTitle(title);
    }

    /**
     * The position is passed along so that, once the folder is deleted, ConfirmDeleteListener can
     * remove the same row.
     */
    void confirmDelete(String folderName, int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Xác Nhận Xóa")
                .setMessage(
                        "Tất cả bài giảng trong thư mục này sẽ bị xóa khỏi thiết bị."
                                + "\nBạn thật sự muốn xóa thư mục: '"
                                + folderName + "'?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes,
                        new ConfirmDeleteListener(this, folderName, position))
                .setNegativeButton(android.R.string.no,
                        new CancelDialogListener(this))

                .show();
    }

    @Override
    public void showPrograms(ArrayList loadPrograms) {
        // Appends rather than replaces, so two deliveries would duplicate rows. This requires
        // programs to exist, which means onCreateView took the list branch.
        for (Object p : loadPrograms) {
            programs.add(p);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_storage:
                AppUtils.replaceFragment(new StorageFragment(), getActivity());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the row that was long-pressed, which also indexes programs because the
        // adapter is backed by that list.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
                .getMenuInfo();
        Program selectedItem = (Program) programs.get(info.position);
        String folderName = selectedItem.getTitle();
        switch (item.getItemId()) {
            case R.id.deleteItem:
                confirmDelete(folderName, info.position);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lectureType = (SourceType) getArguments().getSerializable("lectureType");
        setHasOptionsMenu(true);
        // The host must be a NavigateActivity, or this cast throws ClassCastException.
        activity = (NavigateActivity) getActivity();
        // Must run before onCreateView, which calls presenter.loadPrograms.
        presenter = new ProgramListPresenter(this);

    }

    @Override
    public void onConnectionLost() {
        showRetryView();
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog, and hideLoading dismisses only the latest one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Đang tải dữ liệu...");
        progressDialog.show();
        // Cancelling the dialog, for example with the back key, also cancels the load through
        // CancelLoadListener.
        progressDialog.setOnCancelListener(new CancelLoadListener(this));
    }

    @Override
    public void hideLoading() {
        // Null when no network load was started, as in OFFLINE mode.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("android", "onStart ProgramList...");
        // Registration here and removal in onStop() must test the same condition, since unregistering a
        // receiver that was never registered throws.
        if (lectureType != SourceType.OFFLINE) {
            connectivityReceiver = new ConnectivityReceiver(this);
            final IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(connectivityReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("android", "onStop Program...");
        if (lectureType != SourceType.OFFLINE) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReloadFragment:
                // Looks up the fragment added under this class's name as its tag, removes it and
                // pops the back stack. It then shows a new instance for the same type, which runs
                // the load again.
                Fragment programList = getFragmentManager().findFragmentByTag(
                        ProgramListFragment.class.getName());
                getFragmentManager().beginTransaction().remove(programList).commit();
                getFragmentManager().popBackStack();
                AppUtils.replaceFragment(new ProgramListFragment(lectureType), getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (lectureType == SourceType.OFFLINE) {
            MenuInflater inflater = getActivity().getMenuInflater();
            // Only OFFLINE rows get the folder menu, so onContextItemSelected is reached only for
            // local folders.
            inflater.inflate(R.menu.menu_context_folder, menu);
            menu.setHeaderTitle("Tùy chọn");
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        Program selectedItem = (Program) parent
                .getItemAtPosition(position);
        Log.i("android", selectedItem.toString());
        // Opens the lecture tabs for the tapped program, passing its type, id, title and total
        // count.
        AppUtils.replaceFragment(new LectureTabFragment(lectureType, selectedItem
                .getId(), selectedItem.getTitle(), selectedItem
                .getTotalNumber()), getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("android", "onDestroy Program...");
        // A load still running would deliver to a fragment that is gone.
        presenter.cancelLoad();

    }


}
