package com.galrevan.ui.search.util;

/**
 * The same DES as com.galrevan.utils.DES, under the name the register screen uses.
 */
public class DES extends com.galrevan.utils.DES {
}
