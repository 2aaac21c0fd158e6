package com.belberex.ecgo.mainui;

/**
 * The main screen, which the start, the login and the "what's new" screens open once a doctor is
 * signed in. It reads the session itself (UserInfoStore.loadActiveUser); it gets no extras.
 */
public class MultiDrawerActivity extends BaseActivity {
}
