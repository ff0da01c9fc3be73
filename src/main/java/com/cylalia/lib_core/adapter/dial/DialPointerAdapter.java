/*
 * Gives pager code access to each page's card, a shared base elevation and the page count.
 */
package com.cylalia.lib_core.adapter.dial;

import androidx.cardview.widget.CardView;

public interface DialPointerAdapter {

    /**
     * Implementers multiply the base elevation by this to get a card's maximum elevation.
     */
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
