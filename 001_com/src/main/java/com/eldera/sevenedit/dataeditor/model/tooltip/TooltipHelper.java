/*
 * Builds HTML tooltip text for a parsed structure element. A segment shows its name, its
 * definition's description and its version. A field shows its position and description, plus a
 * decoded value and its entry's required, repeating, length and table attributes. Decoded values
 * come from code tables reached through the application's model, or from DataHelper date and
 * timestamp formatting. Other element types, and fields with no parent segment, get null.
 */
package com.eldera.sevenedit.dataeditor.model.tooltip;

import com.eldera.sevenedit.Application;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.FieldEntry;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.TableItem;
import com.eldera.sevenedit.model.data.DataRange;
import com.eldera.sevenedit.model.data.IData;
import com.eldera.sevenedit.model.structure.dparser.segment2.ISSxField;
import com.eldera.sevenedit.model.structure.dparser.segment2.ISSxFieldContainer;
import com.eldera.sevenedit.model.structure.dparser.segment2.ISSxSegment;
import com.eldera.sevenedit.model.structure.dparser.segment2.ISSxStructureElement;
import com.eldera.sevenedit.model.structure.dparser.segment2.SSxUtil;
import com.eldera.sevenedit.model.util.DataHelper;

import java.util.List;

public class TooltipHelper {
	/**
	 * Only used to reach the model's table factory when looking up code tables for field values.
	 */
	Application application;

	public TooltipHelper(Application application) {
		this.application = application;
	}

	public String createTooltip(ISSxStructureElement element) {
		if (element instanceof ISSxSegment) {
			ISSxSegment sgm = (ISSxSegment) element;
			// A segment whose format is not valid gets a fixed plain string instead of HTML
			// markup.
			if (!sgm.isValidSegmentFormat()) {
				return "Text";
			}
			SegmentDefinition def = sgm.getDefinition();

			String defVer = def!=null?def.getVersion():null;
			// The segment's own version, compared with the definition's version to decide whether
			// an "original" note is shown.
			String orVer = sgm.getVersion()!=null?sgm.getVersion():null;

			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			sb.append("&nbsp;<b>").append(sgm.getName()).append("</b>&nbsp;");
			sb.append("<font color=\"blue\"><b>");
			if (def != null) {
				sb.append(def.getDescription());
			} else {
				sb.append(sgm.getName()).append(" Segment");
			}
			sb.append("</b>&nbsp;</font>");
			
			if (def==null) {
				sb.append("<br>&nbsp;<font color=\"red\"><b>Definition not found</b>&nbsp;</font>");				
			} else {
				// The "(original: …)" suffix appears only when the two versions differ; definition
				// "2.5" with segment "2.3" gives "Version: 2.5 (original: 2.3)", and a missing
				// version prints "unknown".
				sb.append("<br>&nbsp;Version: ").append(nullToUnknown(defVer))
					.append(equals(defVer, orVer)?"":" (original: "+nullToUnknown(orVer)+")")
					.append("&nbsp;</font>");
			}
			sb.append("</html>");
			return sb.toString();
		} else if (element instanceof ISSxField) {
			ISSxField field = (ISSxField) element;
			ISSxSegment sgm = field.getParentSegment();
			FieldEntry fe = field.getEntry();
			FieldDefinition fd = field.getDefinition();
			// A field outside any segment gets no tooltip; fe is read below only when a
			// definition and an entry both exist.
			if (sgm == null) {
				return null;
			}

			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			sb.append("&nbsp;").append("<b>").append(SSxUtil.getFieldPositionString(field)).append("</b>&nbsp;")
			.append("<font color=\"blue\"><b>").append(getFieldDescription2(field)).append("</b>&nbsp;</font>");
			
			if (fd==null) {
				sb.append("<br>&nbsp;<font color=\"red\"><b>Definition not found</b>&nbsp;</font>");
			} else {
				sb.append("<br>&nbsp;<font color=\"#FF9900\"><b>").append(fd.getName())
						.append(" Field</b></font>&nbsp;");
				if (fe != null) {
				// Optionality 2 is reported as required; every other value is reported as not
				// required.
				if ( fe.getOptionality() ==2) {
					sb.append("<br>&nbsp;").append("Required: yes");
				} else {
					sb.append("<br>&nbsp;").append("Required: no");
				}
				
				// A repeat count of 0 is taken as unlimited, so 0 or anything above 1 is "yes"; 1
				// or a negative count is "no".
				if (fe.getRepeatCount() == 0 || fe.getRepeatCount()>1) {
					sb.append("<br>&nbsp;").append("Repeating: yes");
				} else {
					sb.append("<br>&nbsp;").append("Repeating: no");
				}
				// A maximum length of 0 means the length is not limited.
				if (fe.getMaxLength()==0) {
					sb.append("<br>&nbsp;").append("Length (max): not limited");
				} else {
					sb.append("<br>&nbsp;").append("Length (max): ").append(fe.getMaxLength());
				}
				
				// Zero or negative table numbers mean the field has no code table.
				if (fe.getTableNumber()<=0) {
					sb.append("<br>&nbsp;").append("Table: no");
				} else {
					sb.append("<br>&nbsp;").append("Table: ").append(fe.getTableNumber());
				}
				}
			}
			
			sb.append("</html>");
			return sb.toString();
		}

		return null;
	}
	
