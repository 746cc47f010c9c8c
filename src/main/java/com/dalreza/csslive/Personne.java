/*
 * Serializable data holder with public string, flag, count and string-list fields and no behavior.
 */
package com.dalreza.csslive;

import java.io.Serializable;
import java.util.ArrayList;

public class Personne implements Serializable  {
    private static final long serialVersionUID = 1L;
 
	public  String Nom,Prenom,pseudo,Id,PremierPage,Notif1,Notif2;
	public  Boolean AffichePub;
	public int NbrEvent;
	
    public  ArrayList<String> Projets;
    
}
