package com.talsalin.control.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsalin.modelo.CoordenadaWIFI;

import java.util.ArrayList;

/**
 * Each row links one latitude and longitude to an exploration; ID_EXPL holds the _id of an
 * exploraciones row.
 */
public class DBTablaCoordenadas {
	
	public static final String TABLE_NAME = "coordenadas";
	
	public static final String ID = "_id";
	public static final String ID_EXPL = "id_expl";
	public static final String LATITUD = "lat";
	public static final String LONGITUD = "lon";
	
	// Crear tabla en código SQL
	public static final String CREATE_TABLE = "create table "+TABLE_NAME+" ("+
							   ID + " integer primary key autoincrement,"+
							   ID_EXPL + " integer not null,"+
							   LATITUD + " real not null,"+
							   LONGITUD + " real not null"+
					");";
	
	private DbHelper helper;
	private SQLiteDatabase db;

	// Creación de la base de datos, pasándole la referencia del Context
	public DBTablaCoordenadas(Context context){
		helper = new DbHelper(context);
		// Every instance creates its own DbHelper and opens the database for writing here.
		db = helper.getWritableDatabase();
	}
	
	// Se genera un objeto Content Values para insertar y actualizar
	private ContentValues generarContentValues(long id_expl,double lat, double lon){
		// Enlazar el id de la exploración guardada con sus coordenadas
		ContentValues valores = new ContentValues();
		valores.put(ID_EXPL, id_expl);
		valores.put(LATITUD, lat);
		valores.put(LONGITUD, lon);
		
		return valores;
	}
	
	// Insertar una coordenada de una exploración ya guardada
	public long insertar(long id_expl, double lat, double lon){
		
		
		// Returns the new row id, or -1 if the insert fails.
		long rowID = db.insert(TABLE_NAME, null, generarContentValues(id_expl, lat, lon));
		
		return rowID;
	}
	
	// Insertar una coordenada a partir de un objeto CoordenadaWIFI
	public long insertar(CoordenadaWIFI coord, long id_expl){
		
		long rowID = db.insert(TABLE_NAME, null, generarContentValues(id_expl, coord.getPosicion().latitude,
																				coord.getPosicion().longitude));

		return rowID;
	}
	
	// Insertar todas las coordenadas pertenecientes a una exploración
	public void insertarCoordenadas( ArrayList<CoordenadaWIFI> coord, long id_expl){
		
		// An empty list inserts nothing. The row ids of these inserts are not returned.
		for (CoordenadaWIFI c : coord) {
			db.insert(TABLE_NAME, null, generarContentValues(id_expl, c.getPosicion().latitude,
					c.getPosicion().longitude));
		}
	}
	
	// Cargar todas las coordenadas
	public Cursor cargarCursorExpl(){
		
		String[] columnas = new String[]{ID, ID_EXPL, LATITUD, LONGITUD};
		
		return db.query(TABLE_NAME, columnas, null, null, null, null, null);
	}
	
	// Buscar coordenadas por id exploración
	public Cursor buscarCoordenadas(String id_expl){
		String[] columnas = new String[]{ID, ID_EXPL, LATITUD, LONGITUD};
		// Returns every coordinate of that exploration, possibly none. The id is passed as a bound
		// string argument.
		return db.query(TABLE_NAME, columnas, ID_EXPL+"=?", new String[] {id_expl}, null, null, null);
	}
	
	// Eliminar coordenadas por id de exploración
	public void eliminarPorID(String id){
		// Deletes by exploration id, not by row _id, so all coordinates of the exploration are
		// removed at once.
		db.delete(TABLE_NAME, ID_EXPL+"=?", new String[] {id});
	}

}
