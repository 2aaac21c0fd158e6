/*
 * Shows four intro slides about the current release and, when the user presses skip, presses done,
 * or presses back twice within 1500 ms, marks the news as viewed and routes onward. Routing loads
 * the active user: a signed-in user leads to finishing, starting MultiDrawerActivity first only if
 * the launching intent asked for it, and anyone else goes to LoginActivity. onCreate reads that
 * intent extra before any navigation can run, and the flag stays fixed for the activity's
 * lifetime.
 */
package com.belberex.ecgo.AppIntroSlider;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import app.data.HealthRecord;
import app.data.UserInfoStore;

import com.belberex.ecgo.AppIntroSlider.appintrolib.AppIntroActivity;
import com.belberex.ecgo.AppIntroSlider.appintrolib.AppIntroFragment;
import com.belberex.ecgo.AppIntroSlider.appintrolib.model.SliderPage;
import com.belberex.ecgo.R;
import com.belberex.ecgo.mainui.LoginActivity;
import com.belberex.ecgo.mainui.MultiDrawerActivity;

import java.io.File;

public class AppUpdateInformerActivity extends AppIntroActivity {

    /**
     * WelcomeActivity sets the extra to true; without it the signed-in path only finishes.
     */
    boolean shouldStartMultiDrawer = false;
    /**
     * Armed by the first back press and cleared 1500 ms later by a posted runnable.
     */
    private boolean backPressedOnce = false;
    private void checkAndNavigate(){
        AppPreferences preferences = new AppPreferences(this);

        HealthRecord user = getSession();

        // Stored before routing on every exit path, so WelcomeActivity's isNewsViewed check skips
        // this screen on later starts.
        preferences.setNewsViewed(true);

        // A missing user or a signed-out account both go to login.
        if (user != null &&  !user.isAccountSignedOut()) {

            openMainScreen();

        } else {

            openLoginScreen();

        }
    }

    private HealthRecord getSession() {
        HealthRecord activeUser = UserInfoStore.loadActiveUser(this);
        return activeUser;
    }

    private void openLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        // This screen passes 4, while WelcomeActivity passes 1, so LoginActivity can tell the
        // callers apart.
        intent.putExtra("fromWhichScreen", 4);
        startActivity(intent);
        finish();
    }

    private void openMainScreen() {
        if(shouldStartMultiDrawer)
            startActivity(new Intent(this, MultiDrawerActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent calledIntent = getIntent();
        if (calledIntent != null) {
            shouldStartMultiDrawer  = calledIntent.getBooleanExtra("isToStartNewMultiDrawerActivity", false);
        }

        // count must match the switch cases 0 to 3; a higher count would add slides with only the
        // background and fonts set.
        int i, count = 4;
        for (i=0; i< count; i++) {
            SliderPage sliderPage = new SliderPage();

            switch(i) {
                case 0:
                    sliderPage.setTitle(getString(R.string.welcomeHeader));
                    // The version text is built by concatenation, with the version number placed
                    // between app_name and versionText.
                    sliderPage.setDescription(getString(R.string.welcomeDescription) + getString(R.string.app_name) + "1.9.2" + getString(R.string.versionText));
                    sliderPage.setImageDrawable(R.drawable.ic_logo);
                    break;
                case 1:
                    sliderPage.setTitle(getString(R.string.diagReportHeader));
                    sliderPage.setDescription(getString(R.string.diagReportDescription));
                    sliderPage.setImageDrawable(R.drawable.report_light);
                    break;
                case 2:
                    sliderPage.setTitle(getString(R.string.controlHeader));
                    sliderPage.setDescription(getString(R.string.controlDescription));
                    sliderPage.setImageDrawable(R.drawable.ecg_light);
                    break;
                case 3:
                    sliderPage.setTitle(getString(R.string.encryptHeader));
                    sliderPage.setDescription(getString(R.string.encryptDescription));
                    sliderPage.setImageDrawable(R.drawable.user_light);
                    break;
            }

            sliderPage.setBackgroundColor(getResources().getColor(R.color.appBackground));
            // All four slides share these font paths and the background color set above.
            sliderPage.setTitleTypeface("assets" + File.separator + "fonts" + File.separator + "Roboto_Bold");
            sliderPage.setDescriptionTypeface("assets" + File.separator + "fonts" + File.separator + "Roboto_Regular");

            addSlide(AppIntroFragment.newInstance(sliderPage));
        }

        setBarColor(getResources().getColor(R.color.appBackground));
        setSeparatorColor(getResources().getColor(R.color.appBackground));
        showSkipButton(true);
        setProgressButtonEnabled(true);
    }

    @Override
    public void onSkipPressed(Fragment fragment) {
        super.onSkipPressed(fragment);
        // Runs after the base class has handled the press.
        checkAndNavigate();
    }

    @Override
    public void onDonePressed(Fragment fragment) {
        super.onDonePressed(fragment);
        checkAndNavigate();
    }

    @Override
    public void onBackPressed() {
        // The second press inside the window leaves; the first only arms the flag and does not
        // close the screen.
        if (backPressedOnce){
            checkAndNavigate();
        }else {
            backPressedOnce = true;

            // reset backPressedOnce after 1500ms
            // if back is pressed again within this time, leave the intro
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 1500);
        }

    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
