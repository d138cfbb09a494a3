/*
 * Loads the lookup tables from the table file named in the "main" configuration and offers a
 * lookup by number over the loaded list. A missing factory or an empty number list yields null
 * rather than an empty list, so callers must check for null.
 */
package com.eldera.sevenedit.tools.dfnedit.util;

import com.eldera.sevenedit.App;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.io.bin.TableFileFactory;
import com.eldera.sevenedit.util.config.IConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableHelper
	{
		public static List<ITable> getAvailableTables ()
			{
				TableFileFactory f = getTableFactory ();

				if (f == null)
					return null;

				List<Integer> tNums = f.getTableNumbers ();

				if ((tNums == null) || (tNums.size () == 0))
					return null;

				// Sorts the factory's list in place, so tables come back in ascending number
				// order.
				Collections.sort(tNums);

				List<ITable> tables = new ArrayList<ITable> (tNums.size ());

				for (Integer tn : tNums)
					tables.add (f.getTable (tn));

				return tables;
			}

		public static ITable findTableByNumber (List<ITable> tables, int num)
			{
				if (tables == null)
					return null;

				// Linear scan returning the first table with the number; null when none matches.
				for (ITable table : tables)
					if (table.getNumber () == num)
						return table;

				return null;
			}

		/**
		 * The path comes from the "table.file" setting, falling back to a relative default; a
		 * blank value, a missing file or any exception (which is printed) all give null.
		 */
		private static TableFileFactory getTableFactory ()
			{
				try
					{
						IConfig config = App.getInstance().getConfig("main");
						String tableFileName = config.getString("table.file", "data/tables/tables.tbl");

						if ((tableFileName == null) || (tableFileName.length () == 0))
							return null;

						File tableFile = new File (tableFileName);

						if (!tableFile.exists ())
							return null;

						return new TableFileFactory (tableFile);
					}
				catch (Exception e)
					{
						e.printStackTrace ();
						return null;
					}
			}

	}
