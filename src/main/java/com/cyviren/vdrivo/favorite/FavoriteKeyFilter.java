/*
 * Passes each key to the favorites search and accepts it when the search handled it.
 */
package com.cyviren.vdrivo.favorite;

import com.cyviren.vdrivo.KeyFilter;

class FavoriteKeyFilter implements KeyFilter {

	final FavoriteFeature feature;

	FavoriteKeyFilter(FavoriteFeature feature) {
		this.feature = feature;
	}

	@Override
	public boolean accepts(int keyCode) {
		return feature.search.handleKey(keyCode);
	}
	
}
