/*
 * Holds the server base addresses and endpoint URLs, taking the host from the "galrevan.host"
 * system property when it is set.
 */
package com.garmenia.fundation.http;

public class HttpUrls {
    public static String Base = "http://" + System.getProperty("galrevan.host", "203.0.113.1");
    public static String BaseUrl = Base + ":18080/Zhaoshang/";
    public static String BaseMediaUrl = "http://" + System.getProperty("galrevan.host", "203.0.113.1") + ":8080";
    public static String BaseImUrl = System.getProperty("galrevan.host", "203.0.113.2");
    public static String IMPort = "5222";


    /**
     * Built once from BaseUrl at class load, so reassigning BaseUrl later leaves these unchanged.
     */
    public static final String URL_Verifycode = BaseUrl + "registverifycode.action";
    public static final String URL_Register = BaseUrl + "userregist.action";


}
