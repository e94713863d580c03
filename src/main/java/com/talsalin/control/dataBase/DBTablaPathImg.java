package com.talsalin.control.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stores image file paths per exploration. One exploration can have several rows.
 */
public class DBTablaPathImg {
	
	public static final String TABLE_NAME = "pathImg";
	
	public static final String ID = "_id";
	public static final String ID_EXPL = "id_exploracion";
	public static final String PATH = "path";
	
	// Crear tabla en código SQL
	public static final String CREATE_TABLE = "create table "+TABLE_NAME+" ("+
							   ID + " integer primary key autoincrement,"+
							   ID_EXPL + " integer not null,"+
							   PATH + " text not null"+
					");";
	
	private DbHelper helper;
	private SQLiteDatabase db;

	// Creación de la base de datos, pasándole la referencia del Context
	public DBTablaPathImg(Context context){
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}
	
	// Se genera un objeto Content Values para insertar y actualizar
	private ContentValues generarContentValues(long id_exploracion,String path){
		// Enlazar el id de la exploración guardada con la ruta de su imagen
		ContentValues valores = new ContentValues();
		valores.put(ID_EXPL, id_exploracion);
		valores.put(PATH, path);
		
		return valores;
	}
	
	public void insertar(long id_exploracion,String path){
	
		// The new row id is discarded. A null path makes the insert fail because the column is not
		// null, and then no row is added.
		db.insert(TABLE_NAME, null, generarContentValues(id_exploracion, path));

	}
	
	// Cargar todas las rutas de imagen
	public Cursor cargarCursorExpl(){
		
		String[] columnas = new String[]{ID, ID_EXPL, PATH};
		
		return db.query(TABLE_NAME, columnas, null, null, null, null, null);
	}
	
	// Buscar rutas de imagen por id exploración
	public Cursor buscarPath(String id_exploracion){
		String[] columnas = new String[]{ID, ID_EXPL, PATH};
		
		// Returns every path stored for that exploration, possibly an empty cursor.
		return db.query(TABLE_NAME, columnas, ID_EXPL+"=?", new String[] {id_exploracion}, null, null, null);
	}
	
	// Eliminar rutas de imagen por id de exploración
	public void eliminarPorIDExpl(String id){
		// Removes all path rows of the exploration. The image files themselves are not touched
		// here.
		db.delete(TABLE_NAME, ID_EXPL+"=?", new String[] {id});
	}
}
