package com.talsalin.control.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.talsalin.modelo.Medida;

import java.util.ArrayList;

/**
 * One row per SSID and RSSI reading taken at a coordinate. ID_COORDENADA holds a coordenadas _id.
 */
public class DBTablaMedidas {
	
	public static final String TABLE_NAME = "medidas";
	
	public static final String ID = "_id";
	public static final String ID_COORDENADA = "id_coordenada";
	public static final String SSID = "ssid";
	public static final String RSSI = "rssi";
	
	// Crear tabla en código SQL
	public static final String CREATE_TABLE = "create table "+TABLE_NAME+" ("+
							   ID + " integer primary key autoincrement,"+
							   ID_COORDENADA + " integer not null,"+
							   SSID + " text not null,"+
							   RSSI + " integer not null"+
					");";
	
	private DbHelper helper;
	private SQLiteDatabase db;

	// Creación de la base de datos, pasándole la referencia del Context
	public DBTablaMedidas(Context context){
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}
	
	// Se genera un objeto Content Values para insertar y actualizar
	private ContentValues generarContentValues(long id_coordenada, String ssid, int rssi){
		// Enlazar el id de la coordenada guardada con sus medidas
		ContentValues valores = new ContentValues();
		valores.put(ID_COORDENADA, id_coordenada);
		valores.put(SSID, ssid);
		valores.put(RSSI, rssi);
		
		return valores;
	}
	
	// Insertar una medida de una coordenada ya guardada
	public void insertar(long id_coordenada, String ssid, int rssi){
		
		db.insert(TABLE_NAME, null, generarContentValues(id_coordenada, ssid, rssi));
		
	}
	
	public void insertar_bulk(long id_coordenada, String ssid, int rssi){
		
		// This positional insert needs four values in CREATE_TABLE column order: _id,
		// id_coordenada, ssid, rssi. Parameter 1 stays unbound (NULL), so SQLite assigns _id.
		// Reordering the columns breaks both bulk methods.
		String sql="INSERT INTO "+TABLE_NAME+" VALUES (?,?,?,?);";
		SQLiteStatement statement = db.compileStatement(sql);
		db.beginTransaction();
		statement.clearBindings();
		statement.bindLong(2, id_coordenada);
		statement.bindString(3, ssid);
		statement.bindLong(4, rssi);
		statement.execute();
		db.setTransactionSuccessful();
		db.endTransaction();
		statement.close();

	}
	
	public void insertarMedidas( ArrayList<Medida> medidas, long id_coordenada){

		
		for (Medida m : medidas) {
			// Each measure is a separate insert. Because ssid is not null, a null SSID makes only
			// that insert fail.
			db.insert(TABLE_NAME, null, generarContentValues(id_coordenada, m.getSSID(), m.getRSSI()));
		}
		
	}
	
	public void insertarMedidas_bulk (ArrayList<Medida> medidas, long id_coordenada){
		String sql="INSERT INTO "+TABLE_NAME+" VALUES (?,?,?,?);";
		SQLiteStatement statement = db.compileStatement(sql);
		
		// A single transaction covers the whole list, so all measures are committed together at
		// endTransaction.
		db.beginTransaction();
		try {
			for (Medida m : medidas){
				// Clearing removes the previous measure's values before rebinding. Index 1 stays NULL
				// so that _id is generated.
				statement.clearBindings();
				statement.bindLong(2, id_coordenada);
				statement.bindString(3, m.getSSID());
				statement.bindLong(4, m.getRSSI());
				statement.execute();
			}
			        
			db.setTransactionSuccessful();
		} finally {
			// A failed measure rolls the whole list back and leaves no transaction open.
			db.endTransaction();
			statement.close();
		}
	}
	
	// Cargar todas las medidas
	public Cursor cargarCursorExpl(){
		
		String[] columnas = new String[]{ID, ID_COORDENADA, SSID, RSSI};
		
		return db.query(TABLE_NAME, columnas, null, null, null, null, null);
	}
	
	// Buscar medidas por id de coordenada
	public Cursor buscarMedidas(String id_coordenada){
		String[] columnas = new String[]{ID, ID_COORDENADA, SSID, RSSI};
		
		return db.query(TABLE_NAME, columnas, ID_COORDENADA+"=?", new String[] {id_coordenada}, null, null, null);
	}
	
	// Eliminar medidas por id de coordenada
	public void eliminarPorID(String id){
		// Deletes by coordinate id, so all measures of that coordinate are removed at once.
		db.delete(TABLE_NAME, ID_COORDENADA+"=?", new String[] {id});
	}
	
}
