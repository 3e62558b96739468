// Stand-in for App Inventor, the host program that loads this extension; only what Xreg uses.
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** What a component is created in: the screen and its Android context. */
public interface ComponentContainer {
	Form $form();

	Activity $context();
}
