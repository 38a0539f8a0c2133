package kds.fennovik.android.phone.cache;

/**
 * 缓存檔案的名稱字尾
 * 
 * @ClassName HQCacheKeyConstant
 */
public interface HQCacheKeyConstant {
	/**
	 * 行情的本地緩存的開關標誌（假如這個標誌被置爲false, 那么所有的行情的本地緩存都不工作） ，false表示行情本地緩存策略沒有被開啓，true表示開啓。
	 */
	public static final boolean isHQCacheOpen = true;
	/**
	 * 緩存保存的時間間隔（這個值被設置爲一分鐘）。
	 */
	public static final int CACHE_SAVE_INTERVAL = 60000;
	/**
	 * 全球指數緩存文件名稱字尾
	 */
	public static final String QUANQIU_CACHE_KEY = "quanqiu_cache_key";

	/**
	 * 自選大盤緩存文件名稱字尾
	 */
	public static final String ZIXUAN_DAPAN_KEY = "zixuan_dapan_key";// 自选大盘的key
		
	/**
	 * 行情-首頁-滬深-板塊 緩存文件名稱字尾
	 */
	public static final String HUSHEN_CACHE_KEY="market_hushen_hqbk_";
	
	/**
	 * 行情-首頁-板塊 緩存文件名稱字尾
	 */
	public static final String BANKUAI_CACHE_KEY = "hq_bankuai_cache_";	
	/**
	 * 行情-STOCK_INFO 緩存文件名稱字尾
	 */
	public static final String STOCK_INFO_KEY = "stockInfo_";
	
}
