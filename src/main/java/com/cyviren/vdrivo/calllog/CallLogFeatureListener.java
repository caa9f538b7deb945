/*
 * Relays search events for the call-log feature: next and previous go to the feature's callback
 * when one is set, selection dials the selected item, and open and close do nothing.
 */
package com.cyviren.vdrivo.calllog;

import com.cyviren.vdrivo.datasearch.DataSearchListener;

class CallLogFeatureListener implements DataSearchListener {
	
	final CallLogFeature feature;

	CallLogFeatureListener(CallLogFeature feature) {
		this.feature = feature;
	}

	@Override
	public void onOpen() {
	}
	
	@Override
	public void onClose() {
	}

	@Override
	public void onNext() {
        if (feature.callback != null) {
        	feature.callback.onNext();
        }
	}

	@Override
	public void onPrevious() {
		if (feature.callback != null) {
        	feature.callback.onPrevious();
        }
	}

	@Override
	public void onSelect() {
    	feature.search.getItems().get(feature.search.getSelectedIndex()).dial();
	}
}
