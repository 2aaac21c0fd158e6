/*
 * Shows and edits the local user's profile record from UserInfoStore and keeps it in step with the
 * server. onCreate loads the record, binds the views, fills them and starts any pending sync.
 * Picker dialogs write choices into userInfo at once, while the text fields are checked and copied
 * in validateAndSave, which stores the record and then sends it. A shared sync status tracks what
 * is unsent: 1 for the profile, 2 for the avatar, 3 for both. responseListener clears each part as
 * its server response succeeds. On leaving, the caller gets result code 230, 231 or 232 with the
 * email extra.
 */
package com.belberex.ecgo.mainui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.api.requests.ApiRequestDialog;
import app.api.requests.AvatarUploadTask;
import app.api.requests.LoginDialog;
import app.api.requests.UpdateInfoDialog;
import app.api.requests.UpdateUserInfoDialog;

import app.data.UserInfo;
import app.data.UserInfoStore;

import com.belberex.ecgo.R;
import com.belberex.ecgo.common.DeviceSettings;
import com.belberex.ecgo.subui.account.OptionDialogFragment;
import com.belberex.ecgo.subui.utils.InputUtils;
import com.belberex.ecgo.subui.fontviews.views.FontEditText;
import com.belberex.ecgo.subui.fontviews.views.FontTextView;

import java.util.Calendar;

import org.json.JSONObject;

public class SettingUserInfoActivity extends BaseActivity implements OptionDialogFragment.DialogCallback {
    Context context;
    /**
     * Display strings for each picker, loaded in bindViews from the same arrays the dialogs list,
     * so a dialog position is also an index into these arrays.
     */
    private String[] smokingOptions;
    private String[] genderOptions;
    private String[] occupationOptions;
    private String[] educationOptions;
    private String[] maritalStatusOptions;
    ImageView avatarImage;
    FontTextView nameText;
    FontTextView emailText;
    FontEditText cardNumberField;
    FontEditText accountNumberField;
    FontEditText heightField;
    FontEditText weightField;
    FontEditText smokingField;
    FontEditText genderField;
    FontEditText occupationField;
    FontEditText educationField;
    FontEditText lastNameField;
    FontEditText firstNameField;
    FontEditText maritalStatusField;
    FontEditText birthdayField;
    UserInfo userInfo;
    /**
     * Snapshot of the first name, last name, height, weight, card number and account number text,
     * in that order. populateFields takes it once and handleBackNavigation compares against it.
     */
    String[] originalValues = new String[]{"", "", "", "", "", ""};
    /**
     * Selected birthday, null until populateFields finds a stored birthday or onDateSelected runs.
     * validateAndSave turns it into whole seconds for userInfo.
     */
    Calendar birthdayCalendar;
    View.OnClickListener headerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    /**
     * Receives the LoginDialog outcome from refreshUserInfo. On command 0x01 the record is
     * reloaded from the store and redrawn. The edit snapshot is not retaken, because
     * originalValuesSaved is already true by then.
     */
    private ActionCallback resultCallback = new ActionCallback() {
        @Override
        public void onAction(String sender, int command, int result) {
            if (command == 0x01) {
                loadUserInfo();
                populateFields();
            }
        }
    };
    /**
     * Set when onActivityResult stores a new avatar, so that finishWithEmail returns 230 instead
     * of 231.
     */
    boolean avatarChanged = false;
    boolean originalValuesSaved = false;
    boolean nameEdited;
    /**
     * Each of these emptiness checks treats a null Editable or zero-length text as empty. Text
     * made only of spaces counts as filled.
     */
    private boolean isLastNameEmpty()
    {
        return lastNameField.getText() == null || lastNameField.getText().toString() == null || lastNameField.getText().toString().isEmpty();
    }

    private boolean isCardNumberEmpty()
    {
        return cardNumberField.getText() == null || cardNumberField.getText().toString() == null || cardNumberField.getText().toString().isEmpty();
    }
    private boolean isAccountNumberEmpty()
    {
        return accountNumberField.getText() == null || accountNumberField.getText().toString() == null || accountNumberField.getText().toString().isEmpty();
    }
    private boolean isWeightEmpty()
    {
        return weightField.getText() == null || weightField.getText().toString() == null || weightField.getText().toString().isEmpty();
    }

