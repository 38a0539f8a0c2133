package com.fennovik.common.net.params;

/** The unexpired-repo query's request: QueryParams with the part, market and contract filters. */
public class QueryParamsExt extends QueryParams {
	public String partId;
	public String marketCode;

	public QueryParamsExt(String tag) {
		super(tag);
	}
}
