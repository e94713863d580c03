/*
 * Lists the explorations kept in the local database and lets the user open, delete, upload or
 * download them. onCreate binds a cursor from DBTablaExploracion to the ListView. A tap opens the
 * Interior or Exterior screen according to the row's tipo, and a long press opens dialogs that
 * delete rows or start the Sincronizar task. Sincronizar reads the chosen exploration from the
 * id_expl field, with its coordinates and measures, and posts them one by one to the server,
 * chaining the ids the server returns. cargarExploracionesWeb does the reverse: it posts a user
 * and a hashed password and inserts the returned nested JSON into the local tables. Both tasks
 * share pDialog, every change to local data ends by binding a fresh cursor, and the URL fields are
 * only filled at the end of onCreate.
 */
package com.talsalin.plantilla;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talsalin.R;
import com.talsalin.control.JSONParser;
import com.talsalin.control.dataBase.DBTablaCoordenadas;
import com.talsalin.control.dataBase.DBTablaExploracion;
import com.talsalin.control.dataBase.DBTablaMedidas;
import com.talsalin.control.dataBase.DBTablaPathImg;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardadasActivity extends Activity{

	/**
	 * Opened in onCreate and reused to requery the list after every delete or download; the
	 * adapter and click handlers read the _id, nombre, tipo and fecha columns from the cursor that
	 * cargarCursorExpl returns.
	 */
	private DBTablaExploracion manager;
	/**
	 * Set in onCreate and again after a download, but the delete paths keep their new cursor only
	 * in the adapter, so every refresh closes the current cursor through adapter.getCursor()
	 * instead of through this field.
	 */
	private Cursor cursor;
	/**
	 * Declared as BaseAdapter but always assigned an ImageCursorAdapter; the refresh code casts it
	 * to reach getCursor().
	 */
	BaseAdapter adapter;
	private ListView lstExploraciones;
	
	/**
	 * Shared by both tasks: each onPreExecute replaces it, and each onPostExecute dismisses
	 * whatever dialog it holds at that moment.
	 */
	private ProgressDialog pDialog;
	
    // JSON Response node names
    private static final String TAG_SUCCESS = "success";
    /**
     * On a successful user lookup this key carries the user id; otherwise the download task
     * returns its text as the error to show.
     */
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_EXPLORACION = "exploraciones";
    private static final String TAG_COORDENADAS = "coordenadas";
    private static final String TAG_MEDIDAS = "medidas";
    private static final String TAG_NOMBRE = "nombre";
	private static final String TAG_TIPO = "tipo";
	private static final String TAG_FECHA = "fecha";
	private static final String TAG_LATITUD = "lat";
	private static final String TAG_LONGITUD = "long";
	private static final String TAG_RSSI = "rssi";
	private static final String TAG_SSID = "ssid";
	/**
	 * Key under which the insert scripts answer with the new server-side row id, read after the
	 * exploration post and after each coordinate post.
	 */
	private static final String TAG_ID = "id";
	
	/**
	 * Static and filled at the end of onCreate; the tasks read them from their background threads.
	 */
	private static String url_inserta_exploracion;
	private static String url_inserta_coordenada;
	private static String url_inserta_medida;
	private static String url_consulta_Usuario;
	private static String url_peticion_exploraciones;
	static String ip = "";
	
	String correo = "";
	/**
	 * Server id of the exploration just uploaded; it is sent as idExplLoc with every coordinate of
	 * that upload.
	 */
	private String idExplObtenido;
	/**
	 * Server id of the coordinate just uploaded; it is sent with each of that coordinate's
	 * measures and replaced at the next coordinate.
	 */
	private String idCoordObtenido;
	
	JSONParser jsonParser = new JSONParser(); //Conexion manejador JSON para la ejecuccion del hilo Sincronizar
	JSONParser jsonParser2 = new JSONParser(); //Para la ejecuccion del hilo cargarExploracionesWeb
	
	/**
	 * Scratch holders the download task reuses for the array it is walking at each nesting level.
	 */
	JSONArray exploraciones = null;
	JSONArray coordenadas = null;
	JSONArray medidas = null;
	/**
	 * Sincronizar reads this on its background thread, so the long press must set it before any of
	 * the dialogs can start the task.
	 */
	String id_expl; //Exploracion seleccionada en el OnItemLongClickListener
	
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	        
	  	setContentView(R.layout.activity_guardadas);
	    ActionBar actionBar = getActionBar();
        // getActionBar() returns null when the theme has no action bar, so this screen relies on a
        // theme that has one.
        actionBar.setDisplayHomeAsUpEnabled(true);
	    manager = new DBTablaExploracion(this);
	    cursor = manager.cargarCursorExpl();
	    
	    // The three column names pair with the three view ids by position, so both arrays must
	    // keep the same length and order; how each value is drawn into its view is up to
	    // ImageCursorAdapter.
	    adapter = new ImageCursorAdapter(this,R.layout.lista_exploraciones, cursor, new String[] { "nombre", "tipo", "fecha" },new int[]{ R.id.ImgTipoExploracion, R.id.LblNombre, R.id.LblFecha });
	    
	    lstExploraciones = (ListView) findViewById(R.id.ListExploraciones);
	    lstExploraciones.setAdapter(adapter);
	    
	    lstExploraciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
	        	// The adapter item is the cursor already moved to this row, so the column reads
	        	// below refer to the tapped exploration.
	        	Cursor cursor = (Cursor)lstExploraciones.getItemAtPosition(position);
	        	String id_expl = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
	            String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
	         
	            Bundle b = new Bundle(); //para pasar el ID del registro para el extra
	            b.putString("ID_Exploracion", id_expl);
	            // Only an exact "Interior" opens InteriorActivity; every other tipo, including
	            // unexpected values, opens ExteriorActivity. Both receive the row id under the
	            // extra key ID_Exploracion.
	            if (tipo.equals("Interior")){
	            	Intent intent = new Intent(GuardadasActivity.this, InteriorActivity.class);
	            	intent.putExtras(b);  
	            	startActivity(intent);
	            } else{
		            Intent intent = new Intent(GuardadasActivity.this, ExteriorActivity.class);
		            intent.putExtras(b);  
		            startActivity(intent);
	        	}
	        }
	    });
	    
	    lstExploraciones.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        public boolean onItemLongClick(AdapterView<?> l, View view, final int position, long id) {
	        	Cursor cursor = (Cursor)lstExploraciones.getItemAtPosition(position);
	        	// Stored in the field rather than a local because Sincronizar picks it up later
	        	// from its own thread.
	        	id_expl = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
	        	String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
	        	 
	        	 
	            // Exterior rows offer export, share and delete; any other tipo gets only delete,
	            // with a warning text about the stored image.
	            if(tipo.equals("Exterior")){
	         	   final CharSequence[] items = {"Exportar","Compartir","Eliminar"};
	         	   AlertDialog.Builder builder = new AlertDialog.Builder(GuardadasActivity.this);
	         	   builder.setTitle("¿Que desea hacer?");
	         	   builder.setItems(items, new DialogInterface.OnClickListener() {
	         	       public void onClick(DialogInterface dialog, int item) {
	         	    	   // Options are matched by their label, so changing a text in items means
	         	    	   // changing these comparisons too.
	         	    	   if (items[item].equals("Exportar")) {
	         	    		  	// The connectivity check runs before the dialog opens; the network
	         	    		  	// can still drop before the task posts anything.
	         	    		  	if(!isOnline()){ //si no hay internet
	    	       	        		Toast.makeText(getApplicationContext(), "No ha sido posible contactar con el servidor. " +
	    	       	        				"Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();
	    	       	        	}else{
	         	    	   				AlertDialog.Builder alert = new AlertDialog.Builder(GuardadasActivity.this);
	    	       	        		    alert.setTitle("Exportar a mi cuenta");
	    	       	        		    alert.setMessage("Introduzca su usuario");
	    	
	    	       	        		  	final EditText input = new EditText(GuardadasActivity.this);  
	    	       	        		  	
	    	       	        		  	input.setHint("ejemplo@ejemplo.com");
	    	       	        		  	input.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	    	       	        		  	LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
	    	
	    	       	        		    inputLayoutParams.setMargins(4, 16, 4, 4);
	    	       	        		    
	    	       	        		  	input.setLayoutParams(inputLayoutParams);         
	    	       	        		    LinearLayout layout = new LinearLayout(GuardadasActivity.this);
	    	       	        		    layout.setOrientation(LinearLayout.VERTICAL);
	    	       	        		    layout.addView(input);
	    	       	        		    alert.setView(layout);
	    	       	
	    	       	                    	
	    	       	        		  	// The typed address goes into the correo field, which
	    	       	        		  	// Sincronizar uses to find the target user; an empty entry
	    	       	        		  	// makes the task return its invalid-user error.
	    	       	        		  	alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	    	       	                      public void onClick(DialogInterface dialog, int whichButton) {
	    	  	            		  		  	correo = input.getEditableText().toString();
	    	  	            		  		    
	    	  	            		  		    // An AsyncTask instance can run only once, so a new
	    	  	            		  		    // one is created on every confirmation.
	    	  	            		  		    new Sincronizar().execute();
	    	       	                      }
	    	       	                    });
	    	
	    	       	        		  	alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
	    	       	                      public void onClick(DialogInterface dialog, int whichButton) {
	    	       	                          dialog.cancel();
	    	       	                      }
	    	       	                    });
	    	       	                    	
	    	       	        		  	AlertDialog alertDialog = alert.create();
	    	       	        		  	alertDialog.show();
		         	    	   			}
	         	    	   			}else if(items[item].equals("Compartir")){
	         	    	   				// Sharing follows the same path as exporting: only the
	         	    	   				// dialog texts differ, and the entered address receives
	         	    	   				// the exploration through the same Sincronizar upload.
	         	    	   				if(!isOnline()){ //si no hay internet
	       	       	        			Toast.makeText(getApplicationContext(), "No ha sido posible contactar con el servidor. " +
	       	       	        					"Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();
	       	       	        		}else{
		         	    	   				AlertDialog.Builder alert = new AlertDialog.Builder(GuardadasActivity.this);
	       	       	        		    alert.setTitle("Compartir exploración");
	       	       	        		    alert.setMessage("Introduzca el usuario con el que quiere compartir la exploración.");
	    	
	       	       	        		  	final EditText input = new EditText(GuardadasActivity.this);  
	       	       	        		  	
	       	       	        		  	input.setHint("ejemplo@ejemplo.com");
	       	       	        		  	input.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	       	       	        		  	LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
	    	
	       	       	        		    inputLayoutParams.setMargins(4, 16, 4, 4);
	       	       	        		    
	       	       	        		  	input.setLayoutParams(inputLayoutParams);         
	       	       	        		    LinearLayout layout = new LinearLayout(GuardadasActivity.this);
	       	       	        		    layout.setOrientation(LinearLayout.VERTICAL);
	       	       	        		    layout.addView(input);
	       	       	        		    alert.setView(layout);
	    	
	       	       	                    	
	       	       	        		  	alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	       	       	                      public void onClick(DialogInterface dialog, int whichButton) {
	       	  	            		  		  	correo = input.getEditableText().toString();
	       	  	            		  		    
	       	  	            		  		    new Sincronizar().execute();
	       	       	                      }
	       	       	                    });
	    	
	       	       	        		  	alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
	       	       	                      public void onClick(DialogInterface dialog, int whichButton) {
	       	       	                          dialog.cancel();
	       	       	                      }
	       	       	                    });
	       	       	                    	
	       	       	        		  	AlertDialog alertDialog = alert.create();
	       	       	        		  	alertDialog.show();
	       	       	         	    	   			}
	       	            		}else if(items[item].equals("Eliminar")){
	       	            		    AlertDialog.Builder alert = new AlertDialog.Builder(GuardadasActivity.this);
	       	    		       		alert.setTitle("¿Eliminar exploración?");
	       	   		       			alert.setMessage("La exploración y sus marcadores se eliminarán de forma permanente del dispositivo.");
	       	   		       			alert.setIcon(R.drawable.warning);
	       	   		       		    alert.setPositiveButton("Si", new DialogInterface.OnClickListener(){
	       	   		       		        public void onClick(DialogInterface dialog, int whichButton){ //metodo cuando se pulsa el boton de aceptar
	       	   		       		        	// The row is read again at confirmation time through
	       	   		       		        	// the captured position, and its _id is passed to the
	       	   		       		        	// cascading delete.
	       	   		       		        	Cursor cursor = (Cursor)lstExploraciones.getItemAtPosition(position);
	       	   		       		        	String id_expl = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
	       	   		       		        	String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
	       	   		       		        	// Deletes the measures, coordinates and exploration
	       	   		       		        	// row before the list is rebuilt, so the new cursor no
	       	   		       		        	// longer contains this row.
	       	   		       		        	eliminarItemListViewE(id_expl);
	       	        		         		       		        
	       		       		        		   	((ImageCursorAdapter) adapter).getCursor().close(); // the list's old cursor
	       		       		        		   	// Assigns the local cursor declared above, not the
	       		       		        		   	// field; from here the new cursor lives on only
	       		       		        		   	// inside the adapter created next.
	       		       		        		   	cursor = manager.cargarCursorExpl();
	       	            				   			// A fresh adapter is bound instead of swapping the
	       	            				   			// cursor into the old one; the old adapter's cursor
	       	            				   			// was closed just above, so it is not left open.
	       	            				   			adapter = new ImageCursorAdapter(getApplicationContext(),R.layout.lista_exploraciones, cursor, new String[] { "nombre", "tipo", "fecha" },new int[]{ R.id.ImgTipoExploracion, R.id.LblNombre, R.id.LblFecha });
	       	       	   	        		   		lstExploraciones = (ListView) findViewById(R.id.ListExploraciones);
	       	                     			   	lstExploraciones.setAdapter(adapter);
	       		                        
	       	   		       		        }});
	       	   		       			alert.setNegativeButton("No", new DialogInterface.OnClickListener(){
	       	   		       		           public void onClick(DialogInterface dialog, int whichButton){
	       	   		       		              dialog.cancel(); }
	       	   		       		       	});
	       	    		       		AlertDialog alertDialog = alert.create();
	       	    		       		alertDialog.show();
	       	             		}
	       	            			
	         	    	   }
	         	   });
	         	   	   // Picking an item closes this list dialog; the chosen option then opens its
	         	   	   // own follow-up dialog.
	         	   	   AlertDialog alertGeneral = builder.create();
	         	   	   alertGeneral.show();
	            }else{
	         	   // Non-Exterior rows are deleted through eliminarItemListViewI, which removes
	         	   // image path rows instead of coordinates and measures.
	         	   final CharSequence[] items = {"Eliminar"};
	         	   AlertDialog.Builder builder = new AlertDialog.Builder(GuardadasActivity.this);
		       	   builder.setTitle("¿Que desea hacer?");
		       	   builder.setItems(items, new DialogInterface.OnClickListener() {
		       	       public void onClick(DialogInterface dialog, int item) {
		       	    	if (items[item].equals("Eliminar")) {
         	    		    AlertDialog.Builder alert = new AlertDialog.Builder(GuardadasActivity.this);
     		       		    alert.setTitle("¿Eliminar exploración?");
     		       			alert.setMessage("La exploración se eliminará, pero esto no afectará a la imagen guardada en su dispositivo.");
     		       			alert.setIcon(R.drawable.warning);
     		       		    alert.setPositiveButton("Si", new DialogInterface.OnClickListener(){
     		       		        public void onClick(DialogInterface dialog, int whichButton){ //metodo cuando se pulsa el boton de aceptar
     		       		        	Cursor cursor = (Cursor)lstExploraciones.getItemAtPosition(position);
     		       		        	String id_expl = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
     		       		        	// Only database rows are removed; as the dialog text says, the
     		       		        	// image file on the device stays.
     		       		        	eliminarItemListViewI(id_expl);
       	        				    ((ImageCursorAdapter) adapter).getCursor().close(); // the list's old cursor
       	        				    cursor = manager.cargarCursorExpl();
       	            				adapter = new ImageCursorAdapter(getApplicationContext(),R.layout.lista_exploraciones, cursor, new String[] { "nombre", "tipo", "fecha" },new int[]{ R.id.ImgTipoExploracion, R.id.LblNombre, R.id.LblFecha });
       	       	   	        		   	lstExploraciones = (ListView) findViewById(R.id.ListExploraciones);
       	                     			   	lstExploraciones.setAdapter(adapter);
     		                        
     		       		        }});
     		       			alert.setNegativeButton("No", new DialogInterface.OnClickListener(){
     		       		           public void onClick(DialogInterface dialog, int whichButton){
     		       		              dialog.cancel(); }
     		       		       	});
     		       			AlertDialog alertDialog = alert.create();
     		       			alertDialog.show();
         	    		}
		       	    }
		       	});
		       	   	   AlertDialog alertGeneral = builder.create();
		       	   	   alertGeneral.show();
	            }
	        		            
	            
	            // Returning true consumes the long press, so the normal click listener does not
	            // also open the exploration.
	            return true;
	        }
	    });
	    
		// Assigned on every onCreate; both tasks are only started from UI actions, which happen
		// after this point.
		url_inserta_exploracion = "http://www.servidor.example/conexionEntranteE.php";
		url_inserta_coordenada = "http://www.servidor.example/conexionEntranteC.php";
		url_inserta_medida = "http://www.servidor.example/conexionEntranteM.php";
		url_consulta_Usuario = "http://www.servidor.example/conexionConsultaU.php";
		url_peticion_exploraciones = "http://www.servidor.example/conexionEntranteSinc.php";
	    
	}

	/**
	 * Deletes an exterior exploration from the leaves up: for each of its coordinates the measures
	 * keyed by that coordinate id, then all coordinates of the exploration, then the exploration
	 * row itself. Column 0 of the coordinate cursor must be the coordinate id. With no coordinates
	 * the loop is skipped and only the two parent deletes run.
	 */
	private void eliminarItemListViewE(String idExpl){
		DBTablaExploracion managerE = new DBTablaExploracion(this);
		DBTablaCoordenadas managerC = new DBTablaCoordenadas(this);
        DBTablaMedidas managerM = new DBTablaMedidas(this);
        
  		Cursor cursor = managerC.buscarCoordenadas(idExpl);
  		if (cursor.moveToFirst()){
            do {
            	//Obtenemos los datos de cada registro
            	String c_id = cursor.getString(0);
            	managerM.eliminarPorID(c_id);
            } while(cursor.moveToNext());
  		}
  		// Closed once every coordinate id has been read and before the coordinate rows are
  		// deleted.
  		cursor.close();
  		managerC.eliminarPorID(idExpl);
  		managerE.eliminarPorID(idExpl);
		
	}
	
	/**
	 * Removes the image path rows linked to the exploration before the exploration row, so no path
	 * row is left pointing at a deleted exploration.
	 */
	private void eliminarItemListViewI(String idExpl){
		DBTablaExploracion managerE = new DBTablaExploracion(this);
        DBTablaPathImg managerPI = new DBTablaPathImg(this);
  		
        managerPI.eliminarPorIDExpl(idExpl);
  		managerE.eliminarPorID(idExpl);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.menu_main, menu); 
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	// Refresh asks for credentials and downloads the user's explorations from the server;
	    	// without a network it only shows a toast.
	    	case R.id.menu_main_refrescar:
	    		if(!isOnline()){ //si no hay internet
	        		Toast.makeText(getApplicationContext(), "No ha sido posible contactar con el servidor. " +
	        				"Comprueba tu conexión a internet.", Toast.LENGTH_SHORT).show();
	        	}else{
	        		peticionExplServidor();
	        	}
	            return true;
	        // The up arrow returns to MainActivity; CLEAR_TOP pops the activities above an
	        // existing MainActivity instead of stacking a new one.
	        case android.R.id.home:
	        	Intent intent = new Intent(this, MainActivity.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Builds a dialog with an email field and a password field; only the email field gets the
	 * margined layout params, the password field uses the LinearLayout defaults.
	 */
	private void peticionExplServidor(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setTitle("Importar exploraciones");
	    alert.setMessage("Introduzca el usuario y contraseña");
	
		final EditText input = new EditText(this);  
		final EditText input2 = new EditText(this);
		
	  	input.setHint("ejemplo@ejemplo.com");
	  	input.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	  	input2.setHint("Contraseña");
	  	input2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	  	LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
	
	    inputLayoutParams.setMargins(4, 16, 4, 4);
	    
	  	input.setLayoutParams(inputLayoutParams);         
	    LinearLayout layout = new LinearLayout(this);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    layout.addView(input); 
	    layout.addView(input2);
	    alert.setView(layout);
	    
	  	alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {  
	        public void onClick(DialogInterface dialog, int whichButton) {  
	        	   String n1 = input.getEditableText().toString();  
	        	   String c1 = input2.getEditableText().toString();  
	        	   // Either field empty shows a toast, cancels the dialog and starts nothing;
	        	   // whitespace-only input passes this test.
	        	   if(input.getEditableText().toString().equals("") || input2.getEditableText().toString().equals("")){
	        		   Toast.makeText(getApplicationContext(), "Complete los campos usuario y contraseña" , Toast.LENGTH_SHORT).show();  
	        		   dialog.cancel();
	        	   }else{
	        		   // The password reaches the task as typed and is hashed there with SHA1
	        		   // before it is posted.
	        		   cargarExploracionesWeb cew = new cargarExploracionesWeb(n1,c1);  
	        		   cew.execute();  
	        	   }
	    	    }	     
	  	});  
	
	  	alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.cancel();
	        }
	      });
	      	
	  	AlertDialog alertDialog = alert.create();
	  	alertDialog.show();
	}
	
	/**
	 * A network that is still connecting counts as online, so this only says that a request can be
	 * attempted; getActiveNetworkInfo returns null when no network is active, which reads as
	 * offline.
	 */
	private boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	/**
	 * Downloads every exploration the server holds for one user, appends them to the local
	 * database and then rebuilds the list. The credentials come through the constructor rather
	 * than the execute arguments, so execute() is called with none.
	 */
	class cargarExploracionesWeb extends AsyncTask<String, String, String> {
	    private String email;
	    private String pass;
	    
	    public cargarExploracionesWeb(String email, String pass){
	    	this.email = email;
	    	this.pass = pass;
	    }

	    /**
	     * Before starting background thread Show Progress Dialog
	     * */
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Not cancelable: the user waits until the whole download and every insert have
	        // finished.
	        pDialog = new ProgressDialog(GuardadasActivity.this);
	        pDialog.setMessage("Obteniendo exploraciones. Por favor, espere...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(false);
	        pDialog.show();
	    }

	    /**
	     * Obtener las exploraciones propias del servidor y guardarlas en la base de datos local
	     * */
	    protected String doInBackground(String... args) {
	    	
    		DBTablaExploracion managerE = new DBTablaExploracion(getApplicationContext());
    		DBTablaCoordenadas managerC = new DBTablaCoordenadas(getApplicationContext());
    		DBTablaMedidas managerM = new DBTablaMedidas(getApplicationContext());
	    	
	        // Building Parameters
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        // The server looks the account up by correo and pass, where pass is the SHA1 hex
	        // string of what the user typed.
	        params.add(new BasicNameValuePair("correo", email));
	        // If hashing throws, the exception is only printed and no pass parameter is added, so
	        // the request goes out with the email alone.
	        try {
				String ps = SHA1(pass);
				params.add(new BasicNameValuePair("pass", ps));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

	        // getting JSON Object
	        JSONObject json = jsonParser2.makeHttpRequest(url_peticion_exploraciones, "POST", params);
	        
	        // success is read with getInt, which also accepts a numeric string; a missing key
	        // throws into the catch below and leads to the generic error text.
	        try {
		        int success = json.getInt("success");
		        String message = json.getString(TAG_MESSAGE);
		
		        // Any value other than 1 returns the server's message, which onPostExecute shows
		        // in the error dialog.
		        if (success == 1) {
		        	exploraciones = json.getJSONArray(TAG_EXPLORACION);
		        	
		        	for (int i = 0; i < exploraciones.length(); i++) {
		        		    JSONObject e = exploraciones.getJSONObject(i);
		        		    
		        		    String nombre = e.getString(TAG_NOMBRE);
		        			String tipo = e.getString(TAG_TIPO);
		        			String fecha = e.getString(TAG_FECHA);
		    
		        			coordenadas = e.getJSONArray(TAG_COORDENADAS);
		
		        			// Each downloaded exploration gets a new local id from insertar, and
		        			// that id, not any server id, links the coordinates inserted below.
		        			// Nothing checks for existing copies, so importing twice stores the
		        			// explorations twice.
		        			long idExpGuardada = managerE.insertar(nombre, tipo,fecha);
		        		        
		        			for (int j = 0; j < coordenadas.length(); j++) {
		        			    JSONObject c = coordenadas.getJSONObject(j);
		        			    
		        			    String latitud = c.getString(TAG_LATITUD);
		        			    String longitud = c.getString(TAG_LONGITUD);
		
		        			    medidas = c.getJSONArray(TAG_MEDIDAS);
		        			    // lat and long arrive as strings and are parsed with
		        			    // Double.valueOf; the returned local coordinate id keys that
		        			    // coordinate's measures.
		        			    long idCoordG = managerC.insertar(idExpGuardada,Double.valueOf(latitud),Double.valueOf(longitud));
		        			    
		        			    for (int x = 0; x < medidas.length(); x++){
			        			    JSONObject m = medidas.getJSONObject(x);
			        			    
			        			    String ssid = m.getString(TAG_SSID);
			        			    // rssi is parsed from its string form, and each measure is
			        			    // stored under the new local coordinate id.
			        			    managerM.insertar_bulk(idCoordG, ssid, Integer.valueOf(m.getString(TAG_RSSI)));
		        			    }
		        			}
	        		}
		        	return "ok";
		        }else{
		        	return message; 
		        }
		    
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	                
	        // Rows inserted before a JSONException stay in the database; this error text is
	        // returned and onPostExecute still rebuilds the list, so those partial rows appear.
	        return "Error: respuesta del servidor no valida";
	    }

	    /**
	     * After completing background task Dismiss the progress dialog
	     * **/
	    protected void onPostExecute(String resultado) {
	    	// Every result except ok is shown in a dialog, whether it is the server's message or
	    	// the parse error text.
	    	if(!resultado.equals("ok")){
	    		AlertDialog.Builder builder = new AlertDialog.Builder(GuardadasActivity.this);
	    		builder.setMessage(resultado)
			       .setTitle("Oops!")
			       .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			               // User clicked OK button
			               dialog.cancel();
			           }
			       });
				// Create the AlertDialog object
				builder.create();
	    		builder.show();
	    	}
	        // dismiss the dialog
	    	pDialog.dismiss();
	 	
	        // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
	        // once; the list is rebuilt after errors as well as after success.
	        runOnUiThread(new Runnable() {
	            public void run() {
	            	((ImageCursorAdapter) adapter).getCursor().close(); // the list's old cursor
	            	// Inside this Runnable no local cursor hides the field, so here the activity's
	            	// cursor field does follow the new cursor.
	            	cursor = manager.cargarCursorExpl();		            	
	   			   	adapter = new ImageCursorAdapter(getApplicationContext(),R.layout.lista_exploraciones, cursor, new String[] { "nombre", "tipo", "fecha" },new int[]{ R.id.ImgTipoExploracion, R.id.LblNombre, R.id.LblFecha });
	   			   	
	   			   	lstExploraciones = (ListView) findViewById(R.id.ListExploraciones);
					lstExploraciones.setAdapter(adapter);
	            }
	        });
	    }
	}
	/**
	 * Hilo en segundo plano compartir/exportar exploracion
	 * **/
	class Sincronizar extends AsyncTask<String, String, String> {

	    /**
	     * Before starting background thread Show Progress Dialog
	     * */
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(GuardadasActivity.this);
	        pDialog.setMessage("Sincronizando exploracion...");
	        pDialog.setIndeterminate(false);
	        // Cancelable, unlike the download dialog; cancelling only hides the dialog and does
	        // not stop the upload.
	        pDialog.setCancelable(true);
	        pDialog.show();
	    }

	    /**
	     * Creating exploraciones
	     * */
	    protected String doInBackground(String... args) {
	    	// Uploads the exploration named by id_expl to the account found for correo in three
	    	// nested levels: the exploration, then each of its coordinates, then each measure of
	    	// that coordinate. Each level is posted with the server id returned by the level
	    	// above, so the order of the calls must stay as it is.
	    	String idUsuario = "";
	    	ArrayList<String> listIDCoord = new ArrayList<String>(); 
	    	String idCoordenada = "";
	    	
	    		//BUSQUEDA DE USUARIO
	    		if(!correo.equals("")){
	    			List<NameValuePair> paramsUsuario = new ArrayList<NameValuePair>();
	    	        paramsUsuario.add(new BasicNameValuePair("correoUsuario", correo));
	    	        JSONObject jsonUsuario = jsonParser.makeHttpRequest(url_consulta_Usuario, "POST", paramsUsuario);
	    	        Log.d("Create Response", jsonUsuario.toString());
	    	 
	    	        // success is compared as text: 1 puts the user id from message into idUsuario,
	    	        // 0 ends the task, and any other answer leaves idUsuario empty while the
	    	        // upload goes on with that value.
	    	        if (jsonUsuario.optString(TAG_SUCCESS).equals("1")) {
	    	           idUsuario = jsonUsuario.optString(TAG_MESSAGE);
	    	        } else if(jsonUsuario.optString("success").equals("0")){
	    	        	return "El usuario no ha sido encontrado";
	    	        }
	    		}else{
	    			// An empty correo ends the task here, before any request is made.
	    			return "Error: usuario invalido";
	    		}
	    		//FIN BUSQUEDA DE USUARIO
	    			DBTablaExploracion managerE = new DBTablaExploracion(getApplicationContext());
	    			// If no row matches id_expl, nothing is posted and the task still returns ok.
	    			Cursor cursor = managerE.buscarExploracion_id(id_expl);
	    			if (cursor.moveToFirst()){
	    	              //Nos aseguramos que existe al menos un registro
	    	              String idExplLoc = cursor.getString(0);
	    	              // Columns are read by position, 0 to 3 as id, nombre, tipo and fecha, so
	    	              // buscarExploracion_id must keep that column order.
	    	              String nombre = cursor.getString(1);
	    	              String tipo = cursor.getString(2);
	    	              String fecha = cursor.getString(3);
	    		          
	    	              // INSERCION EXPLOARACION
	    	              
	    		 	        // Building Parameters
	    		 	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	    		 	        // Here idExplLoc is still the local row id; the server answers with
	    		 	        // its own id for the exploration.
	    		 	        params.add(new BasicNameValuePair("idUsuario", idUsuario));
	    		 	        params.add(new BasicNameValuePair("idExplLoc", idExplLoc));
	    		 	        params.add(new BasicNameValuePair("nombre", nombre));
	    		 	        params.add(new BasicNameValuePair("tipo", tipo));
	    		 	        params.add(new BasicNameValuePair("fecha", fecha));
	    		 
	    		 	        // getting JSON Object
	    		 	        JSONObject jsonExp = jsonParser.makeHttpRequest(url_inserta_exploracion, "POST", params);
	    		 	        Log.d("Respuesta Exploracion", jsonExp.toString());
	    		 	        
	    		 	        try {
	    		 	        	//obtenemos el identificador unico de exploracion en el servidor
	    		 	            idExplObtenido = jsonExp.getString(TAG_ID);

	    		 	            Log.d("idExplObtenido", idExplObtenido);
	    		 	                  
	    		 	        } catch (JSONException e) {
	    		 	            e.printStackTrace();
	    		 	            // Without its id the coordinates would go to no exploration or to an earlier one
	    		 	            cursor.close();
	    		 	            return "Error: respuesta del servidor no valida";
	    		 	        }
	    		 	       // FIN DE INSERCION EXPLORACION
	    		 	        
	    		 	       // INSERCION COORDENADAS POR CADA EXPLORACION
        	              DBTablaCoordenadas managerC = new DBTablaCoordenadas(getApplicationContext());
        	              // The lookup uses id_expl, the local id, while the coordinate posts
        	              // below carry the server id.
        	              Cursor cursorC = managerC.buscarCoordenadas(id_expl);
        		          
        		          listIDCoord.clear();
        		          if (cursorC.moveToFirst()) {
        		              do {
        		            	//Obtenemos los datos de cada registro
        		            	  idCoordenada = cursorC.getString(0);
        		            	  // From here on idExplLoc holds the server exploration id, so
        		            	  // every coordinate post names the server row rather than the
        		            	  // local one.
        		            	  idExplLoc = idExplObtenido;
        		            	  // Coordinate columns are read by position: 0 is the local id, 2
        		            	  // and 3 are latitude and longitude.
        		            	  String latitud = cursorC.getString(2);
        		            	  String longitud = cursorC.getString(3);
        		            	  
        		            	  listIDCoord.add(idCoordenada);
        		            	  
        	        			  // INSERCION COORDENADAS POR CADA EXPLORACION							    							    		         
    		    	              List<NameValuePair> paramsC = new ArrayList<NameValuePair>();
    		    	              paramsC.add(new BasicNameValuePair("idUsuario", idUsuario));
    		    	              paramsC.add(new BasicNameValuePair("idExplLoc", idExplLoc));
    		    	              paramsC.add(new BasicNameValuePair("idCoordenada", idCoordenada));
    		    	              paramsC.add(new BasicNameValuePair("latitud", latitud));
    		    	              paramsC.add(new BasicNameValuePair("longitud", longitud));
    		    	     
    		    	              // getting JSON Object
    		    	              JSONObject jsonCoord = jsonParser.makeHttpRequest(url_inserta_coordenada, "POST", paramsC);
    		    	              Log.d("Respuesta Coordenadas", jsonCoord.toString());
    		    	              
    		    	              try {
    		    		 	        	//obtenemos el identificador unico de coordenada en el servidor
    		    		 	            idCoordObtenido = jsonCoord.getString(TAG_ID);

    		    		 	            Log.d("idCoordObtenido", idCoordObtenido);

    		    		 	        } catch (JSONException e) {
    		    		 	            e.printStackTrace();
    		    		 	            // Without its id the measures would go to the previous coordinate
    		    		 	            cursorC.close();
    		    		 	            cursor.close();
    		    		 	            return "Error: respuesta del servidor no valida";
    		    		 	        }
    		    		 	  //FIN DE INSERCION COORDENADA
    			        	  DBTablaMedidas managerM = new DBTablaMedidas(getApplicationContext());
            	              // The measure lookup needs the local coordinate id, so it runs
            	              // before idCoordenada is overwritten inside the loop below; the next
            	              // coordinate row resets it from cursorC.
            	              Cursor cursorM = managerM.buscarMedidas(idCoordenada);
            		          if (cursorM.moveToFirst()) {
            		              do {
            		            	  //Obtenemos los datos de cada registro
            		            	  idCoordenada = idCoordObtenido; //se envia el id de coordenada obtenido en el servidor
            		            	  // Measure columns 2 and 3 are read as ssid and rssi.
            		            	  String ssid = cursorM.getString(2);
            		            	  String rssi = cursorM.getString(3);
            		            	  
            		            	  // INSERCION MEDIDAS POR CADA COORDENADA						    							    		         
            		      	              List<NameValuePair> paramsM = new ArrayList<NameValuePair>();
            		      	              paramsM.add(new BasicNameValuePair("idUsuario", idUsuario));
            		      	              paramsM.add(new BasicNameValuePair("idCoordenada", idCoordenada));
            		      	              paramsM.add(new BasicNameValuePair("ssid", ssid));
            		      	              paramsM.add(new BasicNameValuePair("rssi", rssi));
            		      	     
            		      	              // getting JSON Object
            		      	              JSONObject jsonMedida = jsonParser.makeHttpRequest(url_inserta_medida, "POST", paramsM);
            		      				  // Measure replies are only logged; a failed measure
            		      				  // insert neither stops the upload nor changes the ok
            		      				  // result.
            		      				  Log.d("Respuesta medida", jsonMedida.toString());
            		      			  // FIN DE INSERCION MEDIDAS
            		              } while(cursorM.moveToNext()); //FIN MEDIDAS
            		          }
		    		 	     // Closed after every coordinate, so no measure cursor stays open
		    		 	     // across the outer loop.
		    		 	     if (cursorM != null) {
		    		              cursorM.close(); }
        		          } while(cursorC.moveToNext()); //FIN COORDENADAS
        		      }
		    		 	     if (cursorC != null) {
		    		              cursorC.close(); }
		    		 	    //FIN DE INSERCION COORDENADAS POR CADA EXPLORACION
	    	    	    } 
	    		 	     if (cursor != null) {
	    		              cursor.close(); }                
	        	 		// ok here means every request was sent and the exploration and coordinate
	        	 		// replies each held an id; measure replies are not checked.
	        	 		return "ok";
	    	    }

	    /**
	     * After completing background task Dismiss the progress dialog
	     * **/
	    protected void onPostExecute(String resultado){
	    	// ok shows a toast naming the address; any other text is shown in an error dialog. The
	    	// progress dialog is dismissed in both cases.
	    	if (resultado.equals("ok")){
	        	Toast.makeText(getApplicationContext(), "Exploración compartida con " + correo , Toast.LENGTH_SHORT).show();
	        } else {
	        	 AlertDialog.Builder builder = new AlertDialog.Builder(GuardadasActivity.this);
	        	    builder.setMessage(resultado)
	        	           .setTitle("Oops!")
	        	           .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
	        	               public void onClick(DialogInterface dialog, int id) {
	        	                   // User clicked OK button
	        	                   dialog.cancel();
	        	               }
	        	           });
	        	    // Create the AlertDialog object
	        	    builder.create();
	        	    builder.show();
	        }
	        
	        // dismiss the dialog
	        pDialog.dismiss();
	    }
	}

	/**
	 * Writes each byte as two lowercase hex digits, high nibble first. The loop body runs twice
	 * per byte, because two_halfs++ < 1 is true after the first pass and false after the second.
	 * Example: byte 0x3C appends 3, then c. For a negative byte such as -1, b >>> 4 works on the
	 * sign-extended int, and & 0x0F keeps only the low four bits, giving f and then f.
	 */
	private static String convertToHex(byte[] data) {
	        StringBuilder buf = new StringBuilder();
	        for (byte b : data) {
	            int halfbyte = (b >>> 4) & 0x0F;
	            int two_halfs = 0;
	            do {
	                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
	                halfbyte = b & 0x0F;
	            } while (two_halfs++ < 1);
	        }
	        return buf.toString();
	}


	/**
	 * Returns the SHA-1 digest of the text as 40 lowercase hex characters, two digits for each of
	 * the 20 digest bytes. ISO-8859-1 encodes one byte per character, so text.length() matches the
	 * byte count passed to update; characters outside that charset are replaced during encoding
	 * before hashing.
	 */
	public static String SHA1(String text)throws NoSuchAlgorithmException, UnsupportedEncodingException  {
	        MessageDigest md;
	        md = MessageDigest.getInstance("SHA-1");
	        byte[] sha1hash;
	        md.update(text.getBytes("iso-8859-1"), 0, text.length());
	        sha1hash = md.digest();
	        return convertToHex(sha1hash);
	}

	
}
