package fr.telretra.Xreg;

import com.google.appinventor.components.runtime.Form;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays App Inventor's part: creates Xreg in a screen and prints what one block returns.
 * Run with -Dtest=XregExample -Dtext=... -Dpattern=... and either -Dreplace=... or -Dflags=... -Dstart=...
 */
@RunWith(RobolectricTestRunner.class)
public class XregExample {

	@Test
	public void run() {
		Xreg xreg = new Xreg(Robolectric.buildActivity(Form.class).setup().get());
		String text = System.getProperty("text"), pattern = System.getProperty("pattern");
		String replace = System.getProperty("replace");
		if (replace != null)
			System.out.println(xreg.RegexpReplace(text, pattern, replace));
		else
			System.out.println(xreg.Regexp(text, pattern, Integer.getInteger("flags", 2), Integer.getInteger("start", 1)));
	}
}
