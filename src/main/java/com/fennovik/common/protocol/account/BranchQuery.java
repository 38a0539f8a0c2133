package com.fennovik.common.protocol.account;

import com.fennovik.common.protocol.BaseProtocol;

/** yybcx: the branches of a province's city (names and codes). */
public class BranchQuery extends BaseProtocol {
    public String cpid;
    public String provinceCode;
    public String cityCode;

    public int branchCount;
    public String[] branchNames;
    public String[] branchCodes;

    public BranchQuery(String flag) {
        super(flag);
    }
}
