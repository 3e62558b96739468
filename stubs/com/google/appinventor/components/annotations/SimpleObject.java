// Stand-in for App Inventor, the host program that loads this extension; only what Xreg uses.
package com.google.appinventor.components.annotations;

public @interface SimpleObject {
	boolean external() default false;
}
