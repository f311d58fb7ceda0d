/*
 * A response whose data payload is typed as String, with nothing added.
 */
package com.minozo.hefeisport.http.bean;

public class GXResponseFail extends GXResponse<String> {
}
