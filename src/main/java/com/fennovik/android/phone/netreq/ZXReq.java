/*
 * Builds news-list, company-data, detail and new-stock request messages and sends them at once.
 * Each static method follows the same two steps: a ZXServices factory turns a path string, the
 * caller's listener, a tag string, false and EMsgLevel.normal into a NetMsg, and
 * NetMsgSend.sendMsg then dispatches it. The class keeps no state, so calls need no set order and
 * the same request may be sent any number of times. Paths and tags come from plain string
 * concatenation with no checks or encoding.
 */
package com.fennovik.android.phone.netreq;

import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.service.ZXServices;

/**
 * 资讯请求
 */
public class ZXReq {

    /**
     * The range and code go into a query string, unlike the other list requests, which put them in
     * the path. For example, s=0, e=20 and code="A1" give
     * "/api/news/select/?start=0&end=20&code=A1". A null code is concatenated as the text "null".
     */
    public final static void reqZXG(int s, int e, String code, INetReceiveListener callBack) {
        //获取自选股资讯
        NetMsg msg = ZXServices.zx_list("/api/news/select/?start=" + s + "&end=" + e + "&code=" + code, callBack, "zx_gsxw", false, EMsgLevel.normal);
        // sendMsg receives the finished message, so it must be built first. This method returns
        // nothing, so the caller keeps no handle to the request; the listener inside the message
        // is all that is passed on.
        NetMsgSend.sendMsg(msg);
    }

