/*
 * Stores exploration rows (name, type, date text) in the "exploraciones" table and reads them back
 * as Cursors keyed by id or name. Each instance opens a writable database through its own DbHelper
 * and keeps the Context so insertarExploracion can build a DBTablaCoordenadas and store the
 * exploration's coordinates under the new row id. Both insert methods take the stored date from
 * getFechaHora rather than from the caller.
 */
package com.talsalin.control.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsalin.modelo.CoordenadaWIFI;
import com.talsalin.modelo.Exploracion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DBTablaExploracion {

	public static final String TABLE_NAME = "exploraciones";
	
	public static final String ID = "_id";
	public static final String NOMBRE = "nombre";
	public static final String TIPO = "tipo";
	public static final String FECHA = "fecha";
	
	// Crear tabla en código SQL
	public static final String CREATE_TABLE = "create table "+TABLE_NAME+" ("+
							   ID + " integer primary key autoincrement,"+
							   NOMBRE + " text not null,"+
							   TIPO + " text not null,"+
							   FECHA + " text not null"+
					");";
	
	private DbHelper helper;
	private SQLiteDatabase db;
	/**
	 * Kept only so insertarExploracion can open the coordinates table.
	 */
	private Context contexto;

	// Creación de la base de datos, pasándole la referencia del Context
	public DBTablaExploracion(Context context){
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
		contexto = context;
	}
	
	// Se genera un objeto Content Values para insertar y actualizar
	private ContentValues generarContentValues(String nombre, String tipo, String fecha){
		
		ContentValues valores = new ContentValues();
		valores.put(NOMBRE, nombre);
		valores.put(TIPO, tipo);
		valores.put(FECHA, fecha);
		
		return valores;
	}
	
	private String getFechaHora(){
		
		Calendar calendar = Calendar.getInstance();
		
		// The pattern gives day-month-year, two spaces, then 24-hour hours and minutes, using the
		// device's default locale and time zone.
		SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy"+"  "+"HH:mm");
		
		return df1.format(calendar.getTime());
		
	}

	// Insertar una exploración con la fecha y hora actuales
	public long insertar(String nombre, String tipo, String fecha){
		
		// Returns the new _id, or -1 if SQLite rejects the row, for example when a null nombre or
		// tipo hits a not null column.
		long rowID = db.insert(TABLE_NAME, null, generarContentValues(nombre, tipo, getFechaHora()));
		return rowID;
	}
	
	// Insertar toda la exploración junta
	public long insertarExploracion(Exploracion exp){

		long rowID;
		ArrayList<CoordenadaWIFI> coord = new ArrayList<CoordenadaWIFI>();
		
		coord = exp.getCoordenadas();
		
		// The exploration row is written first because its generated _id becomes the id_expl that
		// links every coordinate written next.
		rowID = db.insert(TABLE_NAME, null, generarContentValues(exp.getNombreExploracion(), 
								     exp.getTipoExploracion(), getFechaHora()));
		
		DBTablaCoordenadas managerC = new DBTablaCoordenadas(contexto);
		
		managerC.insertarCoordenadas(coord, rowID);
		
		return rowID;
	}
	
	// Eliminar exploración por id
	public void eliminarPorID(String id){
		db.delete(TABLE_NAME, ID+"=?", new String[] {id});
	}
	
	// Buscar por nombre para luego modificar
	public void modificar(String nombre, String nuevoNombre, String nuevoTipo, String nuevaFecha){
		
		// Every row with exactly that name is updated, so duplicate names change together; no
		// match changes nothing.
		db.update(TABLE_NAME, generarContentValues(nuevoNombre, nuevoTipo, nuevaFecha), NOMBRE+"=?", new String[]{nombre});
	}
	
	// Cargar todas las exploraciones
	public Cursor cargarCursorExpl(){
		
		String[] columnas = new String[]{ID, NOMBRE, TIPO, FECHA};
		
		return db.query(TABLE_NAME, columnas, null, null, null, null, null);
	}
	
	// Buscar exploración por nombre
	public Cursor buscarExploracion(String nombExpl){
		String[] columnas = new String[]{ID, NOMBRE, TIPO, FECHA};
		// The name match is exact and may return several rows, since nombre is not unique.
		return db.query(TABLE_NAME, columnas, NOMBRE+"=?", new String[] {nombExpl}, null, null, null);
	}

	// Buscar exploración por id
	public Cursor buscarExploracion_id(String id){
		String[] columnas = new String[]{ID, NOMBRE, TIPO, FECHA};
		return db.query(TABLE_NAME, columnas, ID+"=?", new String[] {id}, null, null, null);
	}

}