	private String nullToUnknown(String s) {
		if (s!=null) return s;
		return "unknown";
	}
	
	/**
	 * Null-aware equality: two nulls are equal, a null and a non-null are not.
	 */
	private boolean equals(String s1, String s2) {
		if (s1==null && s2==null) return true;
		if (s1!=null && s2==null) return false;
		if (s1==null && s2!=null) return false;
		return s1.equals(s2);
	}

	/**
	 * The result is the field description, followed by a space and the decoded value when one
	 * exists, e.g. "Sex" and "(F - Female)" give "Sex (F - Female)".
	 */
	private String getFieldDescription2(ISSxField field) {
		List<ISSxStructureElement> parents = SSxUtil.getParentsList(field);
		parents.add(field);

		ISSxSegment sgm = field.getParentSegment();
		int idx = parents.indexOf(sgm);
		StringBuffer sb = new StringBuffer();
		String fd = getFieldDescription(field);
		sb.append(fd);
		
		String fvd = createFieldValueDescription(field);
		if (fvd != null) {
			sb.append(' ').append(fvd);
		} 
		
		return sb.toString();
	}

	private String getFieldName(ISSxField field) {
		if (field == null || field.getEntry() == null) {
			return "Unknown";
		}
		return field.getEntry().getName();
	}

	/**
	 * Prefers the entry's description, then the definition's, and falls back to "Unknown".
	 */
	private String getFieldDescription(ISSxField field) {
		if (field.getEntry() != null) {
			return field.getEntry().getDescription();
		}
		if (field.getDefinition() != null) {
			return field.getDefinition().getDescription();
		}
		return "Unknown";
	}

	private String getSegmentDescription(ISSxSegment sgm) {
		if (sgm.getDefinition() != null) {
			return sgm.getDefinition().getDescription();
		}
		return null;
	}

	/**
	 * Returns a parenthesized readable form of the field value, or null when nothing can be
	 * decoded. A code table is checked first, so a field that has a table never reaches the date
	 * branches. Any exception is printed and yields null.
	 */
	public String createFieldValueDescription(ISSxField field) {
		try {
			if (field == null) {
				return null;
			}
			FieldEntry fe = field.getEntry();
			if (fe == null)
				return null;
			DataRange dr = field.getDataRange();
			if (dr == null) {
				return null;
			}
			IData idata = field.getData();
			// The raw text is the slice of the underlying data covered by the field's data range.
			String str = idata.getString(field.getDataRange().getStartOffset(), field.getDataRange().getLength());
			String feName = fe.getName();
			ITable table = getFieldTable(field);
			if (table != null) {
				// try to find value
				String descr = findDescriptionByValue(table, str);
				if (descr != null && descr.length() > 0) {
					return "(" + str + " - " + descr + ")";
				} else {
					return null;
				}
			} else if ("DT".equals(feName)) {
				String tsStr = DataHelper.convertDtToString(str);
				if (tsStr == null || tsStr.length() == 0) {
					return null;
				}
				return "(" + tsStr + ")";
			} else if ("DTM".equals(feName)) {
				String tsStr = DataHelper.convertTsToString(str);
				if (tsStr == null || tsStr.length() == 0) {
					return null;
				}
				return "(" + tsStr + ")";
			} else if ("ST".equals(feName)) {
				// An ST component is shown as a timestamp only when its containing field's entry
				// is named "TS".
				ISSxFieldContainer parent = field.getParentContainer();
				if (parent instanceof ISSxField) {
					ISSxField f = (ISSxField) parent;
					FieldEntry datatypeEntry = f.getEntry();
					if (datatypeEntry.getName().equals("TS")) {
						String tsStr = DataHelper.convertTsToString(str);
						if (tsStr == null || tsStr.length() == 0) {
							return null;
						}
						return "(" + tsStr + ")";
					}
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private ITable getFieldTable(ISSxField field) {
		int num = SSxUtil.getTableNumber(field);
		return getTable(num);
	}

	/**
	 * Returns null when the model has no table factory yet.
	 */
	private ITable getTable(int tableNumber) {

		if (application.getModel().getTableFactory() == null) {
			return null;
		}
		return application.getModel().getTableFactory().getTable(tableNumber);
	}

	/**
	 * Linear scan in which the first item whose value equals the text wins; a null value or no
	 * match gives null.
	 */
	private String findDescriptionByValue(ITable table, String value) {
		if (value == null) {
			return null;
		}
		int n = table.getItemsCount();
		for (int i = 0; i < n; i++) {
			TableItem item = table.getItem(i);
			if (value.equals(item.getValue())) {
				return item.getDescription();
			}
		}

		return null;
	}

}
