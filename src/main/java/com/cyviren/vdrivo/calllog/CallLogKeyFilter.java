/*
 * Accepts a key exactly when the call-log feature's search reports it handled it.
 */
package com.cyviren.vdrivo.calllog;

import com.cyviren.vdrivo.KeyFilter;

class CallLogKeyFilter implements KeyFilter {

	final CallLogFeature feature;

	CallLogKeyFilter(CallLogFeature feature) {
		this.feature = feature;
	}

	@Override
	public boolean accepts(int keyCode) {
		return feature.search.handleKey(keyCode);
	}
	
}
