/*
 * Checks formatted text for problems. Each call tokenizes the text with a fresh tokenizer that
 * uses this validator's delimiters. Every token except line-end marks is checked for delimiter
 * characters, and formatting tokens are also checked for a known instruction name and a
 * well-formed argument. Findings collect in a lazily created list, so validate returns null when
 * nothing is wrong. Problem offsets are indices into the validated segment.
 */
package com.eldera.sevenedit.view.editor.formatted.validator;

import com.eldera.sevenedit.view.editor.formatted.util.FormattedTextToken;
import com.eldera.sevenedit.view.editor.formatted.util.FormattedTextTokenizer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Segment;

/**
 * Validates the formatted text.
 */
public class FormattedTextValidator {
	char fieldDelimiter = '|';
	char componentDelimiter = '^';
	char subcomponentDelimiter = '&';
	char repeatDelimiter= '~';
	char escapeDelimiter = '\\';
	
	public FormattedTextValidator() {
		
	}
	
	/**
	 * Validates a String and returns a List of errors/warnings.
	 * 
	 * @param text
	 * @return Returns a List of errors/warnings or null if there are no errors nor warnings.
	 */
	public List<FormattedTextProblem> validate(String text) {
		if (text == null) {
			return null;
		}
		Segment segment = new Segment(text.toCharArray(), 0, text.length());
		return validate(segment);
	}
	
	/**
	 * Validates a Segment and returns a List of errors/warnings.
	 * 
	 * @param segment
	 * @return Returns a List of errors/warnings or null if there are no errors nor warnings.
	 */
	public List<FormattedTextProblem> validate(Segment segment) {
		if (segment == null) {
			return null;
		}
		// Stays null unless a check reports something; the append helpers create the list on
		// demand.
		List<FormattedTextProblem> problems = null;
		FormattedTextTokenizer tokenizer = createTokenizer();
		List<FormattedTextToken> tokens = tokenizer.tokenize(segment);
		int n = tokens.size();
		for (int i=0; i < n; i++) {
			FormattedTextToken token = tokens.get(i);
			// Line-end marks are single component delimiters and need no check.
			if (token.getType() != FormattedTextToken.LINE_END_MARK) {
				problems = appendProblems(checkDelimitersEscaped(segment, token), problems);
				if (token.getType() == FormattedTextToken.FORMATTED) {
					problems = appendProblem(checkFormattingInstruction(segment, tokens, i), problems);
				}
			}
		}
		return problems;
	}

