/*
 * Inflates the upgrade screen and, on Buy, has the hosting activity open the purchase activity for
 * a result.
 */
package dordeno.com.hennastylesdesigns.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dordeno.com.hennastylesdesigns.R;
import dordeno.com.hennastylesdesigns.in_app_purchases.activities.PurchaseProductActivity;
import dordeno.com.hennastylesdesigns.services.AppElements;

/**
 * Says what premium removes. Buy starts the purchase through the activity, so that
 * MainActivity.onActivityResult receives REQUEST_PASSPORT_PURCHASE.
 */
public class UpgradePremiumFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upgrade_premium, container, false);
        view.findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's own startActivityForResult would add bits above the low 16 of the
                // request code, so the activity would not see the code unchanged.
                getActivity().startActivityForResult(new Intent(getActivity(), PurchaseProductActivity.class),
                        AppElements.REQUEST_PASSPORT_PURCHASE);
            }
        });
        return view;
    }
}
