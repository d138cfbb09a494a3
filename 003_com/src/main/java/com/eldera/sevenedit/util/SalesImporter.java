/*
 * Converts a CSV sales export into a MySQL script. run reads sales.csv, builds one Order per
 * non-blank line and, for quantities above one, loads license keys from lkeys/<referenceNo>.txt
 * through readLicenseKeys. It then reverses the orders, numbers them from 1 and writes sales.sql:
 * DROP/CREATE/INSERT statements for an orders table, then for a license_keys table linked by order
 * id. Every quoted text value passes through escapeField. Any exception is printed and ends the
 * import.
 */
package com.eldera.sevenedit.util;

import com.eldera.sevenedit.util.StringHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SalesImporter {
	
	public static void main(String[] args) {
		SalesImporter app = new SalesImporter();
		app.run();
	}

	/**
	 * Works in three passes in a fixed order: parse every CSV line, assign ids, then write both
	 * tables. The ids must exist before either table is written, because license_keys.order_id
	 * repeats orders.id.
	 */
	public void run() {
		try {
			FileInputStream is = new FileInputStream(new File("sales.csv"));
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			
			List<Order> orders = new ArrayList<Order>();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Trimmed lines that end up empty are skipped, so blank lines never become orders.
				line = line.trim();
				if (line.length() == 0) continue;
				// Reads up to index 43, so each line needs at least 44 fields. A shorter line
				// throws ArrayIndexOutOfBoundsException, which the catch in run reports, and the
				// import stops at that line.
				String[] tokens = StringHelper.explodeCsv(line);
				
				Order order = new Order();
				order.referenceNo = tokens[0];
				order.date = tokens[1];
				order.companyName = tokens[2];
				order.firstName = tokens[3];
				order.lastName = tokens[4];
				order.email = tokens[5];
				order.productID = tokens[6];
				order.productName = tokens[7];
				order.contractID = tokens[8];
				order.contractName = tokens[9];
				order.quantity = tokens[10];
				order.unitPrice = tokens[11];
				order.additionalCharges = tokens[12];
				order.couponCode = tokens[13];
				order.couponAmount = tokens[14];
				order.total = tokens[15];
				// Always creates licenseKeys with the key from column 16, so every order has a
				// non-null list for the license_keys loop below.
				order.addLicenseKey(tokens[16]);
				order.commission = tokens[17];
				order.discountRate = tokens[18];
				order.discountTransactionFee = tokens[19];
				order.paymentFrequency = tokens[20];
				order.paymentType = tokens[21];
				order.address1 = tokens[22];
				order.address2 = tokens[23];
				order.city = tokens[24];
				order.state = tokens[25];
				order.country = tokens[26];
				order.zipCode = tokens[27];
				order.workPhone = tokens[28];
				order.workExtension = tokens[29];
				order.mobilePhone = tokens[30];
				order.fax = tokens[31];
				order.homePhone = tokens[32];
				order.custom1 = tokens[33];
				order.custom2 = tokens[34];
				order.custom3 = tokens[35];
				order.custom4 = tokens[36];
				order.custom5 = tokens[37];
				order.referrer = tokens[38];
				order.originalRef = tokens[39];
				order.ipAddress = tokens[40];
				order.affiliateCommission = tokens[41];
				order.armadilloHardwareId = tokens[42];
				order.accountId = tokens[43];
				
				// Orders with several licenses keep their keys in a separate file
				int quantity = Integer.parseInt(order.quantity);
				// A quantity of one, zero or below keeps the single key from the CSV. Above one,
				// the list is replaced, so the column-16 key is dropped in favour of the file's
				// keys. A non-numeric quantity throws NumberFormatException and aborts the import.
				if (quantity > 1) {
					order.licenseKeys = readLicenseKeys(order.referenceNo);
				} 
				
				orders.add(order);
			}
			
			reader.close();
			is.close();
			
			// Reversing gives the last CSV line id 1. Example: lines A, B, C become C=1, B=2, A=3.
			Collections.reverse(orders);
			int n = orders.size();
			for (int i = 0; i < n; ++i) {
				orders.get(i).id = i + 1;
			}
			
			FileOutputStream os = new FileOutputStream("sales.sql");
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
			
			// The column list here must match the INSERT column list and the value order built per
			// row, in both count and position.
			String line2 = "DROP TABLE IF EXISTS orders;\n" +
"CREATE TABLE IF NOT EXISTS orders (\n" +
"  id int(11) NOT NULL auto_increment,\n" +
"  test char(1) NOT NULL default '',\n" +
"  refid int(11) NOT NULL default '0',\n" +
"  transaction_date datetime NOT NULL default '0000-00-00 00:00:00',\n" +
"  product_id int(11) NOT NULL default '0',\n" +
"  contract_id int(11) NOT NULL default '0',\n" +
"  price decimal(10,2) NOT NULL default '0.00',\n" +
"  transaction_type varchar(40) NOT NULL default '0',\n" +
"  quantity smallint(6) NOT NULL default '0',\n" +
"  currency varchar(15) NOT NULL default '',\n" +
"  customer_title varchar(10) NOT NULL default '',\n" +
"  customer_first_name varchar(64) NOT NULL default '',\n" +
"  customer_last_name varchar(128) NOT NULL default '',\n" +
"  customer_company varchar(200) NOT NULL default '',\n" +
"  customer_address1 varchar(200) NOT NULL default '',\n" +
"  customer_address2 varchar(200) NOT NULL default '',\n" +
"  customer_city varchar(32) NOT NULL default '',\n" +
"  customer_state varchar(20) NOT NULL default '',\n" +
"  customer_country varchar(32) NOT NULL default '',\n" +
"  customer_zip varchar(10) NOT NULL default '',\n" +
"  customer_email varchar(128) NOT NULL default '',\n" +
"  customer_phone_work varchar(20) NOT NULL default '',\n" +
"  customer_phone_work_ext varchar(10) NOT NULL default '',\n" +
"  customer_phone_mobile varchar(20) NOT NULL default '',\n" +
"  customer_phone_home varchar(20) NOT NULL default '',\n" +
"  customer_fax varchar(20) NOT NULL default '',\n" +
"  ip varchar(20) NOT NULL default '',\n" +
"  coupon_code varchar(32) NOT NULL default '',\n" +
"  coupon_value decimal(10,2) NOT NULL default '0.00',\n" +
"  payment_method varchar(10) NOT NULL default '',\n" +
"  upgraded_from int(11) NOT NULL default '0',\n" +
" PRIMARY KEY  (id)\n" +
") ENGINE=InnoDB DEFAULT CHARSET=latin1;\n";
			writer.write(line2);
			
			line2 = "\n\nINSERT INTO orders (id, test, refid, transaction_date, product_id, contract_id, price, transaction_type, quantity, currency, customer_title, customer_first_name, customer_last_name, customer_company, customer_address1, customer_address2, customer_city, customer_state, customer_country, customer_zip, customer_email, customer_phone_work, customer_phone_work_ext, customer_phone_mobile, customer_phone_home, customer_fax, ip, coupon_code, coupon_value, payment_method, upgraded_from) VALUES\n";
			writer.write(line2);
			
			int n2 = orders.size();
			for (int i = 0; i < n2; ++i) {
				Order order = orders.get(i);
				
				// A grouping comma and a dot decimal are expected, so "1,234.50" parses to 1234.5.
				// That number is written unquoted into the price column.
				DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
				DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
				dfs.setDecimalSeparator('.'); dfs.setGroupingSeparator(',');
				priceFormat.setDecimalFormatSymbols(dfs);
				// The CSV date must be day, abbreviated English month name and four-digit year
				// separated by dashes. It is written with time 00:00:00, and a mismatch throws
				// ParseException.
				Date dateParsed = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(order.date);
				String dateFormatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(dateParsed);
				
				double unitPriceDouble = priceFormat.parse(order.unitPrice).doubleValue();
				
				int quantityDouble = Integer.parseInt(order.quantity);
				String transactionType = "CHARGE";
				// Only a negative quantity marks a refund. Zero and positive quantities are
				// charges.
				if (quantityDouble < 0) {
					transactionType = "REFUND";
				}
				
				// Several columns get constants rather than CSV data: test and customer_title are
				// empty, currency is USD, coupon_code is empty, coupon_value is 0.00,
				// payment_method is CC and upgraded_from is 0. Coupon, total and custom fields
				// from the CSV are not written.
				line2 = "(" + order.id + ", '', '" + escapeField(order.referenceNo) + "', '" + dateFormatted + "', '" + escapeField(order.productID) + "', '" + escapeField(order.contractID) + "', " + unitPriceDouble + ", '" + transactionType + "', " + quantityDouble + ", 'USD', '', '"+escapeField(order.firstName)+"', '"+escapeField(order.lastName)+"', '" + escapeField(order.companyName) + "', '"+escapeField(order.address1)+"', '"+escapeField(order.address2)+"', '"+escapeField(order.city)+"', '"+escapeField(order.state)+"', '"+ escapeField(order.country) +"', '"+escapeField(order.zipCode)+"', '"+escapeField(order.email)+"', '"+escapeField(order.workPhone)+"', '"+escapeField(order.workExtension)+"', '"+escapeField(order.mobilePhone)+"', '"+escapeField(order.homePhone)+"', '"+escapeField(order.fax)+"', '"+escapeField(order.ipAddress)+"', '', 0.00, 'CC', 0)";
				writer.write(line2);
				// Rows are joined with commas, and the last row ends the single multi-row INSERT
				// with a semicolon.
				if (i != n2 - 1) {
					line2 = ",";
				} else {
					line2 = ";";
				}
				writer.write(line2);
				
				writer.write("\n");
				writer.flush();
			}
			
			writer.write("\n\n");
			
			line2 = "DROP TABLE IF EXISTS license_keys;\n" +
"CREATE TABLE IF NOT EXISTS license_keys (\n" +
"id int(11) NOT NULL auto_increment,\n" +
"order_id int(11) NOT NULL default '0',\n" +
"license_key varchar(64) NOT NULL default '',\n" +
"PRIMARY KEY  (id)\n" +
") ENGINE=InnoDB DEFAULT CHARSET=latin1;\n";
			writer.write(line2);
			
			line2 = "\nINSERT INTO license_keys (id, order_id, license_key) VALUES\n";
			writer.write(line2);
			
			// Key ids run from 1 across all orders, not per order. Example: with two keys for
			// order 1 and one key for order 2, the keys get ids 1, 2 and 3.
			int idCnt = 1;
			n2 = orders.size();
			for (int i = 0; i < n2; ++i) {
				Order order = orders.get(i);
				for (int j = 0; j < order.licenseKeys.size(); ++j) {
					String licenseKey = order.licenseKeys.get(j);
					line2 = "("+ (idCnt++) +", " + order.id + ", '" + escapeField(licenseKey) + "')";
					writer.write(line2);
					
					// The semicolon goes only after the last key of the last order. Every other
					// key is followed by a comma.
					if (i == n2 - 1 && j == order.licenseKeys.size() - 1) {
						line2 = ";";
					} else {
						line2 = ",";
					}
					writer.write(line2);
					
					writer.write("\n");
					writer.flush();
				}
			}
			
			writer.flush();
			writer.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Backslashes are doubled and single quotes are doubled, so a\b becomes a\\b and O'Brien
	 * becomes O''Brien inside the quoted SQL literal. A null value throws NullPointerException at
	 * indexOf.
	 */
	private String escapeField(String value) {
		if (value.indexOf("\\") != -1) {
			value = StringHelper.replaceAll(value, "\\", "\\\\");
		}
		return escapeQuote(value);
	}
	
	private String escapeQuote(String value) {
		// Returns the input unchanged when no quote is present.
		if (value.indexOf("'") == -1) return value;
		return StringHelper.replaceAll(value, "'", "''");
	}
	
	/**
	 * Keys are read from a path relative to the working directory, one per trimmed non-blank line.
	 * A missing or unreadable file is rethrown as RuntimeException, which run catches.
	 */
	private List<String> readLicenseKeys(String refid) {
		try {
			List<String> keys = new ArrayList<String>();
			FileInputStream is = new FileInputStream(new File("lkeys/"+refid+".txt"));
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) continue;
				keys.add(line);
			}
			reader.close();
			is.close();
			return keys;
		} catch (Exception e) {
			throw new RuntimeException("Unable to read license keys.", e);
		}
	}

	/**
	 * Holds one CSV line as raw strings in column order. id stays 0 until run numbers the orders
	 * after reversal.
	 */
	class Order {
		int id;
		String referenceNo;
		String date;
		String companyName;
		String firstName;
		String lastName;
		String email;
		String productID;
		String productName;
		String contractID;
		String contractName;
		String quantity;
		String unitPrice;
		String additionalCharges;
		String couponCode;
		String couponAmount;
		String total;
		List<String> licenseKeys;
		String commission;
		String discountRate;
		String discountTransactionFee;
		String paymentFrequency;
		String paymentType;
		String address1;
		String address2;
		String city;
		String state;
		String country;
		String zipCode;
		String workPhone;
		String workExtension;
		String mobilePhone;
		String fax;
		String homePhone;
		String custom1;
		String custom2;
		String custom3;
		String custom4;
		String custom5;
		String referrer;
		String originalRef;
		String ipAddress;
		String affiliateCommission;
		String armadilloHardwareId;
		String accountId;
		
		/**
		 * Creates the list on first use, so later calls append to it.
		 */
		public void addLicenseKey(String key) {
			if (this.licenseKeys == null) {
				this.licenseKeys = new ArrayList<String>();
			}
			this.licenseKeys.add(key);
		}
	}
}
