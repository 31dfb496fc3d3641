/*
 * Keeps exercise history in an SQLite file. Table sample holds one record per exercise with its
 * two numbers, its finished and good flags and its times; table row holds that exercise's written
 * grid rows as comma-separated text. One helper instance, made through getDatabase, opens the
 * database once into a static field that every method uses. setCounts fills the finished and
 * correct counts in Global and seeds aktSampleID from the highest stored id, which createNewSample
 * then increments. For that reason setCounts should run before the first new sample. Each method
 * catches its own exceptions and only logs them.
 */
package eu.telmevik.multiplyit.my;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import eu.telmevik.multiplyit.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyDatabase extends SQLiteOpenHelper {
    private static MyDatabase instance;
    private static SQLiteDatabase db;
    private static String dbName;
    private static final int dbVersion = 1;

    /**
     * Id of the sample that createNewSample, finishSample, updateRows and startExcerciseFromDB act
     * on; 0 means no sample is known.
     */
    private int aktSampleID; // id aktualneho sample v db

    public static synchronized MyDatabase getDatabase(Context context) {
        // The path is rebuilt on every call but only reaches the constructor on the first one,
        // while instance is still null.
        dbName = Global.folderInternal + "/multi.xii";

        if (instance == null) {
            instance = new MyDatabase(context);
        }

        return instance;
    }

    private MyDatabase(Context context) {
        // Relies on getDatabase having set dbName first. getWritableDatabase then opens the file,
        // running onCreate when the database is first created.
        super(context, dbName, null, dbVersion);

        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Times are stored as epoch milliseconds rounded down to whole seconds;
            // sam_date_finished stays null until finishSample.
            db.execSQL("create table sample (" +
                    "sam_id integer, " +
                    "sam_num1 integer, " +
                    "sam_num2 integer, " +
                    "sam_finished integer, " +
                    "sam_good integer, " +
                    "sam_date_created integer, " +
                    "sam_date_finished integer)");

            // row_order keeps a sample's grid rows in sequence, and row_cisla holds the
            // comma-joined integers that updateRows writes.
            db.execSQL("create table row (" +
                    "row_order integer, " +
                    "row_sam_id integer, " +
                    "row_cisla text)");
        }
        catch (Exception e) {
            Log.i("somsac", "error create db: " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // setCounts
    public void setCounts() {
        Cursor cursor = null;

        try {
            // Each counter is zeroed before its query, so a query that fails leaves that counter
            // at 0.
            Global.allCount = 0;
            cursor = db.rawQuery("select count(*) pocet from sample where sam_finished = 1", null);
            cursor.moveToFirst();
            Global.allCount = cursor.getInt(cursor.getColumnIndex("pocet"));

            Global.goodCount = 0;
            // The cursor variable is reused, so each cursor is closed before the next query;
            // finally closes the last one.
            cursor.close();
            cursor = db.rawQuery("select count(*) pocet from sample where sam_finished = 1 and sam_good = 1", null);
            cursor.moveToFirst();
            Global.goodCount = cursor.getInt(cursor.getColumnIndex("pocet"));

            // aktualne sampleID
            aktSampleID = 0;
            cursor.close();
            cursor = db.rawQuery("select max(sam_id) maxid from sample", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                aktSampleID = cursor.getInt(cursor.getColumnIndex("maxid"));
            }
        }
        catch (Exception e) {
            Log.i("somsac", "error setCounts: " + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // createNewSample
    public void createNewSample() {
        try {
            // The new id is one above the last known id, so it becomes 7 after setCounts found a
            // max of 6.
            aktSampleID++;
            String s = "" + System.currentTimeMillis();
            // Dropping the last three digits and appending zeros rounds down to a whole second:
            // 12345 becomes 12000.
            s = s.substring(0, s.length()-3); // odstranit milisekundy
            s = s + "000";

            String sql = "insert into sample (sam_id, sam_num1, sam_num2, sam_finished, sam_good, sam_date_created) values (" + aktSampleID + ", " + Global.myExcercise.num1 + ", " + Global.myExcercise.num2 + ", 0, 0, " + s + ")";
            db.execSQL(sql);

            // pripravit pre zapis rows
            updateRows();

        }
        catch (Exception e) {
            Log.i("somsac", "error createNewSample: " + e.getMessage());
        }
    }

    // finishSample
    public void finishSample() {
        try {
            String good = "0";
            // sam_good mirrors isGood as 1 or 0, and only the record at aktSampleID is updated.
            if (Global.myExcercise.isGood) {
                good = "1";
            }
            String s = "" + System.currentTimeMillis();
            s = s.substring(0, s.length()-3); // odstranit milisekundy
            s = s + "000";
            db.execSQL("update sample set sam_finished = 1, sam_good = " + good + ", sam_date_finished = " + s + " where sam_id = " + aktSampleID);
        }
        catch (Exception e) {
            Log.i("somsac", "error finishSample: " + e.getMessage());
        }
    }

    // clearAll
    public void clearAll() {
        try {
            // Rows and samples are both emptied and the id reset to 0, so the next createNewSample
            // uses id 1. The Global counters are zeroed only if both deletes succeed.
            db.execSQL("delete from row");
            db.execSQL("delete from sample");

            aktSampleID = 0;
            Global.allCount = 0;
            Global.goodCount = 0;
        }
        catch (Exception e) {
            Log.i("somsac", "error clearAll: " + e.getMessage());
        }
    }

    // updateRows
    public void updateRows() {
        try {
            // Rewrites the current sample's rows from scratch: old rows are deleted, then each
            // entry of rowsWrite is inserted with row_order counting from 1.
            db.execSQL("delete from row where row_sam_id = " + aktSampleID);

            int order = 1;
            for (int i = 0; i < Global.myExcercise.rowsWrite.size(); i++) {
                ArrayList<Integer> row = Global.myExcercise.rowsWrite.get(i);

                String cisla = "";
                // Only the first twelve values of a row are joined, so values 4, 0, 7 and so on
                // become "4,0,7,...". A row with fewer than twelve entries throws, and the catch
                // logs it, keeping the rows already inserted.
                for (int j = 0; j < 12; j++) {
                    int cislo = row.get(j);

                    if (cisla.isEmpty()) {
                        cisla = "" + cislo;
                    } else {
                        cisla = cisla + "," + cislo;
                    }
                }

                db.execSQL("insert into row (row_sam_id, row_order, row_cisla) values (" + aktSampleID + ", " + order + ", '" + cisla + "')");
                order++;
            }
        }
        catch (Exception e) {
            Log.i("somsac", "error updateRows: " + e.getMessage());
        }
    }

    // loadSample
    public void loadSample(int samID) {
        Cursor cursor = null;
        Cursor cursorRows = null;
        try {
            cursor = db.rawQuery("select * from sample where sam_id = " + samID, null);
            cursor.moveToFirst();

            Global.myExcercise.num1 = cursor.getInt(cursor.getColumnIndex("sam_num1"));
            Global.myExcercise.num2 = cursor.getInt(cursor.getColumnIndex("sam_num2"));

            Global.myExcercise.num1Pole.clear();
            String s = "" + Global.myExcercise.num1;
            char[] chars = s.toCharArray();
            // Digits are stored least significant first: a num1 of 472 gives num1Pole 2, 7, 4.
            for (int i = chars.length - 1; i >= 0; i--) {
                Global.myExcercise.num1Pole.add(Character.getNumericValue(chars[i])); // jednotky
            }

            Global.myExcercise.num2Pole.clear();
            s = "" + Global.myExcercise.num2;
            chars = s.toCharArray();
            for (int i = chars.length - 1; i >= 0; i--) {
                Global.myExcercise.num2Pole.add(Character.getNumericValue(chars[i])); // jednotky
            }

            // rows
            Global.myExcercise.rowsWrite.clear();
            cursorRows = db.rawQuery("select * from row where row_sam_id = " + samID + " order by row_order", null);
            if (cursorRows.moveToFirst()) {
                while (!cursorRows.isAfterLast()) {
                    String slozeny = cursorRows.getString(cursorRows.getColumnIndex("row_cisla"));
                    // Splits on commas with optional surrounding spaces, reversing the format that
                    // updateRows writes.
                    List<String> items = Arrays.asList(slozeny.split("\\s*,\\s*"));

                    ArrayList<Integer> row = new ArrayList<Integer>();
                    for (String item : items) {
                        int cislo = Integer.parseInt(item);
                        row.add(cislo);
                    }
                    Global.myExcercise.rowsWrite.add(row);

                    cursorRows.moveToNext();
                }
            }
        }
        catch (Exception e) {
            Log.i("somsac", "error loadSample " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursorRows != null) {
                cursorRows.close();
            }
        }
    }

    // startExcerciseFromDB
    public boolean startExcerciseFromDB() {
       boolean retVal = false;

        Cursor cursor = null;
        try {
            // Stays 0 when setCounts found no samples or clearAll ran; this early return still
            // passes through finally, where the cursor is null.
            if (aktSampleID == 0) {
                return false;
            }

            cursor = db.rawQuery("select * from sample where sam_id = " + aktSampleID, null);
            cursor.moveToFirst();

            int finished = cursor.getInt(cursor.getColumnIndex("sam_finished"));
            // Only an unfinished sample at aktSampleID is loaded; a finished one leaves retVal
            // false.
            if (finished == 0) {
                loadSample(aktSampleID);

                // cursor premiestnit vpravo
                Global.myExcercise.aktCol = 10;
                Global.myExcercise.aktRow = 3;

                retVal = true;
            }
        }
        catch (Exception e) {
            Log.i("somsac", "error startExcerciseFromDB: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retVal;
    }

    // historyStart
    public void historyStart() {
        // The list is cleared first, so an error partway through leaves only the samples read so
        // far. Only finished samples are listed, in ascending id order.
        Global.historySamples.clear();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from sample where sam_finished = 1 order by sam_id", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    MySample ms = new MySample();
                    ms.samID = cursor.getInt(cursor.getColumnIndex("sam_id"));
                    ms.num1 = cursor.getInt(cursor.getColumnIndex("sam_num1"));
                    ms.num2 = cursor.getInt(cursor.getColumnIndex("sam_num2"));
                    ms.timeCreated = cursor.getLong(cursor.getColumnIndex("sam_date_created"));
                    ms.timeFinished = cursor.getLong(cursor.getColumnIndex("sam_date_finished"));
                    Global.historySamples.add(ms);

                    cursor.moveToNext();
                }
            }
        }
        catch (Exception e) {
            Log.i("somsac", "error historyStart: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
