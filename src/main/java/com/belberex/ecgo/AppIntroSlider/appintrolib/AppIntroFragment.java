/*
 * Builds one intro slide's view from a SliderPage. newInstance copies the page's values into the
 * fragment arguments, and onCreateView reads them back to set the background, image, title and
 * description with their typefaces. The fragment must be made through newInstance, because
 * onCreateView reads getArguments without a null check.
 */
package com.belberex.ecgo.AppIntroSlider.appintrolib;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belberex.ecgo.AppIntroSlider.appintrolib.model.SliderPage;
import com.belberex.ecgo.R;

/**
 * One intro slide. The page's values travel in the arguments, so a recreated fragment shows the
 * same slide.
 */
public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(SliderPage page) {
        Bundle args = new Bundle();
        args.putString("title", page.getTitle());
        args.putString("description", page.getDescription());
        // The resource id and the colour go as ints; null typeface paths are stored as null and
        // skipped later.
        args.putInt("image", page.getImageDrawable());
        args.putInt("background", page.getBackgroundColor());
        args.putString("titleTypeface", page.getTitleTypeface());
        args.putString("descriptionTypeface", page.getDescriptionTypeface());
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Not attached here; the fragment manager adds the returned view to container.
        View view = inflater.inflate(R.layout.appintro_fragment, container, false);
        // Bundle.getInt gives 0 for a missing key.
        view.setBackgroundColor(args.getInt("background"));
        ((ImageView) view.findViewById(R.id.appintro_image)).setImageResource(args.getInt("image"));
        showText((TextView) view.findViewById(R.id.appintro_title), args.getString("title"), args.getString("titleTypeface"));
        showText((TextView) view.findViewById(R.id.appintro_description), args.getString("description"), args.getString("descriptionTypeface"));
        return view;
    }

    /** A typeface that can't be loaded from the assets leaves the default one. */
    private void showText(TextView view, String text, String typefacePath) {
        view.setText(text);
        // A null path keeps the view's current typeface.
        if (typefacePath != null) {
            try {
                view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), typefacePath));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
