/*
 * Opens the "wcmDB" SQLite database that all four table classes share, each creating its own
 * helper. onCreate builds the four tables on first open, and onUpgrade drops and rebuilds them.
 */
package com.talsalin.control.dataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	
	// Nombre y versión de nuestra base de datos
	private static final String DB_NAME = "wcmDB";
	/**
	 * Raising this number makes existing installs run onUpgrade, which deletes all stored data.
	 */
	private static final int DB_VERSION = 5;

	
	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(DBTablaExploracion.CREATE_TABLE);
		db.execSQL(DBTablaCoordenadas.CREATE_TABLE);
		db.execSQL(DBTablaMedidas.CREATE_TABLE);
		db.execSQL(DBTablaPathImg.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+DBTablaExploracion.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+DBTablaCoordenadas.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+DBTablaMedidas.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+DBTablaPathImg.TABLE_NAME);
		
		// Uses the same creation order as onCreate, so both paths end in one schema.
		db.execSQL(DBTablaExploracion.CREATE_TABLE);
		db.execSQL(DBTablaCoordenadas.CREATE_TABLE);
		db.execSQL(DBTablaMedidas.CREATE_TABLE);
		db.execSQL(DBTablaPathImg.CREATE_TABLE);
	}

}
