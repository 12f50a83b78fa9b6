/*
 * Builds one onboarding page and chooses its background image from the page index stored in the
 * fragment arguments. Pages 0 to 3 each get their own image. Page 3 also shows an options panel.
 * Its two buttons end the host activity: "not now" returns RESULT_CANCELED and the Facebook button
 * returns RESULT_OK, so the caller learns which one the user chose.
 */
package com.dratezo.popcorn.onboarding;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratezo.popcorn.R;

public class OnBoardingFragment extends Fragment {
    private int position;

    public static OnBoardingFragment getInstance(int position) {
        OnBoardingFragment instance = new OnBoardingFragment();
        // Kept in the arguments, which Android hands back when it makes the page again.
        Bundle args = new Bundle();
        args.putInt("position", position);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding, container, false);
        ImageView ivBackground = (ImageView) view.findViewById(R.id.ivBackground);
        // An index outside 0–3 matches no case, so no image is set and no listeners are attached.
        position = getArguments().getInt("position");

        switch (position) {
            case 0:
                ivBackground.setImageResource(R.drawable.onboarding_1);
                break;

            case 1:
                ivBackground.setImageResource(R.drawable.onboarding_2);
                break;

            case 2:
                ivBackground.setImageResource(R.drawable.onboarding_3);
                break;

            case 3:
                ivBackground.setImageResource(R.drawable.onboarding_4);
                // Only the last page makes the options visible and wires their clicks; on pages
                // 0–2 these views keep whatever state the layout gives them and have no handlers.
                RelativeLayout rlOptions = (RelativeLayout) view.findViewById(R.id.rlOptions);
                rlOptions.setVisibility(View.VISIBLE);
                view.findViewById(R.id.tvNotNow).setOnClickListener(mNotNowClickListener);
                view.findViewById(R.id.btnFb).setOnClickListener(mFBLoginClickListener);
                break;
        }

        return view;
    }


    /**
     * setResult is called before finish so the code reaches the caller's onActivityResult; a
     * result set after finish would not be delivered.
     */
    private View.OnClickListener mNotNowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    };

    /**
     * Signals acceptance through RESULT_OK only; no login request is made here.
     */
    private View.OnClickListener mFBLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    };
}
