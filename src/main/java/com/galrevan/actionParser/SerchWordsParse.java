/*
 * Hands both success and failure replies back unchanged, leaving all parsing to the caller.
 */
package com.galrevan.actionParser;

/*
 * 全文检索
 */
public class SerchWordsParse extends BaseActionParse {

	@Override
	public IParseResult setParseResult() {
		return new IParseResult() {

			@Override
			public Object onSuccess(Object jobject) {
				return jobject;
			}

			@Override
			public Object onFail(Object jobject) {
				return jobject;
			}
		};
	}
	
}
