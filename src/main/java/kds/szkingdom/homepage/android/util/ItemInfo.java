/*
 * Holds one shortcut entry's data in public fields, with getters and setters for some of them.
 * Only fun_key decides equality; title, color, page position and the other fields play no part in
 * it.
 */
package kds.szkingdom.homepage.android.util;

public class ItemInfo {

	public int	id;
	public int page_num;
	public int page_item;
	public int type;
	public String fun_key;
	public String enable_flag;
	public String	title;
	public String	color;
	public String intent;
	public String icon_url;
	public String svg_content;
	public int marketId;
	
	public String getFun_key() {
		return fun_key;
	}
	public void setFun_key(String fun_key) {
		this.fun_key = fun_key;
	}
	public int getPage_num() {
		return page_num;
	}
	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}
	public int getPage_item() {
		return page_item;
	}
	public void setPage_item(int page_item) {
		this.page_item = page_item;
	}
	
	public String getEnable_flag() {
		return enable_flag;
	}
	public void setEnable_flag(String enable_flag) {
		this.enable_flag = enable_flag;
	}
	public int getMarketId() {
		return marketId;
	}
	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ItemInfo) {
			ItemInfo item = (ItemInfo) o;
			return item.getFun_key().equals(fun_key);
		} else {
			return false;
		}
	}

}
