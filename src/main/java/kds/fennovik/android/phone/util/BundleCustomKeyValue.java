/*
 * Holds the key under which a requested data type is passed, plus one integer id for each market
 * or data category, numbered 0 through 8 with no value repeated.
 */
package kds.fennovik.android.phone.util;

/**
 * 用来传递自定义的数据,传递key既是类型,value是每个类型的唯一id
 */
public class BundleCustomKeyValue {
	public static String KEY_REQ_DATA_TYPE = "ReqDataType";
	public static final int HQ_SHI_CHANG_DATA = 0;			// 沪深A股
	public static final int HQ_BAN_KUAI_DATA = 1;			// 板块
	public static final int HQ_WAI_HUI_DATA = 2;			// 外汇
	public static final int HQ_GANG_GU_DATA = 3;			// 港股
	public static final int HQ_QUAN_QIU_DATA = 4;			// 全球
	public static final int HQ_GAGN_GU_TONG_DATA = 5;		// 港股通
	public static final int HQ_GU_ZHI_QI_HUO = 6;
	public static final int HQ_GU_ZHUAN_DATA = 7;
	public static final int HQ_GE_GU_QIQUAN_DATA = 8;
}
