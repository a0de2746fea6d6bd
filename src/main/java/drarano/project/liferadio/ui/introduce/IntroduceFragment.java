/*
 * Shows an introduction screen whose text comes from a string resource rendered as HTML. The
 * screen type picks what is shown: SCHEDULE gets the schedule text, and any other type gets the
 * introduce text plus a centred grey credit line built in code. The type is set by the argument
 * constructor and kept in the arguments, and onCreate reads it back before onCreateView uses it.
 */
package drarano.project.liferadio.ui.introduce;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import drarano.project.liferadio.R;
import drarano.project.liferadio.model.ScreenType;

/**
 * The lint check for the argument constructor is silenced; type is set here and kept in the
 * arguments, which onCreate reads back.
 */
@SuppressLint("ValidFragment")
public class IntroduceFragment extends Fragment {
    /**
     * Read by onCreateView; null or any value other than SCHEDULE takes the introduce branch.
     */
    ScreenType type;

    /**
     * Used when the system makes the fragment again; type is then filled only from the saved
     * arguments in onCreate.
     */
    public IntroduceFragment() {
    }

    public IntroduceFragment(ScreenType type) {
        this.type = type;
        // Kept in the arguments as well, which a fragment that the system makes again gets back.
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_inroduce, container,
                false);
        TextView txtIntroduce = (TextView) view
                .findViewById(R.id.txtIntroduce);
        if(type == ScreenType.SCHEDULE){
            String introText = getActivity().getResources().getString(
                    R.string.radio_schedule);
            // Html.fromHtml turns the markup in the resource into styled text, so tags in the
            // string are not shown literally.
            txtIntroduce.setText(Html.fromHtml(introText));
        }else{
            LinearLayout layoutIntroContainer = (LinearLayout) view
                    .findViewById(R.id.layoutIntroContainer);
            // Added after the layout's own children, so the credit line sits at the end of the
            // container.
            TextView txt = new TextView(getActivity());
            txt.setGravity(Gravity.CENTER);
            // setPadding takes pixels, so the gap does not scale with screen density.
            txt.setPadding(10, 0, 10, 10);
            txt.setTextColor(Color.GRAY);
            String text = "Phát triển bởi DEVSTUDIO -  phiên bản 1.0";
            SpannableString spanString = new SpannableString(text);
            // The start offset is inclusive and the end is exclusive, so characters 14 to 23 of
            // the text become bold; editing the text means moving these offsets too.
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 14, 24, 0);
            txt.setText(spanString);

            String introText = getActivity().getResources().getString(
                    R.string.introduce);
            txtIntroduce.setText(Html.fromHtml(introText));
            layoutIntroContainer.addView(txt);
        }
        Log.d("android", "onCreateView Introduce...");

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = (ScreenType) getArguments().getSerializable("type");
    }
}
