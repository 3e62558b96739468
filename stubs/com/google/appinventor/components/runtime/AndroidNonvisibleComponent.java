// Stand-in for App Inventor, the host program that loads this extension; only what Xreg uses.
package com.google.appinventor.components.runtime;

/** Base of the components that have no view on the screen, created in a screen (a Form). */
public abstract class AndroidNonvisibleComponent {
	protected AndroidNonvisibleComponent(Form form) {
	}
}
