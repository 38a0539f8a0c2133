package kds.szkingdom.android.phone.view;

import java.io.Serializable;

/**
 * A Serializable holder pairing each text value of one row with the colour int used to draw it.
 */
public class FenshiInfo implements Serializable {
	public String time;
	public int timeColor;
	public String zuijinJg;
	public int zuijinJgColor;
	public String junja;
	public int junjaColor;
	public String zhangDiefu;
	public int zhangDiefuColor;
	public String chengjiaoLiang;
	public int chengjiaoLiangColor;
	
}
