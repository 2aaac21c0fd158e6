/*
 * Keeps the app's settings in the private "ecgodrapp" preferences file: AC line filter frequency,
 * recording time, UI language, a first-launch flag, a three-entry display order and a news-viewed
 * flag. The static getters open the file from the given Context and store the default on first
 * read, so the key exists afterwards; the instance setters go through the single editor made in
 * the constructor. applyLocale sets the process default locale and, on API 17 and up, returns a
 * new context for the language, which only has effect where callers use the returned value.
 * checkFirstTimeLaunch seeds the language and the display order while the first-launch flag is
 * true or absent.
 */
package com.belberex.ecgo.AppIntroSlider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.belberex.ecgo.common.DeviceSettings;

import java.util.Locale;

public class AppPreferences {

    /**
     * getUserLanguage, setUserLanguage and checkFirstTimeLaunch all use this key; it is a
     * non-final static, so reassigning it moves all three to another key at once.
     */
    public static String languageKey = "preference_user_language";
    private SharedPreferences prefs;
    /**
     * Created once and reused by every instance setter; some queue with apply() and others write
     * with commit().
     */
    private SharedPreferences.Editor editor;
    Context context;

    public AppPreferences(Context context){
        this.context = context;
        prefs = context.getSharedPreferences("ecgodrapp", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * A null context gives "0" without touching storage; otherwise the first read writes "0" so
     * later reads find a stored value.
     */
    public static String getAcLineFilterFreq(Context context){
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("ecgodrapp", Context.MODE_PRIVATE);
            if (pref != null) {
                if (!pref.contains("ac_line_filter_freq")) {
                    pref.edit().putString("ac_line_filter_freq", "0").apply();
                }
                return pref.getString("ac_line_filter_freq", "0");
            }
        }

        return "0";
    }

    public static int getAcLineFilterFreqInt(Context context){
        String freqStr = getAcLineFilterFreq(context);
        // parseInt throws NumberFormatException unless the stored string is a plain integer, e.g.
        // "50" gives 50, so only digit strings should reach setAcLineFilterFreq.
        int freq = Integer.parseInt(freqStr);
        return freq;
    }

    /**
     * True means the value was queued with apply(), which writes to disk asynchronously; the
     * string itself is not checked.
     */
    public boolean setAcLineFilterFreq(String freq){
        if(editor != null) {
            editor.putString("ac_line_filter_freq", freq).apply();
            return true;
        }
        else
            return false;
    }

    /**
     * Same pattern as the filter frequency with default "30": a null context returns "30" and the
     * first read stores it.
     */
    public static String getRecordingTime(Context context){
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("ecgodrapp", Context.MODE_PRIVATE);
            if (pref != null) {
                if (!pref.contains("preference_user_recording_time")) {
                    pref.edit().putString("preference_user_recording_time", "30").apply();
                }
                return pref.getString("preference_user_recording_time", "30");
            }
        }

        return "30";
    }

    public boolean setRecordingTime(String time){
        if(editor != null) {
            editor.putString("preference_user_recording_time", time).apply();
            return true;
        }
        else
            return false;
    }


    /**
     * Returns "en" for a null context; otherwise stores "en" on first read and then returns
     * whatever is saved.
     */
    public static String getUserLanguage(Context context){
        String language = "en";
        if (context != null){
            SharedPreferences prefs = context.getSharedPreferences("ecgodrapp", Context.MODE_PRIVATE);
            if (!prefs.contains(languageKey)){
                prefs.edit().putString(languageKey, language).apply();
            }
            language = prefs.getString(languageKey, language);
        }

        return language;
    }
    /**
     * An empty string is ignored; language must be non-null for equalsIgnoreCase. The context
     * returned by applyLocale is discarded here, so only its side effects remain.
     */
    public static void setUserLanguage(String language, Context context) {

        if (language.equalsIgnoreCase(""))
            return;

        context.getSharedPreferences("ecgodrapp", Context.MODE_PRIVATE).edit().putString(languageKey, language).apply();
        applyLocale(language, context);
    }

    public static Context getLocaleContext(Context context){
        String language = getUserLanguage(context);
        return applyLocale(language, context);
    }

