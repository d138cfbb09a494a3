/*
 * Builds 1.x definition objects from XML parsed with NanoXML. read loads version.xml, then each
 * file its lists point to through a "loc" attribute, resolved against the folder, and keeps the
 * result for getModel. Each static reader parses one document, closes its stream and maps
 * attributes onto the model, falling back to fixed defaults for absent ones.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs.io.xml;

import com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IMutableSegmentEntryContainer;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IVersionDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.MessageDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentEntry;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.VersionDefinition;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

/**
 * Reads the XML form of 1.x definitions, one definition per document, in the layout the binary
 * form has: a message holds nested "segment" entries (name, description, notes, group, min, max),
 * a segment holds "field" entries (item, name, description, notes, length, optionality, table,
 * repeat, default) and a datatype holds "component" entries (name, description, notes, table,
 * default). A version folder has a version.xml listing them as the definitions file does.
 */
public class XmlDefinitionReader
{
	/**
	 * Set only at the end of read, so getModel returns null before the first successful read, and
	 * a failed read leaves the previous model in place.
	 */
	IVersionDefinition model;

	public XmlDefinitionReader() {
	}

	/**
	 * Reads a version folder; the version is the version.xml root's "name", or the folder's name.
	 */
	public void read(File dir) throws Exception {
		IXMLElement root = parse(new FileInputStream(new File(dir, "version.xml")));
		VersionDefinition version = new VersionDefinition(root.getAttribute("name", dir.getName()));
		// Lists that version.xml lacks are skipped through children(). Each "loc" is resolved
		// relative to the folder, and parse closes each stream once it has been read.
		for (IXMLElement node : children(root, "messages", "message"))
			version.addMessageDefinition(readMessageDefinition(new FileInputStream(new File(dir, node.getAttribute("loc", null)))));
		for (IXMLElement node : children(root, "segments", "segment"))
			version.addSegmentDefinition(readSegmentDefinition(new FileInputStream(new File(dir, node.getAttribute("loc", null)))));
		for (IXMLElement node : children(root, "datatypes", "datatype"))
			version.addFieldDefinition(readFieldDefinition(new FileInputStream(new File(dir, node.getAttribute("loc", null)))));
		model = version;
	}

	public IVersionDefinition getModel() {
		return model;
	}

	public static IMessageDefinition readMessageDefinition(InputStream in) throws Exception {
		IXMLElement root = parse(in);
		MessageDefinition definition = new MessageDefinition(root.getAttribute("name", null), root.getAttribute("description", null));
		definition.setNotes(root.getAttribute("notes", null));
		readSegmentEntries(root, definition);
		return definition;
	}

	private static void readSegmentEntries(IXMLElement node, IMutableSegmentEntryContainer container) {
		// Only direct children named "segment" are taken, one level per call. The recursion runs
		// for every child, not only for groups, so segment elements nested under a non-group entry
		// are read as its children too.
		Vector nodes = node.getChildrenNamed("segment");
		for (int i = 0; i < nodes.size(); i++) {
			IXMLElement child = (IXMLElement) nodes.get(i);
			SegmentEntry entry = new SegmentEntry(child.getAttribute("name", null), child.getAttribute("description", null),
					child.getAttribute("min", -1), child.getAttribute("max", -1));
			entry.setNotes(child.getAttribute("notes", null));
			// Only the exact text "true" makes a group; values such as "TRUE" or "yes" read as
			// false.
			entry.setGroup("true".equals(child.getAttribute("group", "false")));
			container.addSegmentEntry(i, entry);
			readSegmentEntries(child, entry);
		}
	}

	public static ISegmentDefinition readSegmentDefinition(InputStream in) throws Exception {
		IXMLElement root = parse(in);
		SegmentDefinition definition = new SegmentDefinition(root.getAttribute("name", null), root.getAttribute("description", null));
		definition.setNotes(root.getAttribute("notes", null));
		Vector nodes = root.getChildrenNamed("field");
		for (int i = 0; i < nodes.size(); i++) {
			IXMLElement node = (IXMLElement) nodes.get(i);
			// readFieldEntry supplies the shared attributes. Item, length, optionality and repeat
			// apply only to segment fields; when absent, item and length read as 0 and optionality
			// and repeat as 1.
			FieldEntry entry = readFieldEntry(node);
			entry.setItemNumber(node.getAttribute("item", 0));
			entry.setLength(node.getAttribute("length", 0));
			entry.setOptionality(node.getAttribute("optionality", 1));
			entry.setRepeatCount(node.getAttribute("repeat", 1));
			definition.addField(i, entry);
		}
		return definition;
	}

	public static IFieldDefinition readFieldDefinition(InputStream in) throws Exception {
		IXMLElement root = parse(in);
		FieldDefinition definition = new FieldDefinition(root.getAttribute("name", null), root.getAttribute("description", null));
		definition.setNotes(root.getAttribute("notes", null));
		Vector nodes = root.getChildrenNamed("component");
		for (int i = 0; i < nodes.size(); i++) {
			// Components get only the shared attributes, so their item, length, optionality and
			// repeat keep the FieldEntry defaults.
			definition.addField(i, readFieldEntry((IXMLElement) nodes.get(i)));
		}
		return definition;
	}

	private static FieldEntry readFieldEntry(IXMLElement node) {
		FieldEntry entry = new FieldEntry(node.getAttribute("name", null), node.getAttribute("description", null));
		entry.setNotes(node.getAttribute("notes", null));
		entry.setTableNumber(node.getAttribute("table", -1));
		entry.setDefaultValue(node.getAttribute("default", null));
		return entry;
	}

	/**
	 * Only the first element named listName is used, so a second list with the same name is
	 * ignored. With no such element an empty Vector is returned, and the loop in read does
	 * nothing.
	 */
	private static Vector<IXMLElement> children(IXMLElement root, String listName, String name) {
		Vector lists = root.getChildrenNamed(listName);
		return lists.size() == 0 ? new Vector<IXMLElement>() : ((IXMLElement) lists.get(0)).getChildrenNamed(name);
	}

	private static IXMLElement parse(InputStream in) throws Exception {
		try {
			IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
			// The reader given to the parser decodes the stream as UTF-8.
			parser.setReader(new StdXMLReader(new InputStreamReader(in, "UTF-8")));
			return (IXMLElement) parser.parse();
		} finally {
			// The stream is closed whether or not parsing succeeds, so callers that pass a new
			// FileInputStream need not close it.
			in.close();
		}
	}
}
