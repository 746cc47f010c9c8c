package com.dalreza.csslive;

/**
 * Shows the Socios' Twitter page, column 5 of the info table.
 */
public class TwtSociosView extends TwtCSSView {

	public TwtSociosView() {
		colonne = 5;
	}
}
