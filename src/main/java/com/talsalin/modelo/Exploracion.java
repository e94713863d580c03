package com.talsalin.modelo;

import java.util.ArrayList;

/**
 * Esta clase representa la estructura de datos comúm tanto si se toman medida WIFI
 * en el interior como en el exterior.
 *
 */
public class Exploracion {
private ArrayList<CoordenadaWIFI> listaCoordenadas;
private ArrayList<Marcador> listaMarcadores;
private String nombre;
private String tipoExploracion;
private String fecha;
	
	/**
	 * Crea una nueva exploración sin fecha.
	 * @param _nombre
	 * @param _tipo
	 */
	public Exploracion(String _nombre, String _tipo){
		this.nombre = _nombre;
		this.tipoExploracion = _tipo;
		// The date stays null until setFecha is called, and getFecha returns null meanwhile.
		this.fecha = null;
		// Both lists start empty so addMarcador and addCoordenada work without further setup.
		this.listaMarcadores = new ArrayList<Marcador>();
		this.listaCoordenadas = new ArrayList<CoordenadaWIFI>();
	}
	
	/**
	 * Crea una nueva exploración con un nombre, tipo de exploración y fecha.
	 * @param _nombre
	 * @param _tipo
	 * @param _fecha
	 */
	public Exploracion(String _nombre, String _tipo, String _fecha){ 
		this.nombre = _nombre;
		this.tipoExploracion = _tipo;
		this.fecha = _fecha;
		this.listaMarcadores = new ArrayList<Marcador>();
		this.listaCoordenadas = new ArrayList<CoordenadaWIFI>();
	}
	
	/**
	 * Devuelve el nombre de la exploración.
	 * @return String con el nombre de la exploración.
	 */
	public String getNombreExploracion() {
		return this.nombre;
	}
	
	/**
	 * Devuelve el tipo de exploración.
	 * @return Tipo de exploración.
	 */
	public String getTipoExploracion() {
		return this.tipoExploracion;
	}
	
	/**
	 * Devuelve la fecha de la exploración.
	 * @return
	 */
	public String getFecha() {
		return this.fecha;
	}
	
	/**
	 * Devuelve la lista de marcadores de la exploración.
	 * @return Lista de marcadores.
	 */
	public ArrayList<Marcador> getMarcadores() {
		// Returns the internal list, so callers adding or removing here change this exploration.
		return this.listaMarcadores;
	}
	
	/**
	 * Devuelve la lista de coordenadas en las que se han tomado medidas
	 * de las redes wifi disponibles.
	 * @return
	 */
	public ArrayList<CoordenadaWIFI> getCoordenadas() {
		// Also the internal list; edits through it change the exploration.
		return this.listaCoordenadas;
	}
	
	/**
	 * Inserta una nueva coordenada con medidas a la lista de coordenadas.
	 * @param punto
	 */
	public void addCoordenada(CoordenadaWIFI punto) {
		// No duplicate or null check: the same point can be added more than once.
		this.listaCoordenadas.add(punto);
	}
	
	/**
	 * Inserta un nuevo marcador a la exploración.
	 * @param marca
	 */
	public void addMarcador(Marcador marca) {
		this.listaMarcadores.add(marca);
	}
	
	/**
	 * Cambia la fecha de la exploración.
	 * @param _fecha
	 */
	public void setFecha(String _fecha) {
		this.fecha = _fecha;
	}
}