	/**
	 * Returns at most one problem per instruction, or null when the instruction is accepted. The
	 * token list and index are needed because .in and .ti inspect the tokens before this one.
	 */
	private FormattedTextProblem checkFormattingInstruction(Segment segment,
			List<FormattedTextToken> tokens, int tokenIdx) {
		FormattedTextToken token = tokens.get(tokenIdx);
		if (token.getType() != FormattedTextToken.FORMATTED) {
			return null;
		}
		// Drops the two escape characters, so a token spanning "\.sp2\" yields the name ".sp2".
		String name = segment.subSequence(token.getP0() + 1, token.getP1() - 1).toString();
		
		if ("H".equals(name)) {
			return null; /* OK - Turn On Highlighting */
		}
		if ("N".equals(name)) {
			return null; /* OK - Turn Off Highlighting */
		}
		if ("F".equals(name)) {
			return null; /* OK - Turn On Footnote */
		}
		if ("S".equals(name)) {
			return null; /* OK - Turn On Superscript */
		}
		if ("T".equals(name)) {
			return null; /* OK - Turn On Subscript */
		}
		if ("R".equals(name)) {
			return null; /* OK - Begin Reserved Chars */
		}
		if ("E".equals(name)) {
			return null; /* OK - End Reserved Chars */
		}
		// Prefix checks run after the exact single-letter names, so any name starting with X, Z, C
		// or M is handled by its branch here.
		if (name.startsWith("X")) {
			// Requires an even number of hex digits after X; "Xab1" has 3 and is reported, and a
			// bare "X" with 0 digits is accepted.
			if ((name.length() - 1) % 2 != 0) {
				return new FormattedTextProblem(token.getP0(), token.getP1(),
						"Bad number of digits.");
			} else {
				int n = name.length();
				for (int i=1; i<n; i++) {
					int c = name.charAt(i);
					// Accepts only the character codes of '0'-'9', 'A'-'F' and 'a'-'f'.
					if ((48  > c || c > 57) && (65  > c || c > 70) && (97  > c || c > 102)) {
						return new FormattedTextProblem(token.getP0(), token.getP1(),
								"Digits must be inside range (0, 1, . . . , 9, A, . . . , F).");
					}
				}
			}
			return null; /* OK - Undefined Escape Sequence */
		}
		if (name.startsWith("Z")) {
			return null; /* OK - Local Use */
		}
		if (name.startsWith("C")) {
			// Requires exactly four hex digits after C, as in "C41ab".
			if (name.length() - 1 != 4) {
				return new FormattedTextProblem(token.getP0(), token.getP1(),
						"Format expected: \\Cxxyy\\");
			} else {
				int n = name.length();
				for (int i=1; i<n; i++) {
					int c = name.charAt(i);
					if ((48  > c || c > 57) && (65  > c || c > 70) && (97  > c || c > 102)) {
						return new FormattedTextProblem(token.getP0(), token.getP1(),
								"Digits must be inside range (0, 1, . . . , 9, A, . . . , F).");
					}
				}
			}
			return null; /* OK - One Byte Char Set */
		}
		if (name.startsWith("M")) {
			int l = name.length() - 1;
			// Accepts four or six hex digits after M.
			if (l != 6 && l != 4) {
				return new FormattedTextProblem(token.getP0(), token.getP1(),
						"Format expected: \\Mxxyyzz\\");
			} else {
				int n = name.length();
				for (int i=1; i<n; i++) {
					int c = name.charAt(i);
					if ((48  > c || c > 57) && (65  > c || c > 70) && (97  > c || c > 102)) {
						return new FormattedTextProblem(token.getP0(), token.getP1(),
								"Digits must be inside range (0, 1, . . . , 9, A, . . . , F).");
					}
				}
			}
			return null; /* OK - Multi-Byte Char Set */
		}
		
		if (".br".equals(name)) {
// OK - Line Break		
			return null;
		}
		if (".fi".equals(name)) {
// OK - Fill
			return null;
		}
		if (".nf".equals(name)) {
// OK - No Fill 
			return null;
		}
		if (".ce".equals(name)) {
// OK - Center
			return null;
		}
		// A bare ".sp" is accepted. Otherwise an optional '+' is skipped and the rest must be a
		// non-negative integer: ".sp+3" passes, ".sp-2" reports a negative number, and ".sp+"
		// reports an empty number it cannot parse.
		if (name.startsWith(".sp")) {
// OK - Space
			if (name.length() > 3) {
				String number = name.substring(3);
				// The length check above guarantees at least one character here.
				if (number.charAt(0) == '+') {
					number = name.substring(4);
				}
				try {
					int num = Integer.parseInt(number);
					if (num >= 0) {
						return null; /* OK - Space */
					} else {
						return new FormattedTextProblem(token.getP0(), token.getP1(), "Negative number not allowed: " + number);
					}
				} catch (Exception e) {
					return new FormattedTextProblem(token.getP0(), token.getP1(), "Unable to parse number: " + number);
				}
			} else {
				return null;
			}
		}
		
		// Requires a number, where any sign is allowed. The instruction must also come before
		// printable text on its line.
		if (name.startsWith(".in")) {
//OK - Indent 
			if (name.length()>3) {
				String number = name.substring(3);
				if (number.charAt(0) == '+') {
					number = name.substring(4);
				}
				try {
					Integer.parseInt(number);
				} catch (Exception e) {
					return new FormattedTextProblem(token.getP0(), token.getP1(), "Unable to parse number: " + number);
				}
				// Walks back toward the previous line-end mark. If a .br, .ce or .sp instruction
				// is reached first, the line starts there and the instruction is accepted. If
				// regular text is reached first, it is reported. Other formatting tokens are
				// skipped, and reaching the start of the text is accepted.
				for(int i= tokenIdx-1; i>=0; i--) {
					FormattedTextToken t = tokens.get(i);
					if (t.getType() == FormattedTextToken.LINE_END_MARK) {
						break;
					} else {
						if (t.getType() == FormattedTextToken.FORMATTED) {
							String instr = segment.subSequence(t.getP0() + 1, t.getP1() - 1).toString();
							if (".br".equals(instr) || ".ce".equals(instr) || instr.startsWith(".sp")) {
								return null;
							}
						} else {
							if (t.getType() == FormattedTextToken.REGULAR_TEXT) {
								return new FormattedTextProblem(token.getP0(), token.getP1(), 
									"This command cannot appear after the first printable " +
									"character of the line.");
							}							
						}
					}
				}
				return null;
			} else {
				return new FormattedTextProblem(token.getP0(), token.getP1(), 
						"Number expected after '" + name + "'");
			}
		}
		
		// Same rules as .in: a number is required and the instruction must precede printable text
		// on its line.
		if (name.startsWith(".ti")) {
//OK - Temporary Indent
			if (name.length()>3) {
				String number = name.substring(3);
				if (number.charAt(0) == '+') {
					number = name.substring(4);
				}
				try {
					Integer.parseInt(number);
				} catch (Exception e) {
					return new FormattedTextProblem(token.getP0(), token.getP1(), "Unable to parse number: " + number);
				}
				for(int i= tokenIdx-1; i>=0; i--) {
					FormattedTextToken t = tokens.get(i);
					if (t.getType() == FormattedTextToken.LINE_END_MARK) {
						break;
					} else {
						if (t.getType() == FormattedTextToken.FORMATTED) {
							String instr = segment.subSequence(t.getP0() + 1, t.getP1() - 1).toString();
							if (".br".equals(instr)||".ce".equals(instr) || instr.startsWith(".sp")) {
								return null;
							}
						} else {
							if (t.getType() == FormattedTextToken.REGULAR_TEXT) {
								return new FormattedTextProblem(token.getP0(), token.getP1(), 
										"This command cannot appear after the first printable " +
										"character of a line.");
							}
						}						
					}
				}
				return null;
			} else {
				return new FormattedTextProblem(token.getP0(), token.getP1(), 
						"Number expected after '" + name + "'");
			}
		}
		// Unlike .sp, a bare ".sk" is reported because a non-negative number is required.
		if (name.startsWith(".sk")) {
//OK - Skip
			if (name.length()>3) {
				String number = name.substring(3);
				if (number.charAt(0) == '+') {
					number = name.substring(4);
				}
				try {
					int num = Integer.parseInt(number);
					if (num >= 0) {
						return null; /* OK - Skip */
					} else {
						return new FormattedTextProblem(token.getP0(), token.getP1(), "Negative number not allowed: " + number);
					}
				} catch (Exception e) {
					return new FormattedTextProblem(token.getP0(), token.getP1(), "Unable to parse number: " + number);
				}
			} else {
				return new FormattedTextProblem(token.getP0(), token.getP1(), 
						"Number expected after '" + name + "'");
			}
		}
		// Any name not matched above, including the empty name from two adjacent escapes, is
		// reported as unknown.
		return new FormattedTextProblem(token.getP0(), token.getP1(),
				"Unknown instruction: " + name);
	}

