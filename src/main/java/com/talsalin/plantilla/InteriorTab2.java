/*
 * Shows a floor plan and paints a semi-transparent circle at each tap, coloured by the strongest
 * signal among the selected networks measured at that moment. The selected SSIDs come in through
 * updateRedesSeleccionadas. The plan comes from the path stored for the exploration named in the
 * intent, or from updateImage. cargarImagen copies the plan into a mutable bitmap with a canvas,
 * and onTouch draws on it through dibujarCirculo, which runs a fresh scan via seleccionMedidas and
 * picks a colour from rssiMayor. The options menu saves that bitmap as a JPEG under /WCM, with a
 * row in each database table, or opens the gallery to pick another plan.
 */
package com.talsalin.plantilla;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talsalin.R;
import com.talsalin.control.conexion.WifiScan;
import com.talsalin.control.dataBase.DBTablaExploracion;
import com.talsalin.control.dataBase.DBTablaPathImg;
import com.talsalin.modelo.Medida;
import com.talsalin.modelo.Scan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InteriorTab2 extends Fragment implements View.OnTouchListener {
	
	ImageView choosenImageView;
	Canvas canvas;
	/**
	 * Bitmap the canvas draws into, shown by the view and written by guardarImagen; it is null
	 * until an image has loaded.
	 */
	Bitmap alteredBitmap;
	private String idExplObtenido;
	Paint paint;
	Bitmap bmp;
	Matrix matrix;
	/**
	 * Replaced wholesale by updateRedesSeleccionadas; it starts empty, so no network counts until
	 * one arrives.
	 */
	private ArrayList<String> redesSeleccionadas = new ArrayList<String>();
	private long idExpGuardada;
	private Uri UriImage = null;
	float downx = 0;
	float downy = 0;
	float upx = 0;
	float upy = 0;
	String nombre = "Exploracion";
	/**
	 * Circle radius in bitmap pixels; onActivityCreated replaces the default 20 with the user's
	 * preference.
	 */
	private int radioC = 20;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.interior_fragment2, container, false);
		setHasOptionsMenu(true);
		return v;
	}
	
	public void updateRedesSeleccionadas(ArrayList<String> _redesSeleccionadas) {
		// Keeps the caller's list object, so the caller's later changes show up here too.
		redesSeleccionadas = _redesSeleccionadas;
    }
	
	public void updateImage(Uri imageFileUri) {
		UriImage = imageFileUri;
		// The picked plan is shown at once; onActivityCreated has already run.
		cargarImagen();
	}

	/**
	 * Shows the plan at UriImage, when there is one, as the bitmap the taps draw on.
	 */
	private void cargarImagen() {
        if (UriImage != null) {
        	
		    try{
		    	BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		        bmpFactoryOptions.inJustDecodeBounds = true;
		        // With inJustDecodeBounds set, this pass returns no bitmap and only fills in the
		        // size fields, so bmp is null until the next line.
		        bmp = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(UriImage), null, bmpFactoryOptions);
		        bmpFactoryOptions.inJustDecodeBounds = false;
		        // A second stream is opened because the first one was consumed by the bounds pass.
		        bmp = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(UriImage), null, bmpFactoryOptions);
		    	// The decoded bitmap may be immutable, and a Canvas needs a mutable one, so it is
		    	// copied into a new bitmap of the same size and config.
		    	alteredBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
		    	
		    	canvas = new Canvas(alteredBitmap);
		        paint = new Paint();
		        paint. setColor(Color.GREEN);
		        paint. setStrokeWidth(5);
		        matrix = new Matrix();
		        // The identity matrix draws the plan unscaled at the top-left corner, filling the
		        // copy exactly.
		        canvas.drawBitmap(bmp, matrix, paint);
		        choosenImageView.setImageBitmap(alteredBitmap);
		        choosenImageView.setOnTouchListener(this);

		    }catch (Exception e){
		    	// Any failure while opening or decoding lands here, and the dialog sends the user
		    	// to GuardadasActivity.
		    	Log.v("ERROR", e.toString());
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Parece que la imagen ya no existe en tu dispositivo. Puedes borrar la exploración de la lista").setTitle("Oops!")
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent(getActivity(), GuardadasActivity.class);
						startActivity(intent);
					}});
				builder.create();
				builder.show();
		    }
        }
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		
		// Builds a header followed by one SSID per line, e.g. ["A","B"] gives "Redes
		// seleccionadas: \nA\nB"; it runs only here, so later updates show no toast.
		String cadena = "";
		if (!redesSeleccionadas.isEmpty()) {
			for (String i : redesSeleccionadas) {
				if (!cadena.equals("")){
					cadena = cadena + "\n" + i;
				}
				else {
					cadena = "Redes seleccionadas: \n" + i;
				}
			}
			
			Toast.makeText(getActivity(), cadena, Toast.LENGTH_SHORT).show();
		} 
		
        // The view is found through the activity's hierarchy, not getView().
        choosenImageView = (ImageView) getActivity().findViewById(R.id.ChoosenImageView);
        choosenImageView.setOnTouchListener(this);
        
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        // The intent must carry ID_Exploracion; "Nuevo" means there is no stored plan, and any
        // other value is looked up in the path table.
        idExplObtenido = extras.getString("ID_Exploracion"); 
        if (!idExplObtenido.equals("Nuevo")) {
        	DBTablaPathImg managerPI = new DBTablaPathImg(getActivity());
	        Cursor cursor = managerPI.buscarPath(idExplObtenido);
			if (cursor.moveToFirst()) {
	        	
	        	cursor.getString(0);
		        // Column 2 of the path row is read as the image URI.
		        String uri = cursor.getString(2);
		        UriImage = Uri.parse(uri);
	        } else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Parece que hay un error al consultar la imagen").setTitle("Oops!")
				.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent(getActivity(), GuardadasActivity.class);
						startActivity(intent);
					}});
				builder.create();
				builder.show();
			}
			if (cursor != null) cursor.close();
		}
        // Does nothing while UriImage is still null, as for a new exploration.
        cargarImagen();
		//Obtener opciones de preferencias
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The preference is stored as text; parseInt throws if it is not a whole number.
		radioC = Integer.parseInt (sharedPref.getString("tamanoCirculoInterior", "20"));
		
    }
   
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Only ACTION_DOWN draws, and returning true consumes the gesture so later events keep
		// coming to this listener.
		int action = event.getAction();
	    switch ( action )
	    {
	        case MotionEvent.ACTION_DOWN:{
	        		downx = event.getX();
	        		downy = event.getY();
	        		dibujarCirculo(downx, downy);
	        	}
	            break;
	        default:
	            break;
	    }
	    return true;
	}
	
	private void dibujarCirculo(float x, float y) {
		
		ArrayList<Medida> m;
		int rssi = 0;
		int color = 0;
		// Every tap starts its own scan and keeps only the strongest reading among the selected
		// networks.
		m = seleccionMedidas();
		rssi = rssiMayor(m);
		
		// Semi-transparent colour for the strongest signal among the selected networks
		if (rssi <= 0 && rssi > -45) {
			
            color = 0x40FF0000;

        }
        else if (rssi <= -45 && rssi > -50) {
        	
            color = 0x40FF4500;
        }
        else if (rssi <= -50 && rssi > -55) {
        	
            color = 0x40FFA500;
        }
        else if (rssi <= -55 && rssi > -60) {
        	
            color = 0x40FFFF00;
        }
        else if (rssi <= -60 && rssi > -65) {
        	
            color = 0x40ADFF2F;
        }
        else if (rssi <= -65 && rssi > -70) {
        	
            color = 0x4044D122;
        }
        else if (rssi <= -70 && rssi > -75) {
        	
            color = 0x40009900;
        }
        else if (rssi <= -75 && rssi > -80) {
        	
            color = 0x4040E0D0;
        }
        else if (rssi <= -80 && rssi > -85) {
        	
            color = 0x4000CED1;
        }
        else if (rssi <= -85 && rssi > -90) {
        	
            color = 0x401E90FF;
        }
        else if (rssi <= -90 && rssi > -95) {
        	
            color = 0x400000FF;
        }
	
		// Paint is shared with cargarImagen, which set the stroke width; only the colour changes
		// per tap.
		paint.setColor(color);
		canvas.drawCircle(downx, downy, radioC, paint);
		// Invalidating makes the view redraw the bitmap it already holds with the new circle.
		choosenImageView.invalidate(); 
	}
	
	private int rssiMayor(ArrayList<Medida> med) {
		// -500 lies below any real reading, so an empty list returns -500 and any measurement
		// replaces it.
		int rssiM = -500;
		for(Medida m : med) {
			if (rssiM < m.getRSSI()) rssiM = m.getRSSI();
		}
		return rssiM;
	}
	
	/**
	 * Each selected SSID yields at most one Medida, from its first matching scan result; SSIDs
	 * missing from the scan are skipped, and the output follows the selection order.
	 */
	private ArrayList<Medida> seleccionMedidas(){
		WifiScan ws = new WifiScan(getActivity());
		ArrayList<String> redes_seleccionadas = getRedesSeleccionadas();
		ArrayList<Scan> resultado_scan = ws.scan();
		ArrayList<Medida> listMedidas = new ArrayList<Medida>();
		for(String s: redes_seleccionadas){
			for(Scan sc: resultado_scan){
				if(s.equals(sc.getSsid())){
					listMedidas.add(new Medida(sc.getRssi(),sc.getSsid()));
					break;
				}
			}
		}
		return listMedidas;
	}
	
	synchronized private ArrayList<String> getRedesSeleccionadas() {
		return redesSeleccionadas;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		inflater.inflate(R.menu.menu_interiores, menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case android.R.id.home:
        	Intent intent = new Intent(getActivity(), MainActivity.class);
            // CLEAR_TOP returns to a MainActivity already in the task and finishes the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);        	
        	return true;
        case R.id.menu_guardar:
        	guardarImagen();
            return true;
        case R.id.menu_cargar_plano:
        	Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
			// Started on the activity, so the picked image arrives in the activity's
			// onActivityResult with request code 0, not in this fragment.
			this.getActivity().startActivityForResult(choosePictureIntent, 0);            
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	private String getFechaHora() {
        Calendar c = Calendar.getInstance();
        // Fourteen digits from year down to second, in the default time zone, so saves made in
        // different seconds get distinct names.
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
        return df1.format(c.getTime());
    }
	
	private void guardarImagen() {
		
        final DBTablaExploracion managerE = new DBTablaExploracion(getActivity());
        final DBTablaPathImg managerPI = new DBTablaPathImg(getActivity());
        // With no loaded plan there is nothing to save, and the method does nothing.
        if(alteredBitmap != null) {
        	Toast t;
            try{

                File rutaExt = Environment.getExternalStorageDirectory();
                final File rutaWCM = new File(rutaExt, "/WCM");
                boolean existeRuta = true;
                if (!rutaWCM.exists()) {
                    // mkdir creates only the last folder level; if it fails, the user gets the
                    // error toast below.
                    existeRuta = rutaWCM.mkdir();	    		        	
                }
                if(existeRuta){
                	AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                    alert.setTitle("Guardar exploración");

                    // Set an EditText view to get user input 
                    final EditText input = new EditText(getActivity());
                    input.setHint("Nombre");
                    LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(       
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
                    inputLayoutParams.setMargins(4, 16, 4, 4);
                    input.setLayoutParams(inputLayoutParams);
                    LinearLayout layout = new LinearLayout(getActivity());        
		            layout.setOrientation(LinearLayout.VERTICAL);
		            layout.addView(input);
                    alert.setView(layout);

                    alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	 nombre = input.getEditableText().toString();
                    	 // The typed name, an underscore and the timestamp form the file name,
                    	 // e.g. "Planta" gives "Planta_" + 14 digits + ".jpeg".
                    	 File rutaArchivo = new File(rutaWCM, nombre + "_" + getFechaHora() + ".jpeg");
                         try {
							FileOutputStream salida = new FileOutputStream(rutaArchivo);
							alteredBitmap.compress(Bitmap.CompressFormat.JPEG, 90, salida);
							salida.close();
						} catch (IOException e) {
							e.printStackTrace();
							// Without its file the exploration is not stored.
							Toast.makeText(getActivity(), "ERROR al guardar!", Toast.LENGTH_SHORT).show();
							// Returning here skips both database inserts, so a failed write leaves
							// no exploration row.
							return;
						}
	                	 
                    	 // The new exploration's id links the path row to it, and the file is
                    	 // stored as a file: URI string.
                    	 idExpGuardada = managerE.insertar(nombre, "Interior", "");
                    	 
                    	 managerPI.insertar(idExpGuardada, rutaArchivo.toURI() + ""); 
	                       	 
	                   	 Toast t = Toast.makeText(getActivity(), "Guardado en /WCM", Toast.LENGTH_SHORT);
	                   	 t.show();
                    }});

                    alert.setNegativeButton("Cancelar",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.cancel();
                      }
                    });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                } else{
                    t = Toast.makeText(getActivity(), "ERROR al guardar!", Toast.LENGTH_SHORT);
                    t.show();
                }

                
            }catch (Exception e){
                // Failures while preparing the folder or the dialog are only logged.
                Log.v("EXCEPTION", e.getMessage());
            }
        }
	}

}
