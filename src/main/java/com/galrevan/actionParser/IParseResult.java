/*
 * Callbacks that handle invokes with a response's data or error; their return becomes handle's
 * result.
 */
package com.galrevan.actionParser;

public interface IParseResult {
	Object onSuccess(Object jobject);

	Object onFail(Object jobject);
}
