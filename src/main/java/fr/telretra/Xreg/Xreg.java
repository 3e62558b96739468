package fr.telretra.Xreg;

import android.app.Activity;
import android.content.Context;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesLibraries;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ComponentContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@UsesLibraries(libraries = "")
@DesignerComponent(version = 6, 
			description = "Regular Expressions for App Inventor", 
			category = ComponentCategory.EXTENSION, 
			nonVisible = true, 
			iconName = "file:///C:/_D/PGM/Android23/icon.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "")

public class Xreg extends AndroidNonvisibleComponent {

	private Context context;
	private Activity activity;

	public Xreg(ComponentContainer container) {
		super(container.$form());
		activity = container.$context();
		context = container.$context();
	}

	/**
	 * Function to del comments 
	 */
	private String DeleteCom(String Expr) {

		// remove strings (?#Text) and # Text ( spaces before # are not required) singleline and multiline modes
		// # Text only when free-spacing mode, (?x), is set: elsewhere # is a plain character
		String com = Expr.matches("(?s).*\\(\\?[a-zA-Z]*x.*") ? "|\\# .*? $" : "";
		Expr = Expr.replaceAll("(?xm)(?<! \\\\ )(?:\\( \\? \\# [^)]* \\)" + com + ")", "");

		return Expr;
	}

	/**
	 * Function to define close parentheses
	 */
	private int EndDEFINE(String Expr, int Index) {

		// Escaped parentheses become the two-character "\a", and each class becomes "[", filler,
		// "]" of the same length. Indices therefore still match the caller's string.
		Expr = Expr.replace("\\(", "\\a");
		Expr = Expr.replace("\\)", "\\a");

		//Exclude parentheses from class
		String acc, pat = "(?x) (?<! \\\\) ( \\[ .*? \\] )";
		Matcher M = Pattern.compile(pat).matcher(Expr);
		while (M.find()) {
			acc = "";
			for (int j = 0; j < M.end() - M.start() - 2; j++) {
				acc = acc + "a";
			}
			Expr = Expr.substring(0, M.start()) + "[" + acc + "]" + Expr.substring(M.end());
		}

		// now only groups can have () inside

		// discontinuation of groups
		pat = "\\(|\\)";
		M = Pattern.compile(pat).matcher(Expr);
		// Counting starts just after the "(" of "(?(DEFINE)". Need reaches 0 at its matching ")",
		// and J is then the index just past it.
		int J = Index + 1, Need = 1;  // the index (of beginning the group) is already counted
		while (M.find(J) & Need > 0) {
			if ("(".equals(M.group())) 
				Need = Need + 1;
			else {
				if (")".equals(M.group())) 
					Need = Need - 1;
			}
			J = M.end();
		}

		//  return - error (DEFINE without brackets) or index after the close bracket
		if (Need == 0) return J; else return -1;
	}

	/**
	 * Returns the group names of the pattern (numbered groups get their number)
	 */
	private List<String> GroupList(String Expr) {

		//Exclude parentheses from class
		Expr = Expr.replaceAll("\\[[^\\]]*\\]", "");
		// Classes are stripped first, then only capturing openings are counted. Lookarounds,
		// modifiers, comments and "(?:" are excluded by the lookaheads.
		String pat = "(?x)(?<! \\\\) \\((?:\\?<(\\w+)>| (?! \\?)| (?= \\( )| \\? (?! [-imsxu:<>\\#=!])| \\?\\< (?! [=!]))";

		Matcher M = Pattern.compile(pat).matcher(Expr);
		List<String> List = new ArrayList<String>();
		int J = 1;
		// A list index equals the group number. Entry 0 stands for the whole match, named groups
		// give their name and others their number.
		List.add("0");
		while (M.find()) {
			List.add(M.group(1) == null ? J + "" : M.group(1));
			J++;
		}
		return List;
	}

	/**
	 * Function to Convert back references $1 .. $09, ${..} and ${Name} of the replacement text
	 * to the form $<case><two digits>
	 * return Pattern - new string
	 */
	private String Normalize(String Pattern, List<String> NameList) {

		// last group number
		int J, K, L, I, T = NameList.size() - 1; // T bound comparison
		String BackLink, CaseLetter, TwoDigits, OneDigit, Braced, Pos, GroupName, pat;

		// detection of backlinks like $1 .. $09 ... ${1} ${...}
		pat = "(?xi) (?<!\\\\) \\$ ([LUT]?) (?: (\\d\\d) | (\\d) | \\{(\\d{1,2})\\} | \\{([a-z]\\w*)\\} )";
		List<String> MList = Regexp(Pattern, pat, 2, 1);
		// Each match of the backlink pattern yields 7 entries: its 1-based position, the whole
		// match, the case letter, two digits, one digit, the braced number and the name. Walking
		// them from the last keeps earlier positions valid after a replacement changes the length.
		for (I = MList.size() / 7 - 1; I >= 0; I--) {
			// Replacing backlinks (case-insensitive)
			J = I * 7; // index for array

			Pos = MList.get(J);
			J = J + 1;
			BackLink = MList.get(J++);
			CaseLetter = MList.get(J++);
			TwoDigits = MList.get(J++);
			OneDigit = MList.get(J++);
			Braced = MList.get(J++);
			GroupName = MList.get(J);

			// K character position at backlinks begin 
			K = Integer.parseInt(Pos) - 1;

			// L end of the backlink
			L = BackLink.length() + K;  // index NOT inclusive

			if (!"".equals(TwoDigits)) {
				// $twoDigit
				J = Integer.parseInt(TwoDigits);
				if (J <= T)				
					Pattern = Pattern.substring(0, K) + "$" + ("".equals(CaseLetter) ? "I" : CaseLetter.toUpperCase()) 
					+ TwoDigits + Pattern.substring(L);
				else {				
					// A two-digit number above the last group keeps only its first digit and
					// leaves the second as text. With 3 groups, "$25" becomes "$I02" followed by
					// "5". If that digit is also too high, the backlink stays unchanged.
					J = J / 10;
					if (J <= T)
						Pattern = Pattern.substring(0, K) + "$" + ("".equals(CaseLetter) ? "I" : CaseLetter.toUpperCase())												 
						+ "0" + J + Pattern.substring(L - 1);
				}
			} else {
				//$oneDigit
				if (!"".equals(OneDigit)) {
					J = Integer.parseInt(OneDigit);
					if (J <= T)
						Pattern = Pattern.substring(0, K) + "$" + ("".equals(CaseLetter) ? "I" : CaseLetter.toUpperCase()) 
						+ "0" + J + Pattern.substring(L);
				} else 
					// ${twoDigit}
					if (!"".equals(Braced)) {
						J = Integer.parseInt(Braced);
						if (J <= T)
							Pattern = Pattern.substring(0, K) + "$" + ("".equals(CaseLetter) ? "I" : CaseLetter.toUpperCase()) 
							+ (J < 10 ? "0" : "") + J + Pattern.substring(L);
					} else 
						// ${Name}
						if (!"".equals(GroupName)) {
							J = NameList.indexOf(GroupName);
							if (J != -1)
								Pattern = Pattern.substring(0, K) + "$" + ("".equals(CaseLetter) ? "I" : CaseLetter.toUpperCase()) 
								+ (J < 10 ? "0" : "") + J + Pattern.substring(L);
						}
			}			
		} 	

		return Pattern;
	}

	private String TitleCase(String S) {

		String pat = "\\b([a-z\u00C0-\u00D6\u00D8-\u00f6\u00f8-\u00ff])([\\w]*)";

		// Lowercasing first means only the first letter of each word ends up uppercase. The class
		// also covers Latin-1 accented letters.
		S = S.toLowerCase();

		Pattern P = Pattern.compile(pat);

		/**
		 * Returns a matcher that match the given input against this pattern.
		 */
		Matcher M = P.matcher(S);

		/**
		 * An object that accumulates the results of a search operation.
		 */
		StringBuffer SB = new StringBuffer();

		while (M.find()) {
			M.appendReplacement(SB, M.group(1).toUpperCase() + "$2");
		}

		/**
		 * Implements append of the string from the last position via the append-replacement stage to the end of the region. 
		 * After the tail has been copied, the method returns the string buffer.
		 */
		return M.appendTail(SB).toString();
	}


	/**
	 * Function to substitute subpatterns from variables, called from main functions
	 * Check and delete subpattern
	 * returns pattern without DEFINE 
	 */ 
	private String subPattern(String Expr) {

		// cicle is because the subexpression may contain other.

		int J, E, DefPatternCount = 0;
		String DefPattern, DefName, pat;

		pat = "\\(\\?\\(DEFINE\\)\\s*\\(\\?\\<([_A-Za-z0-9]+)\\>"; 

		if (Expr.indexOf("(?(DEFINE)") < 0) return Expr;

		Pattern Patt = Pattern.compile(pat);
		Matcher M = Patt.matcher(Expr);
		// There is room for 100 definitions.
		String[][] PatternsList = new String[100][2];

		// The search always starts from 0 because Expr is rebuilt after each removal and the
		// matcher renewed.
		while (M.find(0)) {
			// returns close index of DEFINE
			E = EndDEFINE(Expr, M.start());
			// unbalanced DEFINE: left in the pattern, whose compiling reports the error
			if (E < 0) break;

			// the close ")" of the first definition, which starts 3 symbols before its name
			J = EndDEFINE(Expr, M.start(1) - 3) - 1;

			DefPattern = Expr.substring(M.end(), J);
			DefName = M.group(1);

			PatternsList[DefPatternCount][0] = DefName;
			PatternsList[DefPatternCount][1] = DefPattern;
			DefPatternCount++;

			// removing the definition, and DEFINE with its last one
			Expr = Expr.substring(J + 1, E - 1).trim().isEmpty() ? Expr.substring(0, M.start()) + Expr.substring(E)
					: Expr.substring(0, M.start(1) - 3) + Expr.substring(J + 1);
			M = Patt.matcher(Expr);
		}

		// replace subexpression into subexpression
		for (int Pi = 0; Pi < DefPatternCount; Pi++)
			for (int Ki = 0; Ki < DefPatternCount; Ki++)
				if (Ki != Pi) 
					PatternsList[Ki][1] = PatternsList[Ki][1].replace("(?&" + PatternsList[Pi][0] + ")", "(?:" + PatternsList[Pi][1] + ")");

		// replace subexpression into pattern
		for (int Pi = 0; Pi < DefPatternCount; Pi++)
			Expr = Expr.replace("(?&" + PatternsList[Pi][0] + ")", "(?:" + PatternsList[Pi][1] + ")");

		return Expr;
	}

	// ****************************************************************************************************

	/**
	 * Main Function Regexp 
	 */
	@SimpleFunction(description = "Searching text based on regular expression")	
	public List<String> Regexp(String S, String Expr, int flags, int StartIndex) {

		Expr  = DeleteCom(Expr);
		Expr  = subPattern(Expr);

		/**
		 * Search type:
		 *              1 (or less)  -  first match only ;
		 *              2 (or more)  -  find all .
		 */
		int Search = flags > 1 ? 2 : 1;

		// zero-based position where the search starts
		int Start = StartIndex < 1 ? 0 : StartIndex - 1 ;
		List<String> List = new ArrayList<String>();
		// A start at or past the end of the text gives an empty list.
		if (Start >= S.length()) return List;

		Pattern P;
		try {
			P = Pattern.compile(Expr);
		} catch (PatternSyntaxException e) {
			// A syntax error gives "0" followed by the message. Real matches never report position
			// 0, since positions are 1-based.
			List.add("0");
			List.add(e.getMessage());
			return List;
		}

		// Returns a matcher that match the given input against this pattern.
		Matcher M = P.matcher(S);
		int J = 0;

		if (M.find(Start)) {
			List.add(M.start() + 1 + "");
		} else return List;

		// putting an array of matches and groups in the list or array
		for (J = 0; J <= M.groupCount(); J++) 
			List.add(M.group(J));

		// counting all finds
		if (Search > 1) {
			// case g counting all finds in the list
			while (M.find()) {
				List.add(M.start() + 1 + "");
				for (J = 0; J <= M.groupCount(); J++)  
					List.add(M.group(J));
			}
		}

		for (J = 0; J < List.size(); J++)
			if (List.get(J) == null) List.set(J, ""); // zero null replacement
		return List;
	}

	// ****************************************************************************************************

	/**
	 * Main Function Regexp Replace 
	 */
	@SimpleFunction(description = "Replacement in text based on regular expression")
	public String RegexpReplace(String S, String Pattern, String ReplacePattern) {

		Pattern  = DeleteCom(Pattern);
		Pattern  = subPattern(Pattern);

		String Num, Group, Replacement;
		int I, J, K, N, T;

		List<String> NameList = GroupList(Pattern);
		N = NameList.size();

		final int flags = 2;
		final int StartIndex = 1;

		// Normalize skips "\$" as a backlink; only the replacement text is unescaped
		String RP = Normalize(ReplacePattern, NameList).replace("\\$", "$");
		
		String res  = S;
		List<String> FoundList = Regexp(S, Pattern, flags, StartIndex);
		int R = FoundList.size();
		// A syntax error gives its message, which Regexp puts after "0"
		if (R > 0 && "0".equals(FoundList.get(0))) return FoundList.get(1);
		// Each match in FoundList takes N + 1 entries: its position, then groups 0 to N - 1. This
		// relies on GroupList counting the same groups as the compiled pattern.
		int Ncol = N + 1;
		R = R / Ncol;
		List<String> ReplaceList = new ArrayList<String>();

		for (J = 0; J < R; J++) {
			Replacement = RP;
			I = 0;
			T = J * Ncol;   // (begin processed "string")

			while (I < N) {
				Num = I < 10 ? "0" + I : I + "";
				Group = FoundList.get(J * Ncol + I + 1);
				Replacement = Replacement.replace("$I" + Num, Group).replace("$L" + Num, Group.toLowerCase()).replace("$U" + Num, Group.toUpperCase()).replace("$T" + Num, TitleCase(Group));   
				I++;
			}

			// calculate the index where the answer will be substituted in the subject
			K = Integer.parseInt(FoundList.get(T)) - 1;
			T = FoundList.get(T + 1).length() + K;  // index NOT inclusive

			ReplaceList.add(K + ""); 
			ReplaceList.add(T + ""); 
			ReplaceList.add(Replacement);
		}

		// insert found values to the subject (from the end)
		// Replacements are applied from the last match backwards so the stored indices of earlier
		// matches stay valid.
		J = ReplaceList.size() - 3;
		while (J >= 0) {
			I = Integer.parseInt(ReplaceList.get(J));
			res = res.substring(0, I) + ReplaceList.get(J + 2) + res.substring(Integer.parseInt(ReplaceList.get(J + 1)));
			J -= 3;
		}
		return res;
	} 
}
