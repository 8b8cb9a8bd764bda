/*
 * Shows one ad as a page, its store name as title and its content below, chosen by position in the
 * ads manager's current list. newInstance passes that position through the fragment arguments.
 */
package com.obtanex.royal.main.form;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtanex.royal.main.App;
import com.obtanex.royal.main.R;
import com.obtanex.royal.main.model.StoreAd;

/**
 * Fragment show each ad
 */
public class AdsFragment extends Fragment {

    private static final String POSITION_KEY = "pos";

    /**
     * Keeping the position in the arguments bundle lets the fragment read it again after the
     * system re-creates it.
     */
    public static AdsFragment newInstance(int position) {
        AdsFragment retVal = new AdsFragment();

        Bundle arg = new Bundle();
        arg.putInt(POSITION_KEY, position);
        retVal.setArguments(arg);

        return retVal;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ads, container, false);

        if (getArguments() != null && getArguments().containsKey(POSITION_KEY)) {
            int pos = getArguments().getInt(POSITION_KEY);
            // The ad is looked up when the view is created, so pos must still be in range of the
            // current list then; List.get throws otherwise.
            StoreAd storeAd = App.getInstance().getAdsManager().getCurrentAd().get(pos);
            if (storeAd != null) {
                TextView titleTV = (TextView) rootView.findViewById(R.id.tv_title);
                TextView contentTV = (TextView) rootView.findViewById(R.id.tv_content);

                titleTV.setText(storeAd.getStoreName());
                contentTV.setText(storeAd.getContent());
            }
        }

        return rootView;
    }

}
