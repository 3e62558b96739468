// Stand-in for App Inventor, the host program that loads this extension; only what Xreg uses.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** The screen: an Activity that hands itself out as the container of its components. */
public class Form extends Activity implements ComponentContainer {
	@Override
	public Form $form() {
		return this;
	}

	@Override
	public Activity $context() {
		return this;
	}
}
