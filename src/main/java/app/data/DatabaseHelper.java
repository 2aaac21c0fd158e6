/*
 * Opens the app's SQLite database file at schema version 18 and creates two tables in it,
 * ecgrecordtable for ECG records and userinformationtable for account rows. SQLiteOpenHelper calls
 * onCreate when the database is new and onUpgrade when the stored version is lower than 18. An
 * upgrade keeps no data: both tables are dropped and then built again, empty, by the same
 * statements onCreate runs. The text in onCreate is therefore the only definition of the layout.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Passing null as the factory uses the default cursors. Existing installs run onUpgrade
        // only when 18 is raised, so a change to onCreate without a new version number leaves
        // existing databases with the old columns.
        super(context, "ecgodrappdatabase.db", null, 18);
    }

    //on create executed for first time and then only when database version changes
    @Override
    public void onCreate(SQLiteDatabase dbSQLiteDatabase) {
        // Every int column after the autoincrement key is not null with no default, so an insert
        // has to supply each one or SQLite rejects the row. Only the text columns may be left
        // null.
        String recordTableCreation = "create table ecgrecordtable( " +
                "_localrecordrowid integer primary key autoincrement" +
                ", _serverrecordid int not null" +
                ", highbpm int not null" +
                ", averagebpm int not null" +
                ", lowbpm int not null" +
                ", localownerid int not null" +
                ", recorduuidname text" +
                ", recoringduration int not null" +
                ", createdate int not null" +
                ", serverdeletestatus int not null" +
                ", extrafield2 int not null" +
                ", recordsymptoms text" +
                ", recordsynctimestamp int not null" +
                ", doctoruserid int not null" +
                ", recordrequeststatus int not null" +
                ", recorddiagnosticresult text" +
                ", serverseveritystatus int not null" +
                ", recordupdatedate int not null" +
                ", weightinrecord int not null" +
                ", heightinrecord int not null" +
                ", activitylevelinrecord int not null" +
                ", smokeinrecord int not null" +
                ", ecgrecordlocalstatus int not null" +
                ", ecgautoanalysis int not null" +
                ", ecgfavoritestar int not null" +
                ", recimgstatus int not null" +
                ", recimgdownloadlink text" +
                ", recimglocation text" +
                ", needuploadrating int not null" +
                ", reportrating int not null" +
                ", islocalrecdataavailable int not null" +
                ", extrafield1 int not null" +
                ", isrecdeletedonlocal int not null" +
                ");";
        // Only the last three columns carry defaults (0, '' and 0), so an insert may leave them
        // out. Every other int or long column is not null with no default. SQLite gives the
        // declared type long NUMERIC affinity, which still stores whole numbers as integers.
        String userTableCreation = "create table userinformationtable(" +
                "_row_local_id integer primary key autoincrement" +
                ", _user_server_id int not null" +
                ", userfullname text" +
                ", loginemail text" +
                ", accesstokenkey text" +
                ", isactive int not null" +
                ", isavataravalable int not null" +
                ", avatarid text" +
                ", userbirthday int not null" +
                ", sex int not null" +
                ", heightcm int not null" +
                ", weightkg int not null" +
                ", issmoking int not null" +
                ", bloodtype int not null" +
                ", activitylevel int not null" +
                ", islocalaccount int not null" +
                ", isaccountsignedout int not null" +
                ", phonenumber text" +
                ", isdoctortype int not null" +
                ", doctor_s_hospital int not null" +
                ", doctor_s_speciality int not null" +
                ", acccreatedate int not null" +
                ", accupdatedate int not null" +
                ", resetpassdate int not null" +
                ", requirechangepass int not null" +
                ", usrinflocalstatus int not null" +
                ", refreshtokenkey text" +
                ", tokenexpiresin int not null" +
                ", tokentype text" +
                ", recsynctimestamp int not null" +
                ", currmoney long not null" +
                ", currprice long not null" +
                ", accountcode text" +
                ", userjob text" +
                ", livingcity text" +
                ", usermarriage int not null" +
                ", accountnumber long not null default 0" +
                ", cardnumber text not null default ''" +
                ", education int not null default 0" +
                ");";

        // execSQL runs a single statement per call, so each table gets its own call. Neither table
        // refers to the other, so their order does not matter.
        dbSQLiteDatabase.execSQL(recordTableCreation);
        dbSQLiteDatabase.execSQL(userTableCreation);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade takes this path, whatever oldVersion and newVersion are, so all local
        // records and account rows are deleted. IF EXISTS keeps the drop from failing when a table
        // is already gone.
        db.execSQL("DROP TABLE IF EXISTS ecgrecordtable");
        db.execSQL("DROP TABLE IF EXISTS userinformationtable");
        onCreate(db);
    }
}