    /**
     * Height passes with at most four characters. For example, "180" and "1750" pass, while
     * "17500" fails and gets the too-long error. Only the length is checked here, not the value.
     */
    private boolean isHeightShort()
    {
        return heightField.getText().length() < 5;
    }
    /**
     * A card number passes with up to 14 characters. With 15 or more, validateAndSave shows
     * profile_card_too_long.
     */
    private boolean isCardNumberShort()
    {
        return cardNumberField.getText().length() < 15;
    }

    /**
     * Needs non-empty text, so "0" passes and "-5" fails the zero-or-more rule.
     */
    private boolean isAccountNumberValid()
    {
        return accountNumberField.getText().length() > 0 && Long.parseLong(accountNumberField.getText().toString()) >= 0;
    }

    /**
     * Weight has the same four-character limit as height: "75" passes and "12345" fails.
     */
    private boolean isWeightShort()
    {
        return weightField.getText().length() < 5;
    }

    /**
     * Works in seconds (millis / 1000) because setBirthday takes an int of seconds. It rejects
     * second 0, which populateFields treats as no birthday, and any moment not before now. It also
     * rejects values outside the int range; for example, -3,000,000,000 s is below
     * Integer.MIN_VALUE (-2,147,483,648). birthdayField gets text only where birthdayCalendar is
     * also set, which is why this can read the calendar once isBirthdayEmpty is false.
     */
    private boolean isBirthdayValid()
    {
        Calendar calendarNow = Calendar.getInstance();
        return birthdayCalendar.getTimeInMillis()/1000 != 0 && birthdayCalendar.getTimeInMillis() < calendarNow.getTimeInMillis() && (birthdayCalendar.getTimeInMillis()/1000 > Integer.MIN_VALUE && birthdayCalendar.getTimeInMillis()/1000 < Integer.MAX_VALUE);
    }

    private boolean isBirthdayEmpty()
    {
        return birthdayField.getText() == null || birthdayField.getText().toString() == null || birthdayField.getText().toString().isEmpty();
    }

    private boolean isHeightEmpty()
    {
        return heightField.getText() == null || heightField.getText().toString() == null || heightField.getText().toString().isEmpty();
    }

    private boolean isFirstNameEmpty()
    {
        return firstNameField.getText() == null || firstNameField.getText().toString() == null || firstNameField.getText().toString().isEmpty();
    }

