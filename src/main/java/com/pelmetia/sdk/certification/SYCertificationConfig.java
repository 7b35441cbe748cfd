/*
 * Static holder of the certification server address, which ConfigInfo.init sets.
 */
package com.pelmetia.sdk.certification;

public class SYCertificationConfig {

    /** The certification server (login token to uid): the setting certification_url, set by the SDK's init. */
    public static String CERTIFICATION_URL;
}