	/**
	 * Reports each field, subcomponent, repeat or escape character as its own one-character
	 * problem. The component delimiter is not checked because the tokenizer already turns it into
	 * line-end marks.
	 */
	private List<FormattedTextProblem> checkDelimitersEscaped(Segment segment, FormattedTextToken token) {
		List<FormattedTextProblem> problems = null;
		
		// For formatting tokens only the interior is scanned, because the escape characters at
		// both ends are the token's own delimiters.
		if (token.getType() == FormattedTextToken.FORMATTED) {
			for(int i = token.getP0() + 1; i < token.getP1() - 1; i++) {
				char c = segment.charAt(i);
				if (c == fieldDelimiter || c == subcomponentDelimiter 
						|| c == repeatDelimiter || c == escapeDelimiter) {
					FormattedTextProblem problem = new FormattedTextProblem(i, i + 1, 
							"Character '" + c + "' not allowed inside formatting instruction.");
					problems = appendProblem(problem, problems);
				}
			}
		} else {
			for(int i = token.getP0(); i < token.getP1(); i++) {
				char c = segment.charAt(i);
				if (c == fieldDelimiter || c == subcomponentDelimiter 
						|| c == repeatDelimiter || c == escapeDelimiter) {
					FormattedTextProblem problem = new FormattedTextProblem(i, i + 1, 
							"Character '" + c + "' must be escaped.");
					problems = appendProblem(problem, problems);
				}
			}
		}
		return problems;
	}

