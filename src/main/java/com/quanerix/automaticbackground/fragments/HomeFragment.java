/*
 * Shows the start screen: a background image loaded with Glide, buttons that ask MainActivity for
 * a camera or gallery image, a privacy-policy link and a banner ad. While this screen is shown,
 * the host's own ad is hidden and this fragment's AdView loads a request; the banner is visible
 * only when the network is connected. handleBackPress applies a press-twice-to-exit rule with a
 * two-second window, using a Handler to clear the pending press.
 */
package com.quanerix.automaticbackground.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.activities.SubActivity;
import com.quanerix.automaticbackground.helpers.InstanceHolder;
import com.quanerix.automaticbackground.helpers.UiHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeFragment extends Fragment {

    @BindView(R.id.iv_edit)
    TextView iv_edit;
    @BindView(R.id.iv_camera)
    TextView iv_camera;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;

    @BindView(R.id.adView)
    AdView adView;



    private InstanceHolder appSettings;
    Toast lastToast = null;
    private Handler handler;
    private boolean backPressedOnce;
    private Toast exitToast;
    RequestOptions glideOptions;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the host's ad while this screen shows its own AdView.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setAdVisible(false);
        }else if(getActivity() instanceof SubActivity){
            ((SubActivity) getActivity()).updateAdVisibility(false);
        }

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideActionBar();
        }
        // Devices that match the ID in R.string.testDeviceId receive test ads for this request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.testDeviceId))
                .build();

        adView.loadAd(adRequest);
        // Connectivity is checked once here and is not re-evaluated later.
        updateAdVisibility(true);
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = InstanceHolder.getInstance();
        handler = new Handler();
        glideOptions = new RequestOptions()
                .override(Integer.MIN_VALUE)
                .placeholder(R.color.white);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Glide.with(getActivity())
                .load(R.drawable.home_slide2)
                .into(iv_bg);

    }

    @OnClick({R.id.iv_edit, R.id.iv_camera,R.id.iv_privacy_policy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                 ((MainActivity) getActivity()).handleImageSource("CAMERA");
                break;
            case R.id.iv_edit:
                ((MainActivity) getActivity()).handleImageSource("GALLERY");
                break;

            case R.id.iv_privacy_policy:
                Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Opens the link only if some app can handle ACTION_VIEW for it, which avoids
                // ActivityNotFoundException.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
        }
    }


    public void updateAdVisibility(boolean isVisible){
        // GONE rather than INVISIBLE, so a hidden ad takes no space in the layout.
        adView.setVisibility(isVisible && UiHelper.getInstance().isNetworkConnected(getActivity()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Exits only if back is pressed again within two seconds
    public void handleBackPress(){

        // Created once and reused, so repeated presses re-show the same toast.
        if (exitToast == null) {
            exitToast = Toast.makeText(getActivity(), R.string.pressBackAgainToExit, Toast.LENGTH_SHORT);
        }
        exitToast.show();

        // The first press only arms the flag, and resetBackPressTask clears it 2000 ms later. For
        // example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only arm the flag
        // again.
        if (backPressedOnce) {
            getActivity().supportFinishAfterTransition();
        } else {
            backPressedOnce = true;
        }
        handler.postDelayed(resetBackPressTask, 2000);
    }

    private Runnable resetBackPressTask = new Runnable() {
        @Override
        public void run() {
            backPressedOnce = false;
        }
    };

}
