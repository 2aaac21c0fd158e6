/*
 * Declares the callback that receives a request's success flag, status code, JSON body and request
 * code.
 */
package com.belberex.ecgo.mainui;

import org.json.JSONObject;

public interface ResponseCallback {
    public void onResponse(boolean success, int statusCode, JSONObject objectResult, int requestCode);
}