	/**
	 * Ignores a null problem and creates the destination list on first use, so results stay null
	 * until something is found.
	 */
	private List<FormattedTextProblem> appendProblem(FormattedTextProblem problem,
			List<FormattedTextProblem> dstList) {
		if (problem == null) {
			return dstList;
		}
		if (dstList == null) {
			dstList = new ArrayList<FormattedTextProblem>(1);
		}
		dstList.add(problem);
		return dstList;
	}

	/**
	 * Same lazy behaviour as appendProblem, for a whole list of findings.
	 */
	private List<FormattedTextProblem> appendProblems(List<FormattedTextProblem> srcList,
			List<FormattedTextProblem> dstList) {
		if (srcList == null) {
			return dstList;
		}
		if (dstList == null) {
			dstList = new ArrayList<FormattedTextProblem>(1);
		}
		dstList.addAll(srcList);
		return dstList;		
	}

	/**
	 * Copies all five delimiters, so the tokenizer splits text with the same characters this
	 * validator checks.
	 */
	private FormattedTextTokenizer createTokenizer() {
		FormattedTextTokenizer tokenizer = new FormattedTextTokenizer();
		tokenizer.setComponentDelimiter(getComponentDelimiter());
		tokenizer.setEscapeDelimiter(getEscapeDelimiter());
		tokenizer.setFieldDelimiter(getFieldDelimiter());
		tokenizer.setRepeatDelimiter(getRepeatDelimiter());
		tokenizer.setSubcomponentDelimiter(getSubcomponentDelimiter());
		return tokenizer;
	}

	public char getFieldDelimiter() {
		return fieldDelimiter;
	}

	public void setFieldDelimiter(char fieldDelimiter) {
		this.fieldDelimiter = fieldDelimiter;
	}

	public char getComponentDelimiter() {
		return componentDelimiter;
	}

	public void setComponentDelimiter(char componentDelimiter) {
		this.componentDelimiter = componentDelimiter;
	}

	public char getSubcomponentDelimiter() {
		return subcomponentDelimiter;
	}

	public void setSubcomponentDelimiter(char subcomponentDelimiter) {
		this.subcomponentDelimiter = subcomponentDelimiter;
	}

	public char getRepeatDelimiter() {
		return repeatDelimiter;
	}

	public void setRepeatDelimiter(char repeatDelimiter) {
		this.repeatDelimiter = repeatDelimiter;
	}

	public char getEscapeDelimiter() {
		return escapeDelimiter;
	}

	public void setEscapeDelimiter(char escapeDelimiter) {
		this.escapeDelimiter = escapeDelimiter;
	}
}
