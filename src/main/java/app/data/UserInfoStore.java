package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belberex.ecgo.R;

public class UserInfoStore {

    /**
     * Holds the handle that every instance query and update uses; it stays null until open()
     * succeeds, so any instance method other than close() must be called after open().
     */
    private SQLiteDatabase database;
    /**
     * Created in the constructor. close() passes through to it, so the database handle belongs to
     * this helper and is released through it.
     */
    private DatabaseHelper dbHelper;
    /**
     * Used only in open(), to read the default username and email strings for the seeded local
     * account.
     */
    private Context context;

    /**
     * The order of these names is a contract: cursorToUser reads columns by position 0 to 38, and
     * insertUser, updateUser and updateStatus address them as columns[n]. Every query here passes
     * this array, so the cursor columns follow this order. Reordering, inserting or removing a
     * name shifts every index.
     */
    private static String[] columns = {
            "_row_local_id",
            "_user_server_id",
            "userfullname",
            "loginemail",
            "accesstokenkey",
            "isactive",
            "isavataravalable",
            "avatarid",
            "userbirthday",
            "sex",
            "heightcm",
            "weightkg",
            "issmoking",
            "bloodtype",
            "activitylevel",
            "islocalaccount",
            "isaccountsignedout",
            "phonenumber",
            "isdoctortype",
            "doctor_s_hospital",
            "doctor_s_speciality",
            "acccreatedate",
            "accupdatedate",
            "resetpassdate",
            "requirechangepass",
            "usrinflocalstatus",
            "refreshtokenkey",
            "tokenexpiresin",
            "tokentype",
            "recsynctimestamp",
            "currmoney",
            "currprice",
            "accountcode",
            "userjob",
            "livingcity",
            "usermarriage",
            "accountnumber",
            "cardnumber",
            "education"
    };

    /**
     * Builds the helper without touching the database. Callers must still call open() before any
     * instance query or update.
     */
    public UserInfoStore(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Clears the active flag on every row currently marked isactive = 1. Each row is read in full,
     * changed in memory and written back through saveUser, which matches by row id. The cursor is
     * advanced before the write, so its position is already past the row being saved.
     */
    public void deactivateAll() {
        Cursor allAccounts = database.query(
                "userinformationtable", columns, "isactive =?",
                new String[]{"1"}, null, null, null);

        allAccounts.moveToFirst();
        for(int acc = 0; acc < allAccounts.getCount(); acc++) {
            HealthRecord account = cursorToUser(allAccounts);
            account.setActive(false);
            allAccounts.moveToNext();
            saveUser(account);
        }
        if (!allAccounts.isClosed()) {
            allAccounts.close();
        }
    }

    /**
     * Depends on getActiveUser finding a row; when no row is active that call returns null, and
     * reading the token from it fails.
     */
    public String getActiveAccessToken(){
        return this.getActiveUser().getAccessToken();
    }

    /**
     * Returns the first row that is both active and a server account (islocalaccount = 0), or null
     * when there is none. When more than one row matches, the query gives no ordering, so the
     * choice is the database's.
     */
    public HealthRecord getActiveServerUser() {
        Cursor cursor = database.query(
                "userinformationtable", columns, "isactive =? and islocalaccount=?",
                new String[] {"1", "0"}, null, null, null);
        HealthRecord user = null;
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            user = cursorToUser(cursor);
        }
        cursor.close();
        return user;
    }

