package com.fennovik.common.protocol.account;

import com.fennovik.common.protocol.BaseProtocol;

/** sfcx: the provinces where accounts can be opened, each with its cities (names and codes). */
public class ProvinceQuery extends BaseProtocol {
    public String cpid;

    public int provinceCount;
    public String[] provinceNames;
    public String[] provinceCodes;
    public int[] cityCounts;
    public String[][] cityNames;
    public String[][] cityCodes;

    public ProvinceQuery(String flag) {
        super(flag);
    }
}
