/*
 * Builds a JPEG base64 data URI from the given string.
 */
package com.utilities.allinonecalc.activity;

public class createRequest {
    private String url;

    public createRequest(String googleLensUri) {

        this.url = "data:image/jpeg;base64," + googleLensUri;
    }
}
