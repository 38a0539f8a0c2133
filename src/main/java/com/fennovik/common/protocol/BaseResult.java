package com.fennovik.common.protocol;

/** A reply handed to a pad's result method, as the special margin pad names its type. */
public interface BaseResult extends BaseResponse {
}
