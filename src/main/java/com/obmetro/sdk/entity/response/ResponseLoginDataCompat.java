/*
 * Adds nothing to ResponseLoginData; it parses and exposes the same login fields under a separate
 * type.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.model.BaseModel;

public class ResponseLoginDataCompat extends ResponseLoginData {

    public ResponseLoginDataCompat(BaseModel callback, String rawResponse) {
        super(callback, rawResponse);
    }
}
