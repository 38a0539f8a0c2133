/*
 * Serializable holder pairing a view's data and colour objects, which HQCacheSaveExecutor stores
 * in memory and in files.
 */
package kds.fennovik.android.phone.cache;

import java.io.Serializable;

public class HQViewCacheVO implements Serializable {
	
	private static final long serialVersionUID = -7751197359215101777L;
	public Object datas;
	public Object colors;
	public Object tag;
	
	/**
	 * @param d  datas
	 * @param c  colors
	 */
	public HQViewCacheVO(Object d, Object c){
		this.datas = d;
		this.colors = c;
	}
}
