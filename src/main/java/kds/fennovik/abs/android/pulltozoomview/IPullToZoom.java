/*
 * Contract for a pull-to-zoom view: it exposes the root, zoom and header views and its state
 * flags, and reads styling from a TypedArray.
 */
package kds.fennovik.abs.android.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

	T getPullRootView();
	
	View getZoomView();
	
	View getHeaderView();
	
    boolean isPullToZoomEnabled();
    
    boolean isHideHeader();
    
    boolean isParallax();
    
    boolean isZooming();
    
    void handleStyledAttributes(TypedArray a);
}
