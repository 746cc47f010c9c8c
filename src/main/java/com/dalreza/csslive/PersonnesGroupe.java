/*
 * Serializable array of Personne; nombre is transient and is not written out.
 */
package com.dalreza.csslive;

import java.io.Serializable;

public class PersonnesGroupe  implements Serializable {

	private static final long serialVersionUID = 2L;
	public Personne[] personnes ;
	public transient int nombre;
}
