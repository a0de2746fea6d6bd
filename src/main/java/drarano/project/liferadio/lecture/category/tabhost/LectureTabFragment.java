package drarano.project.liferadio.lecture.category.tabhost;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import drarano.project.liferadio.R;
import drarano.project.liferadio.lecture.category.view.LectureListFragment;
import drarano.project.liferadio.lecture.category.view.LectureProgramCategoryFragment;
import drarano.project.liferadio.model.SourceType;

/**
 * The constructor takes the listing parameters and keeps them in the arguments, which survive
 * recreation; they reach the tabs through args, which onCreate() takes from there.
 */
@SuppressLint("ValidFragment")
public class LectureTabFragment extends Fragment {
    private FragmentTabHost tabHost;
    SourceType lectureType;
    int programId;
    String programName;
    int totalItem;
    Bundle args;

    public LectureTabFragment() {
    }

    /**
     * The Bundle for the tabs is built here and set as the arguments, which onCreate() reads back.
     * programName must be non-null, because toString() is called on it.
     */
    public LectureTabFragment(SourceType lectureType,
                                  int programId, String programName, int totalItem) {
        this.lectureType = lectureType;
        this.programId = programId;
        this.programName = programName;
        this.totalItem = totalItem;
        args = new Bundle();
        args.putSerializable("lectureType", lectureType);
        args.putInt("programId", programId);
        args.putString("programName", programName.toString());
        args.putInt("totalItem", totalItem);
        setArguments(args);
        Log.i("android", "LectureProgramFragmentTabHost|Parameter: " + lectureType + "-" + programId + "-" + programName + "-" + totalItem); 
        Log.i("android", "on LectureProgramFragmentTabHost..."); 
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lecture_program_tabhost,
                container, false);

        tabHost = (FragmentTabHost)view.findViewById(R.id.tabhost);

        // Both tabs get the same args Bundle. It must already be filled by onCreate(), or the tab
        // fragments receive null arguments.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.tabFrameLayout);
        // The tags "all" and "category" must match the tags TabChangeListener looks up with
        // findFragmentByTag.
        tabHost.addTab(tabHost.newTabSpec("all").setIndicator("Bài Giảng"),
                LectureListFragment.class, args);
        tabHost.addTab(tabHost.newTabSpec("category").setIndicator("Loạt Bài"),
        		LectureProgramCategoryFragment.class, args);

        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        return view;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        args = getArguments();
        Log.i("android", "LectureProgramFragmentTabHost|Parameter: " + lectureType + "-" + programId + "-" + programName + "-" + totalItem); 
    }
}
