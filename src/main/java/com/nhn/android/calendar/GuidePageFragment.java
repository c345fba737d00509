/*
 * A single guide page showing a drawable chosen by its zero-based page number. The number is
 * passed through the arguments bundle, so it is restored when the fragment is recreated.
 */
package com.nhn.android.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nhn.android.works.calendar.R;

public class GuidePageFragment extends Fragment {

    private static final String ARG_PAGE_NUMBER = "guide_page_number";

    int pageNumber;

    public static GuidePageFragment newInstance(int pageNumber) {
        GuidePageFragment fragment = new GuidePageFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NUMBER, pageNumber);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must be set, as newInstance does, because a fragment built any other way
        // has null arguments here.
        pageNumber = getArguments().getInt(ARG_PAGE_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView guide = (ImageView) inflater.inflate(R.layout.guide_fragment, container, false);

        guide.setOnClickListener(new GuidePageClickListener(this));

        // The page number is made one-based: index 0 gives guide_01, and index 1 gives
        // guide_02_works. Index 9 or higher would give names like guide_010.
        String guideResourceName = "guide_0" + (pageNumber + 1);
        if (pageNumber + 1 == 2) {
            guideResourceName += "_works";
        }
        // The drawable is found by name at runtime in the app package, and getIdentifier returns 0
        // when no drawable has that name.
        int resourceId = getResources().getIdentifier(guideResourceName, "drawable", getActivity().getPackageName());
        guide.setImageResource(resourceId);

        return guide;
    }
}
