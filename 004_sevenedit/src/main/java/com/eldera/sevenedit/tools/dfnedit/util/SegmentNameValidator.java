/*
 * Checks a proposed segment name and returns null when it is acceptable, otherwise a
 * SegmentNameProblem carrying a message for the user. Checks run in order (present, exactly three
 * characters, then each character), and the first failure wins: "PI" fails on length, "pid" on
 * characters, while "ZP1" passes.
 */
package com.eldera.sevenedit.tools.dfnedit.util;

public class SegmentNameValidator
	{
		public static SegmentNameProblem validateSegmentName (String name)
			{
				if ((name == null) || (name.length () == 0))
					return new SegmentNameProblem ("Segment name required.");

				if (name.length () != 3)
					return new SegmentNameProblem ("Segment name length must be equal to 3.");

				if (!checkCharacters (name))
					return new SegmentNameProblem ("Segment name must contain only uppercase letters (A..Z) and digits (0..9).");

				return null;
			}

		public static class SegmentNameProblem
			{
				String description;

				public SegmentNameProblem(String description)
					{
						super();
						this.description = description;
					}

				public String getDescription ()
					{
						return description;
					}
			}

		private static boolean checkCharacters (String name)
			{
				if ((name == null) || (name.length () != 3))
					return false;
				int n = name.length ();
				for (int i = 0; i < n; i++)
					{
						int ch = name.charAt (i);
						if (((!Character.isLetter (ch) || !Character.isUpperCase (ch)) && !Character.isDigit (ch)))
							return false;
					}
				return true;
			}
	}
