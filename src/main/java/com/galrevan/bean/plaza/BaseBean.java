/*
 * Serializable root type for the plaza beans, adding no fields.
 */
package com.galrevan.bean.plaza;

import java.io.Serializable;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
