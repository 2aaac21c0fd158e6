/*
 * Hosts a swipeable series of slides over a bar of Skip, Next and Done buttons. onCreate must run
 * before addSlide, because it builds the adapter and the buttons that addSlide updates. The slides
 * list backs the pager adapter, and the page listener keeps currentPage in step; the buttons and
 * updateButtons all read it. Skip, Done and page changes go to the empty on... hooks, which
 * subclasses override to act.
 */
package com.belberex.ecgo.AppIntroSlider.appintrolib;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides in a pager over a bottom bar with Skip, Next and Done. Subclasses add their slides in
 * onCreate and hear of Skip, Done and page changes through the on... methods.
 */
public class AppIntroActivity extends BaseActivity {
    /**
     * List order is page order, and the adapter hands out these same fragment instances.
     */
    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private FragmentPagerAdapter adapter;
    private View bar, separator, skipButton, nextButton, doneButton;
    /**
     * When false, Next and Done are both hidden; Skip is not affected.
     */
    private boolean progressButtonEnabled = true;
    /**
     * Only the page listener updates it, so Skip, Next and Done act on the page the pager shows.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appintro_layout);
        pager = findViewById(R.id.appintro_pager);
        bar = findViewById(R.id.appintro_bar);
        separator = findViewById(R.id.appintro_separator);
        skipButton = findViewById(R.id.appintro_skip);
        nextButton = findViewById(R.id.appintro_next);
        doneButton = findViewById(R.id.appintro_done);
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The old fragment is read before currentPage changes, so onSlideChanged gets both
                // the page left and the page shown.
                Fragment old = slides.get(currentPage);
                currentPage = position;
                updateButtons();
                onSlideChanged(old, slides.get(position));
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed(slides.get(currentPage));
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is gone on the last slide, so this moves within range.
                pager.setCurrentItem(currentPage + 1);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDonePressed(slides.get(currentPage));
            }
        });
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        // The adapter learns the new count before the buttons are recomputed. Example: with one
        // slide Done shows; adding a second while on page 0 shows Next.
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    public void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void showSkipButton(boolean show) {
        // INVISIBLE keeps the button's space, so the bar's layout does not shift.
        skipButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setProgressButtonEnabled(boolean enabled) {
        progressButtonEnabled = enabled;
        updateButtons();
    }

    /** Next on every slide but the last, Done on the last. */
    private void updateButtons() {
        // With no slides, 0 >= -1, so the first page counts as the last.
        boolean last = currentPage >= slides.size() - 1;
        nextButton.setVisibility(progressButtonEnabled && !last ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(progressButtonEnabled && last ? View.VISIBLE : View.GONE);
    }

    /**
     * Called with the fragment on screen; the hooks do nothing unless a subclass overrides them.
     */
    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
