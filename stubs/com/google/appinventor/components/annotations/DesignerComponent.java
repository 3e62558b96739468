// Stand-in for App Inventor, the host program that loads this extension; only what Xreg uses.
package com.google.appinventor.components.annotations;

public @interface DesignerComponent {
	int version();
	String description() default "";
	com.google.appinventor.components.common.ComponentCategory category();
	boolean nonVisible() default false;
	String iconName() default "";
}
