/*
 * Checks Xreg's two blocks inside a Robolectric screen. Regexp is expected to return strings: the
 * 1-based position, then the match, then its groups. RegexpReplace is expected to return the
 * replaced text. A bad pattern is expected to give "0" and the parser's message rather than fail
 * the call.
 */
package fr.telretra.Xreg;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.appinventor.components.runtime.Form;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XregTest {

	private Xreg xreg;

	@Before
	public void createInScreen() {
		// A new screen and component are built before every test, so nothing carries over between
		// tests.
		xreg = new Xreg(Robolectric.buildActivity(Form.class).setup().get());
	}

	@Test
	public void regexpGivesPositionMatchAndGroups() {
		assertEquals(asList("1", "John Smith", "John", "Smith"), xreg.Regexp("John Smith", "(\\w+) (\\w+)", 2, 1));
	}

	@Test
	public void regexpReplaceUsesBackReferences() {
		assertEquals("Smith, John", xreg.RegexpReplace("John Smith", "(\\w+) (\\w+)", "$2, $1"));
	}

	@Test
	public void firstOrEveryMatchFromOneBasedStart() {
		// Flag 1 keeps only the first match: "1" at position 2. Flag 2 with start 3 skips that one
		// and lists each later match as position, then text: "22" at 5 and "333" at 9. A start
		// past the end gives an empty list.
		assertEquals(asList("2", "1"), xreg.Regexp("a1 b22 c333", "\\d+", 1, 1));
		assertEquals(asList("5", "22", "9", "333"), xreg.Regexp("a1 b22 c333", "\\d+", 2, 3));
		assertEquals(Collections.emptyList(), xreg.Regexp("a1 b22 c333", "\\d+", 2, 20));
	}

	@Test
	public void badPatternGivesZeroAndMessage() {
		List<String> found = xreg.Regexp("abc", "(", 2, 1);
		assertEquals(2, found.size());
		assertEquals("0", found.get(0));
		assertTrue(found.get(1), found.get(1).startsWith("Unclosed group"));
		// The outer DEFINE group is never closed, so this also counts as a bad pattern.
		assertEquals("0", xreg.Regexp("abc", "(?(DEFINE)(?<n>a)(?&n)", 2, 1).get(0));
		assertTrue(xreg.RegexpReplace("abc", "(", "x").startsWith("Unclosed group"));
	}

	@Test
	public void commentsAndDefinedSubpatterns() {
		assertEquals("ba", xreg.RegexpReplace("ab", "(?x)(?#first)(\\w)(\\w) # (two letters)", "$2$1"));
		// without (?x), "#" is a plain character
		assertEquals(asList("5", "#ab"), xreg.Regexp("tag #ab", "#\\w+", 2, 1));
		// dec uses num inside its own definition
		assertEquals(asList("3", "12.34"), xreg.Regexp("x 12.34 y",
				"(?(DEFINE)(?<num>\\d+))(?(DEFINE)(?<dec>(?&num)\\.(?&num)))(?&dec)", 2, 1));
		assertEquals(asList("3", "12.34"), xreg.Regexp("x 12.34 y",
				"(?(DEFINE) (?<num>\\d+) (?<dec>(?&num)\\.(?&num)) )(?&dec)", 2, 1));
	}

	@Test
	public void groupsCountedPastClassesEscapesAndNonCapturingGroups() {
		// Escaped and bracketed parentheses, lookarounds and (?:) capture nothing. So (b) is group
		// 1 and (c) is group 2, and "(b)(c" becomes "cb".
		assertEquals("acb", xreg.RegexpReplace("a(b)(c", "\\((?<=[(])(b)\\)(?:[(])(?=c)(c)", "$2$1"));
	}

	@Test
	public void backReferenceForms() {
		// two groups: "$25" is group 2 followed by "5"
		assertEquals("John Smith John Smith5",
				xreg.RegexpReplace("John Smith", "(?<first>\\w+) (\\w+)", "$01 ${2} ${first} $25"));
	}

	@Test
	public void caseLettersAndEscapedDollar() {
		assertEquals("JOHN smith $", xreg.RegexpReplace("john SMITH", "(\\w+) (\\w+)", "$U1 $L2 \\$"));
		// $T capitalises each word's first letter and lowers the rest, accented letters included.
		assertEquals("Élan École", xreg.RegexpReplace("élan ÉCOLE", "(.+)", "$T1"));
	}
}
