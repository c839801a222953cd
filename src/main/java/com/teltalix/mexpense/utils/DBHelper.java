/*
 * Keeps the app's SQLite database. When the file is first created it builds nine tables: parent
 * categories, subcategories, transactions, recently used categories, recurring transactions,
 * budgets, accounts, user info and payment types. On a version change it drops and rebuilds all of
 * them, losing their rows. The other methods are per-table helpers: each opens the database
 * itself, runs one query, insert, update or delete, and returns a Cursor, one value, a list of
 * model objects or a fixed flag. Tables link only through matching string IDs such as a
 * subcategory's parent ID or a transaction's subcategory ID; there are no foreign keys, so deletes
 * never cascade. Returned Cursors are left open for the caller.
 */
package com.teltalix.mexpense.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.teltalix.mexpense.model.ParentCategoryRecords;
import com.teltalix.mexpense.model.PaymentType;
import com.teltalix.mexpense.model.SubCategoryRecords;

import java.util.ArrayList;

/**
 * Every method calls getReadableDatabase or getWritableDatabase itself, so no open call is needed
 * first; the first such call opens the file and runs onCreate or onUpgrade at that moment.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Together with the version number passed in the constructor, this file name decides whether
     * the helper creates, upgrades or just opens the database.
     */
    public static final String DATABASE_NAME = "mExpense_Database.sqlite";


    // Parent_Category_Columns
    public static final String PARENTCATEGORY_TABLE_NAME = "Parent_Category_Table";
    /**
     * Integer key filled by AUTOINCREMENT on insert; getLastInsertedParentID and getCategoryData
     * read it back, while every lookup, update and delete uses ParentCategory_Id instead.
     */
    public static final String PARENTCATEGORY_COLUMN_MANAGE_CAT_ID = "Manage_Cat_Id";
    /**
     * Caller-supplied string ID, NOT NULL but not unique; single-value reads return the first
     * matching row, while updates and deletes affect every row that shares the ID.
     */
    public static final String PARENTCATEGORY_COLUMN_ID = "ParentCategory_Id";
    public static final String PARENTCATEGORY_COLUMN_NAME = "ParentCategory_Name";
    public static final String PARENTCATEGORY_COLUMN_ICON = "ParentCategory_Icon";
    /**
     * Colour components are stored as DOUBLE; getCategoryColorFromCatID truncates each to an int
     * before turning it into two hex digits.
     */
    public static final String PARENTCATEGORY_COLUMN_RED_COLOR = "Red_Color";
    public static final String PARENTCATEGORY_COLUMN_GREEN_COLOR = "Green_Color";
    public static final String PARENTCATEGORY_COLUMN_BLUE_COLOR = "Blue_Color";
    /**
     * insertParentCategory always writes "" here, and no method in this class changes it
     * afterwards.
     */
    public static final String PARENTCATEGORY_COLUMN_SLIDER_IMAGE_NAME = "Slider_Imagename";
    /**
     * Stored as text; the schema default of 0.0 applies only to inserts that omit the column, and
     * insertParentCategory always supplies it.
     */
    public static final String PARENTCATEGORY_COLUMN_BUDGET_AMOUNT = "Budget_Amt";
    /**
     * Type string that getParentCategoryData sorts by and getParentCategoryDataIncomeExpense and
     * getParentCategoryNameCheck filter on.
     */
    public static final String PARENTCATEGORY_COLUMN_CATEGORY_TYPE = "categoryType";

    // Sub_Category_Columns
    public static final String SUBCATEGORY_TABLE_NAME = "Subcategory_Table";
    /**
     * Auto-increment key of the subcategory table; the recent table reuses the same column name
     * for its own, separate key.
     */
    public static final String SUBCATEGORY_COLUMN_MANAGE_CAT_ID = "Manage_Sub_Id";
    public static final String SUBCATEGORY_COLUMN_ID = "Subcategory_Id";
    /**
     * Same column name as the parent table's string ID; this is the only link from a subcategory
     * to its parent.
     */
    public static final String SUBCATEGORY_COLUMN_PARENTCAT_ID = "ParentCategory_Id";
    public static final String SUBCATEGORY_COLUMN_SUBCAT_NAME = "Subcategory_Name";


    // Transaction_Columns
    public static final String TRANSACTION_TABLE_NAME = "Transaction_Table";
    public static final String TRANSACTION_ID = "Trans_Id";
    /**
     * Holds a subcategory's string ID; this is how a transaction is tied to a category.
     */
    public static final String TRANSACTION_SUBCAT_ID = "Subcategory_Id";
    /**
     * Declared DOUBLE, but callers pass the amount as a String; SQLite's numeric affinity stores
     * numeric text as a number, so "12.50" is kept as 12.5.
     */
    public static final String TRANSACTION_AMOUNT = "Trans_Amount";
    /**
     * TEXT column, so ordering on it compares strings character by character rather than as
     * calendar dates.
     */
    public static final String TRANSACTION_DATE = "Trans_Date";
    public static final String TRANSACTION_TYPE = "Trans_Type";
    public static final String TRANSACTION_PAYMENT_TYPE = "Payment_Type";
    public static final String TRANSACTION_NOTE = "Note";
    public static final String TRANSACTION_RECURRENT_TRANS = "Recurrent_Tran";
    /**
     * Both insertTransaction and updateTransactions overwrite this with the fixed value "ACC1".
     */
    public static final String TRANSACTION_ACCOUNT_ID = "Account_Id";

    //Recent Category

    public static final String RECENT_CATEGORY_TABLE_NAME = "Recent_Category_Table";
    /**
     * Shares the name Manage_Sub_Id with the subcategory key but is the recent table's own
     * auto-increment key, used by getRecentCatID and updateRecentCategoryCountDnt.
     */
    public static final String RECENT_ID = "Manage_Sub_Id";
    public static final String RECENT_PARENT_ID = "ParentCategory_Id";
    public static final String RECENT_CHILD_ID = "Subcategory_Id";
    public static final String RECENT_PARENT_NAME = "ParentCategory_Name";
    public static final String RECENT_CHILD_NAME = "Subcategory_Name";
    public static final String RECENT_TRANSACTION_TYPE = "categoryType";
    /**
     * Count and update time are both VARCHAR and written as strings, so sorting by time uses text
     * order and callers must parse the count themselves.
     */
    public static final String RECENT_COUNT = "categoryCount";
    public static final String RECENT_DATE_N_TIME = "updateTime";


    // recurrent Transaction Columns

    public static final String RECURRENT_TABLE_NAME = "Recurrent_Transaction_Table";
    /**
     * Not a primary key and not unique, so updates and deletes by this ID affect every row that
     * carries it.
     */
    public static final String RECURRENT_ID = "Recurrent_Id";
    public static final String RECURRENT_TRANS_SUBCAT_ID = "Subcategory_Id";
    /**
     * Unlike the transaction table, the amount here is VARCHAR, so it is stored as the text passed
     * in.
     */
    public static final String RECURRENT_TRANS_AMOUNT = "Trans_Amount";
    public static final String RECURRENT_TRANS_DATE = "Trans_Date";
    public static final String RECURRENT_TRANS_TYPE = "Trans_Type";
    public static final String RECURRENT_PAYMENT_TYPE = "Payment_Type";
    public static final String RECURRENT_NOTE = "Note";
    /**
     * Holds the value insertRecurrentTransaction receives as transactionType; it has the same
     * column name, Recurrent_Tran, as the transaction table.
     */
    public static final String RECURRENT_FREQ = "Recurrent_Tran";
    /**
     * TEXT like Trans_Date; updateRecurrentTransactionNextDate is the only method that changes
     * both dates together.
     */
    public static final String RECURRENT_NEXT_TRANS_DATE = "Next_Trans_Date";
    public static final String RECURRENT_ACC_ID = "Account_Id";


    // Budget Table Columns

    public static final String BUDGET_TABLE_NAME = "Budget_Table";
    /**
     * Budget rows use a caller-supplied string key, and amount, month and year are all stored as
     * VARCHAR.
     */
    public static final String BUDGET_ID = "Budget_Id";
    public static final String BUDGET_PARENT_CATEGORY_ID = "ParentCategory_Id";
    public static final String BUDGET_AMOUNT = "Budget_Amount";
    public static final String BUDGET_MONTH = "Month";
    public static final String BUDGET_YEAR = "Year";


    // Account Columns

    public static final String ACCOUNT_TABLE_NAME = "Account_Table";
    /**
     * Same column name as the account columns of the transaction and recurrent tables, whose
     * writers always store "ACC1".
     */
    public static final String ACCOUNT_ID = "Account_Id";
    public static final String ACCOUNT_NAME = "Account_Name";


    // User Information Columns

    public static final String USER_INFO_TABLE_NAME = "User_Info_Table";
    /**
     * The table has no primary key, so nothing in the schema stops two rows with the same email
     * value.
     */
    public static final String USER_INFO_ID = "Email_Id";
    public static final String USER_INFO_FNAME = "First_name";
    public static final String USER_INFO_LNAME = "Last_name";


    // Payment Type Columns
    public static final String USER_PAYMENT_TYPE = "Payment_Type";
    /**
     * USER_PAYMENT_TYPE above is the payment table's name, "Payment_Type", which is also the
     * payment column name in the transaction and recurrent tables; inside this table the key is an
     * auto-increment id.
     */
    public static final String PAYMENT_ID = "id";
    public static final String PAYMENT_TYPE = "PaymentName";
    /**
     * Integer flag written by insertPaymentType and read back into PaymentType by getPaymentType;
     * no range is enforced here.
     */
    public static final String IS_CUSTOM = "isCustom";

    // SQLite's implicit row id column
    public static final String BUDGET_ROW_ID = "rowid";
    /**
     * "rowid" is SQLite's implicit integer row key. Budget and Account have string primary keys
     * and User_Info and Recurrent have no key at all, so rowid is the only integer handle on their
     * rows.
     */
    public static final String USER_INFO_ROW_ID = "rowid";
    public static final String ACCOUNT_ROW_ID = "rowid";
    public static final String RECURRENT_ROW_ID = "rowid";

    /**
     * Only stores the context; no database is opened until a method asks for one.
     */
    public DBHelper(Context context) {
        // Version 1 with a null CursorFactory; raising this number makes onUpgrade drop and
        // recreate every table on the next open.
        super(context, DATABASE_NAME, null, 1);

    }

    /**
     * Runs only when the database file does not exist yet. Category, subcategory and recent tables
     * get auto-increment integer keys; transaction, budget and account tables use caller-supplied
     * VARCHAR primary keys; recurrent and user-info tables have no key. IF NOT EXISTS means
     * running it again leaves existing tables untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Create Parent_Category_Table;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PARENTCATEGORY_TABLE_NAME + "(" + PARENTCATEGORY_COLUMN_MANAGE_CAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PARENTCATEGORY_COLUMN_ID + " VARCHAR NOT NULL, " + PARENTCATEGORY_COLUMN_NAME + " VARCHAR, " + PARENTCATEGORY_COLUMN_ICON + " VARCHAR, " + PARENTCATEGORY_COLUMN_RED_COLOR + " DOUBLE, " + PARENTCATEGORY_COLUMN_GREEN_COLOR + " DOUBLE, " + PARENTCATEGORY_COLUMN_BLUE_COLOR + " DOUBLE, " + PARENTCATEGORY_COLUMN_SLIDER_IMAGE_NAME + " VARCHAR, " + PARENTCATEGORY_COLUMN_BUDGET_AMOUNT + " VARCHAR DEFAULT 0.0, "+PARENTCATEGORY_COLUMN_CATEGORY_TYPE+" TEXT)");

        // Create Subcategory_Table;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SUBCATEGORY_TABLE_NAME + "(" + SUBCATEGORY_COLUMN_MANAGE_CAT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + SUBCATEGORY_COLUMN_ID + " VARCHAR NOT NULL, " + SUBCATEGORY_COLUMN_PARENTCAT_ID + " VARCHAR, " + SUBCATEGORY_COLUMN_SUBCAT_NAME + " VARCHAR)");

        // Create Transaction_Table;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TRANSACTION_TABLE_NAME + "(" + TRANSACTION_ID + " VARCHAR PRIMARY KEY NOT NULL, " + TRANSACTION_SUBCAT_ID + " VARCHAR, " + TRANSACTION_AMOUNT + " DOUBLE, " + TRANSACTION_DATE + " TEXT ," + TRANSACTION_TYPE + " VARCHAR, " + TRANSACTION_PAYMENT_TYPE + " VARCHAR, " + TRANSACTION_NOTE + " VARCHAR, " + TRANSACTION_RECURRENT_TRANS + " VARCHAR, " + TRANSACTION_ACCOUNT_ID + " VARCHAR DEFAULT ACC1)");

        // Create Recent Category Table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RECENT_CATEGORY_TABLE_NAME + "(" + RECENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + RECENT_PARENT_ID + " VARCHAR, " + RECENT_CHILD_ID + " VARCHAR, " + RECENT_PARENT_NAME + " TEXT, " + RECENT_CHILD_NAME + " VARCHAR, " + RECENT_TRANSACTION_TYPE + " VARCHAR, " + RECENT_COUNT + " VARCHAR, " + RECENT_DATE_N_TIME + " VARCHAR)");

        //Create Recurrent Transaction Table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RECURRENT_TABLE_NAME + "(" + RECURRENT_ID + " VARCHAR, " + RECURRENT_TRANS_SUBCAT_ID + " VARCHAR, " + RECURRENT_TRANS_AMOUNT + " VARCHAR, " + RECURRENT_TRANS_DATE + " TEXT, " + RECURRENT_TRANS_TYPE + " VARCHAR, " + RECURRENT_PAYMENT_TYPE + " VARCHAR, " + RECURRENT_NOTE + " VARCHAR, " + RECURRENT_FREQ + " TEXT, " + RECURRENT_NEXT_TRANS_DATE + " TEXT, " + RECURRENT_ACC_ID + " VARCHAR)");

        // Budget Table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BUDGET_TABLE_NAME + "(" + BUDGET_ID + " VARCHAR PRIMARY KEY NOT NULL, " + BUDGET_PARENT_CATEGORY_ID + " VARCHAR, " + BUDGET_AMOUNT + " VARCHAR, " + BUDGET_MONTH + " VARCHAR, " + BUDGET_YEAR + " VARCHAR)");

        // Account Table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ACCOUNT_TABLE_NAME + "(" + ACCOUNT_ID + " VARCHAR PRIMARY KEY NOT NULL, " + ACCOUNT_NAME + " VARCHAR)");

        // User Info Table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + USER_INFO_TABLE_NAME + "(" + USER_INFO_ID + " VARCHAR, " + USER_INFO_FNAME + " VARCHAR, " + USER_INFO_LNAME + " VARCHAR)");

        // Same statement as createTable, which can add this table to a database that is already
        // open without waiting for a version change.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + USER_PAYMENT_TYPE + "(" + PAYMENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PAYMENT_TYPE + " TEXT, "+IS_CUSTOM+" INTEGER)");
    }

    /**
     * Ignores oldVersion and newVersion; any version change drops all nine tables, so every stored
     * category, transaction and setting is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + PARENTCATEGORY_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + SUBCATEGORY_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + TRANSACTION_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + RECENT_CATEGORY_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + RECURRENT_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + BUDGET_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + ACCOUNT_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + USER_INFO_TABLE_NAME);

        db.execSQL("DROP TABLE IF EXISTS " + USER_PAYMENT_TYPE);

        // Must follow the drops: the CREATE statements use IF NOT EXISTS, so calling onCreate
        // first would keep the old schemas.
        onCreate(db);
    }

    // ------------- Methods for Parent_Category_Table starts
    public boolean insertParentCategory(String parentID, String parentName, String parentImageName, double redCode, double greenCode, double blueCode, String budgetAmount, String type) {
        // The ID, name, icon, colours, budget and type all come from the caller, and Manage_Cat_Id
        // is assigned by AUTOINCREMENT. SQLiteDatabase.insert reports failure by returning -1, but
        // that result is discarded.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PARENTCATEGORY_COLUMN_ID, parentID);
        contentValues.put(PARENTCATEGORY_COLUMN_NAME, parentName);
        contentValues.put(PARENTCATEGORY_COLUMN_ICON, parentImageName);
        contentValues.put(PARENTCATEGORY_COLUMN_RED_COLOR, redCode);
        contentValues.put(PARENTCATEGORY_COLUMN_GREEN_COLOR, greenCode);
        contentValues.put(PARENTCATEGORY_COLUMN_BLUE_COLOR, blueCode);
        // A new category always starts with an empty slider image name.
        contentValues.put(PARENTCATEGORY_COLUMN_SLIDER_IMAGE_NAME, "");
        contentValues.put(PARENTCATEGORY_COLUMN_BUDGET_AMOUNT, budgetAmount);
        contentValues.put(PARENTCATEGORY_COLUMN_CATEGORY_TYPE, type);
        db.insert(PARENTCATEGORY_TABLE_NAME, null, contentValues);

        // Always true, whether or not the row was written.
        return true;
    }

    /**
     * Descending text order matches newest-first only when date strings sort like their dates, as
     * with a yyyy-MM-dd layout; a day-first layout orders by day number.
     */
    public Cursor getTransactionDataOrderByDateDesc() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TRANSACTION_TABLE_NAME + " order by " + TRANSACTION_DATE + " desc", null);
        return cursor;
    }

    /**
     * Sorted by type, then name, both as strings with SQLite's default binary comparison, so
     * uppercase letters sort before lowercase.
     */
    public Cursor getParentCategoryData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + PARENTCATEGORY_TABLE_NAME + " ORDER BY "+PARENTCATEGORY_COLUMN_CATEGORY_TYPE+" ASC, " + PARENTCATEGORY_COLUMN_NAME + " ASC", null);
        return cursor;
    }

    /**
     * String.valueOf turns a null type into the text "null", so a null argument matches only rows
     * whose type is literally that string.
     */
    public Cursor getParentCategoryDataIncomeExpense(String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + PARENTCATEGORY_TABLE_NAME + " WHERE " + PARENTCATEGORY_COLUMN_CATEGORY_TYPE + "=?", new String[]{String.valueOf(type)});
        return cursor;
    }

    /**
     * Reads every Manage_Cat_Id and takes the row SQLite returns last. Returns 0 when the table is
     * empty or the query throws.
     */
    public int getLastInsertedParentID() {
        int parentID = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select " + PARENTCATEGORY_COLUMN_MANAGE_CAT_ID + " from " + PARENTCATEGORY_TABLE_NAME, null);
            if (cursor.getCount() > 0) {
                cursor.moveToLast();
                parentID = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception e) {
        }
        return parentID;
    }

    /**
     * Returns the icon of the first row with this string ID, or "" when nothing matches or the
     * query throws.
     */
    public String getCategoryIconFromCatID(String catID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String imageName = "";
        try {
            Cursor cursor = db.rawQuery("select " + PARENTCATEGORY_COLUMN_ICON + " from " + PARENTCATEGORY_TABLE_NAME + " where " + PARENTCATEGORY_COLUMN_ID + "=?", new String[]{catID});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                imageName = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
        }

        return imageName;
    }

    /**
     * Returns the categoryType of the first matching row, or "" when there is none.
     */
    public String getCategoryTypeFromCatID(String catID) {
        // Query errors are swallowed here too, so they also produce "".
        SQLiteDatabase db = this.getReadableDatabase();
        String categoryType = "";
        try {
            Cursor cursor = db.rawQuery("select " + PARENTCATEGORY_COLUMN_CATEGORY_TYPE + " from " + PARENTCATEGORY_TABLE_NAME + " where " + PARENTCATEGORY_COLUMN_ID + "=?", new String[]{catID});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                categoryType = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
        }

        return categoryType;
    }

    /**
     * Both arguments are upper-cased before the comparison, and '=' is case-sensitive by default.
     * "Food" with type "expense" therefore becomes "FOOD"/"EXPENSE" and matches only rows stored
     * exactly that way. Returns the stored name on a match, otherwise "".
     */
    public String getParentCategoryNameCheck(String editTextValue, String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        String catName = "";
        try {
            Cursor cursor = db.rawQuery("select " + PARENTCATEGORY_COLUMN_NAME + " from " + PARENTCATEGORY_TABLE_NAME + " where " + PARENTCATEGORY_COLUMN_NAME + "=? and "+PARENTCATEGORY_COLUMN_CATEGORY_TYPE+"=?", new String[]{editTextValue.toUpperCase(), type.toUpperCase()});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                catName = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
        }
        return catName;
    }

    /**
     * Returns the name of the first row with this ID, or "" when none matches or the query throws.
     */
    public String getCategoryNameFromCatID(String catId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String catName = "";
        try {
            Cursor cursor = db.rawQuery("select " + PARENTCATEGORY_COLUMN_NAME + " from " + PARENTCATEGORY_TABLE_NAME + " where " + PARENTCATEGORY_COLUMN_ID + "=?", new String[]{catId});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                catName = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
        }
        return catName;
    }

    /**
     * Reverse of getCategoryNameFromCatID. The name must match exactly, case included, and names
     * are not unique, so with duplicates the first row's ID is returned.
     */
    public String getCategoryIDFromCatName(String editTextValue) {
        SQLiteDatabase db = this.getReadableDatabase();
        String categoryID = "";
        try {
            Cursor cursor = db.rawQuery("select " + PARENTCATEGORY_COLUMN_ID + " from " + PARENTCATEGORY_TABLE_NAME + " where " + PARENTCATEGORY_COLUMN_NAME + "=?", new String[]{editTextValue});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                categoryID = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
        }
        return categoryID;
    }

    /**
     * Builds a "#rrggbb" string from the stored colour doubles of the first matching row. Red 255,
     * green 8 and blue 0 become "ff", "8" padded to "08", and "00", giving "#ff0800". Returns just
     * "#" when no row matches or the query throws.
     */
    public String getCategoryColorFromCatID(String catID) {
        String returnValue = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select * from " + PARENTCATEGORY_TABLE_NAME + " where " + PARENTCATEGORY_COLUMN_ID + "=?", new String[]{catID});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The cast truncates rather than rounds, so a stored 12.9 becomes 12 and then
                // "0c".
                int red = (int) cursor.getDouble(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_RED_COLOR));
                int green = (int) cursor.getDouble(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_GREEN_COLOR));
                int blue = (int) cursor.getDouble(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_BLUE_COLOR));
                String hexRed = Integer.toHexString(red);
                String hexGreen = Integer.toHexString(green);
                String hexBlue = Integer.toHexString(blue);
                // Integer.toHexString drops leading zeros, so 0–15 need a "0" prefix to keep each
                // component two characters wide; only 0–255 produce exactly two digits.
                if (hexRed.length() == 1) {
                    hexRed = "0" + hexRed;
                }

                if (hexGreen.length() == 1) {
                    hexGreen = "0" + hexGreen;
                }

                if (hexBlue.length() == 1) {
                    hexBlue = "0" + hexBlue;
                }

                returnValue = hexRed + hexGreen + hexBlue;
                cursor.close();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "#" prefix is added even when returnValue is still empty, which is where the lone
        // "#" result comes from.
        return "#" + returnValue;
    }

    /**
     * Parses plain hex digits: "1e" gives 30 and "ff" gives 255. A "#" prefix, an empty string or
     * null throws NumberFormatException.
     */
    public int hexToInt(String hexCode) {
        return Integer.parseInt(hexCode, 16);
    }

    /**
     * Same padding as getCategoryColorFromCatID but from ints, with no database access. 16, 32,
     * 255 gives "10", "20", "ff", so "#1020ff". 256 would give three digits and a negative value
     * eight.
     */
    public String RGBtoHex(int red, int green, int blue) {
        String Hexcolorcode = "";
        String hexRed = Integer.toHexString(red);
        String hexGreen = Integer.toHexString(green);
        String hexBlue = Integer.toHexString(blue);
        if (hexRed.length() == 1) {
            hexRed = "0" + hexRed;
        }

        if (hexGreen.length() == 1) {
            hexGreen = "0" + hexGreen;
        }

        if (hexBlue.length() == 1) {
            hexBlue = "0" + hexBlue;
        }

        Hexcolorcode = hexRed + hexGreen + hexBlue;

        return "#" + Hexcolorcode;
    }

    /**
     * Sets the budget text on every row with this ID; always returns true, even if no row matched.
     */
    public boolean updateCategoryBudgetAmount(String catID, String budgetAmount) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PARENTCATEGORY_COLUMN_BUDGET_AMOUNT, budgetAmount);
        String table = PARENTCATEGORY_TABLE_NAME;
        String whereClause = PARENTCATEGORY_COLUMN_ID + " = ? ";
        String[] whereArgs = new String[]{catID};
        db.update(table, contentValues, whereClause, whereArgs);
        return true;
    }

    /**
     * Rewrites name, colours and icon for every row with this ID; type, budget and slider image
     * are left as they are. Always returns true.
     */
    public boolean updateCategoryName(String catId, String catName, double redCode, double greenCode, double blueCode, String imageName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PARENTCATEGORY_COLUMN_NAME, catName);
        contentValues.put(PARENTCATEGORY_COLUMN_RED_COLOR, redCode);
        contentValues.put(PARENTCATEGORY_COLUMN_GREEN_COLOR, greenCode);
        contentValues.put(PARENTCATEGORY_COLUMN_BLUE_COLOR, blueCode);
        contentValues.put(PARENTCATEGORY_COLUMN_ICON, imageName);
        String table = PARENTCATEGORY_TABLE_NAME;
        String whereClause = PARENTCATEGORY_COLUMN_ID + " = ? ";
        String[] whereArgs = new String[]{catId};
        db.update(table, contentValues, whereClause, whereArgs);
        return true;
    }

    /**
     * Returns the number of rows deleted, 0 when the ID is unknown. Subcategory and recent rows
     * that point to this ID are not touched.
     */
    public Integer deleteParentCategory(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(PARENTCATEGORY_TABLE_NAME, PARENTCATEGORY_COLUMN_ID + " = ? ", new String[]{id});
    }



    //------------- Method for Parent_Category_Table ends


    //------------- Method for Sub_Category_Table starts
    public boolean insertSubCategory(String parentCatID, String subCatName, String subCatID) {
        // The arguments come in a different order than the columns (parent, name, then subcategory
        // ID). Manage_Sub_Id is filled by AUTOINCREMENT, and the insert result is ignored, so the
        // method always returns true.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SUBCATEGORY_COLUMN_ID, subCatID);
        contentValues.put(SUBCATEGORY_COLUMN_PARENTCAT_ID, parentCatID);
        contentValues.put(SUBCATEGORY_COLUMN_SUBCAT_NAME, subCatName);
        db.insert(SUBCATEGORY_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Matches on the string Subcategory_Id, not the integer key, so every row sharing that ID is
     * renamed. Always returns true.
     */
    public boolean updateSubCategoryName(String catId, String catName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SUBCATEGORY_COLUMN_SUBCAT_NAME, catName);
        String table = SUBCATEGORY_TABLE_NAME;
        String whereClause = SUBCATEGORY_COLUMN_ID + " = ? ";
        String[] whereArgs = new String[]{catId};
        db.update(table, contentValues, whereClause, whereArgs);
        return true;
    }

    /**
     * Only subcategories of the given parent, sorted by name with case-sensitive string order.
     */
    public Cursor getSubCategoryData(String catID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + SUBCATEGORY_TABLE_NAME + " WHERE " + SUBCATEGORY_COLUMN_PARENTCAT_ID + " = ?" + " ORDER BY "+SUBCATEGORY_COLUMN_SUBCAT_NAME+" ASC", new String[]{String.valueOf(catID)});
        return cursor;
    }

    /**
     * All subcategories of every parent, in one name-sorted list.
     */
    public Cursor getSubCategoryDataAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + SUBCATEGORY_TABLE_NAME + " ORDER BY "+SUBCATEGORY_COLUMN_SUBCAT_NAME+" ASC", null);
        return cursor;
    }

    /**
     * Same approach as getLastInsertedParentID: takes the last row of an unordered select of the
     * integer key, and returns 0 on an empty table or an error.
     */
    public int getLastInsertedSubID() {
        int subID = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("select " + SUBCATEGORY_COLUMN_MANAGE_CAT_ID + " from " + SUBCATEGORY_TABLE_NAME, null);
            if (cursor.getCount() > 0) {
                cursor.moveToLast();
                subID = cursor.getInt(0);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subID;
    }

    /**
     * Returns the name of the first subcategory with this ID, or "" when none matches or the query
     * throws.
     */
    public String getSubCatNameFromSubCatID(String subCatID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String catName = "";
        try {
            Cursor cursor = db.rawQuery("select " + SUBCATEGORY_COLUMN_SUBCAT_NAME + " from " + SUBCATEGORY_TABLE_NAME + " where " + SUBCATEGORY_COLUMN_ID + "=?", new String[]{subCatID});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                catName = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
        }
        return catName;
    }

    /**
     * Returns the number of rows deleted; transactions and recurrent rows holding this subcategory
     * ID stay.
     */
    public Integer deleteSubCategory(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(SUBCATEGORY_TABLE_NAME, SUBCATEGORY_COLUMN_ID + " = ? ", new String[]{id});
    }

    /**
     * Only the name is upper-cased; the parent ID is compared as given. A match needs a stored
     * name in exactly uppercase under that parent; otherwise the result is "".
     */
    public String getSubCategoryNameCheck(String editTextValue, String catID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String catName = "";

        try {
            Cursor cursor = db.rawQuery("select " + SUBCATEGORY_COLUMN_SUBCAT_NAME + " from " + SUBCATEGORY_TABLE_NAME + " where " + SUBCATEGORY_COLUMN_SUBCAT_NAME + "=? and " + SUBCATEGORY_COLUMN_PARENTCAT_ID + "=?", new String[]{editTextValue.toUpperCase(), catID});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                catName = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return catName;
    }

    /**
     * Follows a subcategory's link to its parent's string ID, or "" when the subcategory is not
     * found.
     */
    public String getParentCategoryIDFromSubCatID(String subCatID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String parentCatID = "";

        try {
            Cursor cursor = db.rawQuery("select " + SUBCATEGORY_COLUMN_PARENTCAT_ID + " from " + SUBCATEGORY_TABLE_NAME + " where " + SUBCATEGORY_COLUMN_ID + "=?", new String[]{subCatID});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                parentCatID = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentCatID;
    }
    //------------- Method for Sub_Category_Table ends


    //------------- Method for Transaction_Table starts
    public boolean insertTransaction(String subCatID, String amount, String date, String type, String paymentType, String note, String transactionType, String transactionID) {
        // transactionID is the caller-supplied primary key, so reusing an existing ID makes insert
        // fail and return -1. That result is ignored and the method still returns true. The
        // account is fixed to "ACC1".
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRANSACTION_SUBCAT_ID, subCatID);
        contentValues.put(TRANSACTION_AMOUNT, amount);
        contentValues.put(TRANSACTION_DATE, date);
        contentValues.put(TRANSACTION_TYPE, type);
        contentValues.put(TRANSACTION_PAYMENT_TYPE, paymentType);
        contentValues.put(TRANSACTION_NOTE, note);
        contentValues.put(TRANSACTION_RECURRENT_TRANS, transactionType);
        contentValues.put(TRANSACTION_ACCOUNT_ID, "ACC1");
        contentValues.put(TRANSACTION_ID, transactionID);
        db.insert(TRANSACTION_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Overwrites every column except the key for the row with this ID, resetting the account to
     * "ACC1". Always returns true.
     */
    public boolean updateTransactions(String ID, String subCatID, String amount, String date, String type, String paymentType, String note, String transactionType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRANSACTION_SUBCAT_ID, subCatID);
        contentValues.put(TRANSACTION_AMOUNT, amount);
        contentValues.put(TRANSACTION_DATE, date);
        contentValues.put(TRANSACTION_TYPE, type);
        contentValues.put(TRANSACTION_PAYMENT_TYPE, paymentType);
        contentValues.put(TRANSACTION_NOTE, note);
        contentValues.put(TRANSACTION_RECURRENT_TRANS, transactionType);
        contentValues.put(TRANSACTION_ACCOUNT_ID, "ACC1");
        String table = TRANSACTION_TABLE_NAME;
        String whereClause = TRANSACTION_ID + " = ? ";
        String[] whereArgs = new String[]{ID};
        db.update(table, contentValues, whereClause, whereArgs);
        return true;
    }

    /**
     * Returns the Trans_Id of the row an unordered select gives last. On an empty table getString
     * throws, the exception is caught, and the default "0" is returned.
     */
    public String getTransactionIDLastAdded() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TRANSACTION_TABLE_NAME, null);
        cursor.moveToLast();
        String ID = "0";
        try {
            ID = cursor.getString(cursor.getColumnIndex(TRANSACTION_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ID;
    }

    /**
     * All transactions, in whatever order SQLite returns them.
     */
    public Cursor getTransactionData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TRANSACTION_TABLE_NAME, null);
        return cursor;
    }

    /**
     * Grouped by type, then subcategory ID, both descending in string order, so "10" sorts before
     * "9".
     */
    public Cursor getTransactionDataOrdered() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TRANSACTION_TABLE_NAME + " order by " + TRANSACTION_TYPE + " desc, " + TRANSACTION_SUBCAT_ID + " desc", null);
        return cursor;
    }

    /**
     * Transactions of one subcategory, unordered; a null argument becomes the text "null" through
     * String.valueOf.
     */
    public Cursor getTransactionDataSubCatIdWise(String SubCatID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TRANSACTION_TABLE_NAME + " where " + TRANSACTION_SUBCAT_ID + "=?", new String[]{String.valueOf(SubCatID)});
        return cursor;
    }

    /**
     * Returns the number of rows deleted, 0 or 1 since Trans_Id is the primary key.
     */
    public Integer deleteTransaction(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TRANSACTION_TABLE_NAME, TRANSACTION_ID + " = ? ", new String[]{id});
    }
    //------------- Method for Transaction_Table ends


    //------------- Method for Recent Category Table starts
    public boolean insertRecentCategory(String parentCatID, String subCatID, String parentCatName, String subCatName, String type, String count, String dateTime) {
        // Adds a usage row for a parent/subcategory pair. Count and time are stored exactly as the
        // strings passed in, and the integer key is assigned by AUTOINCREMENT. Always returns
        // true.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECENT_PARENT_ID, parentCatID);
        contentValues.put(RECENT_CHILD_ID, subCatID);
        contentValues.put(RECENT_PARENT_NAME, parentCatName);
        contentValues.put(RECENT_CHILD_NAME, subCatName);
        contentValues.put(RECENT_TRANSACTION_TYPE, type);
        contentValues.put(RECENT_COUNT, count);
        contentValues.put(RECENT_DATE_N_TIME, dateTime);
        db.insert(RECENT_CATEGORY_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Newest first by text comparison of updateTime, so the string format decides the real order.
     */
    public Cursor getRecentCategoryData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + RECENT_CATEGORY_TABLE_NAME + " order by (" + RECENT_DATE_N_TIME + ") DESC", null);
        return cursor;
    }

    /**
     * Deletes every recent row under this parent; returns how many were removed.
     */
    public Integer deleteRecentParentCategoryCategory(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(RECENT_CATEGORY_TABLE_NAME, RECENT_PARENT_ID + " = ? ", new String[]{id});
    }

    /**
     * Deletes every recent row for this subcategory; returns how many were removed.
     */
    public Integer deleteRecentChildCategoryCategory(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(RECENT_CATEGORY_TABLE_NAME, RECENT_CHILD_ID + " = ? ", new String[]{id});
    }

    /**
     * Returns the stored count text of the first row for the pair, or "0" when the pair is absent
     * or the query throws. This makes a missing pair look the same as a stored count of "0".
     */
    public String getRecentCatCount(String parentCatID, String subCatID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String count = "0";
        try {
            Cursor cursor = db.rawQuery("select " + RECENT_COUNT + " from " + RECENT_CATEGORY_TABLE_NAME + " where " + RECENT_PARENT_ID + "=? and " + RECENT_CHILD_ID + "=?", new String[]{parentCatID, subCatID});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Returns the integer key as text, for example "5", or "" when the pair has no row. The empty
     * result is the way to tell that no recent row exists yet.
     */
    public String getRecentCatID(String parentCatID, String subCatID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String recentCatID = "";
        try {
            Cursor cursor = db.rawQuery("select " + RECENT_ID + " from " + RECENT_CATEGORY_TABLE_NAME + " where " + RECENT_PARENT_ID + "=? and " + RECENT_CHILD_ID + "=?", new String[]{parentCatID, subCatID});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                recentCatID = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
        }
        return recentCatID;
    }

    /**
     * Sets the count and time of one recent row, found by the key from getRecentCatID. Always
     * returns true.
     */
    public boolean updateRecentCategoryCountDnt(String id, String categoryCount, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECENT_COUNT, categoryCount);
        contentValues.put(RECENT_DATE_N_TIME, date);
        String table = RECENT_CATEGORY_TABLE_NAME;
        String whereClause = RECENT_ID + " = ? ";
        String[] whereArgs = new String[]{id};
        db.update(table, contentValues, whereClause, whereArgs);
        return true;
    }

    //------------- Method for Recent Category Table ends


    //------------- Method for Recurrent Transaction Table starts
    public boolean insertRecurrentTransaction(String recurrentID, String subCatID, String amount, String date, String type, String paymentType, String note, String transactionType, String nextTransactionDate) {
        // recurrentID is not a key, so inserting the same ID twice gives two rows. The account is
        // fixed to "ACC1", and the method always returns true.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECURRENT_ID, recurrentID);
        contentValues.put(RECURRENT_TRANS_AMOUNT, amount);
        contentValues.put(RECURRENT_TRANS_SUBCAT_ID, subCatID);
        contentValues.put(RECURRENT_TRANS_DATE, date);
        contentValues.put(RECURRENT_TRANS_TYPE, type);
        contentValues.put(RECURRENT_PAYMENT_TYPE, paymentType);
        contentValues.put(RECURRENT_NOTE, note);
        contentValues.put(RECURRENT_FREQ, transactionType);
        contentValues.put(RECURRENT_NEXT_TRANS_DATE, nextTransactionDate);
        contentValues.put(RECURRENT_ACC_ID, "ACC1");
        db.insert(RECURRENT_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * The next date is the second argument here, unlike insertRecurrentTransaction. Trans_Date and
     * Account_Id are left unchanged. Every row with this ID is updated.
     */
    public boolean updateRecurrentTransaction(String recurrentID, String nexTransactionDate, String amount, String subCatID, String type, String paymentType, String note, String transactionType) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECURRENT_TRANS_AMOUNT, amount);
        contentValues.put(RECURRENT_TRANS_SUBCAT_ID, subCatID);
        contentValues.put(RECURRENT_TRANS_TYPE, type);
        contentValues.put(RECURRENT_PAYMENT_TYPE, paymentType);
        contentValues.put(RECURRENT_NOTE, note);
        contentValues.put(RECURRENT_FREQ, transactionType);
        contentValues.put(RECURRENT_NEXT_TRANS_DATE, nexTransactionDate);
        String table = RECURRENT_TABLE_NAME;
        String whereClause = RECURRENT_ID + " = ? ";
        String[] whereArgs = new String[]{recurrentID};
        db.update(table, contentValues, whereClause, whereArgs);
        return true;
    }

    /**
     * Changes only the current and next dates of every row with this ID, leaving amount, category
     * and frequency alone.
     */
    public boolean updateRecurrentTransactionNextDate(String recurrentID, String date, String nextDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECURRENT_TRANS_DATE, date);
        contentValues.put(RECURRENT_NEXT_TRANS_DATE, nextDate);
        String table = RECURRENT_TABLE_NAME;
        String whereClause = RECURRENT_ID + " = ? ";
        String[] whereArgs = new String[]{recurrentID};
        db.update(table, contentValues, whereClause, whereArgs);
        return true;
    }

    /**
     * All recurring rows, unordered.
     */
    public Cursor getRecurrentTransactionData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + RECURRENT_TABLE_NAME, null);
        return cursor;
    }

    /**
     * Counts rows whose Trans_Type equals the argument by loading them and reading getCount.
     */
    public int getRecurrentTransactionDataCount(String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + RECURRENT_TABLE_NAME + " where " + RECURRENT_TRANS_TYPE + "=?", new String[]{String.valueOf(type)});
        return cursor.getCount();
    }

    /**
     * Returns every row with this ID, which can be more than one because the column is not unique.
     */
    public Cursor getRecurrentTransactionDataRecurrentIDWise(String recurrentID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + RECURRENT_TABLE_NAME + " where " + RECURRENT_ID + " = ?", new String[]{String.valueOf(recurrentID)});
        return cursor;
    }

    /**
     * Recurring rows of one subcategory; null becomes "null" through String.valueOf.
     */
    public Cursor getRecurrentTransactionDataSubCatIdWise(String SubCatID) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + RECURRENT_TABLE_NAME + " where " + RECURRENT_TRANS_SUBCAT_ID + "=?", new String[]{String.valueOf(SubCatID)});
        return cursor;
    }

    /**
     * Like getTransactionIDLastAdded: the exception on an empty table is swallowed here without
     * printing, leaving "0".
     */
    public String getRecurrentTransactionIDLastAdded() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + RECURRENT_TABLE_NAME, null);
        cursor.moveToLast();
        String ID = "0";
        try {
            ID = cursor.getString(cursor.getColumnIndex(RECURRENT_ID));
        } catch (Exception e) {
        }
        return ID;
    }

    /**
     * Returns the number of deleted rows, which can exceed 1 when the ID is repeated.
     */
    public Integer deleteRecurrentTransaction(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(RECURRENT_TABLE_NAME, RECURRENT_ID + " = ? ", new String[]{id});
    }
    //------------- Method for Recurrent Transaction Table ends


    //------------- Method for Payment Type Table starts

    public void insertPaymentType(String paymentType, int isCustom) {
        // Returns nothing. The id is auto-assigned, and a failure is only printed, so callers
        // cannot tell whether the row was added.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PAYMENT_TYPE, paymentType);
        contentValues.put(IS_CUSTOM, isCustom);
        try {
            db.insert(USER_PAYMENT_TYPE, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each row into a PaymentType holding the name and custom flag, in table order. An empty
     * table or an error gives an empty list, and the finally block always closes the cursor.
     */
    public ArrayList<PaymentType> getPaymentType() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<PaymentType> paymentTypes = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + USER_PAYMENT_TYPE, null);
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        PaymentType type = new PaymentType();
                        type.setPaymentName(cursor.getString(cursor.getColumnIndex(PAYMENT_TYPE)));
                        type.setIsCustom(cursor.getInt(cursor.getColumnIndex(IS_CUSTOM)));
                        paymentTypes.add(type);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e("DBHelper", "getPaymentType: ", e);
        } finally {
            cursor.close();
        }
        return paymentTypes;
    }

    //------------- Method for Payment Type Table ends


    public ArrayList<ParentCategoryRecords> getCategoryData() {
        // Maps every parent row into a ParentCategoryRecords, unordered, unlike
        // getParentCategoryData. The integer key is read with getString, so 7 arrives as "7".
        // Errors are logged and whatever was collected so far is returned.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ParentCategoryRecords> categoryRecords = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + PARENTCATEGORY_TABLE_NAME, null);
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ParentCategoryRecords records = new ParentCategoryRecords();
                        records.setId(cursor.getString(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_ID)));
                        records.setName(cursor.getString(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_NAME)));
                        records.setIcon(cursor.getString(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_ICON)));
                        records.setRedColor(cursor.getDouble(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_RED_COLOR)));
                        records.setGreenColor(cursor.getDouble(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_GREEN_COLOR)));
                        records.setBlueColor(cursor.getDouble(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_BLUE_COLOR)));
                        records.setSliderImageName(cursor.getString(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_SLIDER_IMAGE_NAME)));
                        records.setBudgetAmount(cursor.getString(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_BUDGET_AMOUNT)));
                        records.setManageCatId(cursor.getString(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_MANAGE_CAT_ID)));
                        records.setCategoryType(cursor.getString(cursor.getColumnIndex(PARENTCATEGORY_COLUMN_CATEGORY_TYPE)));


                        categoryRecords.add(records);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("TAG", "getCategoryData: ", e);
        } finally {
            cursor.close();
        }
        return categoryRecords;
    }

    /**
     * Overload of the Cursor-returning getSubCategoryData(String); this one ignores the parent and
     * returns every subcategory as a SubCategoryRecords list, unordered, with the integer key as
     * text.
     */
    public ArrayList<SubCategoryRecords> getSubCategoryData() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<SubCategoryRecords> categoryRecords = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + SUBCATEGORY_TABLE_NAME, null);
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        SubCategoryRecords records = new SubCategoryRecords();
                        records.setId(cursor.getString(cursor.getColumnIndex(SUBCATEGORY_COLUMN_ID)));
                        records.setParentCatId(cursor.getString(cursor.getColumnIndex(SUBCATEGORY_COLUMN_PARENTCAT_ID)));
                        records.setSubCatName(cursor.getString(cursor.getColumnIndex(SUBCATEGORY_COLUMN_SUBCAT_NAME)));
                        records.setManageCatId(cursor.getString(cursor.getColumnIndex(SUBCATEGORY_COLUMN_MANAGE_CAT_ID)));
                        categoryRecords.add(records);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("TAG", "getCategoryData: ", e);
        } finally {
            cursor.close();
        }
        return categoryRecords;
    }


    /**
     * Same statement as in onCreate. Since onCreate runs only for a new file and onUpgrade only on
     * a version change, this lets a caller make sure the payment table exists on a database that
     * is already present; IF NOT EXISTS makes repeated calls change nothing.
     */
    public void createTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + USER_PAYMENT_TYPE + "(" + PAYMENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PAYMENT_TYPE + " TEXT, "+IS_CUSTOM+" INTEGER)");
    }
}
