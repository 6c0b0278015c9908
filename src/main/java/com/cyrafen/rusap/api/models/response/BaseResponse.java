/*
 * Common parent of reply wrappers; each subclass exposes its parsed "response" payload through
 * getDetailResponse.
 */
package com.cyrafen.rusap.api.models.response;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {

    public abstract DetailResponse getDetailResponse();
}
