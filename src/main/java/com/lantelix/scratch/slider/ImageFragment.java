/*
 * Shows one image as a fragment page. The resource id comes from the "imageId" int in its
 * arguments, so arguments must be set before the view is created.
 */
package com.lantelix.scratch.slider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setImageResource(getArguments().getInt("imageId"));
        return image;
    }
}
