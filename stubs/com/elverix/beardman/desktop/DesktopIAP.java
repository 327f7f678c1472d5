package com.elverix.beardman.desktop;

import com.elverix.beardman.MyIAP;

/** Stand-in for in-app billing on the desktop: it never takes payment and knows no prices. */
public class DesktopIAP implements MyIAP {
	@Override
	public void purchase(String productID) {
	}

	@Override
	public int getPurchaseStatus() {
		return 0;
	}

	@Override
	public void calculatePrices() {
	}
}
