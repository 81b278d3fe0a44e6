/*
 * Stores game results in one SQLite table, juegos, with a row for each game id, category id and
 * mode that holds points, best score and a play count. setNivelInfo looks a row up through
 * get_nivel_info and then updates or inserts it. The load_score and puntaje methods sum the puntos
 * column over a mode, a category or a single game, and load_score_modo also copies its total and
 * the saved coin count into Globales.
 */
package world.country.flags;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHandler extends SQLiteOpenHelper {

	/**
	 * Changing this number makes onUpgrade drop and recreate the table, which discards every
	 * stored row.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "niveles";
	private static final String TABLE_JUEGOS = "juegos";
	// Juegos Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_SUBNIVEL_ID = "juego_id";
	private static final String KEY_NIVEL_ID = "categoria_id";
	private static final String KEY_PUNTOS = "puntos";
	private static final String KEY_MEJOR_PUNTAJE = "mejor_puntaje";
	private static final String KEY_MODO = "modo";
	private static final String KEY_VECES = "veces";

	public DataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_JUEGOS_TABLE = "CREATE TABLE " + TABLE_JUEGOS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_SUBNIVEL_ID
				+ " INTEGER," + KEY_NIVEL_ID + " INTEGER, "
				+ KEY_PUNTOS + " INTEGER," + KEY_MEJOR_PUNTAJE + " INTEGER,"
				+ KEY_MODO + " INTEGER, " + KEY_VECES + " INTEGER" + ")";
		db.execSQL(CREATE_JUEGOS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_JUEGOS);
		// Create tables again
		onCreate(db);
	}

	/**
	 * Matches on game, mode and category, reads only the first matching row, and returns null when
	 * none match. The result combines the stored id, points, count and best score with the three
	 * keys passed in.
	 */
	public NivelInfo get_nivel_info(int subnivel_id, int nivel_id, int modo) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + TABLE_JUEGOS + " WHERE "
				+ KEY_SUBNIVEL_ID + " = '" + subnivel_id + "' AND "
				+ KEY_MODO + " = '" + modo + "' AND "
				+ KEY_NIVEL_ID + " = '" + nivel_id + "'";

		Cursor c = db.rawQuery(selectQuery, null);

		if (c != null) {
			// When the count is zero, no column is read after this move.
			c.moveToFirst();
			if (c.getCount() > 0) {
				int id = c.getInt(c.getColumnIndex(KEY_ID));
				int puntos = c.getInt(c.getColumnIndex(KEY_PUNTOS));
				int veces = c.getInt(c.getColumnIndex(KEY_VECES));
				int mejor_puntaje = c.getInt(c.getColumnIndex(KEY_MEJOR_PUNTAJE));
				
				NivelInfo nivelInfo = new NivelInfo(id, subnivel_id, nivel_id,
						puntos, veces, modo, mejor_puntaje);

				c.close();
				return nivelInfo;
			} else {

				c.close();
				return null;

			}

		} else {
			c.close();
			return null;
		}

	}
	
	/**
	 * Update-or-insert keyed by game, category and mode. The update targets the row whose id
	 * equals nivelInfo.id, not the id found by the lookup, so the object must carry the stored row
	 * id, as one returned by get_nivel_info does.
	 */
	public void setNivelInfo(NivelInfo nivelInfo) {
		
		//Nivel Info Tmp
		NivelInfo nivelInfoTmp;
		
		nivelInfoTmp = get_nivel_info(nivelInfo.subnivel_id, nivelInfo.nivel_id, nivelInfo.modo);
		
		if( nivelInfoTmp != null){
			updateNivelInfo(nivelInfo);
		}else{
			createNivelInfo(nivelInfo);
		}
		

	}
	/**
	 * A new row always starts with veces set to 1, whatever the object holds; SQLite assigns the
	 * id as the integer primary key.
	 */
	public void createNivelInfo(NivelInfo nivelInfo) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_SUBNIVEL_ID, nivelInfo.subnivel_id);
		values.put(KEY_NIVEL_ID, nivelInfo.nivel_id);
		values.put(KEY_PUNTOS, nivelInfo.puntaje);
		values.put(KEY_MODO, nivelInfo.modo);
		values.put(KEY_MEJOR_PUNTAJE,nivelInfo.mejor_puntaje);
		values.put(KEY_VECES, 1);

		// Inserting Row

		db.insert(TABLE_JUEGOS, null, values);
		db.close(); // Closing database connection

	}
	
	public int get_puntaje_by_categoria(int modo, int nivel_id) {
		int score = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		// SUM is an aggregate, so one row comes back and moveToFirst succeeds even when no row
		// matches. For example, rows with puntos 10 and 25 in mode 1 and category 2 give 35.
		Cursor cur = db.rawQuery(
				"SELECT SUM(puntos) FROM juegos WHERE modo = ? AND categoria_id = ?",
				new String[] { Integer.toString(modo), Integer.toString(nivel_id) });

		if (cur.moveToFirst()) {
			score = cur.getInt(0);
		}

		cur.close();

		return score;
	}
	
	public void load_score_modo(int modo) {
		int score = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		// Totals every category and game of the mode, and stores the result in Globales.score
		// instead of returning it.
		Cursor cur = db.rawQuery(
				"SELECT SUM(puntos) FROM juegos WHERE modo = ?",
				new String[] { Integer.toString(modo) });

		if (cur.moveToFirst()) {
			score = cur.getInt(0);
		}

		cur.close();

		Globales.score = score;
		// Coins are saved per mode, so they are read back for the mode now chosen.
		Globales.monedas = LogrosHelper.get_shared_int("monedas");
	}

	public int load_score_modo_actual() {
		int score = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		// Same sum as load_score_modo, but for the mode in Globales.MODO_JUEGO, and returned
		// instead of stored.
		Cursor cur = db.rawQuery(
				"SELECT SUM(puntos) FROM juegos WHERE modo = ?",
				new String[] { Integer.toString(Globales.MODO_JUEGO) });

		if (cur.moveToFirst()) {
			score = cur.getInt(0);
		}

		cur.close();

		return score;
	}

	public int load_score_nivel_modo(int modo, int nivel_id) {
		int score = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cur = db.rawQuery(
				"SELECT SUM(puntos) FROM juegos WHERE modo = ? AND categoria_id = ?",
				new String[] { Integer.toString(modo), Integer.toString(nivel_id) });

		if (cur.moveToFirst()) {
			score = cur.getInt(0);
		}

		cur.close();

		return score;
	}

	public int load_score_subnivel_modo(int modo, int nivel_id, int subnivel_id) {
		int score = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		// Adds the game id to the filter; if rows are written only through setNivelInfo, at most
		// one row matches, so the sum is that row's puntos.
		Cursor cur = db.rawQuery(
				"SELECT SUM(puntos) FROM juegos WHERE modo = ? AND categoria_id = ? AND juego_id = ?",
				new String[] { Integer.toString(modo), Integer.toString(nivel_id), Integer.toString(subnivel_id) });

		if (cur.moveToFirst()) {
			score = cur.getInt(0);
		}

		cur.close();

		return score;
	}
	
	public void updateNivelInfo(NivelInfo nivelInfo) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Only points, play count and best score are written; the key columns keep their stored
		// values.
		values.put(KEY_PUNTOS, nivelInfo.puntaje);
		values.put(KEY_VECES, nivelInfo.veces);
		values.put(KEY_MEJOR_PUNTAJE,nivelInfo.mejor_puntaje);

		// updating row
		db.update(TABLE_JUEGOS, values, KEY_ID + " = ?",
				new String[] { Integer.toString(nivelInfo.id) });
		db.close();
	}
}
