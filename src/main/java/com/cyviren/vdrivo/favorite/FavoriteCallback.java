package com.cyviren.vdrivo.favorite;

/**
 * Told when the spoken selection of the favorites list moves.
 */
public interface FavoriteCallback {

	void onNext();

	void onPrevious();
}
