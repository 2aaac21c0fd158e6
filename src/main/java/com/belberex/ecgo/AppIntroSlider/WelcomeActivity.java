/*
 * Serves as the entry screen that either routes a returning user onward at once or shows three
 * swipeable slides to a first-time user. On a repeat launch it applies the stored language and
 * calls navigateNext; on a first launch it builds a ViewPager with dot indicators and a button
 * that pages forward and routes from the last slide. navigateNext loads the active user: a
 * signed-in user with doctor type 2 goes to the update informer until its news is viewed, and to
 * MultiDrawerActivity after that; everyone else goes to login. The login and MultiDrawer paths
 * clear the first-launch flag, while the update-informer path leaves it unchanged.
 */
package com.belberex.ecgo.AppIntroSlider;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.data.HealthRecord;
import app.data.UserInfoStore;

import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.BaseActivity;
import com.belberex.ecgo.mainui.LoginActivity;
import com.belberex.ecgo.mainui.MultiDrawerActivity;

public class WelcomeActivity extends BaseActivity {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] slideLayouts;
    private AppCompatButton nextButton;
    /**
     * Also makes its first-launch check seed the language and display order as a side effect.
     */
    private AppPreferences appPreferences;

    private IntroPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        appPreferences = new AppPreferences(this);
        // finish() inside navigateNext does not end onCreate, so the layout below is still built
        // before the activity closes.
        if (!appPreferences.checkFirstTimeLaunch()) {
            String currentLanguage = AppPreferences.getUserLanguage(this);
            AppPreferences.applyLocale(currentLanguage, this);
            navigateNext();
        }
        //lay out the content behind the status and navigation bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the slides draw behind the status and navigation bars; the flags exist from API
            // 16, but are only set here on API 21 and up.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_welcome);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        nextButton = findViewById(R.id.btn_next);
        //The layouts for each slide
        slideLayouts = new int[]{
                R.layout.slide1,
                R.layout.slide2,
                R.layout.slide3
        };
        //Adding dots to the bottom of each slide. The color of the dot that tells the user
        //he is on that position changes whenever an image slides.
        updateDots(0);
        pagerAdapter = new IntroPagerAdapter();


        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next pages on; on the last slide the button reads lets_begin and leaves.
                int next = viewPager.getCurrentItem() + 1;
                if (next < slideLayouts.length) {
                    viewPager.setCurrentItem(next);
                } else {
                    navigateNext();
                }

            }
        });


    }

    /*
        Check if user has logged in before.
        Case: a) user has logged in and has not viewed AppUpdateInformer,
                open AppUpdateInformer
              b) user has not logged in, open LoginScreen
              c) user has already viewed AppUpdateInformer, open MultiDrawer
     */
    private void navigateNext() {

        HealthRecord user = getSession();

        // Only doctor type 2 qualifies; a signed-in user of any other type is sent to login.
        if (user != null && !user.isAccountSignedOut() && user.getDoctorType() == 2) {

            if (!appPreferences.isNewsViewed())
                openUpdateInformer();
            else
                openMultiDrawer();
        } else {
            openLoginScreen();
        }

        // Runs after every branch, so this screen never stays on the back stack.
        finish();

    }

    private HealthRecord getSession() {
        HealthRecord activeUser = UserInfoStore.loadActiveUser(this);
        return activeUser;
    }

    private void openUpdateInformer() {
        Intent intent = new Intent(this, AppUpdateInformerActivity.class);
        intent.putExtra("isToStartNewMultiDrawerActivity", true);
        startActivity(intent);
    }

    private void openLoginScreen() {
        // Cleared before leaving so the next start takes the returning-user path.
        appPreferences.setFirstTimeLaunch(false);

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("fromWhichScreen", 1);
        startActivity(intent);
    }

    private void openMultiDrawer() {
        appPreferences.setFirstTimeLaunch(false);

        Intent intent = new Intent(this, MultiDrawerActivity.class);
        startActivity(intent);
    }


    private void updateDots(int currentPage) {
        // All dots are recreated on each page change rather than recoloured.
        dots = new TextView[slideLayouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Both colour arrays are indexed by page, so each needs at least as many entries as
            // there are slides; e.g. on page 1 every dot gets inactive[1] and dot 1 then gets
            // active[1].
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[currentPage].setTextColor(colorsActive[currentPage]);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // Index 2, the last of three slides, switches the button to lets_begin to match the
            // click handler leaving from there.
            if (position == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.lets_begin));
            } else {
                nextButton.setText(getString(R.string.next_button_text));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    public class IntroPagerAdapter extends PagerAdapter {


        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fetched again on each call; nothing else reads the field.
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            // destroyItem removes the same view, which also serves as the page key checked in
            // isViewFromObject.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }


}