    /**
     * The caller's category is used twice: in the path and as the tag suffix, so each category
     * gets its own tag. For example, category "c1", s=0, e=10 give "/api/news/c1-0-10.json" and
     * the tag "zx_zhzx_c1".
     */
    public final static void reqZX(String category, int s, int e, INetReceiveListener callBack) {
        //获取资讯摘要
        NetMsg msg = ZXServices.zx_list("/api/news/" + category + "-" + s + "-" + e + ".json", callBack, "zx_zhzx_" + category, false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }
    
    
    /**
     * From here on, most list requests differ only in a fixed segment after /api/news/index/ and
     * in a literal tag. For example, s=0, e=20 here give "/api/news/index/N1-0-20.json".
     */
    public final static void reqTBTS(int s, int e, INetReceiveListener callBack) {
        // Every request in this class passes false and EMsgLevel.normal as the last two arguments.
        // Changing them in one method would set that request apart from all the others.
        NetMsg msg = ZXServices.zx_list("/api/news/index/N1-" + s + "-" + e + ".json", callBack, "zx_tbts", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqTJZL(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N10-" + s + "-" + e + ".json", callBack, "zx_tjzl", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * Same shape as the requests above, with segment N11 and tag "zx_gsyj". s and e are written as
     * given, so a negative or reversed range reaches the path unchanged.
     */
    public final static void reqGSYJ(int s, int e, INetReceiveListener callBack) {
        //获取研究
        NetMsg msg = ZXServices.zx_list("/api/news/index/N11-" + s + "-" + e + ".json", callBack, "zx_gsyj", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqHYBK(int s, int e, INetReceiveListener callBack) {
        //获取行业百科
        NetMsg msg = ZXServices.zx_list("/api/news/index/N12-" + s + "-" + e + ".json", callBack, "zx_hybk", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqSCYJ(int s, int e, INetReceiveListener callBack) {
        //获取市场研究
        NetMsg msg = ZXServices.zx_list("/api/news/index/N13-" + s + "-" + e + ".json", callBack, "zx_scyj", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqGZJJ(int s, int e, INetReceiveListener callBack) {
        //获取股指基金
        NetMsg msg = ZXServices.zx_list("/api/news/index/N14-" + s + "-" + e + ".json", callBack, "zx_gzjj", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqBGZX(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N15-" + s + "-" + e + ".json", callBack, "zx_bgzx", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * The tag is a literal, "zx_cjws". It is not built from the method's letters, so tag and
     * method name cannot be assumed to match.
     */
    public final static void reqCJSS(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N16-" + s + "-" + e + ".json", callBack, "zx_cjws", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqHWPL(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N17-" + s + "-" + e + ".json", callBack, "zx_hwpl", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqZTBD(int s, int e, INetReceiveListener callBack) {
        //获取主题波动
        NetMsg msg = ZXServices.zx_list("/api/news/index/N18-" + s + "-" + e + ".json", callBack, "zx_ztbd", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqHGFX(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N19-" + s + "-" + e + ".json", callBack, "zx_hgfx", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqHYDT(int s, int e, INetReceiveListener callBack) {
        //获取行业动态
        NetMsg msg = ZXServices.zx_list("/api/news/index/N20-" + s + "-" + e + ".json", callBack, "zx_hydt", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqJJTJ(int s, int e, INetReceiveListener callBack) {
        //获取基金推荐
        NetMsg msg = ZXServices.zx_list("/api/news/index/N21-" + s + "-" + e + ".json", callBack, "zx_jjtj", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqSBSC(int s, int e, INetReceiveListener callBack) {
        //获取申报上市
        NetMsg msg = ZXServices.zx_list("/api/news/index/N22-" + s + "-" + e + ".json", callBack, "zx_sbsc", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqFLFG(int s, int e, INetReceiveListener callBack) {
        //获取法律法规
        NetMsg msg = ZXServices.zx_list("/api/news/index/N23-" + s + "-" + e + ".json", callBack, "zx_flfg", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqZQZS(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N24-" + s + "-" + e + ".json", callBack, "zx_zqzs", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * The index segments do not follow the order of the methods. N3 through N9 come here, N2 comes
     * later in reqJRZYXX, and N10 through N24 come earlier.
     */
    public final static void reqZQXW(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N3-" + s + "-" + e + ".json", callBack, "zx_zqxw", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqDSZH(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N4-" + s + "-" + e + ".json", callBack, "zx_dszh", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqGGPL(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N5-" + s + "-" + e + ".json", callBack, "zx_ggpl", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqXGXX(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N6-" + s + "-" + e + ".json", callBack, "zx_xgxx", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqGGXX(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N7-" + s + "-" + e + ".json", callBack, "zx_ggxx", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqGSDT(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N8-" + s + "-" + e + ".json", callBack, "zx_gsdt", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqJSJP(int s, int e, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_list("/api/news/index/N9-" + s + "-" + e + ".json", callBack, "zx_jsjp", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * Uses segment N2 with the literal tag "zx_zrzyxx".
     */
    public final static void reqJRZYXX(int s, int e, INetReceiveListener callBack) {
        //获取今日要闻
        NetMsg msg = ZXServices.zx_list("/api/news/index/N2-" + s + "-" + e + ".json", callBack, "zx_zrzyxx", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * The stock code sits between the S1 segment and the range. For example, stockCode "A1", s=0,
     * e=20 give "/api/news/index/S1-A1-0-20.json". The tag "zx_gsxw" is the same literal that
     * reqZXG passes.
     */
    public final static void reqGSXW(int s, int e, String stockCode, INetReceiveListener callBack) {
        //获取股市新闻
        NetMsg msg = ZXServices.zx_list("/api/news/index/S1-" + stockCode + "-" + s + "-" + e + ".json", callBack, "zx_gsxw", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * Same layout as reqGSXW with segment S2. The tag here is fixed and does not include the stock
     * code.
     */
    public final static void reqGSGG(int s, int e, String stockCode, INetReceiveListener callBack) {
        //获取股市公告
        NetMsg msg = ZXServices.zx_list("/api/news/index/S2-" + stockCode + "-" + s + "-" + e + ".json", callBack, "zx_gsgg", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * Same layout with segment S3 and a fixed tag, so requests for different stocks share one tag.
     */
    public final static void reqGSYB(int s, int e, String stockCode, INetReceiveListener callBack) {
        //获取股市研报
        NetMsg msg = ZXServices.zx_list("/api/news/index/S3-" + stockCode + "-" + s + "-" + e + ".json", callBack, "zx_gsyb", false, EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /*
     * /////////////////// 获取F10资料 /////////////////
     */
    public final static void reqF10GSGK(String stockCode, INetReceiveListener callBack) {
        // 公司概况
        NetMsg msg = ZXServices.zx_f10_gsgk(stockCode + ".json", callBack, "zx_f10_gsgk_" + stockCode, false,
                EMsgLevel.normal);
        // Unlike the list requests, the path argument is only the stock code plus ".json", with no
        // /api/news prefix. The tag embeds the code, so "A1" gives the tag "zx_f10_gsgk_A1".
        NetMsgSend.sendMsg(msg);
    }

    /**
     * Differs from reqF10GSGK only in the factory method called and the tag prefix.
     */
    public final static void reqF10ZYGC(String stockCode, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_f10_zygc(stockCode + ".json", callBack, "zx_f10_zygc_" + stockCode, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqF10FHSP(String stockCode, INetReceiveListener callBack) {
        // 分红送配
        NetMsg msg = ZXServices.zx_f10_fhsp(stockCode + ".json", callBack, "zx_f10_fhsp_" + stockCode, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqF10GBQK(String stockCode, INetReceiveListener callBack) {
        // 股本构成
        NetMsg msg = ZXServices.zx_f10_gbqk(stockCode + ".json", callBack, "zx_f10_gbqk_" + stockCode, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * Follows the F10 pattern with zx_f10_gdyj, so each stock gets its own tag.
     */
    public final static void reqF10GDYJ(String stockCode, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_f10_gdyj(stockCode + ".json", callBack, "zx_f10_gdyj_" + stockCode, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * Follows the F10 pattern with zx_f10_jjcg. A null stockCode becomes "null.json" and
     * "zx_f10_jjcg_null".
     */
    public final static void reqF10JJCG(String stockCode, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_f10_jjcg(stockCode + ".json", callBack, "zx_f10_jjcg_" + stockCode, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    public final static void reqF10CWXX(String stockCode, INetReceiveListener callBack) {
        // 财务信息
        NetMsg msg = ZXServices.zx_f10_cwxx(stockCode + ".json", callBack, "zx_f10_cwxx_" + stockCode, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }
    
  //获取新闻详细
    public final static void reqZXDetail(String titleid, String flag, INetReceiveListener callBack) {
        // The path argument is titleid plus ".json". The caller-supplied flag is passed through
        // unchanged as the tag, so this is the one request besides reqNewStockZX whose tag the
        // caller chooses.
        NetMsg msg = ZXServices.zx_detail(titleid+ ".json", callBack, flag, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }
    
    /**
     * No path or stock code is built. The factory gets only the caller's flag plus the common
     * listener, false and normal arguments.
     */
    public final static void reqNewStockZX(String flag, INetReceiveListener callBack) {
        NetMsg msg = ZXServices.zx_newStock(callBack, flag, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }
    
    /**
     * Follows the F10 pattern with zx_f10_xjll: the code plus ".json" as the path, and the code
     * appended to the tag.
     */
    public final static void reqF10XJLL(String stockCode, INetReceiveListener callBack) {
        // 现金流量表
        NetMsg msg = ZXServices.zx_f10_xjll(stockCode + ".json", callBack, "zx_f10_xjll_" + stockCode, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * Same pattern with zx_f10_zcfz. Repeating the call for one stock yields the same path and tag
     * each time.
     */
    public final static void reqF10ZCFZ(String stockCode, INetReceiveListener callBack) {
        // 资产负债表
        NetMsg msg = ZXServices.zx_f10_zcfz(stockCode + ".json", callBack, "zx_f10_zcfz_" + stockCode, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

    /**
     * Same pattern with zx_f10_lrb, and it sends at once like every other method here.
     */
    public final static void reqF10LRB(String stockCode, INetReceiveListener callBack) {
        // 利润表
        NetMsg msg = ZXServices.zx_f10_lrb(stockCode + ".json", callBack, "zx_f10_lrb_" + stockCode, false,
                EMsgLevel.normal);
        NetMsgSend.sendMsg(msg);
    }

}