    /**
     * As in the other choice dialogs, the tapped position goes into the field text through the
     * option array and straight into userInfo. The record therefore changes in memory before any
     * save. It reaches the store only at a later saveUser call from validateAndSave, saveName or
     * the avatar result.
     */
    private Dialog createEducationDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_education_title);
        builder.setItems(R.array.education_options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                educationField.setText(educationOptions[which]);
                userInfo.setEducation(which);
            }
        });
        return builder.create();
    }

    private Dialog createOccupationDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_occupation_title);
        builder.setItems(R.array.occupation_options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                occupationField.setText(occupationOptions[which]);
                userInfo.setOccupation(which);
            }
        });
        return builder.create();
    }

    /**
     * Edits the full name shown in nameText, prefilled from userInfo. Cancelable is off, so only
     * the buttons close it. Save ignores empty text and otherwise passes the name to saveName.
     * saveName stores and sends it at once, apart from the main form's save.
     */
    private AlertDialog createNameDialog()
    {


        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_change_name, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final EditText nameInput = view.findViewById(R.id.username);
        nameInput.setText(userInfo.getFullName());
        InputUtils.showKeyboard(this);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.profile_name_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (nameInput != null && !nameInput.getText().toString().equalsIgnoreCase(""))
                {
                    saveName(nameInput.getText().toString());
                    nameEdited = true;

                }
            }
        });
        builder.setNegativeButton(getString(R.string.profile_name_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    private Dialog createMaritalStatusDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_marital_status_title);
        builder.setItems(R.array.marital_status_options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                maritalStatusField.setText(maritalStatusOptions[which]);
                userInfo.setMaritalStatus(which);
            }
        });
        return builder.create();
    }

    /**
     * Shown when the account number field is tapped. Its only button has a no-op listener, so
     * pressing it just closes the dialog and no value changes.
     */
    private Dialog createConfirmDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_account_number_title);
        builder.setMessage(R.string.profile_account_number_message);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        };
        builder.setPositiveButton(android.R.string.yes, listener);
        return builder.create();
    }

    /**
     * Position 0 maps to isMale false and any later position to true. This matches populateFields,
     * which shows option 1 for a male record.
     */
    private Dialog createGenderDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_gender_title);
        builder.setItems(R.array.gender_options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                genderField.setText(genderOptions[which]);
                userInfo.setMale(which > 0);
            }
        });
        return builder.create();
    }

    /**
     * Replaces userInfo with a fresh object from UserInfoStore. Later edits apply to that object,
     * so calling this again drops picker choices that have not been stored.
     */
    private void loadUserInfo()
    {
        userInfo = UserInfoStore.loadUser(this);
    }

    /**
     * Copies userInfo into the views, so bindViews must have run first to supply both the views
     * and the option arrays. Optional values are written only when set: card number non-empty,
     * height and weight above 0, account number 0 or more. Otherwise the layout's own text stays.
     */
    private void populateFields() {
        if (!userInfo.isGuest() && userInfo.hasAvatar()) {
            avatarImage.setImageBitmap(MultiDrawerActivity.loadAvatarBitmap(this, userInfo.getAvatarFile()));
        }
        nameText.setText(userInfo.getFullName());
        emailText.setText(userInfo.getEmail());

        if (!userInfo.getCardNumber().equalsIgnoreCase("")) {
            cardNumberField.setText(userInfo.getCardNumber());
        }

        if (userInfo.getHeight() > 0) {
            heightField.setText("" + userInfo.getHeight());
        }
        if (userInfo.getWeight() > 0) {
            weightField.setText("" + userInfo.getWeight());
        }
        if (userInfo.getAccountNumber() >= 0) {
            accountNumberField.setText("" + userInfo.getAccountNumber());
        }
        // smokingField displays the smoking choice. Option 1 means true and option 0 means
        // false, which matches createSmokingDialog's which > 0.
        if (userInfo.isSmoking()) {
            smokingField.setText(smokingOptions[1]);
        } else {
            smokingField.setText(smokingOptions[0]);
        }

        if (!userInfo.isMale()) {
            genderField.setText(genderOptions[0]);
        } else {
            genderField.setText(genderOptions[1]);
        }

        // Occupation 0 leaves the field unchanged and 1 to 4 show the matching option. Any other
        // code, such as 7 or -1, shows option 0.
        switch (userInfo.getOccupation()) {

            case 0:
                break;
            case 1:
                occupationField.setText(occupationOptions[1]);
                break;
            case 2:
                occupationField.setText(occupationOptions[2]);
                break;
            case 3:
                occupationField.setText(occupationOptions[3]);
                break;
            case 4:
                occupationField.setText(occupationOptions[4]);
                break;
            default:
                occupationField.setText(occupationOptions[0]);
                break;
        }
        // Education codes use the same mapping as occupation: 0 leaves the field, 1 to 4 match,
        // and anything else shows option 0.
        switch (userInfo.getEducation()) {
            case 0:
                break;
            case 1:
                educationField.setText(educationOptions[1]);
                break;
            case 2:
                educationField.setText(educationOptions[2]);
                break;
            case 3:
                educationField.setText(educationOptions[3]);
                break;
            case 4:
                educationField.setText(educationOptions[4]);
                break;
            default:
                educationField.setText(educationOptions[0]);
                break;
        }
        // The stored birthday is in seconds and is scaled with a long multiply. For example,
        // 1,000,000,000 s becomes 1,000,000,000,000 ms, which would overflow an int multiply. The
        // text reads day/month name/year in the device locale, so day 5 of March shows as
        // "05/March/" and then the year in English.
        if (userInfo.getBirthday() != 0) {
            birthdayCalendar = Calendar.getInstance();
            birthdayCalendar.setTimeInMillis(userInfo.getBirthday() * 1000L);
            String day = String.format("%02d", birthdayCalendar.get(Calendar.DAY_OF_MONTH));
            String monthName = birthdayCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, getResources().getConfiguration().locale);
            birthdayField.setText(day + "/" + monthName + "/" + birthdayCalendar.get(Calendar.YEAR));
        }

        lastNameField.setText(userInfo.getLastName());
        firstNameField.setText(userInfo.getFirstName());

        // The status is used as an index only when it lies in [0, length). With four options, 4 or
        // -1 show "---".
        if (userInfo.getMaritalStatus() >= 0 && maritalStatusOptions != null && !(userInfo.getMaritalStatus() >= maritalStatusOptions.length)) {
            maritalStatusField.setText(maritalStatusOptions[userInfo.getMaritalStatus()]);
        } else {
            maritalStatusField.setText("---");
        }

        // Remember the loaded values once so leaving the screen can detect edits
        if (!originalValuesSaved) {
            originalValues[0] = firstNameField.getText().toString();
            originalValues[1] = lastNameField.getText().toString();
            originalValues[2] = heightField.getText().toString();
            originalValues[3] = weightField.getText().toString();
            originalValues[4] = cardNumberField.getText().toString();
            originalValues[5] = accountNumberField.getText().toString();
            originalValuesSaved = true;
        }
    }
    /**
     * Runs every check before deciding, so all invalid fields show their errors together, and on
     * failure it returns with the screen still open. On success it copies the form into userInfo,
     * marks the profile as pending and stores the record. It then either sends the record,
     * finishing when the profile response arrives, or finishes at once when offline.
     */
    private void validateAndSave()
    {
        boolean birthdayValid = false,
                heightValid = false,
                cardNumberValid = false,
                firstNameValid = false,
                lastNameValid = false,
                weightValid = false,
                accountNumberValid = false;
        // Errors from an earlier attempt are cleared first; otherwise a corrected field would keep
        // its old error.
        cardNumberField.setError(null);
        birthdayField.setError(null);
        heightField.setError(null);
        weightField.setError(null);
        accountNumberField.setError(null);
        firstNameField.setError(null);
        lastNameField.setError(null);

        if (isBirthdayEmpty())
        {
            birthdayValid = false;
            birthdayField.setError(getResources().getString(R.string.profile_birthday_empty));
        }
        else
        {
            if (isBirthdayValid())
            {
                birthdayValid = true;
            }
            else
            {
                birthdayField.setError(getResources().getString(R.string.profile_birthday_invalid));
                birthdayValid = false;
            }
        }

        if (isFirstNameEmpty())
        {
            firstNameValid = false;
            firstNameField.setError(getResources().getString(R.string.profile_name_empty));
        }
        else
        {
            firstNameValid = true;
        }

        if (isLastNameEmpty())
        {
            lastNameValid = false;
            lastNameField.setError(getResources().getString(R.string.profile_name_empty));
        }
        else
        {
            lastNameValid = true;
        }
        if (isHeightEmpty())
        {
            heightValid = false;
            heightField.setError(getResources().getString(R.string.profile_height_empty));
        }
        else
        {
            if (isHeightShort())
            {
                heightValid = true;
            }
            else
            {
                heightValid = false;
                heightField.setError(getResources().getString(R.string.profile_height_too_long));
            }

        }
        if (isAccountNumberEmpty())
        {
            accountNumberValid = false;
            accountNumberField.setError(getResources().getString(R.string.profile_account_number_empty));
        }
        else
        {
            // The account number must parse as a long that is zero or greater.
            if (isAccountNumberValid())
            {
                accountNumberValid = true;
            }
            else
            {
                accountNumberField.setError(getResources().getString(R.string.profile_account_number_invalid));
                accountNumberValid = false;
            }
        }

        if (isCardNumberEmpty())
        {
            cardNumberValid = false;
            cardNumberField.setError(getResources().getString(R.string.profile_card_empty));
        }
        else
        {
            if (isCardNumberShort())
            {
                cardNumberValid = true;
            }
            else
            {
                cardNumberValid = false;
                cardNumberField.setError(getResources().getString(R.string.profile_card_too_long));
            }
        }

        if (isWeightEmpty())
        {
            weightValid = false;
            weightField.setError(getResources().getString(R.string.profile_weight_empty));
        }
        else
        {
            if (isWeightShort())
            {
                weightValid = true;
            }
            else
            {
                weightValid = false;
                weightField.setError(getResources().getString(R.string.profile_weight_too_long));
            }
        }
        // A single failed check stops the save. At this point none of the form's text fields has
        // been copied into userInfo or the store.
        if (!birthdayValid || !weightValid || !heightValid || !cardNumberValid || !lastNameValid || !firstNameValid || !accountNumberValid)
        {
            return;
        }
        // Set only for a valid save, so that only its type-0x01 response finishes the activity.
        validationRequested = true;


        userInfo.setLastName(lastNameField.getText().toString());
        userInfo.setFirstName(firstNameField.getText().toString());
        userInfo.setCardNumber(cardNumberField.getText().toString());
        if (!"".equalsIgnoreCase(birthdayField.getText().toString())) {
            // The int cast stays in range because isBirthdayValid already required seconds
            // strictly between Integer.MIN_VALUE and Integer.MAX_VALUE.
            userInfo.setBirthday((int) (birthdayCalendar.getTimeInMillis() / 1000));
        } else {
            userInfo.setBirthday(0);
        }

        if (!"".equalsIgnoreCase(weightField.getText().toString())) {
            userInfo.setWeight(Integer.parseInt(weightField.getText().toString()));
        } else {
            userInfo.setWeight(0);
        }

        if (!"".equalsIgnoreCase(heightField.getText().toString())) {
            userInfo.setHeight(Integer.parseInt(heightField.getText().toString()));
        } else {
            userInfo.setHeight(0);
        }

        if (!"".equalsIgnoreCase(accountNumberField.getText().toString())) {
            userInfo.setAccountNumber(Long.parseLong(accountNumberField.getText().toString()));
        } else {
            userInfo.setAccountNumber(0L);
        }
        Calendar calendarNow = Calendar.getInstance();
        // The update time is kept as whole seconds since the epoch, like the birthday.
        userInfo.setUpdatedTime((int) (calendarNow.getTimeInMillis() / 1000));
        // Flag the record as locally modified so it is sent to the server
        if (userInfo.getSyncStatus() == 0) {
            // 0 becomes 1, and 2 (avatar pending) becomes 3 so the avatar part is kept. Statuses 1
            // and 3 already mark the profile as pending.
            userInfo.setSyncStatus(1);
        } else if (userInfo.getSyncStatus() == 2) {
            userInfo.setSyncStatus(3);
        }

        // The record is written to the store before any network call. An edit therefore survives a
        // failed or missing upload, and the stored status lets startSync send it on a later start.
        UserInfoStore db = new UserInfoStore(context);
        db.open();
        db.saveUser(userInfo);
        db.close();

        if (DeviceSettings.isNetworkAvailable(this)) {
            // Sent without the avatar. validationRequested, set above, makes the type-0x01
            // response close the screen.
            syncProfile(userInfo, false);
        } else {
            finishWithEmail(userInfo.getEmail());
        }
    }

    /**
     * Runs once from onCreate, only for non-guest users with a network. Status 0 (nothing pending)
     * refreshes the session through LoginDialog, and 1 sends the profile. Status 2 uploads only
     * the avatar. Status 3 sends the profile together with the avatar, which lets onProfileSaved
     * clear it straight to 0. Any other status value does nothing.
     */
    private void startSync()
    {
        if (!userInfo.isGuest()) {
            if (DeviceSettings.isNetworkAvailable(this))
            {
                // The stored sync status tells which request is still pending
                switch (userInfo.getSyncStatus())
                {
                    case 0:
                        refreshUserInfo();
                        break;
                    case 1:
                        syncProfile(userInfo, false);
                        break;
                    case 2:

                        ApiRequestDialog task = new AvatarUploadTask(context, responseListener, userInfo.getAvatarFile());
                        task.setAuthToken(userInfo.getAuthToken());
                        task.start();
                        break;
                    case 3:
                        syncProfile(userInfo, true);
                        break;
                }
            }
        }
    }
    /**
     * Latched true by a picker tap, a tap on the content area, or a text difference found in
     * handleBackNavigation. It is never reset, so after the first change every back press asks
     * about saving.
     */
    boolean dataChanged = false;
    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    /**
     * Compares the six snapshot texts ignoring case, so changing only letter case, such as "abc"
     * to "ABC", is not counted as an edit. An unchanged screen finishes at once. Otherwise the
     * dialog offers save, discard or stay. Save runs validateAndSave, which keeps the screen open
     * if a field fails. Discard finishes without storing the form. Stay has no listener and only
     * closes the dialog.
     */
    private void handleBackNavigation()
    {
        if (!originalValues[0].equalsIgnoreCase(firstNameField.getText().toString())
                || !originalValues[1].equalsIgnoreCase(lastNameField.getText().toString())
                || !originalValues[2].equalsIgnoreCase(heightField.getText().toString())
                || !originalValues[3].equalsIgnoreCase(weightField.getText().toString())
                || !originalValues[4].equalsIgnoreCase(cardNumberField.getText().toString())
                || !originalValues[5].equalsIgnoreCase(accountNumberField.getText().toString())
                ) {
            dataChanged = true;
        }

        if (!dataChanged)
        {
            finishWithEmail(userInfo.getEmail());
        }
        else
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(R.string.profile_unsaved_save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    validateAndSave();
                }
            });
            builder.setNegativeButton(R.string.profile_unsaved_discard, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finishWithEmail(userInfo.getEmail());
                }
            });
            builder.setNeutralButton(R.string.profile_unsaved_stay, null);
            builder.setTitle(R.string.profile_unsaved_title);
            builder.setMessage(R.string.profile_unsaved_message);
            builder.show();
        }
    }
    private void refreshUserInfo() {
        // Starts the LoginDialog session with the stored token fields. Its outcome arrives in
        // resultCallback, which reloads and redraws the record on command 0x01.
        new LoginDialog(this, userInfo.getEmail(), "support@mail.example", resultCallback)
                .startSession(userInfo.getAuthToken(), userInfo.getRefreshToken(), userInfo.getTokenType(), userInfo.getTokenExpiresIn());
    }

    /**
     * Must run after setContentView because it looks up views, and before populateFields, which
     * reads the option arrays and fields set here. Each picker field sets dataChanged on tap, even
     * if the dialog is then dismissed without a choice. The account number field does not set it.
     */
    private void bindViews()
    {

        smokingOptions = getResources().getStringArray(R.array.pregnant_status);
        genderOptions = getResources().getStringArray(R.array.gender_options);
        occupationOptions = getResources().getStringArray(R.array.occupation_options);
        educationOptions = getResources().getStringArray(R.array.education_options);
        maritalStatusOptions = getResources().getStringArray(R.array.marital_status_options);
        avatarImage = findViewById(R.id.avatar_image);
        nameText = findViewById(R.id.profile_name_text);
        emailText = findViewById(R.id.email_text);
        cardNumberField = findViewById(R.id.credit_card_field);
        accountNumberField = findViewById(R.id.account_number_field);
        heightField = findViewById(R.id.height_field);
        weightField = findViewById(R.id.weight_field);
        getSharedPreferences("ecgodrapp", Context.MODE_PRIVATE);
        smokingField = findViewById(R.id.smoking_field);
        genderField = findViewById(R.id.gender_field);
        occupationField = findViewById(R.id.occupation_field);
        educationField = findViewById(R.id.education_field);
        firstNameField = findViewById(R.id.name_field);
        lastNameField = findViewById(R.id.family_field);
        maritalStatusField = findViewById(R.id.marital_status_field);
        LinearLayout contentLayout = findViewById(R.id.content_layout);
        // A tap on the content area also counts as a change for handleBackNavigation.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataChanged = true;
            }
        });
        birthdayField = findViewById(R.id.birthday_field);
        occupationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOccupationDialog().show();
                dataChanged = true;
            }
        });

        educationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEducationDialog().show();
                dataChanged = true;
            }
        });
        birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
                dataChanged = true;
                // If an earlier save flagged the birthday, its error text is repeated as a toast
                // when the picker opens.
                if (birthdayField.getError() != null)
                {
                    Toast.makeText(v.getContext(), birthdayField.getError(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        accountNumberField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createConfirmDialog().show();
            }
        });
        genderField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGenderDialog().show();
                dataChanged = true;
            }
        });
        smokingField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSmokingDialog().show();
                dataChanged = true;
            }
        });
        maritalStatusField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMaritalStatusDialog().show();
                dataChanged = true;
            }
        });

        avatarImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Guests cannot change the avatar. Other users open the picker with request code
                // 404, which onActivityResult handles.
                if (!userInfo.isGuest())
                {
                    Intent intent = new Intent(view.getContext(), AvatarFileCropAndPicker.class);
                    startActivityForResult(intent, 404);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 404 brings back a new avatar file and 405 the outcome of the password change.
        // Every other code goes to the superclass.
        switch (requestCode)
        {

            case 404 :
                // The new file name is stored before the status change and upload, so the image is
                // kept even when offline. The upload then goes out only when a network is there,
                // and its response reaches responseListener.
                if (resultCode == RESULT_OK) {
                    UserInfoStore store = new UserInfoStore(this);
                    store.open();
                    final String fileName = intent.getStringExtra("extra_avatar_file_name");
                    userInfo.setAvatarFile(fileName);
                    userInfo.setHasAvatar(true);
                    store.saveUser(userInfo);
                    store.close();
                    avatarImage.setImageBitmap(MultiDrawerActivity.loadAvatarBitmap(this, userInfo.getAvatarFile()));
                    avatarChanged = true;
                    // This is the avatar half of the sync status: 0 becomes 2 and 1 becomes 3.
                    switch(userInfo.getSyncStatus())
                    {
                        case 0:
                            saveStatusChange(userInfo.getId(), 2);
                            break;
                        case 1:
                            saveStatusChange(userInfo.getId(), 3);
                            break;
                    }
                    if (!userInfo.isGuest() && DeviceSettings.isNetworkAvailable(this)) {
                        ApiRequestDialog task = new AvatarUploadTask(context, responseListener, userInfo.getAvatarFile());
                        task.setAuthToken(userInfo.getAuthToken());
                        task.start();
                    }
                }
                break;
            case 405 :
                // Passes on the email extra (empty when the intent has no extras) with result 232.
                // It also sets MultiDrawerActivity.passwordChanged and closes this screen.
                if (resultCode == RESULT_OK)
                {
                    String email = "";
                    if (intent.getExtras() != null) {
                        email = intent.getExtras().getString("unique_login_email");
                    }
                    Intent passIntent = new Intent();
                    passIntent.putExtra("unique_login_email", email);
                    MultiDrawerActivity.passwordChanged = true;
                    setResult(232,  passIntent);

                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters here. userInfo is loaded before any view uses it, and context is set
        // before startSync may build AvatarUploadTask with it. bindViews comes before
        // populateFields, which comes before startSync.
        super.onCreate(savedInstanceState);
        loadUserInfo();
        setContentView(R.layout.activity_setting_user_info);
        context = this;

        Toolbar appToolbar = findViewById(R.id.toolbar);
        if (appToolbar != null) {
            setSupportActionBar(appToolbar);
            getSupportActionBar().setTitle("");
        }
        LayoutInflater toolbarInflater = getLayoutInflater();
        View toolbarHeader = toolbarInflater.inflate(R.layout.toolbar_header, null);
        FontTextView titleTextView = toolbarHeader.findViewById(R.id.screen_title);
        titleTextView.setText(R.string.profile_title);
        appToolbar.addView(toolbarHeader);
        ImageView back = toolbarHeader.findViewById(R.id.back_button);
        ImageView search = toolbarHeader.findViewById(R.id.search_button);
        search.setVisibility(View.INVISIBLE);
        // The toolbar back button, the system back key and the home item all go through
        // handleBackNavigation, so each gets the unsaved-changes check.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackNavigation();
            }
        });
        TextView changePassword = findViewById(R.id.change_password_text);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingUserInfoActivity.this, ChangePasswordActivity.class);
                startActivityForResult(intent, 405);

            }
        });
        TextView textView = findViewById(R.id.change_name_text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = createNameDialog();
                dialog.show();
            }
        });
        bindViews();
        populateFields();
        startSync();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the check, the method returns whatever the superclass returns for the item.
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBackNavigation();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the same array that bindViews loads into smokingOptions, so which indexes both.
     */
    public Dialog createSmokingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_smoking_title);
        builder.setItems(R.array.pregnant_status, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                smokingField.setText(smokingOptions[which]);
                userInfo.setSmoking(which > 0);
            }
        });
        return builder.create();
    }
    /**
     * Opens the date dialog. This activity implements OptionDialogFragment.DialogCallback, and its
     * onDateSelected fills birthdayCalendar and birthdayField.
     */
    public void showBirthdayPicker() {
        FragmentManager fm = getSupportFragmentManager();
        OptionDialogFragment dialog = OptionDialogFragment.newInstance(R.layout.account_birthday_dialog, true);

            dialog.show(fm, "fragment_dialog_payment_method_birthday_edit");

    }

    /**
     * Stores and sends only the name, separately from validateAndSave. The profile part of the
     * status is marked pending (0 to 1, 2 to 3), the record is saved, and UpdateInfoDialog sends
     * the name when online. Offline, a toast reports the local save, and the pending status lets
     * startSync send the profile later.
     */
    private void saveName(String stringName)
    {
        Calendar calendarNow = Calendar.getInstance();
        userInfo.setFullName(stringName);

        userInfo.setUpdatedTime((int) (calendarNow.getTimeInMillis() / 1000));
        if (userInfo.getSyncStatus() == 0) {
            userInfo.setSyncStatus(1);
        } else if (userInfo.getSyncStatus() == 2) {
            userInfo.setSyncStatus(3);
        }

        UserInfoStore db = new UserInfoStore(context);
        db.open();
        db.saveUser(userInfo);
        db.close();
        nameText.setText(stringName);
        if (DeviceSettings.isNetworkAvailable(this)) {
            UpdateInfoDialog task = new UpdateInfoDialog(context, responseListener, stringName, userInfo.getAuthToken());
            task.start();
        } else {
            Toast.makeText(this, R.string.profile_saved_offline, Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Returns 230 when a new avatar was picked during this visit and 231 otherwise, each with the
     * email under "unique_login_email".
     */
    protected void finishWithEmail(String email)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("unique_login_email", email);

        if (avatarChanged) {
            setResult(230, returnIntent);
        } else {
            setResult(231, returnIntent);
        }
        finish();

    }

    /** Whether the last profile sent carried the avatar too (startSync's status 3). */
    private boolean avatarWithProfile = false;

    private void syncProfile(UserInfo userInfo, boolean withAvatar) {
        // Records whether this send includes the avatar, so onProfileSaved knows whether status 3
        // can drop straight to 0.
        avatarWithProfile = withAvatar;
        UpdateUserInfoDialog task = new UpdateUserInfoDialog(context, responseListener, userInfo, withAvatar);
        task.start();
    }

    private void onProfileSaved(boolean success)
    {
        if (success)
        {
            // The profile response clears only the profile half of the status: 1 becomes 0 and 3
            // becomes 2, or 0 when the avatar went with the profile. Status 2 stays, so the avatar
            // upload is still retried on a later start.
            switch(userInfo.getSyncStatus()) {
                case 0:
                    break;
                case 1:
                    saveStatusChange(userInfo.getId(), 0);
                    break;
                case 2:
                    break;
                case 3:
                    saveStatusChange(userInfo.getId(), avatarWithProfile ? 0 : 2);
                    break;
                default:

            }
        }
        // Cleared after every profile response, success or not, so the flag only describes the
        // latest send.
        avatarWithProfile = false;
    }

    private void onAvatarSaved(boolean success)
    {
        // A failed response leaves the status unchanged, so the next startSync tries the avatar
        // again: status 2 uploads it alone and status 3 sends it with the profile.
        if (success)
        {
            // The avatar response clears only the avatar half of the status: 2 becomes 0 and 3
            // becomes 1, which the profile response then clears.
            switch(userInfo.getSyncStatus()) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    saveStatusChange(userInfo.getId(), 0);
                    break;
                case 3:
                    saveStatusChange(userInfo.getId(), 1);
                    break;
                default:

            }
        }
    }

    /**
     * This updates the stored row, stamped with the current time in seconds, and userInfo's status.
     */
    private void saveStatusChange(int id, int status)
    {
        userInfo.setSyncStatus(status);
        Calendar newTime = Calendar.getInstance();
        UserInfoStore store = new UserInfoStore(this);
        store.open();
        store.updateStatus(id, status, (int) (newTime.getTimeInMillis() / 1000));
        store.close();
    }

    /**
     * Called with the picked date. It updates only the calendar and the text, in the same
     * day/month/year format as populateFields. userInfo's birthday changes only when
     * validateAndSave succeeds.
     */
    @Override
    public void onDateSelected(Calendar cal)
    {
        birthdayCalendar = cal;

        String day = String.format("%02d", birthdayCalendar.get(Calendar.DAY_OF_MONTH));
        String monthName = birthdayCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, getResources().getConfiguration().locale);
        birthdayField.setText(day + "/" + monthName + "/" + birthdayCalendar.get(Calendar.YEAR));
    }
    /**
     * Set by validateAndSave once all checks pass and never cleared. From then on, any type-0x01
     * response finishes the screen.
     */
    private boolean validationRequested = false;
    /**
     * Routes server responses by type: 0x00 goes to onAvatarSaved, and 0x01 goes to onProfileSaved
     * followed by the finish check. 0x29 goes to onProfileSaved alone. Other types are ignored,
     * and command and object are not read.
     */
    ResponseCallback responseListener = new ResponseCallback() {
        @Override
        public void onResponse(boolean success, int command, JSONObject object,
                               int type)
        {

            if (type == 0x00)
            {
                onAvatarSaved(success);
            }
            else if (type == 0x01)
            {

                onProfileSaved(success);
                if (validationRequested)
                {
                    finishWithEmail(userInfo.getEmail());
                }
            }
            else if (type == 0x29)
            {
                onProfileSaved(success);
            }
        }
    };

    @Override
    public void onTextEntered(String input) {

    }

    @Override
    public void onOptionSelected(int position) {

    }

    @Override
    public long getTimestamp() {
        return 0;
    }
}