    /**
     * commit() writes synchronously, so the flag is on disk before the caller starts the next
     * activity.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        editor.commit();
    }

    public boolean checkFirstTimeLaunch() {
        // An absent key counts as a first launch.
        boolean isFirstTime = prefs.getBoolean("IsFirstTimeLaunch", true);
        if (isFirstTime) {
            //set a default value for setting language to English on fresh install of the app.
            editor.putString(languageKey, "en").apply();
            // initialize order of 12-channel ecg display with default values.
            saveTwelveChannelOrder(new int[]{0,1,2});
            if (context != null){
               // The returned context is not used, so on API 17 and up this only changes
               // Locale.setDefault.
               applyLocale("en", context);
            }
            return true;
        }
        return false;
    }

    public static Context applyLocale(String language, Context context) {
        Locale locale = new Locale(language);
        // Changes the default for the whole process, not just this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();

        Configuration configuration = new Configuration(resources.getConfiguration());

        // API 17 and up gets a new configured context and leaves the given resources alone; older
        // versions mutate the passed context's resources in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }

    /*
        Get the order in which 12-channel ecg-es are to be displayed
     */
    public int[] getTwelveChannelOrder(){

        // Only indices 0 to 2 are filled, so leadsPerPage[1] must be at least 3; any further entries
        // stay 0.
        int[] order = new int[DeviceSettings.leadsPerPage[1]];

        // If any one of the three keys is missing, all three are reset to 0, 1, 2, overwriting the
        // other stored values.
        if (!prefs.contains("TwelveChannelDisplayFirstIndex") || !prefs.contains("TwelveChannelDisplaySecondIndex") || !prefs.contains("TwelveChannelDisplayThirdIndex")){
            editor.putInt("TwelveChannelDisplayFirstIndex", 0);editor.putInt("TwelveChannelDisplaySecondIndex", 1);editor.putInt("TwelveChannelDisplayThirdIndex", 2);
            editor.apply();
        }

        order[0] = prefs.getInt("TwelveChannelDisplayFirstIndex", 0);
        order[1] = prefs.getInt("TwelveChannelDisplaySecondIndex", 1);
        order[2] = prefs.getInt("TwelveChannelDisplayThirdIndex", 2);

        return order;

    }

    /*
        Save the order in which 12-channel ecg-es are to be displayed
     */
    public void saveTwelveChannelOrder(int[] order){
        // A null or too short array, or a repeat among the first three entries, is dropped
        // silently. checkFirstTimeLaunch passes three entries, so they are kept only while
        // leadsPerPage[1] is at most 3.
        if (order == null || order.length < DeviceSettings.leadsPerPage[1])
            return;

        // Only the first three entries are checked for repeats; later entries may repeat freely.
        if (order[0] == order[1] || order[1] == order[2] || order[2] == order[0])
            return;

        // Sorts the caller's array in place, ascending; e.g. {2,0,1}: i=1 swaps to {0,2,1}, i=2
        // swaps to {0,1,2}, and the inner loop runs on to index 0 even after a non-swap.
        int i, n = order.length;
        int j, temp;
        for (i=1; i < n; i++){
            j = i;
            while (j > 0){
                if (order[j] < order[j-1]){
                    temp = order[j];
                    order[j] = order[j-1];
                    order[j-1] = temp;
                }
                j--;
            }
        }

        // Only the three smallest values, after the sort, are stored.
        editor.putInt("TwelveChannelDisplayFirstIndex", order[0]); editor.putInt("TwelveChannelDisplaySecondIndex", order[1]); editor.putInt("TwelveChannelDisplayThirdIndex", order[2]);
        editor.commit();

    }

    /*
        Whether the update news screen of this version has been viewed
     */
    public boolean isNewsViewed(){
        // An absent key reads as not yet viewed.
        if (prefs != null)
            return prefs.getBoolean("IsVerCode61drecgoNewsViewed", false);
        else
            return false;
    }

    /*
        Store whether the update news screen of this version has been viewed
     */
    public void setNewsViewed(boolean isViewed){
        // commit() writes synchronously before WelcomeActivity next reads the flag.
        if (editor !=null){
            editor.putBoolean("IsVerCode61drecgoNewsViewed", isViewed);
            editor.commit();
        }
    }
}
