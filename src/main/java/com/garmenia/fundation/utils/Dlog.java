package com.garmenia.fundation.utils;

/**
 * The same log helper as com.galrevan.utils.Dlog, under the library's name.
 */
public class Dlog extends com.galrevan.utils.Dlog {
}
