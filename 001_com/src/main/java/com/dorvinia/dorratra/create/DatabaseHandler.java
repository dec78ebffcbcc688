/*
 * Keeps the app's SQLite database of design templates with their component and text layers,
 * stickers, industry stickers, industries, fonts and colour palettes. getInstance returns one
 * shared helper that caches a read connection and a write connection, and most methods serialize
 * on the class lock. On a fresh install, and in most upgrade branches for stored schema versions 1
 * to 9, the helper creates or alters tables. It then copies a database bundled in the assets,
 * attaches it and replaces seeded rows from it, scaling template geometry to the screen width. The
 * remaining methods read rows into data objects, insert, update, delete and duplicate templates
 * with their layers, and pass template generation to native routines that receive the database
 * path.
 */
package com.dorvinia.dorratra.create;

import component.ComponentInfo;
import logging.ErrorLogger;
import app.dorratra.data.IndustryInfo;
import app.dorratra.data.IndustrySticker;
import app.dorratra.data.Item;
import app.dorratra.data.StickerInfo;
import app.dorratra.data.StickerItem;
import app.dorratra.data.StickerQuery;
import text.TextInfo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Single shared helper, built by the first getInstance call and kept for the life of the
	 * process. It is volatile so that the unlocked null check in getInstance sees a fully
	 * constructed object.
	 */
	private static volatile DatabaseHandler instance;
	/**
	 * The context from the first getInstance call. importAllTables and the generate methods cast
	 * it to Activity to read the screen size, so those paths need the instance to have been
	 * created from an Activity. The path searches use its package name.
	 */
	private final Context context;
	/**
	 * Full path of the database file. It is static and set by getInstance before the constructor
	 * passes it to SQLiteOpenHelper as the database name. The generate methods also pass it to the
	 * native routines, so they open the same file.
	 */
	private static String databasePath = "";
	/**
	 * Cached connections returned by the overridden getters below. Both are read and replaced only
	 * while the class lock is held, and each is fetched again from the superclass when it is null
	 * or closed.
	 */
	SQLiteDatabase readableDatabase = null;
	SQLiteDatabase writableDatabase = null;

	// Implemented in the "sqliteXOXO" native library.
	public native int createColorTemplates(Context _context,
			String _dataBasePath, int _bgColor, int input_width,
			float _density);

	/**
	 * The native routines are reached only through the generate wrappers, which load the library
	 * first. Each routine receives the database path plus the screen width and density measured by
	 * its wrapper, and its int result goes back to the caller unchanged.
	 */
	public native int createFontsTemplates(Context _context,
			String _dataBasePath, int _bgColor, String font_name,
			int input_width, float _density);

	public native int createStylesTemplates(Context _context,
			String _dataBasePath, int _bgColor, int input_width,
			float _density);

	/**
	 * words arrives as one string that generateTemplates has already formatted as a parenthesized,
	 * quoted SQL list, not as separate values.
	 */
	public native int createTemplates(Context _context, String _dataBasePath,
			String _company_name, String _tag_line, String words,
			String font_name, String image_name, int input_width,
			float _density);

	/**
	 * Constructor should be private to prevent direct instantiation. make call
	 * to static method "getInstance()" instead.
	 */

	private DatabaseHandler(Context context) {
		// 10 is the schema version. A new file goes through onCreate, and a file stored with a
		// lower version goes through onUpgrade, whose branches cover old versions 1 to 9.
		// databasePath is read here, so it must be set before construction, which getInstance
		// ensures.
		super(context, databasePath, null, 10);
		this.context = context;
	}

	/**
	 * Recomputes databasePath on every call, even after the instance exists, so the path handed to
	 * the native routines follows the latest caller; only the first caller's context is stored.
	 * The check, lock and second check build the object at most once when several threads race.
	 */
	public static DatabaseHandler getInstance(Context context) {
		databasePath = context.getDatabasePath("DORRATRA_DB").getPath();
		// To make thread safe
		if (instance == null) {
			synchronized (DatabaseHandler.class) {
				if (instance == null) {
					instance = new DatabaseHandler(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the cached read connection and asks SQLiteOpenHelper for a new one only when none is
	 * open. SQLiteOpenHelper may run onCreate or onUpgrade inside that call, and those methods
	 * take the same class lock again, which Java allows because intrinsic locks are reentrant.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase database;
		synchronized (DatabaseHandler.class) {
			if (readableDatabase == null || !readableDatabase.isOpen()) {
				readableDatabase = super.getReadableDatabase();
			}
			database = readableDatabase;
		}
		return database;
	}

	/**
	 * Same caching as getReadableDatabase, for the write connection used by the insert, update and
	 * delete methods.
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase database;
		synchronized (DatabaseHandler.class) {
			if (writableDatabase == null || !writableDatabase.isOpen()) {
				writableDatabase = super.getWritableDatabase();
			}
			database = writableDatabase;
		}
		return database;
	}

	/**
	 * Schema step for upgrades from version 1. It makes sure the sticker, industry sticker and
	 * font tables exist and rebuilds TEXT_INFO with the TEXT_GRAVITY column. Each statement group
	 * has its own try, so a failure is logged and the next group still runs; the method always
	 * reports true.
	 */
	private boolean createTables(SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS STICKERMASTER ( "
						+ "id INTEGER, " + "resID TEXT, " + "category TEXT, "
						+ "type TEXT, " + "seq INTEGER,  "
						+ "UseAsBoundary TEXT, " + "InitialsDesign TEXT, "
						+ "UseAsBadge TEXT, " + "FutureCat4 TEXT, "
						+ "FutureCat5 TEXT, " + "PrimaryColor TEXT, "
						+ "SecondaryColor TEXT, " + "BoundingRect TEXT, "
						+ "FutureText2 TEXT, " + "FutureText3 TEXT, "
						+ "FutureText4 TEXT, " + "PRIMARY KEY(id)" + ");");
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
			}
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_STICKERS ( "
						+ "id INTEGER, " + "Industry TEXT, "
						+ "resID TEXT, " + "Field1 TEXT, " + "Field2 TEXT, "
						+ "Field3 TEXT, " + "Field4 TEXT, " + "PRIMARY KEY(id) "
						+ ");");
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
			}
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS STICKERMASTER ( "
						+ "id INTEGER, " + "resID TEXT, " + "category TEXT, "
						+ "type TEXT, " + "seq INTEGER,  "
						+ "UseAsBoundary TEXT, " + "InitialsDesign TEXT, "
						+ "UseAsBadge TEXT, " + "FutureCat4 TEXT, "
						+ "FutureCat5 TEXT, " + "PrimaryColor TEXT, "
						+ "SecondaryColor TEXT, " + "BoundingRect TEXT, "
						+ "FutureText2 TEXT, " + "FutureText3 TEXT, "
						+ "FutureText4 TEXT, " + "PRIMARY KEY(id)" + ");");
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
			}
			try {
				db.execSQL("CREATE TABLE  IF NOT EXISTS FONTSMASTER  ("
						+ "  id  INTEGER," + "  FontNameInRES  TEXT,"
						+ "  FontName  TEXT," + "  Seq  INTEGER,"
						+ "  Type  INTEGER," + "  Cat1  TEXT,"
						+ "  Cat2  TEXT," + "  Cat3  TEXT,"
						+ "  Cat4  TEXT," + "  Cat5  TEXT,"
						+ " PRIMARY KEY( id )" + ");");
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
			}
			// The rename has to come first: while the old table is still named TEXT_INFO, the
			// CREATE ... IF NOT EXISTS below would do nothing. If the rename fails, for example
			// because TEXT_INFO does not exist, the rest of this block is skipped.
			try {
				db.execSQL("ALTER TABLE TEXT_INFO RENAME TO TEXT_INFO_Old");
				db.execSQL("CREATE TABLE IF NOT EXISTS TEXT_INFO"
						+ "(TEXT_ID INTEGER PRIMARY KEY,"
						+ "TEMPLATE_ID TEXT,TEXT TEXT,FONT_NAME TEXT,"
						+ "TEXT_COLOR TEXT,TEXT_ALPHA TEXT,SHADOW_COLOR TEXT,"
						+ "SHADOW_PROG TEXT,BG_DRAWABLE TEXT,"
						+ "BG_COLOR TEXT,BG_ALPHA TEXT,POS_X TEXT,"
						+ "POS_Y TEXT,WIDHT TEXT,HEIGHT TEXT,"
						+ "ROTATION TEXT,TYPE TEXT,ORDER_ TEXT,"
						+ "XROTATEPROG TEXT,YROTATEPROG TEXT,"
						+ "ZROTATEPROG TEXT,CURVEPROG TEXT,FIELD_ONE TEXT,"
						+ "FIELD_TWO TEXT,FIELD_THREE TEXT,FIELD_FOUR TEXT,TEXT_GRAVITY TEXT)");
				// Copies every old column by name. TEXT_GRAVITY is left out because the old table
				// does not have it, so migrated rows get NULL in that column.
				db.execSQL("INSERT INTO TEXT_INFO ( TEXT_ID , TEMPLATE_ID, TEXT, "
						+ "FONT_NAME, TEXT_COLOR, TEXT_ALPHA, SHADOW_COLOR, "
						+ "SHADOW_PROG, BG_DRAWABLE, BG_COLOR, "
						+ "BG_ALPHA, POS_X, POS_Y, WIDHT, HEIGHT, ROTATION, "
						+ "TYPE, ORDER_, XROTATEPROG, YROTATEPROG, ZROTATEPROG, "
						+ "CURVEPROG, FIELD_ONE, FIELD_TWO, FIELD_THREE, FIELD_FOUR)\n"
						+ "SELECT  TEXT_ID , TEMPLATE_ID, TEXT, FONT_NAME, TEXT_COLOR, "
						+ "TEXT_ALPHA, SHADOW_COLOR, SHADOW_PROG, BG_DRAWABLE, "
						+ "BG_COLOR, BG_ALPHA, POS_X, POS_Y, WIDHT, HEIGHT, ROTATION, TYPE, "
						+ "ORDER_, XROTATEPROG, YROTATEPROG, ZROTATEPROG, CURVEPROG, "
						+ "FIELD_ONE, FIELD_TWO, FIELD_THREE, FIELD_FOUR \n"
						+ "FROM TEXT_INFO_Old");

				// Runs only after the copy has succeeded, so a failed copy leaves the rows in
				// TEXT_INFO_Old instead of dropping them.
				db.execSQL("DROP TABLE TEXT_INFO_Old");
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Replaces the FONTSMASTER rows with those of the attached copy at oldDb. Like the other
	 * import methods, it expects db to already be inside a transaction, as it is during onUpgrade.
	 * It always returns false, and no caller reads the result.
	 */
	private boolean attachAndImportFonts(SQLiteDatabase db, String oldDb) {
		synchronized (DatabaseHandler.class) {
			try {
				// SQLite refuses ATTACH inside a transaction, so the open transaction is committed
				// and ended first. After the work a new transaction is begun, so the caller, which
				// ends the transaction it started, still finds one open.
				db.setTransactionSuccessful();
				db.endTransaction();
				// oldDb is the path returned by copyAssetDatabase. The attached file is reachable
				// under the schema name TEMP1 until the DETACH below.
				db.execSQL("ATTACH DATABASE '" + oldDb + "' AS TEMP1");
				db.beginTransaction();
				try {
					db.execSQL("DELETE FROM FONTSMASTER ");
					// SELECT * copies by position, so the bundled FONTSMASTER must have the same
					// columns in the same order as the local table.
					db.execSQL("INSERT INTO FONTSMASTER SELECT * FROM TEMP1.FONTSMASTER;");
					db.setTransactionSuccessful();
					db.endTransaction();
					// If a statement above throws, the inner catch logs it and this detach and the
					// begin that follows are skipped. TEMP1 then stays attached, and the
					// transaction begun before the DELETE stays open.
					db.execSQL("DETACH DATABASE TEMP1;");
					db.beginTransaction();
				} catch (SQLException exception) {
					new ErrorLogger().log(exception, "Exception");
					exception.printStackTrace();
				}
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Seeds the database from the bundled copy. It replaces stickers, industry stickers and fonts
	 * outright, and drops every template whose TYPE is not USER together with its components and
	 * text layers. It then inserts the bundled non-user templates under new ids, copying their
	 * layers and scaling their geometry to this screen. USER templates and their layers are left
	 * untouched. It must be called inside a transaction and always returns false.
	 */
	private boolean importAllTables(SQLiteDatabase db, String oldDb) {
		synchronized (DatabaseHandler.class) {
			// The cast needs an Activity context. The measured pixel size feeds both the scale
			// factor and the DESIGNER_WIDTH and DESIGNER_HEIGHT values written for each template.
			DisplayMetrics deviceMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(deviceMetrics);
			int deviceWidth = deviceMetrics.widthPixels;
			int deviceHeight = deviceMetrics.heightPixels;
			// Bundled template geometry is scaled from a 1532px reference width
			float scale = ((float) deviceWidth / 1532);
			try {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.execSQL("ATTACH DATABASE '" + oldDb + "' AS TEMP1");
				db.beginTransaction();
				try {
					db.execSQL("DELETE FROM STICKERMASTER ");
					db.execSQL("DELETE FROM INDUSTRY_STICKERS  ");
					db.execSQL("DELETE FROM FONTSMASTER ");
					db.execSQL("INSERT INTO STICKERMASTER SELECT * FROM TEMP1.STICKERMASTER;");
					db.execSQL("INSERT INTO INDUSTRY_STICKERS  SELECT * FROM TEMP1.INDUSTRY_STICKERS ;");
					db.execSQL("INSERT INTO FONTSMASTER SELECT * FROM TEMP1.FONTSMASTER;");

					// Child rows go first because their subqueries look up template ids in
					// TEMPLATES. Deleting the templates first would leave those components and
					// text layers behind.
					db.execSQL("DELETE FROM COMPONENT_INFO WHERE TEMPLATE_ID IN (SELECT TEMPLATE_ID FROM TEMPLATES WHERE TYPE != 'USER')");
					db.execSQL("DELETE FROM TEXT_INFO WHERE TEMPLATE_ID IN (SELECT TEMPLATE_ID FROM TEMPLATES WHERE TYPE != 'USER')");
					db.execSQL("DELETE FROM TEMPLATES WHERE TYPE != 'USER'");

					// Bundled templates are read highest id first. Each is inserted without its
					// old id, so it gets a new TEMPLATE_ID; its layers are then looked up by the
					// old id and stored under the new one.
					Cursor cursor = db
							.rawQuery(
									"SELECT  * FROM TEMP1.TEMPLATES WHERE TYPE!='USER' ORDER BY TEMPLATE_ID DESC;",
									null);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									// The StickerQuery setters do not follow the column names.
									// This mapping must stay in step with insertTemplateInto,
									// which writes each getter back to the same column; for
									// example, setPreviewUrl carries DESIGNER_WIDTH.
									StickerQuery entry = new StickerQuery();
									entry.setOrderIndex(cursor.getInt(cursor
											.getColumnIndexOrThrow("TEMPLATE_ID")));
									entry.setKeyword(cursor
											.getString(cursor
													.getColumnIndexOrThrow("THUMB_URI")));
									entry.setTitle(cursor.getString(cursor
											.getColumnIndexOrThrow("FRAME_NAME")));
									entry.setSubtitle(cursor.getString(cursor
											.getColumnIndexOrThrow("RATIO")));
									entry.setDescription(cursor.getString(cursor
											.getColumnIndexOrThrow("PROFILE_TYPE")));
									entry.setAuthor(cursor.getString(cursor
											.getColumnIndexOrThrow("SEEK_VALUE")));
									entry.setVersion(cursor.getString(cursor
											.getColumnIndexOrThrow("TYPE")));
									entry.setToken(cursor.getString(cursor
											.getColumnIndexOrThrow("TEMP_PATH")));
									entry.setQuery(cursor.getString(cursor
											.getColumnIndexOrThrow("TEMP_COLOR")));
									entry.setLanguage(cursor.getString(cursor
											.getColumnIndexOrThrow("OVERLAY_NAME")));
									entry.setCount(cursor.getInt(cursor
											.getColumnIndexOrThrow("OVERLAY_OPACITY")));
									entry.setPage(cursor.getInt(cursor
											.getColumnIndexOrThrow("OVERLAY_BLUR")));
									entry.setLicense(cursor.getString(cursor
											.getColumnIndexOrThrow("SHAP_NAME")));
									entry.setDate(cursor.getString(cursor
											.getColumnIndexOrThrow("TEMPLATE_STYLE")));
									// The designer size is not copied from the bundled row. It is
									// set to the current screen's pixel width and height, stored
									// as text.
									entry.setPreviewUrl(String
											.valueOf(deviceWidth));
									entry.setIconUrl(String
											.valueOf(deviceHeight));
									entry.setDownloadUrl(cursor
											.getString(cursor
													.getColumnIndexOrThrow("FIELD_1")));
									entry.setFileName(cursor
											.getString(cursor
													.getColumnIndexOrThrow("FIELD_2")));
									entry.setFileSize(cursor
											.getString(cursor
													.getColumnIndexOrThrow("FIELD_3")));
									entry.setExtra(cursor.getString(cursor
											.getColumnIndexOrThrow("FREE_PAID")));

									// New id returned by SQLiteDatabase.insert, which is -1 when
									// the row could not be inserted. It becomes the TEMPLATE_ID of
									// every layer copied below.
									long templateId = insertTemplateInto(entry,
											db);

									// Components are looked up in the attached copy by the bundled
									// template's original id.
									Cursor compCursor = db
											.rawQuery(
													"SELECT * FROM TEMP1.COMPONENT_INFO WHERE TEMPLATE_ID="
															+ entry.getOrderIndex(),
													null);
									if (compCursor != null) {
										if (compCursor.getCount() > 0) {
											if (compCursor.moveToFirst()) {
												do {
													ComponentInfo entry1 = new ComponentInfo();
													// The id is kept on the object, but
													// insertComponentInto does not write COMP_ID, so
													// each copied row gets a fresh id.
													entry1.setId(compCursor
															.getInt(0));
													// Position and size are multiplied by the width
													// ratio, and width and height are then truncated to
													// int. On a 1080px-wide screen the scale is 1080 /
													// 1532 ≈ 0.705. A stored width of 300 becomes 211.49
													// and is saved as 211, and an x of 766 becomes about
													// 540.
													float posX = compCursor
															.getFloat(2) * scale;
													float posY = compCursor
															.getFloat(3) * scale;
													float width = compCursor
															.getFloat(4) * scale;
													float height = compCursor
															.getFloat(5) * scale;
													entry1.setPosX(posX);
													entry1.setPosY(posY);
													entry1.setWidth((int) width);
													entry1.setHeight((int) height);

													// Rotation, colour, opacity, the rotate progress
													// values and the remaining fields are copied without
													// scaling.
													entry1.setRotation(compCursor
															.getFloat(6));
													entry1.setYRotation(compCursor
															.getFloat(7));
													entry1.setResId(compCursor
															.getString(8));
													entry1.setType(compCursor
															.getString(9));
													entry1.setOrder(compCursor
															.getInt(10));
													entry1.setStcColor(compCursor
															.getInt(11));
													entry1.setStcOpacity(compCursor
															.getInt(12));
													entry1.setXRotateProg(compCursor
															.getInt(13));
													entry1.setYRotateProg(compCursor
															.getInt(14));
													entry1.setZRotateProg(compCursor
															.getInt(15));
													entry1.setStcScale(compCursor
															.getInt(16));
													entry1.setStkrPath(compCursor
															.getString(17));
													entry1.setColorType(compCursor
															.getString(18));
													entry1.setStcHue(compCursor
															.getInt(19));

													entry1.setFieldOne(compCursor
															.getInt(20));
													// When not empty, FIELD_TWO holds two
													// comma-separated integers, which are scaled and
													// truncated like the size. With a scale of about
													// 0.705, "200,100" becomes "140,70", because 200 ×
													// 0.705 is just under 141. An empty string is stored
													// unchanged.
													String fieldTwo = compCursor
															.getString(21);
													if (!fieldTwo.equals("")) {
														String[] res = fieldTwo
																.split(",");
														fieldTwo = ((int) (Integer
																.parseInt(res[0]) * scale))
																+ ","
																+ ((int) (Integer
																		.parseInt(res[1]) * scale));

													}
													entry1.setFieldTwo(fieldTwo);
													entry1.setFieldThree(compCursor
															.getString(22));
													entry1.setFieldFour(compCursor
															.getString(23));

													entry1.setTemplateId((int) templateId);
													insertComponentInto(entry1,
															db);
												} while (compCursor
														.moveToNext());
											}
										}
										compCursor.close();
									}

									// Text layers of the same bundled template, matched by its
									// original id given as a quoted value.
									Cursor cursor1 = db
											.rawQuery(
													"SELECT * FROM TEMP1.TEXT_INFO WHERE TEMPLATE_ID='"
															+ entry.getOrderIndex()
															+ "'", null);
									if (cursor1 != null) {
										if (cursor1.getCount() > 0) {
											if (cursor1.moveToFirst()) {
												do {
													TextInfo info = new TextInfo();
													info.setId(cursor1.getInt(0));
													info.setTemplateId(cursor1
															.getInt(1));
													info.setText(cursor1
															.getString(2));
													info.setFontName(cursor1
															.getString(3));
													info.setTextColor(cursor1
															.getInt(4));
													info.setTextAlpha(cursor1
															.getInt(5));
													info.setShadowColor(cursor1
															.getInt(6));
													info.setShadowProg(cursor1
															.getInt(7));
													info.setBgDrawable(cursor1
															.getString(8));
													info.setBgColor(cursor1
															.getInt(9));
													info.setBgAlpha(cursor1
															.getInt(10));
													// Same width-ratio scaling and truncation as for
													// components.
													float posX = cursor1
															.getFloat(11)
															* scale;
													float posY = cursor1
															.getFloat(12)
															* scale;
													float width = cursor1
															.getFloat(13)
															* scale;
													float height = cursor1
															.getFloat(14)
															* scale;
													info.setPosX(posX);
													info.setPosY(posY);
													info.setWidth((int) width);
													info.setHeight((int) height);

													info.setRotation(cursor1
															.getFloat(15));
													info.setType(cursor1
															.getString(16));
													info.setOrder(cursor1
															.getInt(17));
													info.setXRotateProg(cursor1
															.getInt(18));
													info.setYRotateProg(cursor1
															.getInt(19));
													info.setZRotateProg(cursor1
															.getInt(20));
													info.setCurveProg(cursor1
															.getInt(21));
													info.setFieldOne(cursor1
															.getInt(22));
													String fieldTwo = cursor1
															.getString(23);
													// Same "x,y" scaling as the component FIELD_TWO
													// above; an empty value is kept.
													if (!fieldTwo.equals("")) {
														String[] res = fieldTwo
																.split(",");
														fieldTwo = ((int) (Integer
																.parseInt(res[0]) * scale))
																+ ","
																+ ((int) (Integer
																		.parseInt(res[1]) * scale));

													}
													info.setFieldTwo(fieldTwo);
													info.setFieldThree(cursor1
															.getString(24));
													info.setFieldFour(cursor1
															.getString(25));
													info.setTextGravity(cursor1
															.getString(26));
													// Replaces the old template id read from column 1,
													// so the copied layer belongs to the newly inserted
													// template.
													info.setTemplateId((int) templateId);
													insertTextInfoInto(info, db);
												} while (cursor1.moveToNext());
											}
										}
										cursor1.close();
									}
								} while (cursor.moveToNext());
							}

						}
						cursor.close();
					}
					// Commits the import, detaches the bundled copy outside any transaction, then
					// begins a new transaction for the caller to end, as in attachAndImportFonts.
					db.setTransactionSuccessful();
					db.endTransaction();
					db.execSQL("DETACH DATABASE TEMP1;");
					db.beginTransaction();
				} catch (SQLException exception) {
					new ErrorLogger().log(exception, "Exception");
					exception.printStackTrace();
				}
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Brings an older TEMPLATES table up to the columns that createAllTables declares directly,
	 * and creates the IndustryMaster and ColorPalletes tables. Nothing here is caught, and the
	 * statements have no IF NOT EXISTS guard. An existing column or table therefore makes a
	 * statement throw, and the SQLException propagates to the caller.
	 */
	private boolean addTemplateColumnsAndTables(SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			db.execSQL("ALTER TABLE TEMPLATES add TEMPLATE_STYLE TEXT default ''");
			db.execSQL("ALTER TABLE TEMPLATES add DESIGNER_WIDTH TEXT default '0'");
			db.execSQL("ALTER TABLE TEMPLATES add DESIGNER_HEIGHT TEXT default '0'");
			db.execSQL("ALTER TABLE TEMPLATES add FIELD_1 TEXT default ''");
			db.execSQL("ALTER TABLE TEMPLATES add FIELD_2 TEXT default ''");
			db.execSQL("ALTER TABLE TEMPLATES add FIELD_3 TEXT default ''");
			db.execSQL("ALTER TABLE TEMPLATES add FREE_PAID TEXT default ''");
			// Same IndustryMaster shape as createAllTables, already including the IndustryThumb
			// and Tags columns.
			db.execSQL("CREATE TABLE IndustryMaster(Id INTEGER PRIMARY KEY AUTOINCREMENT,IndustryName TEXT,NoOfStickers INTEGER,Sequence INTEGER,ModifiedDate TEXT,CreatedDate TEXT, IndustryThumb TEXT, Tags TEXT)");
			db.execSQL("CREATE TABLE `ColorPalletes`"
					+ " ( `id` INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " `BackgroundColor` TEXT, `IconColor` TEXT, `CompanyNameColor` TEXT, `TagLineColor` TEXT )");
			return true;
		}
	}

	/**
	 * Copies the bundled DORRATRA_DB.db asset to Temp.db in the app's database folder so it can
	 * be attached; an existing copy is overwritten. Returns the copy's path, or null on any
	 * failure. Callers delete the file after importing.
	 */
	private String copyAssetDatabase() {
		InputStream mInput;
		try {
			mInput = context.getAssets().open("DORRATRA_DB.db");
			String copyPath = context.getDatabasePath("Temp.db").getPath();
			File file = new File(copyPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			OutputStream mOutput = new FileOutputStream(file);
			// Copies in 2048-byte chunks until read returns 0 or -1 at the end of the stream.
			byte[] mBuffer = new byte[2048];
			int mLength;
			while ((mLength = mInput.read(mBuffer)) > 0) {
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
			mOutput.close();
			mInput.close();
			return copyPath;
		} catch (Exception exception) {
			new ErrorLogger().log(exception, "Exception");
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Schema for a fresh install. TEMPLATES already carries every column that the upgrade path
	 * adds with ALTER TABLE, so onCreate needs no migration step. The method always returns true;
	 * a failing statement throws instead.
	 */
	private boolean createAllTables(SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			db.execSQL("CREATE TABLE IF NOT EXISTS TEMPLATES("
					+ "TEMPLATE_ID INTEGER PRIMARY KEY," + "THUMB_URI TEXT,"
					+ "FRAME_NAME TEXT," + "RATIO TEXT,"
					+ "PROFILE_TYPE TEXT," + "SEEK_VALUE TEXT,"
					+ "TYPE TEXT," + "TEMP_PATH TEXT," + "TEMP_COLOR TEXT,"
					+ "OVERLAY_NAME TEXT," + "OVERLAY_OPACITY TEXT,"
					+ "OVERLAY_BLUR TEXT," + "SHAP_NAME TEXT,"
					+ "TEMPLATE_STYLE TEXT," + "DESIGNER_WIDTH TEXT,"
					+ "DESIGNER_HEIGHT TEXT," + "FIELD_1 TEXT,"
					+ "FIELD_2 TEXT," + "FIELD_3 TEXT," + "FREE_PAID TEXT,"
					+ "FAVORITE TEXT default ''," + "INDUSTRY TEXT default ''," + "FONT_STYLE TEXT default '',"
					+ "LOGO_STYLE TEXT default '')");
			// getTextInfos and the copy loops read TEXT_INFO by column position, 0 to 26, so the
			// column order here is part of the contract. Column names such as WIDHT are also used
			// exactly as written by insertTextInfoInto.
			db.execSQL("CREATE TABLE IF NOT EXISTS TEXT_INFO"
					+ "(TEXT_ID INTEGER PRIMARY KEY,"
					+ "TEMPLATE_ID TEXT,TEXT TEXT,FONT_NAME TEXT,"
					+ "TEXT_COLOR TEXT,TEXT_ALPHA TEXT,SHADOW_COLOR TEXT,"
					+ "SHADOW_PROG TEXT,BG_DRAWABLE TEXT," + "BG_COLOR TEXT,"
					+ "BG_ALPHA TEXT,POS_X TEXT," + "POS_Y TEXT,WIDHT TEXT,"
					+ "HEIGHT TEXT," + "ROTATION TEXT,TYPE TEXT,"
					+ "ORDER_ TEXT,XROTATEPROG TEXT,YROTATEPROG TEXT,"
					+ "ZROTATEPROG TEXT,CURVEPROG TEXT,FIELD_ONE TEXT,"
					+ "FIELD_TWO TEXT,FIELD_THREE TEXT,FIELD_FOUR TEXT,TEXT_GRAVITY TEXT)");
			// COMPONENT_INFO is also read by position, columns 0 to 23, in getComponentInfos and
			// the copy loops. Reordering these columns would shift every field those readers fill.
			db.execSQL("CREATE TABLE IF NOT EXISTS COMPONENT_INFO"
					+ "(COMP_ID INTEGER PRIMARY KEY,"
					+ "TEMPLATE_ID TEXT,POS_X TEXT,POS_Y TEXT,"
					+ "WIDHT TEXT,HEIGHT TEXT,ROTATION TEXT,Y_ROTATION TEXT,"
					+ "RES_ID TEXT,TYPE TEXT,ORDER_ TEXT,STC_COLOR TEXT,"
					+ "STC_OPACITY TEXT,XROTATEPROG TEXT,YROTATEPROG TEXT,"
					+ "ZROTATEPROG TEXT,STC_SCALE TEXT,STKR_PATH TEXT,"
					+ "COLORTYPE TEXT,STC_HUE TEXT,FIELD_ONE TEXT,"
					+ "FIELD_TWO TEXT,FIELD_THREE TEXT,FIELD_FOUR TEXT)");
			db.execSQL("CREATE TABLE IndustryMaster(Id INTEGER PRIMARY KEY AUTOINCREMENT,IndustryName TEXT,NoOfStickers INTEGER,Sequence INTEGER,ModifiedDate TEXT,CreatedDate TEXT, IndustryThumb TEXT, Tags TEXT)");
			db.execSQL("CREATE TABLE `ColorPalletes`"
					+ " ( `id` INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " `BackgroundColor` TEXT, `IconColor` TEXT, `CompanyNameColor` TEXT, `TagLineColor` TEXT )");
			db.execSQL("CREATE TABLE IF NOT EXISTS STICKERMASTER ( "
					+ "id INTEGER, " + "resID TEXT, " + "category TEXT, "
					+ "type TEXT, " + "seq INTEGER,  " + "UseAsBoundary TEXT, "
					+ "InitialsDesign TEXT, " + "UseAsBadge TEXT, "
					+ "FutureCat4 TEXT, " + "FutureCat5 TEXT, "
					+ "PrimaryColor TEXT, " + "SecondaryColor TEXT, "
					+ "BoundingRect TEXT, " + "FutureText2 TEXT, "
					+ "FutureText3 TEXT, " + "FutureText4 TEXT, "
					+ "PRIMARY KEY(id)" + ");");
			db.execSQL("CREATE TABLE IF NOT EXISTS INDUSTRY_STICKERS ( "
					+ "id INTEGER, " + "Industry TEXT, " + "resID TEXT, "
					+ "Field1 TEXT, " + "Field2 TEXT, " + "Field3 TEXT, "
					+ "Field4 TEXT, " + "PRIMARY KEY(id) " + ");");
			db.execSQL("CREATE TABLE  IF NOT EXISTS FONTSMASTER  (\n"
					+ "  id  INTEGER,\n" + "  FontNameInRES  TEXT,\n"
					+ "  FontName  TEXT,\n" + "  Seq  INTEGER,\n"
					+ "  Type  INTEGER,\n" + "  Cat1  TEXT,\n"
					+ "  Cat2  TEXT,\n" + "  Cat3  TEXT,\n" + "  Cat4  TEXT,\n"
					+ "  Cat5  TEXT,\n" + " PRIMARY KEY( id )\n" + ");");

			return true;

		}
	}

	/**
	 * Runs both the industry and the favourite migrations. Each is called before the results are
	 * combined, so the second runs even when the first fails. The result is true only when both
	 * succeed.
	 */
	private boolean migrateIndustryAndFavorites(SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			boolean industryUpgraded = upgradeIndustryTable(db);
			boolean columnsAdded = addFavoriteAndIndustryColumns(db);
			return industryUpgraded && columnsAdded;
		}
	}

	/**
	 * Replaces STICKERMASTER and FONTSMASTER from the attached copy, and in between resets some
	 * text layers to the font name 'default'. It has the same transaction precondition and the
	 * same false result as attachAndImportFonts.
	 */
	private boolean importStickersAndFonts(SQLiteDatabase db, String oldDb) {
		synchronized (DatabaseHandler.class) {
			try {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.execSQL("ATTACH DATABASE '" + oldDb + "' AS TEMP1");
				db.beginTransaction();
				try {
					db.execSQL("DELETE FROM STICKERMASTER ");
					db.execSQL("INSERT INTO STICKERMASTER SELECT * FROM TEMP1.STICKERMASTER;");
					// Runs before the font table is replaced because it must read the fonts
					// currently installed. Text layers whose font is any name ending in otf other
					// than 'ffont8.otf', or exactly 'ffontt23.TTF', get 'default'. SQLite's LIKE
					// ignores ASCII case, so names ending in OTF match too.
					db.execSQL("UPDATE TEXT_INFO set FONT_NAME = 'default'  " +
							"WHERE font_Name IN " +
							"( SELECT FontName FROM  FONTSMASTER B " +
							" WHERE (B.FontName LIKE '%otf' " +
							"AND B.FOntName != 'ffont8.otf')" +
							" OR FontName = 'ffontt23.TTF') ");
					db.execSQL("DELETE FROM FONTSMASTER ");
					db.execSQL("INSERT INTO FONTSMASTER SELECT * FROM TEMP1.FONTSMASTER;");
					db.setTransactionSuccessful();
					db.endTransaction();
					db.execSQL("DETACH DATABASE TEMP1;");
					db.beginTransaction();
				} catch (SQLException exception) {
					new ErrorLogger().log(exception, "Exception");
					exception.printStackTrace();
				}
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Thin locked wrapper; every upgrade branch that adds template columns goes through here.
	 */
	private boolean addTemplateColumns(SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			return addTemplateColumnsAndTables(db);
		}
	}

	/**
	 * Same steps as attachAndImportFonts, replacing only FONTSMASTER; the branches for old
	 * versions 7 and 8 call this one.
	 */
	private boolean importFonts(SQLiteDatabase db, String oldDb) {
		synchronized (DatabaseHandler.class) {
			try {
				db.setTransactionSuccessful();
				db.endTransaction();
				db.execSQL("ATTACH DATABASE '" + oldDb + "' AS TEMP1");
				db.beginTransaction();
				try {
					db.execSQL("DELETE FROM FONTSMASTER ");
					db.execSQL("INSERT INTO FONTSMASTER SELECT * FROM TEMP1.FONTSMASTER;");
					db.setTransactionSuccessful();
					db.endTransaction();
					db.execSQL("DETACH DATABASE TEMP1;");
					db.beginTransaction();
				} catch (SQLException exception) {
					new ErrorLogger().log(exception, "Exception");
					exception.printStackTrace();
				}
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * SQLiteOpenHelper calls this inside its own transaction, which is why the import helpers end
	 * and restart transactions around ATTACH. Tables are created first, then the bundled copy is
	 * imported and its temporary file deleted. Exceptions and Errors from copying or importing are
	 * logged rather than thrown, so the empty schema is kept if seeding fails.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			String oldDb;
			if (createAllTables(db)) {
				try {
					oldDb = copyAssetDatabase();
					if (oldDb != null) {
						importAllTables(db, oldDb);
						deleteFile(oldDb);
					}
				} catch (Exception exception) {
					new ErrorLogger().log(exception, "Exception");
					exception.printStackTrace();
				} catch (Error error) {
					new ErrorLogger().log(error, "Exception");
					error.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each branch starts from one stored version and takes the database straight to version 10.
	 * Branches do not fall through, so each one repeats every later step it needs. An oldVersion
	 * outside 1 to 9 changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		synchronized (DatabaseHandler.class) {
			String oldDb;
			if (oldVersion == 1) {
				// createTables runs first so the sticker, industry sticker and font tables exist
				// before anything is imported into them, and so TEXT_INFO gains TEXT_GRAVITY.
				// Frame names of user backgrounds and textures are renumbered before the import.
				createTables(db);
				incrementFrameNames(db);
				oldDb = copyAssetDatabase();
				if (oldDb != null) {
					// Template columns are added before importAllTables because the import writes
					// TEMPLATE_STYLE, DESIGNER_WIDTH, FIELD_1 to FIELD_3 and FREE_PAID.
					// importStickersAndFonts then replaces stickers and fonts again and resets
					// text fonts. Finally migrateIndustryAndFavorites adds FAVORITE and the other
					// last columns.
					addTemplateColumns(db);
					importAllTables(db, oldDb);
					importStickersAndFonts(db, oldDb);
					migrateIndustryAndFavorites(db);
					deleteFile(oldDb);
				}

				// Runs whether or not the asset copy succeeded.
				updateStcHue(db);

			} else if (oldVersion == 2 || oldVersion == 3) {
				// When INDUSTRY_STICKERS has any industry, only the schema changes and the migration
				// run. Otherwise the full import sequence runs, as for version 1. The cursor is
				// closed after either path.
				Cursor cursor1 = db.rawQuery(
						"SELECT DISTINCT INDUSTRY FROM INDUSTRY_STICKERS;",
						null);

				if (cursor1 != null && cursor1.getCount() > 0) {
					addTemplateColumns(db);
					migrateIndustryAndFavorites(db);
				} else {
					oldDb = copyAssetDatabase();
					if (oldDb != null) {
						addTemplateColumns(db);
						importAllTables(db, oldDb);
						importStickersAndFonts(db, oldDb);
						migrateIndustryAndFavorites(db);
						deleteFile(oldDb);
					}
					updateStcHue(db);
				}
				if (cursor1 != null) {
					cursor1.close();
				}
			} else if (oldVersion == 4) {
				// Version 4 keeps its templates. Only fonts and stickers are replaced from the
				// copy, and then the template columns and the industry migration are added. The
				// hue rewrite runs even without a copy.
				oldDb = copyAssetDatabase();

				if (oldDb != null) {
					attachAndImportFonts(db, oldDb);
					importStickersAndFonts(db, oldDb);
					addTemplateColumns(db);
					migrateIndustryAndFavorites(db);
					deleteFile(oldDb);
				}
				updateStcHue(db);
			} else if (oldVersion == 5) {
				// Version 5 starts with the hue rewrite. The column and industry changes run even
				// when the copy is missing.
				updateStcHue(db);

				oldDb = copyAssetDatabase();

				// Without a copy of the asset there is nothing to attach or delete.
				if (oldDb != null)
					importStickersAndFonts(db, oldDb);
				addTemplateColumns(db);
				migrateIndustryAndFavorites(db);
				if (oldDb != null)
					deleteFile(oldDb);
			} else if (oldVersion == 6) {
				// Version 6 follows the version 5 path without the hue rewrite.
				oldDb = copyAssetDatabase();
				if (oldDb != null)
					importStickersAndFonts(db, oldDb);
				addTemplateColumns(db);
				migrateIndustryAndFavorites(db);
				if (oldDb != null)
					deleteFile(oldDb);
			} else if (oldVersion == 7) {
				// Version 7 adds the template columns first, then refreshes only the fonts.
				addTemplateColumns(db);
				oldDb = copyAssetDatabase();
				if (oldDb != null)
					importFonts(db, oldDb);
				migrateIndustryAndFavorites(db);
				if (oldDb != null)
					deleteFile(oldDb);
			} else if (oldVersion == 8) {
				// Version 8 already has the template columns, so only the fonts and the industry
				// migration remain.
				oldDb = copyAssetDatabase();
				if (oldDb != null)
					importFonts(db, oldDb);
				migrateIndustryAndFavorites(db);
				if (oldDb != null)
					deleteFile(oldDb);
			} else if (oldVersion == 9) {
				// Version 9 needs only the industry and favourite migration. Any exception that
				// escapes it is logged, so the upgrade still completes.
				try {
					migrateIndustryAndFavorites(db);
				} catch (Exception exception) {
					new ErrorLogger().log(exception, "Exception");
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * A missing file is skipped, and the result of delete is not checked.
	 */
	public void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Deletes industry stickers whose industry name belongs to no IndustryMaster row with one of
	 * the given ids; ids must hold Integer values. The list is built by appending "id, " for each
	 * value and then cutting the last two characters: [4, 7] gives "( 4, 7, " and then "( 4, 7 )".
	 * An empty list leaves only " )", and the statement fails with an SQLException.
	 */
	public void deleteStickersNotIn(ArrayList ids) {
		synchronized (DatabaseHandler.class) {
			String industryIds = "( ";
			Iterator iterator = ids.iterator();
			while (iterator.hasNext()) {
				industryIds = industryIds + ((Integer) iterator.next()).intValue()
						+ ", ";
			}
			industryIds = industryIds.substring(0, industryIds.length() - 2)
					+ " )";

			String sqlQuery = "DELETE FROM INDUSTRY_STICKERS WHERE INDUSTRY_STICKERS.Industry NOT IN " +
					"(SELECT IndustryMaster.IndustryName FROM IndustryMaster WHERE Id IN %s)";
			getWritableDatabase().execSQL(String.format(sqlQuery, industryIds));
		}
	}

	/**
	 * Returns true when at least one sticker row of that industry was removed.
	 */
	public boolean deleteStickersByIndustry(String industryName) {
		synchronized (DatabaseHandler.class) {
			return getWritableDatabase().delete("INDUSTRY_STICKERS",
					"Industry = ?", new String[] { String.valueOf(industryName) }) > 0;
		}
	}

	/**
	 * Deletes IndustryMaster rows whose Id is not in ids. The list is built as in
	 * deleteStickersNotIn but starts from "(  " with two spaces, so [3, 5] gives "(  3, 5 )". An
	 * empty list gives "( )", which SQLite accepts as an empty list, so every industry row is
	 * deleted.
	 */
	public void deleteIndustriesNotIn(ArrayList ids) {
		synchronized (DatabaseHandler.class) {
			String stringIds = "(  ";
			Iterator iterator = ids.iterator();
			while (iterator.hasNext()) {
				stringIds = stringIds + ((Integer) iterator.next()).intValue()
						+ ", ";
			}
			stringIds = stringIds.substring(0, stringIds.length() - 2) + " )";
			getWritableDatabase().execSQL(
					"DELETE FROM IndustryMaster WHERE Id NOT IN " + stringIds);
		}
	}

	/**
	 * Returns true when a row with that Id existed and was removed.
	 */
	public boolean deleteIndustry(int industryId) {
		synchronized (DatabaseHandler.class) {
			return getWritableDatabase().delete("IndustryMaster",
					"Id=" + industryId, null) > 0;
		}
	}

	/**
	 * Reads industries in Sequence order into IndustryInfo objects. Columns are taken by position
	 * 0 to 5, which depends on the IndustryMaster column order, and IndustryThumb and Tags are not
	 * read. An empty table gives an empty list.
	 */
	public ArrayList getIndustryRecords() {
		SQLiteDatabase db1;
		ArrayList industries;
		Cursor cursor;
		synchronized (DatabaseHandler.class) {
			industries = new ArrayList();
			String selectQuery = "SELECT * FROM IndustryMaster ORDER BY Sequence";
			db1 = getReadableDatabase();
			cursor = db1.rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							IndustryInfo item = new IndustryInfo();
							item.setId(cursor.getInt(0));
							item.setName(cursor.getString(1));
							item.setNoOfStickers(cursor.getInt(2));
							item.setSequence(cursor.getInt(3));
							item.setModifiedDate(cursor.getString(4));
							item.setCreatedDate(cursor.getString(5));
							industries
							.add(item);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		}
		return industries;
	}

	/**
	 * Lists templates whose FAVORITE is exactly 'YES', sorted by the FREE_PAID text and then by
	 * ascending id. The column mapping matches getTemplatesByType. Because the query filters on
	 * 'YES', setEnabled always receives true.
	 */
	public ArrayList getFavoriteTemplates() {
		SQLiteDatabase db1;
		ArrayList list;
		Cursor cursor1;
		synchronized (DatabaseHandler.class) {
			list = new ArrayList();
			db1 = getReadableDatabase();
			cursor1 = db1
					.rawQuery(
							"SELECT  * FROM TEMPLATES WHERE FAVORITE = 'YES'  ORDER BY FREE_PAID,TEMPLATE_ID ASC;",
							null);
			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							StickerQuery entry = new StickerQuery();
							entry.setOrderIndex(
									cursor1.getInt(cursor1
											.getColumnIndexOrThrow("TEMPLATE_ID")));
							entry.setKeyword(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("THUMB_URI")));
							entry.setTitle(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("FRAME_NAME")));
							entry.setSubtitle(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("RATIO")));
							entry.setDescription(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("PROFILE_TYPE")));
							entry.setAuthor(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("SEEK_VALUE")));
							entry.setVersion(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("TYPE")));
							entry.setToken(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("TEMP_PATH")));
							entry.setQuery(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("TEMP_COLOR")));
							entry.setLanguage(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("OVERLAY_NAME")));
							entry.setCount(
									cursor1.getInt(cursor1
											.getColumnIndexOrThrow("OVERLAY_OPACITY")));
							entry.setPage(
									cursor1.getInt(cursor1
											.getColumnIndexOrThrow("OVERLAY_BLUR")));
							entry.setLicense(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("SHAP_NAME")));
							entry.setDate(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("TEMPLATE_STYLE")));
							entry.setPreviewUrl(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("DESIGNER_WIDTH")));
							entry.setIconUrl(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("DESIGNER_HEIGHT")));
							entry.setDownloadUrl(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("FIELD_1")));
							entry.setFileName(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("FIELD_2")));
							entry.setFileSize(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("FIELD_3")));
							entry.setExtra(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("FREE_PAID")));
							entry.setEnabled(cursor1.getString(cursor1
									.getColumnIndexOrThrow("FAVORITE")).equals(
											"YES"));
							list.add(entry);
						} while (cursor1.moveToNext());
					}
				}
				cursor1.close();
			}
		}
		return list;
	}

	/**
	 * Case-insensitive lookup that returns the name as stored, for example "bakery" finds and
	 * returns "Bakery". It returns null when nothing matches and does not take the class lock.
	 */
	public String findIndustryName(String industryName) {
		String foundName = null;

		String selectQuery = "SELECT IndustryName FROM IndustryMaster"
				+ " WHERE IndustryName = ? COLLATE NOCASE" + ";";
		SQLiteDatabase db1 = getReadableDatabase();
		Cursor cursor1 = db1.rawQuery(selectQuery,
				new String[] { String.valueOf(industryName) });

		if (cursor1 != null) {
			if (cursor1.getCount() > 0) {
				if (cursor1.moveToFirst()) {
					foundName = cursor1.getString(cursor1
							.getColumnIndexOrThrow("IndustryName"));
				}
			}
			cursor1.close();
		}
		return foundName;
	}

	/**
	 * Finds industries whose Tags contain every word of key, each written as "#word," or with an s
	 * added as "#words,". Single quotes are doubled because the words go directly into the SQL.
	 * For "car wash" the condition is (Tags like '%#car,%' OR Tags like '%#cars,%') AND (Tags like
	 * '%#wash,%' OR Tags like '%#washs,%'). This method does not take the class lock.
	 */
	public List searchIndustryNamesByTags(String key) {
		List industryNames = new ArrayList();
		key = key.replaceAll("'", "''");
		key = key.trim();
		String[] queryStrings = key.split(" ");

		String byTag = "";
		byTag = "(Tags like '%#";

		// The first word completes the group that byTag has already opened, and each later word
		// adds AND and opens its own group. Every word then closes its group with the plural
		// alternative, so the parentheses always balance.
		for (int i = 0; i < queryStrings.length; i++) {
			if (i == 0)
				byTag += queryStrings[i] + ",%'";
			else
				byTag += " AND (Tags like '%#"
						+ queryStrings[i]
								+ ",%'";
			byTag += " OR Tags like '%#"
					+ queryStrings[i]
							+ "s,%')";
		}

		String selectQuery = "SELECT IndustryName FROM IndustryMaster WHERE "
				+ byTag + ";";
		SQLiteDatabase db1 = getReadableDatabase();
		Cursor cursor1 = db1.rawQuery(selectQuery, null);

		if (cursor1 != null) {
			if (cursor1.getCount() > 0) {
				if (cursor1.moveToFirst()) {
					do {
						industryNames.add(cursor1.getString(cursor1
								.getColumnIndexOrThrow("IndustryName")));
					} while (cursor1.moveToNext());
				}

			}
			cursor1.close();
		}
		return industryNames;
	}

	/**
	 * Returns the path stored in FutureText2, where insertSticker writes getResPath. With several
	 * matching rows the last one read wins; with none the result is null.
	 */
	public String getStickerResPath(String resId) {
		synchronized (DatabaseHandler.class) {
			String resPath = null;
			String selectQuery = "SELECT FutureText2 as resPath from STICKERMASTER" +
					" where resID = ?";
			SQLiteDatabase db1 = getReadableDatabase();
			Cursor cursor1 = db1.rawQuery(selectQuery,
					new String[] { String.valueOf(resId) });

			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							resPath = cursor1.getString(0);
						} while (cursor1.moveToNext());
					}

				}
				cursor1.close();
			}
			return resPath;
		}
	}

	public List getTagSuggestions(String[] tags) {
		List suggestions;
		synchronized (DatabaseHandler.class) {
			String firstTag;
			String moreTags = "";
			ArrayList<String> args = new ArrayList<String>();
			if (tags == null)
				firstTag = "";
			else {
				// tags[0] is always used. The loop stops before the last element, so {"car", "wa"}
				// and {"car"} both search '%#car,%'; each middle word adds one more bound LIKE. An
				// empty array throws here; a null array gives the pattern "%%", which matches every
				// industry with non-null Tags.
				firstTag = "#" + tags[0] + ",";
				for (int i = 1; i < tags.length - 1; i++) {
					moreTags += " AND Tags like ?";
					args.add("%#" + tags[i] + ",%");
				}
			}
			// Inserted at index 0 so that it binds to the first ? in the seed query, ahead of the
			// placeholders added for the middle words.
			args.add(0, "%" + firstTag + "%");
			suggestions = new ArrayList();
			// Recursive split of each matching industry's Tags. The seed removes commas and
			// appends '#', so "#car,#wash," becomes "#car#wash#". Each step keeps the text before
			// the next '#' as a tag and continues after it. SQLite's substr from position 0 with
			// length 1 gives '', then "car", then "wash", after which the remainder is empty and
			// recursion stops. Empty tags are dropped, and the rest are trimmed, made distinct and
			// sorted.
			String selectQuery = "WITH split(tag, Tags) AS ("
					+ "SELECT '', replace(Tags, ',', '') ||'#' FROM IndustryMaster WHERE Tags like ?" + moreTags
					+ " UNION ALL SELECT substr(Tags, 0, instr(Tags, '#')), substr(Tags, instr(Tags, '#')+1)"
					+ " FROM split WHERE Tags != '') SELECT DISTINCT trim(tag) FROM split WHERE tag != ''"
					+ " ORDER BY tag";

			SQLiteDatabase db1 = getReadableDatabase();
			Cursor cursor1 = db1.rawQuery(selectQuery, args.toArray(new String[0]));

			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							// With search words, each suggestion is prefixed with the first word
							// and the middle words. {"car", "wa"} turns the tags car and wash into
							// "car car" and "car wash". With null tags the bare tags are returned.
							if (!firstTag.isEmpty()) {
								StringBuilder prefix = new StringBuilder(
										tags[0] + " ");
								for (int i = 1; i < tags.length - 1; i++) {
									prefix.append(tags[i]);
									prefix.append(" ");
								}
								suggestions.add(prefix
										+ cursor1.getString(0));
							} else
								suggestions.add(cursor1.getString(0));
						} while (cursor1.moveToNext());
					}

				}

				cursor1.close();
			}
		}
		return suggestions;
	}

	/**
	 * For USER templates with profile type Background or Texture, raises the number in FRAME_NAME
	 * by one. All digits in the name are joined into one number, so "Frame 7" becomes "Frame 8". A
	 * name without digits makes parseInt throw; the error is logged and the row is left alone.
	 * Digits split by other text, as in "F1 v2", give "12", which does not occur in the name, so
	 * the name stays the same. The method always returns false.
	 */
	public boolean incrementFrameNames(SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			String selectQuery = "SELECT TEMPLATE_ID, FRAME_NAME FROM TEMPLATES WHERE TYPE = 'USER' AND PROFILE_TYPE IN ('Background','Texture')";
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							int id = cursor.getInt(0);
							String frame_name = cursor.getString(1);
							String current_number = frame_name.replaceAll(
									"[^0-9]", "");
							int new_number = 0;
							try {
								new_number = 1 + Integer
										.parseInt(current_number);
								// The only value this skips is the wrap to a negative number when
								// the digits are exactly 2147483647.
								if (new_number > 0) {

									db.execSQL("UPDATE TEMPLATES SET FRAME_NAME "
											+ "= ?"
											+ "  WHERE TEMPLATE_ID = " + id + " ;",
											new Object[] { frame_name.replaceAll(
													current_number,
													String.valueOf(new_number)) });

								}
							} catch (Exception exception) {
								new ErrorLogger().log(exception,
										"Exception");
								exception.printStackTrace();
							}
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Rewrites the stored hue '100' to '360' in every component and leaves all other values alone.
	 * Several upgrade branches call it, and it always returns true.
	 */
	public boolean updateStcHue(SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			db.execSQL("UPDATE COMPONENT_INFO SET STC_HUE ='360' WHERE STC_HUE =='100' ;");
			return true;
		}
	}

	/**
	 * Adds IndustryThumb and Tags and sets every ModifiedDate to '0'. The three statements share
	 * one try, so if IndustryThumb already exists the first ALTER throws. The remaining statements
	 * are then skipped and false is returned.
	 */
	public boolean upgradeIndustryTable(SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			boolean res = false;

			try {

				db.execSQL("ALTER TABLE IndustryMaster ADD IndustryThumb TEXT");
				db.execSQL("ALTER TABLE IndustryMaster ADD Tags TEXT");
				db.execSQL("UPDATE IndustryMaster SET ModifiedDate = '0'");

				res = true;
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
				res = false;
			}
			return res;
		}
	}

	/**
	 * Reads all industries in Sequence order into StickerInfo objects, by column name. The setters
	 * do not match the columns: setResPath gets IndustryThumb, setWidth NoOfStickers, setHeight
	 * Sequence, setColorHex Tags, setCategory ModifiedDate and setTag CreatedDate.
	 */
	public ArrayList getIndustries() {
		SQLiteDatabase db1;
		ArrayList industries;
		Cursor cursor1;
		synchronized (DatabaseHandler.class) {
			industries = new ArrayList();
			String selectQuery = "SELECT * FROM IndustryMaster ORDER BY Sequence";
			db1 = getReadableDatabase();
			cursor1 = db1.rawQuery(selectQuery, null);
			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {

							StickerInfo item = new StickerInfo();
							item.setIndex(cursor1
									.getInt(cursor1
											.getColumnIndexOrThrow("Id")));
							item.setName(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("IndustryName")));

							item.setResPath(cursor1
									.getString(cursor1
											.getColumnIndexOrThrow("IndustryThumb")));
							item.setWidth(
									cursor1.getInt(cursor1
											.getColumnIndexOrThrow("NoOfStickers")));
							item.setHeight(cursor1
									.getInt(cursor1
											.getColumnIndexOrThrow("Sequence")));
							item.setColorHex(cursor1
									.getString(cursor1
											.getColumnIndexOrThrow("Tags")));
							item.setCategory(cursor1
									.getString(cursor1
											.getColumnIndexOrThrow("ModifiedDate")));
							item.setTag(cursor1
									.getString(cursor1
											.getColumnIndexOrThrow("CreatedDate")));
							industries.add(item);
						} while (cursor1.moveToNext());
					}

				}
				cursor1.close();
			}
		}
		return industries;
	}

	/**
	 * Adds the FAVORITE, INDUSTRY, FONT_STYLE and LOGO_STYLE columns with '' defaults. When the
	 * stored context is an Activity, it then writes the current screen's pixel size into
	 * DESIGNER_WIDTH and DESIGNER_HEIGHT of every template. All statements share one try, so the
	 * first one that throws, such as adding a column that already exists, skips the rest and the
	 * method returns false.
	 */
	public boolean addFavoriteAndIndustryColumns(SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			boolean res = false;

			try {

				db.execSQL("ALTER TABLE TEMPLATES ADD FAVORITE TEXT default ''");
				db.execSQL("ALTER TABLE TEMPLATES ADD INDUSTRY TEXT default ''");
				db.execSQL("ALTER TABLE TEMPLATES ADD FONT_STYLE TEXT default ''");
				db.execSQL("ALTER TABLE TEMPLATES ADD LOGO_STYLE TEXT default ''");

				if (context instanceof Activity) {
					DisplayMetrics deviceMetrics = new DisplayMetrics();
					((Activity) context).getWindowManager().getDefaultDisplay()
							.getMetrics(deviceMetrics);
					int deviceWidth = deviceMetrics.widthPixels;
					int deviceHeight = deviceMetrics.heightPixels;

					db.execSQL("UPDATE TEMPLATES SET DESIGNER_WIDTH = '"
							+ deviceWidth + "', DESIGNER_HEIGHT = '"
							+ deviceHeight + "'");
				}

				res = true;
			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
				res = false;
			}

			return res;
		}
	}

	/**
	 * Measures the screen through the stored Activity context, while callerContext is what the
	 * native routine receives. System.loadLibrary has no further effect once the library is
	 * loaded, so calling it each time only loads the library once. Any Exception or Error, such as
	 * a library that cannot be loaded, is logged and the method returns 0.
	 */
	public int generateColorTemplates(int bgColor, Context callerContext) {
		DisplayMetrics deviceMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(deviceMetrics);
		int deviceWidth = deviceMetrics.widthPixels;
		float density = deviceMetrics.density;
		int result;
		try {
			System.loadLibrary("sqliteXOXO");
			result = createColorTemplates(callerContext, databasePath, bgColor,
					deviceWidth, density);
		} catch (Exception | Error exception) {
			new ErrorLogger().log(exception, "Exception");
			exception.printStackTrace();
			result = 0;
		}
		return result;
	}

	/**
	 * Same flow as generateColorTemplates, also passing the chosen font name.
	 */
	public int generateFontsTemplates(int bgColor, String fontName,
			Context callerContext) {
		DisplayMetrics deviceMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(deviceMetrics);
		int deviceWidth = deviceMetrics.widthPixels;
		float density = deviceMetrics.density;
		int result;
		try {
			System.loadLibrary("sqliteXOXO");
			result = createFontsTemplates(callerContext, databasePath, bgColor,
					fontName, deviceWidth, density);
		} catch (Exception | Error exception) {
			new ErrorLogger().log(exception, "Exception");
			exception.printStackTrace();
			result = 0;
		}
		return result;
	}

	/**
	 * Same flow as generateColorTemplates, for the styles routine.
	 */
	public int generateStylesTemplates(int bgColor, Context callerContext) {
		DisplayMetrics deviceMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(deviceMetrics);
		int deviceWidth = deviceMetrics.widthPixels;
		float density = deviceMetrics.density;
		int result;
		try {
			System.loadLibrary("sqliteXOXO");
			result = createStylesTemplates(callerContext, databasePath, bgColor,
					deviceWidth, density);
		} catch (Exception | Error exception) {
			new ErrorLogger().log(exception, "Exception");
			exception.printStackTrace();
			result = 0;
		}
		return result;
	}

	/**
	 * Passes the words as one SQL list. DatabaseUtils.sqlEscapeString wraps each word in single
	 * quotes and doubles any quotes inside it, and commas go only between words. An empty array
	 * gives "()". result stays 0 when the native call fails.
	 */
	public int generateTemplates(String companyName, String tagLine,
			String[] words, String fontName, String imageName,
			Context callerContext) {
		DisplayMetrics deviceMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(deviceMetrics);
		int deviceWidth = deviceMetrics.widthPixels;
		float density = deviceMetrics.density;
		int result = 0;
		// Builds a quoted SQL list such as ('a','b')
		String wordList = "(";
		int index = 0;
		while (index < words.length) {
			wordList = wordList + DatabaseUtils.sqlEscapeString(words[index]);
			index++;
			if (index < words.length) {
				wordList = wordList + ",";
			}
		}
		wordList = wordList + ")";
		try {
			System.loadLibrary("sqliteXOXO");
			result = createTemplates(callerContext, databasePath, companyName,
					tagLine, wordList, fontName, imageName, deviceWidth,
					density);
		} catch (Exception | Error exception) {
			new ErrorLogger().log(exception, "Exception");
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * Lists each distinct non-empty font Type as an Item. The raw type becomes the url, the
	 * lower-cased type the title, and the type plus " Fonts" the image path, so "Script" gives
	 * "script" and "Script Fonts". Rows with a NULL Type are also left out, because NULL != '' is
	 * not true in SQL.
	 */
	public ArrayList getFontTypes() {
		ArrayList list;
		Cursor cursor1;
		String fontType;
		Item item;
		synchronized (DatabaseHandler.class) {
			list = new ArrayList();
			String selectQuery = "SELECT DISTINCT Type FROM FONTSMASTER WHERE Type != ''";

			SQLiteDatabase db1 = getReadableDatabase();
			cursor1 = db1.rawQuery(selectQuery, null);

			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							fontType = cursor1.getString(0);
							item = new Item();

							item.setUrl(fontType);
							item.setTitle(fontType.toLowerCase());
							item.setImagePath(fontType + " Fonts");
							list.add(item);
						} while (cursor1.moveToNext());
					}
				}

				cursor1.close();
			}
		}
		return list;
	}

	/**
	 * Stores only the industry and the resource id, and SQLite assigns the row id. Returns the new
	 * row id, or -1 if the insert failed.
	 */
	public long insertIndustrySticker(IndustrySticker item) {
		synchronized (DatabaseHandler.class) {
			long newRow = -1;
			SQLiteDatabase db1 = getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("Industry", item.getIndustry());
			values.put("resID", item.getResId());

			newRow = db1.insert("INDUSTRY_STICKERS", null, values);

			return newRow;
		}
	}

	/**
	 * Returns true only when the industry's NoOfStickers equals the number of its rows in
	 * INDUSTRY_STICKERS and is above zero, for example 12 expected and 12 stored. The COUNT
	 * without GROUP BY always yields one row. For an unknown name NoOfStickers is NULL and is read
	 * as 0, so the answer is false.
	 */
	public boolean hasMatchingIndustry(String industry) {
		synchronized (DatabaseHandler.class) {
			boolean valid = false;
			String selectQuery = "SELECT IndustryMaster.NoOfStickers as NOS_IM,"
					+ " COUNT(INDUSTRY_STICKERS.Industry) as NOS_IS"
					+ " FROM IndustryMaster LEFT OUTER JOIN INDUSTRY_STICKERS"
					+ " ON IndustryMaster.IndustryName = INDUSTRY_STICKERS.Industry"
					+ " WHERE IndustryMaster.IndustryName = ?";

			SQLiteDatabase db1 = getReadableDatabase();
			Cursor cursor1 = db1.rawQuery(selectQuery,
					new String[] { String.valueOf(industry) });

			int expectedCount = 0;
			int storedCount = 0;
			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							expectedCount = cursor1.getInt(0);
							storedCount = cursor1.getInt(1);

						} while (cursor1.moveToNext());
					}
				}
				cursor1.close();
			}
			if (expectedCount == storedCount && expectedCount > 0) {
				valid = true;
			} else {
				valid = false;
			}
			return valid;
		}
	}

	/**
	 * Inserts one IndustryMaster row with its Id taken from AUTOINCREMENT. Returns the new Id, or
	 * -1.
	 */
	public long insertIndustry(IndustryInfo item) {
		synchronized (DatabaseHandler.class) {
			long newRow = -1;
			SQLiteDatabase db1 = getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("IndustryName", item.getName());
			values.put("NoOfStickers", item.getNoOfStickers());
			values.put("Sequence", item.getSequence());
			values.put("ModifiedDate", item.getModifiedDate());
			values.put("CreatedDate", item.getCreatedDate());
			values.put("IndustryThumb", item.getThumbPath());
			values.put("Tags", item.getTags());

			newRow = db1.insert("IndustryMaster", null, values);

			return newRow;
		}
	}

	/**
	 * Writes one STICKERMASTER row without an id. FutureText2 receives the resource path that
	 * getStickerResPath reads back, FutureText3 the background colour and FutureText4 the status;
	 * FutureCat4 and FutureCat5 are not set. Returns false when insertWithOnConflict reports -1 or
	 * throws.
	 */
	public boolean insertSticker(StickerItem item) {
		synchronized (DatabaseHandler.class) {
			SQLiteDatabase db1 = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("resID", item.getResId());
			cv.put("category", item.getCategory());
			cv.put("type", item.getType());
			cv.put("seq", item.getSeq());
			cv.put("UseAsBoundary", item.getUseAsBoundary());
			cv.put("InitialsDesign",
					item.getInitialsDesign());
			cv.put("UseAsBadge", item.getUseAsBadge());

			cv.put("PrimaryColor", item.getPrimaryColor());
			cv.put("SecondaryColor", item.getSecondaryColor());
			cv.put("BoundingRect", item.getBoundingRect());
			cv.put("FutureText2", item.getResPath());
			cv.put("FutureText3", item.getBackgroundColor());
			cv.put("FutureText4", item.getStickerStatus());

			try {
				long row_id = db1.insertWithOnConflict(
						"STICKERMASTER", null, cv,
						SQLiteDatabase.CONFLICT_REPLACE);
				if (row_id == -1)
					return false;
				else
					return true;
			} catch (Exception exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Leaves USER templates alone and returns false for that type. For any other type, components
	 * and text layers are deleted first, because their subqueries find template ids in TEMPLATES,
	 * and then the templates themselves. Returns true when all three statements ran.
	 */
	public boolean deleteTemplatesByType(String type) {
		synchronized (DatabaseHandler.class) {
			if (!type.equals("USER")) {
				try {
					SQLiteDatabase sqLiteDatabase = getWritableDatabase();
					sqLiteDatabase.execSQL("DELETE FROM COMPONENT_INFO WHERE TEMPLATE_ID IN "
							+ "(SELECT TEMPLATE_ID FROM TEMPLATES WHERE TYPE = ?)",
							new Object[] { type });
					sqLiteDatabase.execSQL("DELETE FROM TEXT_INFO WHERE TEMPLATE_ID IN "
							+ "(SELECT TEMPLATE_ID FROM TEMPLATES WHERE TYPE = ?)",
							new Object[] { type });
					sqLiteDatabase.execSQL("DELETE FROM TEMPLATES WHERE TYPE = ?",
							new Object[] { type });
					return true;
				} catch (Exception exception) {
					new ErrorLogger().log(exception, "Exception");
					exception.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Removes one template and its layers. The layer deletes match the id directly, so running
	 * them after the template delete still finds them. Returns false only if a statement throws.
	 */
	public boolean deleteTemplate(int id) {
		synchronized (DatabaseHandler.class) {
			try {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				sqLiteDatabase.execSQL("DELETE FROM TEMPLATES WHERE "
						+ "TEMPLATE_ID='" + id + "'");
				sqLiteDatabase.execSQL("DELETE FROM COMPONENT_INFO WHERE "
						+ "TEMPLATE_ID='" + id + "'");
				sqLiteDatabase.execSQL("DELETE FROM TEXT_INFO WHERE "
						+ "TEMPLATE_ID='" + id + "'");

			} catch (Exception exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
				return false;
			}

			return true;
		}

	}

	/**
	 * Stores the given text as FAVORITE. getFavoriteTemplates and getTemplatesByType treat only
	 * the exact value "YES" as a favourite.
	 */
	public boolean updateTemplateFavorite(String favorite, int tempId) {
		synchronized (DatabaseHandler.class) {
			boolean result = false;
			try {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				sqLiteDatabase.execSQL("UPDATE TEMPLATES set FAVORITE = ?"
						+ " where TEMPLATE_ID = " + tempId + " ;",
						new Object[] { favorite });
				result = true;
			} catch (Exception exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
				result = false;
			}
			return result;
		}
	}

	/**
	 * Sets a sticker's primary and secondary colours by resID. It then writes the primary colour
	 * to text layer primaryId and the secondary colour to secondaryId, both only within the given
	 * template. Returns true when no statement threw, even if no row matched.
	 */
	public boolean updateTextColors(String resID, int primary, int secondary,
			int template, int primaryId, int secondaryId) {
		synchronized (DatabaseHandler.class) {
			boolean result = false;
			try {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				sqLiteDatabase.execSQL("UPDATE STICKERMASTER SET"
						+ " PrimaryColor =" + primary + ",SecondaryColor ="
						+ secondary + "  WHERE resId = ? ;",
						new Object[] { resID });
				sqLiteDatabase.execSQL("UPDATE  Text_info set TEXT_COLOR = "
						+ primary + " where Text_Id = " + primaryId
						+ " and Template_id =" + template + " ;");
				sqLiteDatabase.execSQL("UPDATE  Text_info set TEXT_COLOR = "
						+ secondary + " where Text_Id = " + secondaryId
						+ " and Template_id =" + template + " ;");

				result = true;
			} catch (Exception exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
				result = false;
			}

			return result;
		}
	}

	/**
	 * Points one component at a new sticker path. Returns true unless the update throws, even when
	 * no row matches.
	 */
	public boolean updateComponentStickerPath(String path, int compId) {
		synchronized (DatabaseHandler.class) {
			boolean result = false;
			try {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				sqLiteDatabase
						.execSQL("UPDATE COMPONENT_INFO set STKR_PATH = ?"
								+ " where COMP_ID = " + compId + " ;",
								new Object[] { path });
				result = true;
			} catch (Exception exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
				result = false;
			}
			return result;
		}
	}

	/**
	 * Inserts on the shared write connection. The returned value is the new TEMPLATE_ID, or -1.
	 */
	public long insertTemplate(StickerQuery entry) {
		synchronized (DatabaseHandler.class) {
			return insertTemplateInto(entry, getWritableDatabase());
		}
	}

	/**
	 * Writes every template field except the id, so SQLite assigns a new TEMPLATE_ID and
	 * getOrderIndex is ignored. FAVORITE, INDUSTRY, FONT_STYLE and LOGO_STYLE keep their ''
	 * defaults. The connection is a parameter so that importAllTables can insert on the connection
	 * it runs in during an upgrade.
	 */
	public long insertTemplateInto(StickerQuery entry, SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			ContentValues values = new ContentValues();
			values.put("THUMB_URI", entry.getKeyword());
			values.put("FRAME_NAME", entry.getTitle());
			values.put("RATIO", entry.getSubtitle());
			values.put("PROFILE_TYPE", entry.getDescription());
			values.put("SEEK_VALUE", entry.getAuthor());
			values.put("TYPE", entry.getVersion());
			values.put("TEMP_PATH", entry.getToken());
			values.put("TEMP_COLOR", entry.getQuery());
			values.put("OVERLAY_NAME", entry.getLanguage());
			values.put("OVERLAY_OPACITY", entry.getCount());
			values.put("OVERLAY_BLUR", entry.getPage());
			values.put("SHAP_NAME", entry.getLicense());
			values.put("TEMPLATE_STYLE", entry.getDate());
			values.put("DESIGNER_WIDTH", entry.getPreviewUrl());
			values.put("DESIGNER_HEIGHT", entry.getIconUrl());
			values.put("FIELD_1", entry.getDownloadUrl());
			values.put("FIELD_2", entry.getFileName());
			values.put("FIELD_3", entry.getFileSize());
			values.put("FREE_PAID", entry.getExtra());

			return db.insert("TEMPLATES", null, values);
		}
	}

	/**
	 * Convenience form of insertComponentInto that uses the shared write connection.
	 */
	public void insertComponent(ComponentInfo entry) {
		synchronized (DatabaseHandler.class) {

			insertComponentInto(entry, getWritableDatabase());
		}
	}

	/**
	 * Writes one component row. getId is not stored, so COMP_ID is newly assigned, and the row
	 * links to its template only through getTemplateId. The result of the insert is discarded.
	 */
	public void insertComponentInto(ComponentInfo entry, SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			ContentValues values = new ContentValues();
			values.put("TEMPLATE_ID", entry.getTemplateId());
			values.put("POS_X", entry.getPosX());
			values.put("POS_Y", entry.getPosY());
			values.put("WIDHT", entry.getWidth());
			values.put("HEIGHT", entry.getHeight());
			values.put("ROTATION", entry.getRotation());
			values.put("Y_ROTATION", entry.getYRotation());
			values.put("RES_ID", entry.getResId());
			values.put("TYPE", entry.getType());
			values.put("ORDER_", entry.getOrder());
			values.put("STC_COLOR", entry.getStcColor());
			values.put("STC_OPACITY", entry.getStcOpacity());
			values.put("XROTATEPROG", entry.getXRotateProg());
			values.put("YROTATEPROG", entry.getYRotateProg());
			values.put("ZROTATEPROG", entry.getZRotateProg());
			values.put("STC_SCALE", entry.getStcScale());
			values.put("STKR_PATH", entry.getStkrPath());
			values.put("COLORTYPE", entry.getColorType());
			values.put("STC_HUE", entry.getStcHue());
			values.put("FIELD_ONE", entry.getFieldOne());
			values.put("FIELD_TWO", entry.getFieldTwo());
			values.put("FIELD_THREE", entry.getFieldThree());
			values.put("FIELD_FOUR", entry.getFieldFour());
			db.insert("COMPONENT_INFO", null, values);
		}
	}

	/**
	 * Convenience form of insertTextInfoInto that uses the shared write connection.
	 */
	public void insertTextInfo(TextInfo entry) {
		synchronized (DatabaseHandler.class) {

			insertTextInfoInto(entry, getWritableDatabase());
		}
	}

	/**
	 * Writes one text layer. getId is not stored, so TEXT_ID is newly assigned, and the result of
	 * the insert is discarded.
	 */
	public void insertTextInfoInto(TextInfo entry, SQLiteDatabase db) {
		synchronized (DatabaseHandler.class) {
			ContentValues values = new ContentValues();
			values.put("TEMPLATE_ID", entry.getTemplateId());
			values.put("TEXT", entry.getText());
			values.put("FONT_NAME", entry.getFontName());
			values.put("TEXT_COLOR", entry.getTextColor());
			values.put("TEXT_ALPHA", entry.getTextAlpha());
			values.put("SHADOW_COLOR", entry.getShadowColor());
			values.put("SHADOW_PROG", entry.getShadowProg());
			values.put("BG_DRAWABLE", entry.getBgDrawable());
			values.put("BG_COLOR", entry.getBgColor());
			values.put("BG_ALPHA", entry.getBgAlpha());
			values.put("POS_X", entry.getPosX());
			values.put("POS_Y", entry.getPosY());
			values.put("WIDHT", entry.getWidth());
			values.put("HEIGHT", entry.getHeight());
			values.put("ROTATION", entry.getRotation());
			values.put("TYPE", entry.getType());
			values.put("ORDER_", entry.getOrder());
			values.put("XROTATEPROG", entry.getXRotateProg());
			values.put("YROTATEPROG", entry.getYRotateProg());
			values.put("ZROTATEPROG", entry.getZRotateProg());
			values.put("CURVEPROG", entry.getCurveProg());
			values.put("FIELD_ONE", entry.getFieldOne());
			values.put("FIELD_TWO", entry.getFieldTwo());
			values.put("FIELD_THREE", entry.getFieldThree());
			values.put("FIELD_FOUR", entry.getFieldFour());
			values.put("TEXT_GRAVITY", entry.getTextGravity());
			db.insert("TEXT_INFO", null, values);
		}
	}

	/**
	 * Maps the order keyword to one of four ORDER BY clauses. ASC and DESC sort by the FREE_PAID
	 * text first and then by id. RANDOM shuffles within each FREE_PAID group.
	 * DESC_WITHOUT_FREE_PAID and any other keyword sort by id descending only.
	 */
	public ArrayList getTemplatesByType(String type, String order) {
		synchronized (DatabaseHandler.class) {
			ArrayList list = new ArrayList();
			String selectQuery;

			int order_val = -1;
			switch (order) {
			case "ASC":
				order_val = 1;
				break;
			case "DESC":
				order_val = 2;
				break;
			case "RANDOM":
				order_val = 0;
				break;
			case "DESC_WITHOUT_FREE_PAID":
				order_val = 3;
				break;
			}

			switch (order_val) {
			case 0:
				selectQuery = "SELECT  * FROM TEMPLATES WHERE TYPE=?"
						+ " ORDER BY FREE_PAID,  random();";
				break;
			case 1:
				selectQuery = "SELECT  * FROM TEMPLATES WHERE TYPE=?"
						+ " ORDER BY FREE_PAID ,TEMPLATE_ID ASC;";
				break;
			case 2:
				selectQuery = "SELECT  * FROM TEMPLATES WHERE TYPE=?"
						+ " ORDER BY FREE_PAID, TEMPLATE_ID DESC;";
				break;
			case 3:
				selectQuery = "SELECT  * FROM TEMPLATES WHERE TYPE=?"
						+ " ORDER BY TEMPLATE_ID DESC;";
				break;
			default:
				selectQuery = "SELECT  * FROM TEMPLATES WHERE TYPE=?"
						+ " ORDER BY TEMPLATE_ID DESC;";
				break;
			}

			SQLiteDatabase db1 = getReadableDatabase();

			Cursor cursor1 = db1.rawQuery(selectQuery,
					new String[] { String.valueOf(type) });

			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							StickerQuery entry = new StickerQuery();
							entry.setOrderIndex(
									cursor1.getInt(cursor1
											.getColumnIndexOrThrow("TEMPLATE_ID")));
							entry.setKeyword(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("THUMB_URI")));
							entry.setTitle(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("FRAME_NAME")));
							entry.setSubtitle(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("RATIO")));
							entry.setDescription(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("PROFILE_TYPE")));
							entry.setAuthor(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("SEEK_VALUE")));
							entry.setVersion(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("TYPE")));
							entry.setToken(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("TEMP_PATH")));
							entry.setQuery(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("TEMP_COLOR")));
							entry.setLanguage(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("OVERLAY_NAME")));
							entry.setCount(
									cursor1.getInt(cursor1
											.getColumnIndexOrThrow("OVERLAY_OPACITY")));
							entry.setPage(
									cursor1.getInt(cursor1
											.getColumnIndexOrThrow("OVERLAY_BLUR")));
							entry.setLicense(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("SHAP_NAME")));
							entry.setDate(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("TEMPLATE_STYLE")));
							entry.setPreviewUrl(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("DESIGNER_WIDTH")));
							entry.setIconUrl(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("DESIGNER_HEIGHT")));
							entry.setDownloadUrl(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("FIELD_1")));
							entry.setFileName(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("FIELD_2")));
							entry.setFileSize(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("FIELD_3")));
							entry.setExtra(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("FREE_PAID")));
							// The null check keeps a NULL FAVORITE from throwing; only "YES"
							// enables the entry.
							String favorite = cursor1.getString(cursor1
									.getColumnIndexOrThrow("FAVORITE"));
							if (favorite != null && favorite.equals("YES"))
								entry.setEnabled(true);
							else
								entry.setEnabled(false);
							list.add(entry);
						} while (cursor1.moveToNext());
					}
				}
				cursor1.close();
			}
			return list;
		}
	}

	/**
	 * Collects templates whose TEMP_PATH is under DCIM, or under Pictures without this app's
	 * package name in it. The parentheses tie the package test to the Pictures case only. Each
	 * result is tagged TEMPLATE_INFO_TEMP_PATH; updateTemplatePath is the method that writes this
	 * column.
	 */
	public ArrayList getTempPathTemplates() {
		SQLiteDatabase db1;
		String selectQuery;
		Cursor cursor1;
		synchronized (DatabaseHandler.class) {
			ArrayList list = new ArrayList();
			selectQuery = "SELECT TEMPLATE_ID ,TEMP_PATH  FROM TEMPLATES"
					+ " WHERE TEMP_PATH LIKE '%DCIM%' OR ("
					+ "TEMP_PATH LIKE '%Pictures%' AND TEMP_PATH"
					+ " NOT LIKE '%"
					+ context.getPackageName()
					+ "%')";

			db1 = getReadableDatabase();

			cursor1 = db1.rawQuery(selectQuery, null);

			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							TemplateInfo tempInfo = new TemplateInfo();
							tempInfo.setIndex(cursor1
									.getInt(cursor1
											.getColumnIndexOrThrow("TEMPLATE_ID")));
							tempInfo.setPath(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("TEMP_PATH")));
							tempInfo.setPathType(TemplateInfo.PathType.TEMPLATE_INFO_TEMP_PATH);
							list.add(tempInfo);
						} while (cursor1.moveToNext());
					}
				}
				cursor1.close();
			}
			return list;
		}
	}

	/**
	 * Same search on THUMB_URI; updateTemplateThumb writes this column.
	 */
	public ArrayList getThumbPathTemplates() {
		SQLiteDatabase db1;
		String selectQuery;
		Cursor cursor1;
		synchronized (DatabaseHandler.class) {
			ArrayList list = new ArrayList();
			selectQuery = "SELECT TEMPLATE_ID ,THUMB_URI  FROM TEMPLATES"
					+ " WHERE THUMB_URI LIKE '%DCIM%' OR ("
					+ "THUMB_URI LIKE '%Pictures%' AND THUMB_URI"
					+ " NOT LIKE '%"
					+ context.getPackageName()
					+ "%')";

			db1 = getReadableDatabase();

			cursor1 = db1.rawQuery(selectQuery, null);

			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							TemplateInfo tempInfo = new TemplateInfo();
							tempInfo.setIndex(cursor1
									.getInt(cursor1
											.getColumnIndexOrThrow("TEMPLATE_ID")));
							tempInfo.setPath(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("THUMB_URI")));
							tempInfo.setPathType(TemplateInfo.PathType.TEMPLATE_INFO_THUMB);
							list.add(tempInfo);
						} while (cursor1.moveToNext());
					}
				}
				cursor1.close();
			}
			return list;
		}
	}

	/**
	 * Same search on the component STKR_PATH, keyed by COMP_ID; updateComponentStickerPath writes
	 * this column.
	 */
	public ArrayList getComponentStickerPaths() {
		SQLiteDatabase db1;
		String selectQuery;
		Cursor cursor1;
		synchronized (DatabaseHandler.class) {
			ArrayList list = new ArrayList();
			selectQuery = "SELECT COMP_ID ,STKR_PATH"
					+ "  FROM COMPONENT_INFO WHERE "
					+ "STKR_PATH LIKE '%DCIM%' OR ("
					+ "STKR_PATH LIKE '%Pictures%' AND "
					+ "STKR_PATH NOT LIKE '%"
					+ context.getPackageName() + "%')";

			db1 = getReadableDatabase();

			cursor1 = db1.rawQuery(selectQuery, null);

			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							TemplateInfo tempInfo = new TemplateInfo();
							tempInfo.setIndex(cursor1
									.getInt(cursor1
											.getColumnIndexOrThrow("COMP_ID")));
							tempInfo.setPath(
									cursor1.getString(cursor1
											.getColumnIndexOrThrow("STKR_PATH")));
							tempInfo.setPathType(TemplateInfo.PathType.COMPONENT_INFO_STICKER_PATH);
							list.add(tempInfo);
						} while (cursor1.moveToNext());
					}
				}
				cursor1.close();
			}
			return list;
		}
	}

	/**
	 * Returns true unless the update throws, even when no template has that id.
	 */
	public boolean updateTemplatePath(String path, int id) {
		synchronized (DatabaseHandler.class) {
			boolean result = false;
			try {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				sqLiteDatabase.execSQL("UPDATE TEMPLATES set TEMP_PATH = ?"
						+ " where TEMPLATE_ID = " + id + " ;",
						new Object[] { path });

				result = true;
			} catch (Exception exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
				result = false;
			}

			return result;
		}
	}

	/**
	 * Returns true unless the update throws, even when no template has that id.
	 */
	public boolean updateTemplateThumb(String thumb, int id) {
		synchronized (DatabaseHandler.class) {
			boolean result = false;
			try {
				SQLiteDatabase sqLiteDatabase = getWritableDatabase();
				sqLiteDatabase.execSQL("UPDATE TEMPLATES set THUMB_URI = ?"
						+ " where TEMPLATE_ID = " + id + " ;",
						new Object[] { thumb });
				result = true;
			} catch (Exception exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
				result = false;
			}
			return result;
		}
	}

	/**
	 * Returns the template with that id. When no row has that id, it returns a new StickerQuery
	 * left with its default values. The favourite flag is not read here.
	 */
	public StickerQuery getTemplate(int id) {
		SQLiteDatabase db1;
		String selectQuery;
		Cursor cursor1;
		synchronized (DatabaseHandler.class) {
			StickerQuery entry = new StickerQuery();
			selectQuery = "SELECT  * FROM TEMPLATES WHERE TEMPLATE_ID = " + id
					+ ";";

			db1 = getReadableDatabase();

			cursor1 = db1.rawQuery(selectQuery, null);

			// The cursor is closed on both the found path and the not-found path.
			if (cursor1 != null && cursor1.getCount() > 0) {
				if (cursor1.moveToFirst()) {
					do {

						entry.setOrderIndex(
								cursor1.getInt(cursor1
										.getColumnIndexOrThrow("TEMPLATE_ID")));
						entry.setKeyword(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("THUMB_URI")));
						entry.setTitle(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("FRAME_NAME")));
						entry.setSubtitle(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("RATIO")));
						entry.setDescription(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("PROFILE_TYPE")));
						entry.setAuthor(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("SEEK_VALUE")));
						entry.setVersion(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("TYPE")));
						entry.setToken(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("TEMP_PATH")));
						entry.setQuery(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("TEMP_COLOR")));
						entry.setLanguage(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("OVERLAY_NAME")));
						entry.setCount(
								cursor1.getInt(cursor1
										.getColumnIndexOrThrow("OVERLAY_OPACITY")));
						entry.setPage(
								cursor1.getInt(cursor1
										.getColumnIndexOrThrow("OVERLAY_BLUR")));
						entry.setLicense(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("SHAP_NAME")));
						entry.setDate(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("TEMPLATE_STYLE")));
						entry.setPreviewUrl(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("DESIGNER_WIDTH")));
						entry.setIconUrl(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("DESIGNER_HEIGHT")));
						entry.setDownloadUrl(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("FIELD_1")));
						entry.setFileName(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("FIELD_2")));
						entry.setFileSize(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("FIELD_3")));
						entry.setExtra(
								cursor1.getString(cursor1
										.getColumnIndexOrThrow("FREE_PAID")));
					} while (cursor1.moveToNext());
				}
				cursor1.close();
			} else if (cursor1 != null) {
				cursor1.close();
			}

			return entry;
		}
	}

	/**
	 * Loads a template's text layers by column position in TEXT_INFO order. Stored geometry is
	 * returned as is, without the scaling applied during import.
	 */
	public ArrayList getTextInfos(int templateId) {
		SQLiteDatabase db1;
		String selectQuery;
		Cursor cursor1;
		synchronized (DatabaseHandler.class) {
			ArrayList tilist = new ArrayList();
			selectQuery = "SELECT * FROM TEXT_INFO WHERE TEMPLATE_ID"
					+ "='" + templateId + "'";

			db1 = getReadableDatabase();
			cursor1 = db1.rawQuery(selectQuery, null);

			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							TextInfo ti = new TextInfo();
							ti.setId(cursor1.getInt(0));
							ti.setTemplateId(cursor1.getInt(1));
							ti.setText(cursor1.getString(2));
							ti.setFontName(cursor1.getString(3));
							ti.setTextColor(cursor1.getInt(4));
							ti.setTextAlpha(cursor1.getInt(5));
							ti.setShadowColor(cursor1.getInt(6));
							ti.setShadowProg(cursor1.getInt(7));
							ti.setBgDrawable(cursor1.getString(8));
							ti.setBgColor(cursor1.getInt(9));
							ti.setBgAlpha(cursor1.getInt(10));
							ti.setPosX(cursor1.getFloat(11));
							ti.setPosY(cursor1.getFloat(12));
							ti.setWidth(cursor1.getInt(13));
							ti.setHeight(cursor1.getInt(14));
							ti.setRotation(cursor1.getFloat(15));
							ti.setType(cursor1.getString(16));
							ti.setOrder(cursor1.getInt(17));
							ti.setXRotateProg(cursor1.getInt(18));
							ti.setYRotateProg(cursor1.getInt(19));
							ti.setZRotateProg(cursor1.getInt(20));
							ti.setCurveProg(cursor1.getInt(21));
							ti.setFieldOne(cursor1.getInt(22));
							ti.setFieldTwo(cursor1.getString(23));
							ti.setFieldThree(cursor1.getString(24));
							ti.setFieldFour(cursor1.getString(25));
							ti.setTextGravity(cursor1.getString(26));
							tilist.add(ti);
						} while (cursor1.moveToNext());

					}
				}
				cursor1.close();
			}

			return tilist;
		}

	}

	/**
	 * Loads a template's components by column position in COMPONENT_INFO order.
	 */
	public ArrayList getComponentInfos(int templateId, String type) {
		SQLiteDatabase db1;
		String selectQuery;
		Cursor cursor1;
		synchronized (DatabaseHandler.class) {
			ArrayList comp_list = new ArrayList();
			selectQuery = "SELECT * FROM COMPONENT_INFO WHERE TEMPLATE_ID"
			+ "='" + templateId + "'";

			db1 = getReadableDatabase();
			cursor1 = db1.rawQuery(selectQuery, null);

			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							ComponentInfo vi = new ComponentInfo();
							vi.setId(cursor1.getInt(0));
							vi.setTemplateId(cursor1.getInt(1));
							vi.setPosX(cursor1.getFloat(2));
							vi.setPosY(cursor1.getFloat(3));
							vi.setWidth(cursor1.getInt(4));
							vi.setHeight(cursor1.getInt(5));
							vi.setRotation(cursor1.getFloat(6));
							vi.setYRotation(cursor1.getFloat(7));
							vi.setResId(cursor1.getString(8));
							vi.setType(cursor1.getString(9));
							vi.setOrder(cursor1.getInt(10));
							vi.setStcColor(cursor1.getInt(11));
							vi.setStcOpacity(cursor1.getInt(12));
							vi.setXRotateProg(cursor1.getInt(13));
							vi.setYRotateProg(cursor1.getInt(14));
							vi.setZRotateProg(cursor1.getInt(15));
							vi.setStcScale(cursor1.getInt(16));
							vi.setStkrPath(cursor1.getString(17));
							vi.setColorType(cursor1.getString(18));
							vi.setStcHue(cursor1.getInt(19));
							vi.setFieldOne(cursor1.getInt(20));
							vi.setFieldTwo(cursor1.getString(21));
							vi.setFieldThree(cursor1.getString(22));
							vi.setFieldFour(cursor1.getString(23));
							comp_list.add(vi);
						} while (cursor1.moveToNext());
					}
				}
				cursor1.close();
			}
			return comp_list;
		}
	}

	/**
	 * Duplicates template originalId, with all its components and text layers, under a newly
	 * assigned id and returns that id. A non-empty catId replaces the TYPE, and when isThereFree
	 * is false FREE_PAID is forced to "FREE". Geometry is copied without scaling. Returns 0 when
	 * no template has that id.
	 */
	public int loadTemplateWithComponents(int originalId, boolean isThereFree,
			String catId) {
		synchronized (DatabaseHandler.class) {
			int id = 0;
			SQLiteDatabase db = getWritableDatabase();
			try {

				String selectQuery = "SELECT  * FROM  TEMPLATES WHERE TEMPLATE_ID = "
						+ originalId;
				Cursor cursor1 = db.rawQuery(selectQuery, null);

				if (cursor1 != null) {
					if (cursor1.getCount() > 0) {
						if (cursor1.moveToFirst()) {
							do {
								StickerQuery entry = new StickerQuery();
								entry.setOrderIndex(cursor1
										.getInt(cursor1
												.getColumnIndexOrThrow("TEMPLATE_ID")));
								entry.setKeyword(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("THUMB_URI")));
								entry.setTitle(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("FRAME_NAME")));
								entry.setSubtitle(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("RATIO")));
								entry.setDescription(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("PROFILE_TYPE")));
								entry.setAuthor(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("SEEK_VALUE")));
								if (catId != null && !catId.isEmpty())
									entry.setVersion(catId);
								else
									entry.setVersion(cursor1
											.getString(cursor1
													.getColumnIndexOrThrow("TYPE")));
								entry.setToken(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("TEMP_PATH")));
								entry.setQuery(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("TEMP_COLOR")));
								entry.setLanguage(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("OVERLAY_NAME")));
								entry.setCount(cursor1
										.getInt(cursor1
												.getColumnIndexOrThrow("OVERLAY_OPACITY")));
								entry.setPage(cursor1
										.getInt(cursor1
												.getColumnIndexOrThrow("OVERLAY_BLUR")));
								entry.setLicense(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("SHAP_NAME")));
								entry.setDate(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("TEMPLATE_STYLE")));
								entry.setPreviewUrl(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("DESIGNER_WIDTH")));
								entry.setIconUrl(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("DESIGNER_HEIGHT")));
								entry.setDownloadUrl(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("FIELD_1")));
								entry.setFileName(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("FIELD_2")));
								entry.setFileSize(cursor1
										.getString(cursor1
												.getColumnIndexOrThrow("FIELD_3")));
								if (isThereFree)
									entry.setExtra(cursor1
											.getString(cursor1
													.getColumnIndexOrThrow("FREE_PAID")));
								else
									entry.setExtra("FREE");
								id = (int) insertTemplateInto(entry, db);
								// Layers are read by the old id and their copies are inserted
								// under the new id, so the original template keeps its own rows.
								String compSelectQuery = "SELECT * FROM COMPONENT_INFO WHERE TEMPLATE_ID='"
										+ originalId + "'";

								Cursor compCursor = db.rawQuery(
										compSelectQuery, null);

								if (compCursor != null) {
									if (compCursor.getCount() > 0) {
										if (compCursor.moveToFirst()) {
											do {
												ComponentInfo entry1 = new ComponentInfo();
												entry1.setId(compCursor
														.getInt(0));
												entry1.setPosX(compCursor
														.getFloat(2));
												entry1.setPosY(compCursor
														.getFloat(3));
												entry1.setWidth(compCursor
														.getInt(4));
												entry1.setHeight(compCursor
														.getInt(5));
												entry1.setRotation(compCursor
														.getFloat(6));
												entry1.setYRotation(compCursor
														.getFloat(7));
												entry1.setResId(compCursor
														.getString(8));
												entry1.setType(compCursor
														.getString(9));
												entry1.setOrder(compCursor
														.getInt(10));
												entry1.setStcColor(compCursor
														.getInt(11));
												entry1.setStcOpacity(compCursor
														.getInt(12));
												entry1.setXRotateProg(compCursor
														.getInt(13));
												entry1.setYRotateProg(compCursor
														.getInt(14));
												entry1.setZRotateProg(compCursor
														.getInt(15));
												entry1.setStcScale(compCursor
														.getInt(16));
												entry1.setStkrPath(compCursor
														.getString(17));
												entry1.setColorType(compCursor
														.getString(18));
												entry1.setStcHue(compCursor
														.getInt(19));
												entry1.setFieldOne(compCursor
														.getInt(20));
												entry1.setFieldTwo(compCursor
														.getString(21));
												entry1.setFieldThree(compCursor
														.getString(22));
												entry1.setFieldFour(compCursor
														.getString(23));
												entry1.setTemplateId(id);

												insertComponentInto(entry1,
														db);
											} while (compCursor
													.moveToNext());
										}
									}
									compCursor.close();
								}

								Cursor textCursor = db
										.rawQuery(
												"SELECT * FROM TEXT_INFO WHERE TEMPLATE_ID='"
														+ originalId + "'",
												null);

								if (textCursor != null) {
									if (textCursor.getCount() > 0) {
										if (textCursor.moveToFirst()) {
											do {
												TextInfo info = new TextInfo();
												info.setId(textCursor
														.getInt(0));
												info.setTemplateId(textCursor
														.getInt(1));
												info.setText(textCursor
														.getString(2));
												info.setFontName(textCursor
														.getString(3));
												info.setTextColor(textCursor
														.getInt(4));
												info.setTextAlpha(textCursor
														.getInt(5));
												info.setShadowColor(textCursor
														.getInt(6));
												info.setShadowProg(textCursor
														.getInt(7));
												info.setBgDrawable(textCursor
														.getString(8));
												info.setBgColor(textCursor
														.getInt(9));
												info.setBgAlpha(textCursor
														.getInt(10));
												info.setPosX(textCursor
														.getFloat(11));
												info.setPosY(textCursor
														.getFloat(12));
												info.setWidth(textCursor
														.getInt(13));
												info.setHeight(textCursor
														.getInt(14));
												info.setRotation(textCursor
														.getFloat(15));
												info.setType(textCursor
														.getString(16));
												info.setOrder(textCursor
														.getInt(17));
												info.setXRotateProg(textCursor
														.getInt(18));
												info.setYRotateProg(textCursor
														.getInt(19));
												info.setZRotateProg(textCursor
														.getInt(20));
												info.setCurveProg(textCursor
														.getInt(21));
												info.setFieldOne(textCursor
														.getInt(22));
												info.setFieldTwo(textCursor
														.getString(23));
												info.setFieldThree(textCursor
														.getString(24));
												info.setFieldFour(textCursor
														.getString(25));
												info.setTextGravity(textCursor
														.getString(26));
												info.setTemplateId(id);
												insertTextInfoInto(info, db);
											} while (textCursor
													.moveToNext());
										}
									}
									textCursor.close();
								}
							} while (cursor1.moveToNext());
						}
					}
					cursor1.close();
				}

			} catch (SQLException exception) {
				new ErrorLogger().log(exception, "Exception");
				exception.printStackTrace();
			}
			return id;
		}
	}

	/**
	 * Sets Sequence for the named industry and returns how many rows changed, which is 0 when the
	 * name is unknown.
	 */
	public int updateIndustrySequence(String industryName, int seq) {
		synchronized (DatabaseHandler.class) {
			SQLiteDatabase db1 = getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("Sequence", seq);

			return db1.update("IndustryMaster", values, "IndustryName=?",
					new String[] { String.valueOf(industryName) });
		}
	}

}
