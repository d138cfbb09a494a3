/*
 * Runs SalesImporter as a separate Java process in a temporary folder holding a sales.csv, then
 * checks the sales.sql it writes there. The CSV holds two orders, newest first, with a blank line
 * between them. The output must list them oldest first with ids 1 and 2, in one INSERT for orders
 * and one for license_keys whose order_id points at those ids. row builds a CSV line from the few
 * values the test varies and fills the other columns with fixed values.
 */
package com.eldera.sevenedit.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SalesImporterTest {

	@Test
	void salesCsvInTheWorkingFolderBecomesSalesSql(@TempDir Path dir) throws Exception {
		// The newest order comes first in the CSV; a quantity below zero is a refund.
		Files.write(dir.resolve("sales.csv"), Arrays.asList(row("1002", "06-Jan-2010", "Lee", "-1", "\"1,234.50\"", "KEY-2"), "",
				row("1001", "05-Jan-2010", "O'Brien", "1", "99.00", "KEY-1")));
		// It reads and writes in the working folder, so it runs as its own program there.
		String classes = new File(SalesImporter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Starts the same Java installation with the test's class output folder as the classpath
		// and the temporary folder as the working directory; inheritIO shows the importer's output
		// in the test log.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classes,
				SalesImporter.class.getName()).directory(dir.toFile()).inheritIO().start();
		// The process must exit with code 0 before its file is read.
		assertEquals(0, process.waitFor());

		List<String> sql = Files.readAllLines(dir.resolve("sales.sql"));
		int orders = sql.indexOf("INSERT INTO orders (id, test, refid, transaction_date, product_id, contract_id, price, transaction_type, quantity, currency, customer_title, customer_first_name, customer_last_name, customer_company, customer_address1, customer_address2, customer_city, customer_state, customer_country, customer_zip, customer_email, customer_phone_work, customer_phone_work_ext, customer_phone_mobile, customer_phone_home, customer_fax, ip, coupon_code, coupon_value, payment_method, upgraded_from) VALUES");
		// The orders header must be found, and not as the first line, and on failure the message
		// shows the whole generated file.
		assertTrue(orders > 0, String.join("\n", sql));
		// The quoted "1,234.50" becomes 1234.5, a negative quantity gives REFUND, an apostrophe in
		// a name is doubled, and the CSV date becomes a timestamp at midnight. The first row ends
		// with a comma and the last with a semicolon.
		assertEquals(Arrays.asList(
				"(1, '', '1001', '2010-01-05 00:00:00', 'P1', 'C1', 99.0, 'CHARGE', 1, 'USD', '', 'Ann', 'O''Brien', 'Acme', 'a1', 'a2', 'City', 'ST', 'US', '12345', 'ann@x.org', '555-1', '12', '555-2', '555-4', '555-3', '10.0.0.1', '', 0.00, 'CC', 0),",
				"(2, '', '1002', '2010-01-06 00:00:00', 'P1', 'C1', 1234.5, 'REFUND', -1, 'USD', '', 'Ann', 'Lee', 'Acme', 'a1', 'a2', 'City', 'ST', 'US', '12345', 'ann@x.org', '555-1', '12', '555-2', '555-4', '555-3', '10.0.0.1', '', 0.00, 'CC', 0);"),
				sql.subList(orders + 1, orders + 3));
		int keys = sql.indexOf("INSERT INTO license_keys (id, order_id, license_key) VALUES");
		// Each license key is linked to the order row at the same position.
		assertEquals(Arrays.asList("(1, 1, 'KEY-1'),", "(2, 2, 'KEY-2');"), sql.subList(keys + 1, keys + 3));
	}

	/** A row of the sales report's 44 columns. */
	private static String row(String ref, String date, String lastName, String quantity, String price, String key) {
		// The varied values sit in columns 1 (ref), 2 (date), 5 (last name), 11 (quantity), 12
		// (price) and 17 (key). A price containing a comma must already carry its CSV quotes.
		return ref + "," + date + ",Acme,Ann," + lastName + ",ann@x.org,P1,Product,C1,Contract," + quantity + "," + price
				+ ",0,,0,0," + key + ",0,0,0,once,CC,a1,a2,City,ST,US,12345,555-1,12,555-2,555-3,555-4,,,,,,site,,10.0.0.1,0,hw,acc";
	}
}
