/*
 * Shows up to four lectures of one day's program with previous and next day buttons, and lets the
 * user play one item or all of them. The fragment is the DailyView: DailyPresenterImpl calls back
 * into it to show the title, the items, the loading dialog and the next-button state. Clicks go to
 * the presenter or to NavigateActivity. onCreate must run before loading starts because it builds
 * the dialog and the icon array. With no network at creation, or when onConnectionLost is called,
 * the content is replaced by a reload view whose button rebuilds the fragment.
 */
package drarano.project.liferadio.daily;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import drarano.project.liferadio.ConnectionListener;
import drarano.project.liferadio.R;
import drarano.project.liferadio.adapter.LectureAdapter;
import drarano.project.liferadio.app.activity.navigate.NavigateActivity;
import drarano.project.liferadio.model.Lecture;
import drarano.project.liferadio.receiver.ConnectivityReceiver;
import drarano.project.liferadio.model.SourceType;
import drarano.project.liferadio.util.AppUtils;

import java.util.ArrayList;

public class DailyFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ConnectionListener, DailyView {

    View rootView;
    ListView dailyList;
    ImageButton previousButton;
    ImageButton nextButton;
    TextView titleView;
    /**
     * Backing list of the adapter; showItems refills this same instance, and the play-all button
     * hands it to the activity as the playlist.
     */
    ArrayList items;
    LectureAdapter adapter;
    /**
     * Number icons; entry i becomes the thumbnail of the i-th shown item.
     */
    TypedArray numberIcons;
    ConnectivityReceiver networkReceiver;
    NavigateActivity activity;
    ProgressDialog loadingDialog;
    /**
     * Created in onCreateView only when the network is available, so it stays null on the offline
     * path.
     */
    DailyPresenter presenter;
    /**
     * Set once rootView exists, so a connection-loss callback before onCreateView does nothing.
     */
    boolean rootReady = false;

    /**
     * Replaces everything under the root with the reload layout and wires its button to onClick.
     */
    private void showDefaultBackground() {
        if(rootReady) {
            ((ViewGroup) rootView).removeAllViews();
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_default_background, null);
            ((ViewGroup) rootView).addView(v);
            ((Button) v.findViewById(R.id.btnReloadFragment)).setOnClickListener(this);
        }
    }

    @Override
    public void showLoading() {
        Log.d("android", "daily loading dialog...");
        // loadingDialog is created in onCreate(), so this must not run before that.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()){
            Log.d("android", "hide daily loading dialog...");
            loadingDialog.dismiss();
        }
    }

    @Override
    public void disableNext() {
        nextButton.setEnabled(false);
        // ImageView alpha uses a 0 to 255 scale: 130 leaves the disabled button about half
        // transparent, and enableNext restores 255.
        nextButton.setAlpha(130);
    }

    @Override
    public void enableNext() {
        nextButton.setEnabled(true);
        nextButton.setAlpha(255);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle("Chương Trình Hôm Nay");
        rootView = inflater.inflate(R.layout.fragment_daily_program, container, false);
        rootReady = true;
        // The list, the adapter and the presenter are built only when a connection exists at
        // creation time.
        if(AppUtils.isNetworkAvailable(getActivity())) {
            titleView = (TextView) rootView.findViewById(R.id.txtDailyProgramTitle);
            previousButton = (ImageButton) rootView.findViewById(R.id.ibtnDailyPrevious);
            nextButton = (ImageButton) rootView.findViewById(R.id.ibtnDailyNext);

            previousButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);

            dailyList = (ListView) rootView.findViewById(R.id.lvDailyList);

            View footer = inflater.inflate(R.layout.footer_list_daily, dailyList, false);
            Button button = (Button) footer.findViewById(R.id.btnListDailyAll);
            button.setOnClickListener(this);
            dailyList.addFooterView(footer);
            items = new ArrayList();

            adapter = new LectureAdapter(SourceType.DAILY, getActivity(),
                    R.layout.list_item_daily, items, null, "");
            dailyList.setAdapter(adapter);
            dailyList.setOnItemClickListener(this);

            presenter = new DailyPresenterImpl(this);
            // Starts the first fetch; loading callbacks reach this fragment through the presenter.
            presenter.loadCurrentDay();

            Log.d("android", "Daily onCreateView ...");
        }else {
            showDefaultBackground();
        }
        return rootView;
    }

    @Override
    public void showTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void showItems(ArrayList itemList) {
        items.clear();
        // Caps the list at four entries. With 6 items lastIndex is 4, so items 0 to 3 get icons 0
        // to 3. With 2 items only icons 0 and 1 are used.
        int lastIndex = itemList.size() > 4? 4: itemList.size();
        for(int i = 0; i < lastIndex; i++) {
            Lecture item = (Lecture) itemList.get(i);
            item.setThumbnail(numberIcons.getDrawable(i));
            items.add(item);
        }
        // Needed because items was changed in place behind the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (NavigateActivity) getActivity();
        numberIcons = getActivity().getResources().obtainTypedArray(R.array.daily_number_icons);
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Đang tải dữ liệu...");
        // Cancelling the dialog cancels the running fetch through the presenter.
        loadingDialog.setOnCancelListener(new DailyCancelListener(this));
    }

    @Override
    public void onConnectionLost() {
        showDefaultBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("android", "onStart Daily...");
        // Creates a new receiver on each start; onStop unregisters this same instance.
        networkReceiver = new ConnectivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Every registration here must stay paired with the unregister in onStop().
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("android", "onStop Daily...");
        // Dismisses the dialog so it is not left showing once the fragment stops.
        hideLoading();
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtnDailyPrevious:
                presenter.previousDay();
                break;
            case R.id.ibtnDailyNext:
                presenter.nextDay();
                break;
            case R.id.btnListDailyAll:
                Log.d("android", "Click ALL Daily...");
                // Plays only what is currently shown, at most four items; an empty list does
                // nothing.
                if(items != null && items.size() > 0) {
                    activity.setPlaylist(items);
                    activity.playFirst();
                }
                break;
            case R.id.btnReloadFragment:
                // Removes this fragment by its class-name tag and pops the back stack, then adds a
                // fresh DailyFragment, which checks the network again in onCreateView.
                Fragment current = getFragmentManager().findFragmentByTag(DailyFragment.class.getName());
                getFragmentManager().beginTransaction().remove(current).commit();
                getFragmentManager().popBackStack();
                AppUtils.replaceFragment(new DailyFragment(), getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Starts single-track playback of the clicked lecture in daily mode.
        Lecture item = (Lecture) adapterView.getItemAtPosition(position);
        activity.setSingleTrack(item);
        activity.switchMode(SourceType.DAILY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("android", "onDestroy Daily...");
    }
}
