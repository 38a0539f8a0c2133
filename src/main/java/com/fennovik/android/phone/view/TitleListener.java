package com.fennovik.android.phone.view;

/** Told when the old quote header's favourite icon is tapped (with whether the stock was a favourite). */
public interface TitleListener {

	void onFavoriteClick(boolean favorited);
}