    /**
     * Returns the first row with isactive = 1, local or server, or null when no row is active. The
     * flag is the only test, so callers get one row even if several are marked active.
     */
    public HealthRecord getActiveUser() {
        Cursor cursor = database.query(
                "userinformationtable", columns, "isactive =?",
                new String[] {"1"}, null, null, null);
        HealthRecord user = null;
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            user = cursorToUser(cursor);
        }
        cursor.close();
        return user;
    }

    /**
     * Opens the writable database and seeds it on first use. It counts all rows; when the table is
     * empty it inserts one local account with server id -1, marked active and local and not signed
     * out, with the default name and email from resources and zeros or empty strings elsewhere.
     * Later account switching falls back to that local row. Returns false only when the helper is
     * null.
     */
    public boolean open() {
        if (dbHelper != null) {
            database = dbHelper.getWritableDatabase();

            Cursor cursor = database.query(
                    "userinformationtable", columns, null, null, null, null,
                    "_row_local_id asc");

            int accountsNumber = cursor.getCount();
            cursor.close();

            if(accountsNumber <= 0){
                this.insertUser(   -1,
                        context.getResources().getString(R.string.default_username),
                        context.getResources().getString(R.string.default_account_email),
                        "",
                        1,  // is active
                        0,  // avatar is available
                        "",
                        0,
                        0,   // gender
                        0,
                        0,  // weight
                        0, //  is smoking
                        0, // blood type
                        0, // activity level
                        1, // is local account
                        0, // is account signed out
                        "", // phone
                        0, // doctor type
                        0,
                        0, 0, 0,
                        0, 0,
                        0,
                        "",
                        0,
                        "",
                         0, 0, 0, "", "",
                        "",
                        0
                   );
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Hands the active role from the current server account to another. The active server user, if
     * any, is marked inactive and signed out, so the next query cannot pick it again. The first
     * server account still signed in then becomes active. If none is left, the local account
     * (islocalaccount = 1) is activated instead. Example: with server accounts A (active) and B
     * (signed in), A ends signed out and B active; with A alone, the local row becomes active. The
     * method returns true on every path that completes.
     */
    public boolean switchAccount(){

        HealthRecord oldUser = this.getActiveServerUser();
        if(oldUser!=null) {
            oldUser.setActive(false);
            oldUser.setAccountSignedOut(true);
            this.saveUser(oldUser);
        }

        Cursor cursor = database.query(
                "userinformationtable", columns, "islocalaccount =? and isaccountsignedout=?",
                new String[] {"0", "0"}, null, null, null);

        // No signed-in server account remains, so the local account takes the active flag.
        if(cursor.getCount() == 0) {
            Cursor cursorLocal = database.query(
                    "userinformationtable", columns, "islocalaccount =?",
                    new String[]{"1"}, null, null, null);
            cursorLocal.moveToFirst();

            HealthRecord user =
                    cursorToUser(cursorLocal);
            cursorLocal.close();
            user.setActive(true);
            this.saveUser(user);
        } else  {
            cursor.moveToFirst();

            HealthRecord user =
                    cursorToUser(cursor);
            user.setActive(true);
            this.saveUser(user);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return true;
    }

    /**
     * Parameters map in order onto columns[1] to columns[35]; a swapped argument lands in the
     * wrong column without any error. _row_local_id is not written here, and neither are columns
     * 36 to 38. Returns the value of SQLiteDatabase.insert, which is the new row id, or -1 when
     * the insert fails.
     */
    public long insertUser(int userid, String fullname, String loginemail,
                             String accesstokenkey, int isactive, int isavataravalable,
                             String avatarid, int userbirthday, int sex,
                             int heightcm, int weightkg, int issmoking,
                             int bloodtype, int activitylevel, int islocalaccount,
                             int isaccountsignedout, String phonenumber, int isdoctortype,
                             int doctor_s_hospital, int doctor_s_speciality,
                             int acccreatedate, int accupdatedate, int resetpassdate,
                             int requirechangepass, int usrinflocalstatus,
                             String refreshtokenkey, int tokenexpiresin, String tokentype,
                             int recsynctimestamp, long currmoney, long currprice, String accountcode,
                             String userjob, String livingcity, int usermarriage) {
        ContentValues values = new ContentValues();

        values.put(columns[1], userid);
        values.put(columns[2], fullname);
        values.put(columns[3], loginemail);
        values.put(columns[4], accesstokenkey);
        values.put(columns[5], isactive);
        values.put(columns[6], isavataravalable);
        values.put(columns[7], avatarid);
        values.put(columns[8], userbirthday);
        values.put(columns[9], sex);
        values.put(columns[10], heightcm);
        values.put(columns[11], weightkg);
        values.put(columns[12], issmoking);
        values.put(columns[13], bloodtype);
        values.put(columns[14], activitylevel);
        values.put(columns[15], islocalaccount);
        values.put(columns[16], isaccountsignedout);
        values.put(columns[17], phonenumber);
        values.put(columns[18], isdoctortype);
        values.put(columns[19], doctor_s_hospital);
        values.put(columns[20], doctor_s_speciality);
        values.put(columns[21], acccreatedate);
        values.put(columns[22], accupdatedate);
        values.put(columns[23], resetpassdate);
        values.put(columns[24], requirechangepass);
        values.put(columns[25], usrinflocalstatus);
        values.put(columns[26], refreshtokenkey);
        values.put(columns[27], tokenexpiresin);
        values.put(columns[28], tokentype);
        values.put(columns[29], recsynctimestamp);
        values.put(columns[30], currmoney);
        values.put(columns[31], currprice);
        values.put(columns[32], accountcode);
        values.put(columns[33], userjob);
        values.put(columns[34], livingcity);
        values.put(columns[35], usermarriage);

        return database.insert("userinformationtable", null, values);
    }

    /**
     * Looks up one row by its local id, the same key that updateUser and updateStatus use in their
     * WHERE clause.
     */
    public HealthRecord findByLocalId(int localid) {
        HealthRecord user = null;
        Cursor cursor = database.query("userinformationtable", columns,
                "_row_local_id =?", new String[] {""+localid}, null, null, null, null);

        cursor.moveToFirst();
        user = cursorToUser(cursor);
        cursor.close();
        return user;
    }

    /**
     * Static entry point that opens and closes its own store. It looks for a server account
     * matching both the server id and the email. If found, the account is marked inactive and
     * signed out unless it already was. The active role is then reassigned: with no signed-in
     * server account left, the local account is activated whether or not the removed one was
     * active. Otherwise the first remaining signed-in server account is activated, but only when
     * the removed account had been active. Returns true exactly when a matching row existed.
     */
    public static boolean signOutServerUser(Context context, int serverid, String email){
        UserInfoStore userInfoStore = new UserInfoStore(context);
        userInfoStore.open();
        boolean success = false;

        Cursor serverUserCursor = userInfoStore.database.query(
            "userinformationtable", columns, "islocalaccount =? and _user_server_id=? and loginemail=?",
            new String[] {"0", ""+serverid, email}, null, null, null);

        if(serverUserCursor.getCount() > 0) {
            success = true;
            serverUserCursor.moveToFirst();

            HealthRecord serverUser =
                    cursorToUser(serverUserCursor);
            // Captured before the flags are changed, because the later choice of whether to
            // activate another server account depends on the state before sign-out.
            boolean wasActive = serverUser.isActive();

            // An account that is already signed out is left as stored. The reassignment below
            // still runs for it.
            if (!serverUser.isAccountSignedOut()) {
                if (serverUser != null) {
                    serverUser.setActive(false);
                    serverUser.setAccountSignedOut(true);
                    UserInfoStore.updateUser(serverUser, userInfoStore.database);
                }
            }

            // This query runs after the update above, so the account just signed out is excluded
            // from the result.
            Cursor cursor = userInfoStore.database.query(
                    "userinformationtable", UserInfoStore.columns, "islocalaccount =? and isaccountsignedout=?",
                    new String[]{"0", "0"}, null, null, null);

            if (cursor.getCount() == 0) {
                Cursor cursorLocal = userInfoStore.database.query(
                        "userinformationtable", UserInfoStore.columns, "islocalaccount =?",
                        new String[]{"1"}, null, null, null);
                cursorLocal.moveToFirst();

                HealthRecord user =
                        cursorToUser(cursorLocal);
                cursorLocal.close();
                user.setActive(true);
                UserInfoStore.updateUser(user, userInfoStore.database);

            } else if(wasActive) {
                cursor.moveToFirst();

                HealthRecord user =
                        cursorToUser(cursor);
                user.setActive(true);
                UserInfoStore.updateUser(user, userInfoStore.database);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        serverUserCursor.close();

        userInfoStore.close();
        return success;
    }

    /**
     * Returns the first row whose loginemail equals the given string exactly, or null when none
     * matches. Local and server accounts are both searched.
     */
    public HealthRecord findByEmail(String email) {
        HealthRecord user = null;
        Cursor cursor = database.query("userinformationtable", columns,
                "loginemail =?", new String[] {email}, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            user = cursorToUser(cursor);
        }

        cursor.close();
        return user;
    }

    /**
     * Changes only the local status (columns[25]) and the update date (columns[22]) of the row
     * with this local id, leaving all other columns as stored. Returns the number of rows changed,
     * 0 when the id is absent.
     */
    public int updateStatus(int localid, int usrinflocalstatus, int accupdatedate){
        ContentValues values = new ContentValues();
        values.put(columns[25], usrinflocalstatus);
        values.put(columns[22], accupdatedate);

        return database.update("userinformationtable", values, columns[0] + " =?", new String[]{"" + localid});
    }

    /**
     * Writes every column except the row id from the record, matching on record.getRowId().
     * Callers pass a record read earlier by cursorToUser, so the whole row is overwritten with
     * whatever the record holds, including fields the caller did not touch. Boolean getters are
     * put as Boolean, which SQLite binds as 1 or 0; cursorToUser reads those back. Returns the
     * number of rows updated, 0 when the row id matches nothing.
     */
    public static int updateUser(HealthRecord record, SQLiteDatabase database) {
        ContentValues values = new ContentValues();

        values.put(columns[1], record.getServerId() );
        values.put(columns[2], record.getFullName() );
        values.put(columns[3], record.getEmail() );
        values.put(columns[4], record.getAccessToken() );
        values.put(columns[5], record.isActive() );
        values.put(columns[6], record.isAvatarAvailable() );
        values.put(columns[7], record.getAvatarId() );
        values.put(columns[8], record.getBirthday() );
        values.put(columns[9], record.isMale() );
        values.put(columns[10], record.getHeightCm() );
        values.put(columns[11], record.getWeightKg() );
        values.put(columns[12], record.isSmoking() );
        values.put(columns[13], record.getBloodType() );
        values.put(columns[14], record.getActivityLevel() );
        values.put(columns[15], record.isLocalAccount() );
        values.put(columns[16], record.isAccountSignedOut() );
        values.put(columns[17], record.getPhoneNumber() );
        values.put(columns[18], record.getDoctorType() );
        values.put(columns[19], record.getDoctorHospital() );
        values.put(columns[20], record.getDoctorSpeciality() );
        values.put(columns[21], record.getAccCreateDate() );
        values.put(columns[22], record.getAccUpdateDate() );
        values.put(columns[23], record.getResetPassDate() );
        values.put(columns[24], record.getRequireChangePass() );
        values.put(columns[25], record.getUserInfoLocalStatus() );
        values.put(columns[26], record.getRefreshToken() );
        values.put(columns[27], record.getTokenExpiresIn() );
        values.put(columns[28], record.getTokenType() );
        values.put(columns[29], record.getRecSyncTimestamp() );
        values.put(columns[30], record.getCurrMoney() );
        values.put(columns[31], record.getCurrPrice() );
        values.put(columns[32], record.getAccountCode() );
        values.put(columns[33], record.getUserJob() );
        values.put(columns[34], record.getLivingCity() );
        values.put(columns[35], record.getUserMarriage() );
        values.put(columns[36], record.getAccountNumber() );
        values.put(columns[37], record.getCardNumber() );
        values.put(columns[38], record.getEducation() );

        return database.update("userinformationtable", values, columns[0] + " =?", new String[]{String.valueOf(record.getRowId())});
    }

    /**
     * Instance shortcut for updateUser using this store's open database.
     */
    public int saveUser(HealthRecord user) {
        return updateUser(user, database);
    }

    /**
     * Fills a plain HealthRecord. The cursor must already sit on a row.
     */
    private static HealthRecord cursorToUser(Cursor cursor) {
        return cursorToUser(cursor, new HealthRecord());
    }

    /**
     * Reads the current row strictly by position, so the cursor must come from a query that passed
     * the columns array in its own order. The generic form lets a subclass instance, as in
     * loadUser, receive the same fields and be returned with its own type. Most flags become true
     * only when the stored value is exactly 1, but sex becomes male for any nonzero value.
     * Example: a stored value of 2 gives isActive false and isMale true.
     */
    private static <T extends HealthRecord> T cursorToUser(Cursor cursor, T record) {
        int index = 0;

        record.setLocalId(cursor.getInt(index++)); // 0
        record.setServerId(cursor.getInt(index++)); // 1
        record.setFullName(cursor.getString(index++)); // 2
        record.setEmail(cursor.getString(index++)); // 3
        record.setAccessToken(cursor.getString(index++)); // 4
        int active = cursor.getInt(index++); // 5
        if (active == 1) {
            record.setActive(true);
        } else {
            record.setActive(false);
        }
        int avatarAvailable = cursor.getInt(index++); // 6
        if (avatarAvailable == 1) {
            record.setAvatarAvailable(true);
        } else {
            record.setAvatarAvailable(false);
        }
        record.setAvatarId(cursor.getString(index++)); // 7
        record.setBirthday(cursor.getInt(index++)); // 8
        int male = cursor.getInt(index++); // 9
        if (male != 0) {
            record.setMale(true);
        } else {
            record.setMale(false);
        }
        record.setHeightCm(cursor.getInt(index++)); // 10
        record.setWeightKg(cursor.getInt(index++)); // 11
        int smoking = cursor.getInt(index++); // 12
        if (smoking == 1) {
            record.setSmoking(true);
        } else {
            record.setSmoking(false);
        }
        record.setBloodType(cursor.getInt(index++)); // 13
        record.setActivityLevel(cursor.getInt(index++)); // 14
        int localAccount = cursor.getInt(index++); // 15
        if (localAccount == 1) {
            record.setLocalAccount(true);
        } else  {
            record.setLocalAccount(false);
        }

        int issignedout = cursor.getInt(index++); // 16
        if (issignedout == 1) {
            record.setAccountSignedOut(true);
        } else  {
            record.setAccountSignedOut(false);
        }
        record.setPhoneNumber(cursor.getString(index++)); // 17
        record.setDoctorType(cursor.getInt(index++)); // 18
        record.setDoctorHospital(cursor.getInt(index++)); // 19
        record.setDoctorSpeciality(cursor.getInt(index++)); // 20
        record.setAccCreateDate(cursor.getInt(index++)); // 21
        record.setAccUpdateDate(cursor.getInt(index++)); // 22
        record.setResetPassDate(cursor.getInt(index++)); // 23
        record.setRequireChangePass(cursor.getInt(index++)); // 24
        record.setUserInfoLocalStatus(cursor.getInt(index++)); // 25
        record.setRefreshToken(cursor.getString(index++)); // 26
        record.setTokenExpiresIn(cursor.getInt(index++)); // 27
        record.setTokenType(cursor.getString(index++)); // 28
        record.setRecSyncTimestamp(cursor.getInt(index++)); // 29
        record.setCurrMoney(cursor.getLong(index++)); // 30
        record.setCurrPrice(cursor.getLong(index++)); // 31
        record.setAccountCode(cursor.getString(index++)); // 32
        record.setUserJob(cursor.getString(index++)); // 33
        record.setLivingCity(cursor.getString(index++)); // 34
        record.setUserMarriage(cursor.getInt(index++));// 35
        record.setAccountNumber(cursor.getLong(index++)); // 36
        record.setCardNumber(cursor.getString(index++)); // 37
        record.setEducation(cursor.getInt(index++)); // 38

        return record;
    }


    /**
     * Static entry point that stores fresh token data for a server account found by server id
     * alone, with no email check. The other fields read from the row are written back unchanged.
     * Returns false when the context is null or no server account has that id, and true once a
     * match has been updated.
     */
    public static boolean updateServerAccountTokens(Context context, int serverId, String accessToken, String refreshToken, String tokenType, int tokenExpiresIn){

        if(context==null)
            return false;

        boolean success = false;

        UserInfoStore userInfoStore = new UserInfoStore(context);
        userInfoStore.open();

        Cursor serverUserCursor = userInfoStore.database.query(
                "userinformationtable", columns, "islocalaccount =? and _user_server_id=?",
                new String[] {"0", ""+serverId}, null, null, null);

        // When several server rows share the id, only the first one returned is updated.
        if(serverUserCursor.getCount() > 0) {
            success = true;
            serverUserCursor.moveToFirst();

            HealthRecord serverUser =
                    cursorToUser(serverUserCursor);

            serverUser.setAccessToken(accessToken);
            serverUser.setRefreshToken(refreshToken);
            serverUser.setTokenType(tokenType);
            serverUser.setTokenExpiresIn(tokenExpiresIn);

            UserInfoStore.updateUser(serverUser, userInfoStore.database);
        }
        serverUserCursor.close();

        userInfoStore.close();
        return success;
    }

    /**
     * Opens a short-lived store, reads the active user and closes the store again. The result is
     * null when no row is active.
     */
    public static HealthRecord loadActiveUser(Context context){
        UserInfoStore userInfoStore = new UserInfoStore(context);
        userInfoStore.open();
        HealthRecord user = userInfoStore.getActiveUser();
        userInfoStore.close();
        return user;
    }

    /**
     * Like loadActiveUser, but as the profile screen's UserInfo. Returns null when no row is active.
     */
    public static UserInfo loadUser(Context context) {
        UserInfoStore userInfoStore = new UserInfoStore(context);
        userInfoStore.open();
        Cursor cursor = userInfoStore.database.query(
                "userinformationtable", columns, "isactive =?",
                new String[] {"1"}, null, null, null);
        // moveToFirst returns false on an empty cursor, which is how the null result arises
        // without a separate count check.
        UserInfo user = cursor.moveToFirst() ? cursorToUser(cursor, new UserInfo()) : null;
        cursor.close();
        userInfoStore.close();
        return user;
    }
}
