/*
 * Serializes an HL7 format model into a nested tagged binary stream in which every box is a
 * one-byte tag, a four-byte length and a payload. The public write method emits a header box, then
 * one version superbox per version, each holding message, segment and datatype superboxes that in
 * turn hold one box per definition. Each payload is first assembled in a ByteArrayOutputStream so
 * its exact length can be written before it, which is why every box level buffers its children.
 * The schema version passed to the constructor decides which optional fields (notes, default
 * values, table numbers) appear.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs.io;

import com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.FieldEntry;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.HL7Format;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IHL7Format;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IVersionDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.MessageDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.SegmentEntry;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public class BinaryDefinitionWriter {

	/**
	 * Schema version checked at write time: 3 or more adds notes and default values, and 2 or more
	 * adds table numbers to datatype components.
	 */
	int version;
	
	/**
	 * Sets schema version of binary format.
	 * Integers are written in little-endian byte order.
	 * 
	 * @param version schema version
	 */
	public BinaryDefinitionWriter(int version) {
		this.version = version;
	}

	/**
	 * The caller keeps ownership of os; it is wrapped in a buffer and flushed but never closed
	 * here, and any failure is rethrown unchecked.
	 */
	public void write(IHL7Format formatModel, OutputStream os) {
		try {
			BufferedOutputStream out = new BufferedOutputStream(os);
			
			// Write header box
			writeHeaderBox(formatModel, out);
	
			// Write version superboxes
			List versionsSet = formatModel.getVersions();
			// Version keys are strings, each resolved through getVersionDefinition, so the output
			// order follows the order of getVersions.
			Iterator iter = versionsSet.iterator();
			while(iter.hasNext()) {
				String version = (String)iter.next();
				IVersionDefinition versionModel = formatModel.getVersionDefinition(version);
				writeVersionSuperbox(versionModel, out);
				// Flushing after each version pushes that superbox out of the buffer before the
				// next one is built.
				out.flush();
			}
		} catch (Exception e) {
			throw new RuntimeException("Error writing format model.", e);
		}
	}

	private void writeHeaderBox(IHL7Format formatModel, OutputStream out) {
		try {
			// The magic literal's bytes, then two bytes of value 1, precede the header box, whose
			// own tag is the third 1.
			out.write("sscfmt".getBytes());
			out.write(1);
			out.write(1);
			out.flush();
			out.write(1);
			byte[] buf = getHeaderBytes(formatModel);
			// The length counts only the header payload, the description string with its own
			// length prefix.
			writeInt(buf.length, out);
			out.write(buf);
			out.flush();
		} catch (Exception e) {
			throw new RuntimeException("Can't write header!", e);
		}
	}
	
	private void writeVersionSuperbox(IVersionDefinition versionModel, OutputStream out) {
		try {
			out.write(2);
			byte[] buf = getVersionSuperboxBytes(versionModel);
			writeInt(buf.length, out);
			out.write(buf);
			out.flush();
		} catch (Exception e) {
			throw new RuntimeException("Can't write version superbox!", e);
		}
	}

	
	/**
	 * Payload order is fixed: version string, then messages (tag 3), segments (tag 5) and
	 * datatypes (tag 7), so a reader must expect exactly this sequence.
	 */
	private byte[] getVersionSuperboxBytes(IVersionDefinition versionModel) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		writeString(versionModel.getVersion(), os);
		
		// Write messages
		writeMessagesSuperbox(versionModel, os);
		
		// Write segments
		writeSegmentsSuperbox(versionModel, os);
		
		// Write fields (DT.)
		writeFieldsSuperbox(versionModel, os);
		
		return os.toByteArray();
	}

	private void writeMessagesSuperbox(IVersionDefinition versionModel, OutputStream out) throws IOException {
		out.write(3);
		byte[] buf = getMessagesSuperboxBytes(versionModel);
		writeInt(buf.length, out);
		out.write(buf);
		out.flush();
	}
	
	private byte[] getMessagesSuperboxBytes(IVersionDefinition versionModel) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		List messageModels = versionModel.getMessages();
		// The count precedes the message boxes so a reader knows how many tag-4 boxes follow.
		int nm = messageModels.size();
		writeInt(nm, os);
		Iterator iter = messageModels.iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			// The cast requires the concrete MessageDefinition; another implementation of the
			// interface fails with ClassCastException, wrapped by write.
			MessageDefinition messageModel = (MessageDefinition)versionModel.getMessageDefinition(key);
			writeMessageBox(messageModel, os);
		}
		return os.toByteArray();
	}

	private void writeMessageBox(MessageDefinition messageModel, OutputStream out) throws IOException {
		out.write(4);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		writeMessageDefinition(messageModel, os);
		byte[] buf = os.toByteArray();
		writeInt(buf.length, out);
		out.write(buf);
		out.flush();
	}


	/**
	 * Writes name, short description, notes when the schema version is 3 or more, then the segment
	 * entry tree.
	 */
	public void writeMessageDefinition(IMessageDefinition messageDefinition, OutputStream os) throws IOException {
		
		writeString(messageDefinition.getName(), os);
		writeString(messageDefinition.getShortDescription(), os);
		if(version>=3)
			writeString(messageDefinition.getNotes(), os);
		List segmentEntries = messageDefinition.getSegmentEntries();
		writeSegmentEntries(segmentEntries, os);
	}

	/**
	 * Writes an entry count followed by each entry; group entries recurse so their children follow
	 * immediately after the group's occurrence bounds.
	 */
	private void writeSegmentEntries(List segmentEntries, OutputStream os) {
		try {
			writeInt(segmentEntries.size(), os);
			for(int i=0; i<segmentEntries.size(); i++) {
				SegmentEntry segmentEntry = (SegmentEntry)segmentEntries.get(i); 
				String segmentName = segmentEntry.getName();
				writeString(segmentName, os);
				writeString(segmentEntry.getShortDescription(), os);
				if(version>=3)
					writeString(segmentEntry.getNotes(), os);
				writeBoolean(segmentEntry.isGroup(), os);
				// Both 0 and -1 are stored as -1; any other value is stored as is, e.g. minOccurs
				// 0 gives -1 while minOccurs 2 gives 2.
				if(segmentEntry.getMinOccurs()!=0 && segmentEntry.getMinOccurs()!=-1) //default for min is mandatory
					writeInt(segmentEntry.getMinOccurs(), os);
				else
					writeInt(-1, os);
				// maxOccurs of -1 is written as -1 and every other value is written unchanged.
				if(segmentEntry.getMaxOccurs()==-1)
					writeInt(-1, os);
					
				else
					writeInt(segmentEntry.getMaxOccurs(), os);
				
				// The group's children come after its min and max, so a reader learns group status
				// from the boolean before the bounds and the nested list.
				if(segmentEntry.isGroup())
					writeSegmentEntries(segmentEntry.getSegmentEntries(), os);
			}
		} catch (Exception e) {
			throw new RuntimeException("Can't write segment entries!", e);
		}
		
	}

	private void writeSegmentsSuperbox(IVersionDefinition versionModel, OutputStream out) throws IOException {
		out.write(5);
		byte[] buf = getSegmentsSuperboxBytes(versionModel);
		writeInt(buf.length, out);
		out.write(buf);
		out.flush();
	}

	private byte[] getSegmentsSuperboxBytes(IVersionDefinition versionModel) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The list is fetched twice, once for the count and once for iteration; both come from
		// getSegments.
		int ns = versionModel.getSegments().size();
		writeInt(ns, os);
		List segmentModels = versionModel.getSegments();
		Iterator iter = segmentModels.iterator();
		while(iter.hasNext()) {
			String segmentName = (String)iter.next();
			SegmentDefinition segmentModel = (SegmentDefinition)versionModel.getSegmentDefinition(segmentName);
			writeSegmentBox(segmentModel, os);
		}
		return os.toByteArray();
	}

	private void writeSegmentBox(SegmentDefinition segmentModel, OutputStream out) throws IOException {
		out.write(6);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		writeSegmentDefinition(segmentModel, os);
		byte[] buf = os.toByteArray();
		writeInt(buf.length, out);
		out.write(buf);
		out.flush();
	}


	/**
	 * Per field entry: item number, name, description, optional notes, length, one optionality
	 * byte, table number, repeat marker and optional default value.
	 */
	public void writeSegmentDefinition(ISegmentDefinition segmentDefinition, OutputStream os) throws IOException {
		writeString(segmentDefinition.getName(), os);
		writeString(segmentDefinition.getShortDescription(), os);
		if(version>=3)
			writeString(segmentDefinition.getNotes(), os);
		List fieldEntries = segmentDefinition.getFields();
		writeInt(fieldEntries.size(), os);
		for(int i=0; i<fieldEntries.size(); i++) {
			FieldEntry fieldEntry = (FieldEntry)fieldEntries.get(i);
			writeInt(fieldEntry.getItemNumber(), os);
			writeString(fieldEntry.getName(), os);
			writeString(fieldEntry.getShortDescription(), os);
			if(version>=3)
				writeString(fieldEntry.getNotes(), os);
			writeInt(fieldEntry.getLength(), os);
			// OutputStream.write(int) keeps only the low eight bits of the optionality value.
			os.write(fieldEntry.getOptionality());
			// Only positive table numbers are kept; 0 or any negative number is written as -1.
			if(fieldEntry.getTableNumber()>0)
				writeInt(fieldEntry.getTableNumber(), os);
			else
				writeInt(-1, os);
			// Unbounded repetition is marker byte 2 with no count; otherwise marker 1 is followed
			// by the four-byte repeat count, e.g. a count of 5 gives 01 05 00 00 00.
			if(fieldEntry.getRepeatCount()==FieldEntry.REPEAT_UNBOUNDED) {
				os.write(2);
			} else {
				os.write(1);
				writeInt(fieldEntry.getRepeatCount(), os);
			}
			if(version>=3)
				writeString(fieldEntry.getDefaultValue(), os);
		}
	}


	private void writeFieldsSuperbox(IVersionDefinition versionModel, OutputStream out) throws IOException {
		out.write(7);
		byte[] buf = getFieldsSuperboxBytes(versionModel);
		writeInt(buf.length, out);
		out.write(buf);
		out.flush();
	}

	
	/**
	 * Keys are datatype names looked up in the version's field definitions, each written as a
	 * tag-8 box.
	 */
	private byte[] getFieldsSuperboxBytes(IVersionDefinition versionModel) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int ns = versionModel.getFields().size();
		writeInt(ns, os);
		List fieldsModels = versionModel.getFields();
		Iterator iter = fieldsModels.iterator();
		while(iter.hasNext()) {
			String datatypeName = (String)iter.next();
			FieldDefinition fieldModel = (FieldDefinition)versionModel.getFieldDefinition(datatypeName);
			writeFieldBox(fieldModel, os);
		}
		return os.toByteArray();
	}

	private void writeFieldBox(FieldDefinition fieldModel, OutputStream out) throws IOException {
		out.write(8);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		writeFieldDefinition(fieldModel, os);
		byte[] buf = os.toByteArray();
		writeInt(buf.length, out);
		out.write(buf);
		out.flush();
	}
	
	
	/**
	 * Unlike messages and segments, notes here come after the primitive flag rather than right
	 * after the description.
	 */
	public void writeFieldDefinition(IFieldDefinition fieldDefinition, OutputStream os) throws IOException {
		
		writeString(fieldDefinition.getName(), os);
		writeString(fieldDefinition.getShortDescription(), os);
		writeBoolean(fieldDefinition.isPrimitive(), os);
		if(version>=3)
			writeString(fieldDefinition.getNotes(), os);
		
		// Primitive datatypes end after the notes; only composite ones write a component count and
		// components.
		if(!fieldDefinition.isPrimitive()){
			List dataTypeEntries = fieldDefinition.getFields();
			writeInt(dataTypeEntries.size(), os);
			for(int i=0; i<dataTypeEntries.size(); i++) {
				FieldEntry dataTypeEntry = (FieldEntry)dataTypeEntries.get(i); 
				writeString(dataTypeEntry.getName(), os);
				writeString(dataTypeEntry.getShortDescription(), os);
				// Component table numbers are written raw, without the positive-or-minus-one rule
				// applied to segment fields.
				if(version>=2)
					writeInt(dataTypeEntry.getTableNumber(), os);
				
				if(version>=3) {
					writeString(dataTypeEntry.getNotes(), os);
					writeString(dataTypeEntry.getDefaultValue(), os);
				}
				
			}
		}

	}

	
	private byte[] getHeaderBytes(IHL7Format formatModel) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		writeString(formatModel.getDescription(), os);
		return os.toByteArray();
	}


	/**
	 * A null string becomes length -1 with no bytes after it, so a reader can tell null apart from
	 * present text.
	 */
	public void writeString(String str, OutputStream out) throws IOException{
		
		if(str!=null){
			
			// The length prefix counts the bytes that getBytes() produces in the platform default
			// charset, so it matches the written length for any text.
			byte[] strBytes = str.getBytes();
			int strLen = strBytes.length;
			writeInt(strLen, out);
			out.write(strBytes);
			
		}else{
			writeInt(-1, out);
		}
		
	}

	/**
	 * Takes the low byte first, e.g. 258 gives 02 01 00 00 and -1 gives FF FF FF FF.
	 */
	public void writeInt(int i, OutputStream out) throws IOException{
		out.write(i&0xFF);
		out.write((i>>8)&0xFF);
		out.write((i>>16)&0xFF);
		out.write((i>>24)&0xFF);
	}

	public void writeBoolean(boolean b, OutputStream out) throws IOException{
		
		// Booleans take exactly one byte, 1 for true and 0 for false.
		out.write(b?0x01:0x00);
		
	}

	
	/**
	 * Builds the model from each subdirectory of resources/models and writes it to models.mod in
	 * the working directory.
	 */
	public static void main(String [] args) {
		try {
			//read model
			File srcDir = new File("resources/models");
	
			HL7Format formatModel = new HL7Format();
	
			// listFiles returns null when the directory is missing, which makes the loop throw and
			// the outer handler print the stack trace.
			File [] modelDirs = srcDir.listFiles();
	
			for(int i=0; i<modelDirs.length; i++) {
				File modelDir = modelDirs[i];
				if(modelDir.isDirectory()) {
	
					System.out.print("Reading model at: " + modelDir.getName() + " ... ");
	
					try {
						com.eldera.sevenedit.db.legacy.v1x.model.defs.io.xml.XmlDefinitionReader xmlReader = new com.eldera.sevenedit.db.legacy.v1x.model.defs.io.xml.XmlDefinitionReader();
						xmlReader.read(modelDir);
						IVersionDefinition model = xmlReader.getModel();
						System.out.println("OK");
						// Each model is stored under the version it reports, so two directories
						// with the same version leave only the later one.
						formatModel.putModel(model.getVersion(), model);
					} catch (Exception e) {
						// A directory that fails to parse is reported and skipped, and the
						// remaining directories are still read.
						System.out.println("ERROR");
					}
	
				}
			}
	
			//write model
			FileOutputStream os = new FileOutputStream("models.mod");
			// Schema version 2 writes datatype component table numbers but leaves out all notes
			// and default values.
			BinaryDefinitionWriter writer = new BinaryDefinitionWriter(2);
			writer.write(formatModel, os);
			// The file stream is closed here because write only flushes it.
			os.close();
			System.out.println("DONE");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
