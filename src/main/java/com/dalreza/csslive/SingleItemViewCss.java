package com.dalreza.csslive;

/**
 * One CSS News article: the same screen as the Socios News one (SingleItemView).
 */
public class SingleItemViewCss extends SingleItemView {

	public SingleItemViewCss(String articleId) {
		super(articleId);
	}
}
