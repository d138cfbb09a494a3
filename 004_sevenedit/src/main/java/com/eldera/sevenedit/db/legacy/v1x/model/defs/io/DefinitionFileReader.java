/*
 * Reads HL7 definition models lazily from a zip archive. The constructor opens the archive and
 * parses format.xml for the format version, the encryption type and the storage format, and it
 * fails at once if any of these is unsupported or a required password is missing. getFormatModel
 * then returns a DynamicFormatDefinition, which reads the version list from format.xml on first
 * use and builds a DynamicVersionDefinition for each version asked for. Each version reads its own
 * version.xml to learn where its messages, segments and datatypes are stored. It loads and caches
 * each item only on request, through the XML reader with optional decryption or through the binary
 * reader, and all of them share the open ZipFile and the settings read at construction.
 */
package com.eldera.sevenedit.db.legacy.v1x.model.defs.io;

import com.eldera.sevenedit.db.legacy.v1x.model.defs.IFieldDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IHL7Format;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IMessageDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.ISegmentDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.IVersionDefinition;
import com.eldera.sevenedit.db.legacy.v1x.model.defs.io.xml.XmlDefinitionReader;
import com.eldera.sevenedit.db.legacy.v1x.model.util.XORInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

public class DefinitionFileReader {

    /**
     * Internal codes for the encryption setting; init maps the attribute values "0" and "1" in
     * format.xml onto these two.
     */
    private static final int      ENCRYPTION_NO     = 1;
    private static final int      ENCRYPTION_XOR    = 2;

    /**
     * Public codes returned by getFormat; init maps the format.xml values "xml" and "bin" onto
     * them.
     */
    public static final int       FORMAT_XML        = 1;
    public static final int       FORMAT_BINARY     = 2;

    /**
     * Binary is the default when format.xml has no format element.
     */
    int                           format            = FORMAT_BINARY;
    int                           encryption        = ENCRYPTION_NO;

    /**
     * May be null; it is only required when format.xml names XOR encryption.
     */
    String                        password;
    File                          file;

    /**
     * Opened once in init and kept open, because the version and item readers open entries from it
     * long after construction.
     */
    ZipFile                       zipFile;

    IHL7Format                    formatModel;

    /**
     * Numeric code from FormatVersion for the version string in format.xml; the binary reader is
     * built with it.
     */
    int                           version;
    
    BinaryDefinitionReader        binaryDefinitionReader;

    /**
     * Opens an archive without a password, so it only succeeds when format.xml declares no
     * encryption or encryption type "0".
     */
    public DefinitionFileReader(File file) {
        this(file, null);
    }

    /**
     * All parsing happens in init, so a constructed reader already holds a valid zip, version
     * code, format and encryption setting.
     */
    public DefinitionFileReader(File file, String password) {
        this.file = file;
        this.password = password;

        init();
    }

    /**
     * Any failure, including the checks thrown here, is rethrown as one RuntimeException whose
     * cause carries the specific message.
     */
    private void init() {
        try {
            // 1. Open the models.mod as zip.
            zipFile = new ZipFile(file, ZipFile.OPEN_READ);

            // 2. Read the format properties from 'format.xml'.
            ZipEntry entry = zipFile.getEntry("format.xml");
            if (entry == null) {
                throw new RuntimeException("The 'format.xml' not found.");
            }
            // Only the root's version attribute and properties child are read here; the versions
            // list in the same file is read later by DynamicFormatDefinition.
            IXMLElement formatNode = readXml(zipFile.getInputStream(entry));
            String versionStr = formatNode.getAttribute("version", null);
            if (!FormatVersion.isVersionSuported(versionStr)) {
                throw new RuntimeException("Not supported format version: "
                        + versionStr);
            }
            // the binary reader depends on the format version.
            version = FormatVersion.getVersionCode(versionStr);
            binaryDefinitionReader = new BinaryDefinitionReader(version);

            // Only the first properties element counts; a missing one is an error, while missing
            // encryption or format children inside it fall back to defaults.
            Vector children = formatNode.getChildrenNamed("properties");
            if (children == null || children.size() == 0) {
                throw new RuntimeException("Missing 'properties' tag.");
            }
            IXMLElement propertiesRoot = (IXMLElement) children.get(0);

            // read encryption method
            children = propertiesRoot.getChildrenNamed("encryption");
            if (children == null || children.size() == 0) {
                encryption = ENCRYPTION_NO; // default value: no encryption
            } else {
                IXMLElement encryptionNode = (IXMLElement) children.get(0);
                String type = encryptionNode.getAttribute("type", null);
                // The type is compared as an exact string, so a missing attribute (null) or any
                // value other than "0" or "1" fails construction.
                if ("0".equals(type)) {
                    encryption = ENCRYPTION_NO;
                } else if ("1".equals(type)) {
                    encryption = ENCRYPTION_XOR;
                } else {
                    throw new RuntimeException("Unknown encryption type: "
                            + type);
                }
            }

            // read format
            children = propertiesRoot.getChildrenNamed("format");
            // An absent format element means binary, while a present one with no type or an
            // unknown type fails construction.
            if (children == null || children.size() == 0) {
                format = FORMAT_BINARY; // default value.
            } else {
                IXMLElement formatTypeNode = (IXMLElement) children.get(0);
                String type = formatTypeNode.getAttribute("type", null);
                if ("xml".equals(type)) {
                    format = FORMAT_XML;
                } else if ("bin".equals(type)) {
                    format = FORMAT_BINARY;
                } else {
                    throw new RuntimeException("Unknown format type: "
                            + type);
                }
            }

            // The password is checked only for presence here; its value is first used when an XML
            // item is decrypted.
            if (encryption!=ENCRYPTION_NO) {
                if (password==null) {
                    throw new RuntimeException("Password required.");
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Error reading definitions file.", e);
        }
    }

    public File getFile() {
        return file;
    }

    /**
     * Creates the format model on first call and returns the same instance afterwards, so its
     * version and item caches persist for the reader's lifetime.
     */
    public IHL7Format getFormatModel() {
        if (formatModel == null) {
            formatModel = new DynamicFormatDefinition();
        }
        return formatModel;
    }

    /**
     * Format model whose version list and version objects are built only when first requested and
     * then kept.
     */
    class DynamicFormatDefinition implements IHL7Format {
        String                      description = "";
        /**
         * versionNames keeps the document order of the version elements; versionLocations maps
         * each name to its loc directory and keeps the last loc if a name repeats.
         */
        List                        versionNames;
        HashMap                     versionLocations;
        HashMap                     versionModels;

        /**
         * For an unknown version, readVersionModel returns without storing anything, so the result
         * is null, and the lookup is repeated on each later call with that name.
         */
        public IVersionDefinition getVersionDefinition(String version) {
            if (versionModels == null || !versionModels.containsKey(version)) {
                readVersionModel(version);
            }
            // versionModels stays null until the first known version is built, hence the null
            // check before the lookup.
            return versionModels != null ? (IVersionDefinition)versionModels.get(version) : null;
        }

        public String getDescription() {
            return this.description;
        }

        /**
         * Triggers the one-time scan of format.xml, so the first call can throw if the versions
         * section is malformed.
         */
        public List getVersions() {
            ensureVersionModelsScanned();
            return versionNames;
        }

        /**
         * Re-parses format.xml from the archive and reads the first versions element's version
         * children, recording each name with its loc attribute.
         */
        private void scanVersionDefinitions() {
            try {
                ZipEntry entry = zipFile.getEntry("format.xml");
                if (entry == null) {
                    throw new RuntimeException("Missing 'format.xml'.");
                }
                IXMLElement root = readXml(zipFile.getInputStream(entry));
                if (!"format".equalsIgnoreCase(root.getName())) {
                    throw new RuntimeException("Missing 'format' tag.");
                }
                // A missing versions element makes get(0) throw, which is reported through the
                // wrapping RuntimeException.
                IXMLElement versionsRoot = (IXMLElement) root.getChildrenNamed("versions").get(0);
                Vector versionNodes = versionsRoot.getChildrenNamed("version");
                versionLocations = new HashMap(versionNodes.size());
                versionNames = new ArrayList(versionNodes.size());
                for (int i = 0; i < versionNodes.size(); i++) {
                    IXMLElement versionNode = (IXMLElement) versionNodes.get(i);
                    String name = versionNode.getAttribute("name", null);
                    String loc = versionNode.getAttribute("loc", null);
                    versionNames.add(name);
                    versionLocations.put(name, loc);
                }
            } catch (Exception e) {
                throw new RuntimeException("Error reading versions from 'version.xml'.", e);
            }
        }

        /**
         * Building the version object parses its version.xml at once, so an error in that file
         * appears on the first getVersionDefinition call for it.
         */
        private void readVersionModel(String version) {
            ensureVersionModelsScanned();
            String loc = (String) versionLocations.get(version);
            // if no version information found, just return.
            if (loc == null) {
                return;
            }
            DynamicVersionDefinition versionModel = new DynamicVersionDefinition(version, loc);
            if (versionModels == null) {
                versionModels = new HashMap();
            }
            versionModels.put(version, versionModel);
        }

        /**
         * versionNames is the marker for a completed scan; it is assigned only after the element
         * lookups succeed, so a failed scan is retried on the next call.
         */
        private void ensureVersionModelsScanned() {
            if (versionNames == null) {
                scanVersionDefinitions();
            }
        }

    }

    /**
     * One HL7 version whose item names are known from construction and whose item definitions are
     * read from the zip on first request and then cached by name.
     */
    class DynamicVersionDefinition implements IVersionDefinition {

        String  path;
        String  version;

        /**
         * Lists of item names in version.xml order; the matching location maps below give each
         * name's path relative to the version directory.
         */
        List    messageNames;
        List    segmentNames;
        List    fieldNames;

        //key: name of the model item, value: relative path.
        HashMap messageLocations = new HashMap();
        HashMap segmentLocations = new HashMap();
        HashMap fieldLocations   = new HashMap();

        // cached objects.
        HashMap messageModels = new HashMap();
        HashMap segmentModels = new HashMap();
        HashMap fieldModels   = new HashMap();

        /**
         * path is the loc value from format.xml; for loc "v25" the index is read from
         * "v25/version.xml".
         */
        public DynamicVersionDefinition(String version, String path) {
            this.version = version;
            this.path = path;
            init();
        }

        /**
         * All three sections must be present; a missing messages, segments or datatypes element
         * makes the whole version fail to load.
         */
        private void init() {
            try {
                ZipEntry entry = zipFile.getEntry(path + "/version.xml");
                if (entry == null) {
                    throw new RuntimeException("Missing 'version.xml'.");
                }
                IXMLElement root = readXml(zipFile.getInputStream(entry));
                if (!"version".equalsIgnoreCase(root.getName())) {
                    throw new RuntimeException("Missing 'version' tag.");
                }
                processMessageNames(root);
                processSegmentNames(root);
                processFieldNames(root);
            } catch (Exception e) {
                throw new RuntimeException("Error initializing version definition.", e);
            }
        }

        /**
         * Replaces the empty map created at field initialisation with one sized to the number of
         * message elements.
         */
        private void processMessageNames(IXMLElement root) {
            Vector children = root.getChildrenNamed("messages");
            if (children.size() == 0) {
                throw new RuntimeException("Missing 'messages' tag.");
            }
            IXMLElement msgRoot = (IXMLElement) children.get(0);
            Vector nodes = msgRoot.getChildrenNamed("message");
            messageLocations = new HashMap(nodes.size());
            messageNames = new ArrayList(nodes.size());
            for (int i = 0; i < nodes.size(); i++) {
                IXMLElement node = (IXMLElement) nodes.get(i);
                String name = node.getAttribute("name", null);
                String loc = node.getAttribute("loc", null);
                messageNames.add(name);
                messageLocations.put(name, loc);
            }
        }

        private void processSegmentNames(IXMLElement root) {
            Vector children = root.getChildrenNamed("segments");
            if (children.size() == 0) {
                throw new RuntimeException("Missing 'segments' tag.");
            }
            IXMLElement sgmRoot = (IXMLElement) children.get(0);
            Vector nodes = sgmRoot.getChildrenNamed("segment");
            segmentLocations = new HashMap(nodes.size());
            segmentNames = new ArrayList(nodes.size());
            for (int i = 0; i < nodes.size(); i++) {
                IXMLElement node = (IXMLElement) nodes.get(i);
                String name = node.getAttribute("name", null);
                String loc = node.getAttribute("loc", null);
                segmentNames.add(name);
                segmentLocations.put(name, loc);
            }
        }

        /**
         * Datatypes are exposed through the field methods of IVersionDefinition, so the datatypes
         * section fills fieldNames and fieldLocations.
         */
        private void processFieldNames(IXMLElement root) {
            Vector children = root.getChildrenNamed("datatypes");
            if (children.size() == 0) {
                throw new RuntimeException("Missing 'datatypes' tag.");
            }
            IXMLElement fldRoot = (IXMLElement) children.get(0);
            Vector nodes = fldRoot.getChildrenNamed("datatype");
            fieldLocations = new HashMap(nodes.size());
            fieldNames = new ArrayList(nodes.size());
            for (int i = 0; i < nodes.size(); i++) {
                IXMLElement node = (IXMLElement) nodes.get(i);
                String name = node.getAttribute("name", null);
                String loc = node.getAttribute("loc", null);
                fieldNames.add(name);
                fieldLocations.put(name, loc);
            }
        }

        /**
         * Names not listed in version.xml return null without touching the zip. A listed name is
         * read once and cached; the lookup uses the requested name, so the cache only hits when
         * the loaded model's getName() equals that name.
         */
        public IMessageDefinition getMessageDefinition(String name) {
            if (messageNames == null || !messageNames.contains(name)) {
                return null;
            }
            if (!messageModels.containsKey(name)) {
                IMessageDefinition messageModel = readMessageDefinition(name);
                // The cache key comes from the loaded model rather than from the requested name.
                messageModels.put(messageModel.getName(), messageModel);
            }
            return (IMessageDefinition)messageModels.get(name);
        }

        public List getMessages() {
            return messageNames;
        }

        /**
         * Follows the same check, load and cache steps as getMessageDefinition, using the segment
         * lists and maps.
         */
        public ISegmentDefinition getSegmentDefinition(String name) {
            if (segmentNames == null || !segmentNames.contains(name)) {
                return null;
            }
            if (!segmentModels.containsKey(name)) {
                ISegmentDefinition segmentDefinition = readSegmentDefinition(name);
                segmentModels.put(segmentDefinition.getName(), segmentDefinition);
            }
            return (ISegmentDefinition) segmentModels.get(name);
        }

        public List getSegments() {
            return segmentNames;
        }

        /**
         * Follows the same check, load and cache steps as getMessageDefinition, using the datatype
         * lists and maps.
         */
        public IFieldDefinition getFieldDefinition(String name) {
            if (fieldNames == null || !fieldNames.contains(name)) {
                return null;
            }
            if (!fieldModels.containsKey(name)) {
                IFieldDefinition fieldModel = readFieldDefinition(name);
                fieldModels.put(fieldModel.getName(), fieldModel);
            }
            return (IFieldDefinition)fieldModels.get(name);
        }

        public List getFields() {
            return fieldNames;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Compares the argument's version string with this one's, so sorting with this ordering
         * puts larger version strings first, for example "2.5" before "2.3".
         */
        public int compareTo(Object o) {
            IVersionDefinition versionModel = (IVersionDefinition)o;
            return versionModel.getVersion().compareTo(getVersion());
        }

        /**
         * The entry path is the version directory plus the item's loc, so path "v25" and loc
         * "msg/a.xml" give "v25/msg/a.xml"; a listed name whose entry is absent yields null.
         */
        private IMessageDefinition readMessageDefinition(String name) {
            try {
                String messagePath = (String)messageLocations.get(name);
                ZipEntry entry = zipFile.getEntry(path + "/" + messagePath);
                if (entry == null) {
                    return null;
                }
                IMessageDefinition def = null;
                // Only the XML branch passes the entry stream through decryptionFilter; the binary
                // branch hands the raw entry stream to the binary reader.
                if (format==FORMAT_XML) {
                    def = XmlDefinitionReader.readMessageDefinition(decryptionFilter(zipFile.getInputStream(entry)));
                }else if (format==FORMAT_BINARY) {
                    def = binaryDefinitionReader.readMessageDefinition(zipFile.getInputStream(entry));
                }
                return def;
            } catch (Exception e) {
                throw new RuntimeException("Error reading message definition.", e);
            }
        }


        /**
         * Same lookup and format dispatch as readMessageDefinition, reading a segment definition.
         */
        private ISegmentDefinition readSegmentDefinition(String name) {
            try {
                String segmentPath = (String) segmentLocations.get(name);
                ZipEntry entry = zipFile.getEntry(path + "/" + segmentPath);
                if (entry == null) {
                    return null;
                }
                ISegmentDefinition def = null;
                if (format==FORMAT_XML) {
                    def = XmlDefinitionReader.readSegmentDefinition(decryptionFilter(zipFile.getInputStream(entry)));
                }else if (format==FORMAT_BINARY) {
                    def = binaryDefinitionReader.readSegmentDefinition(zipFile.getInputStream(entry));
                }
                return def;
            } catch (Exception e) {
                throw new RuntimeException("Error reading segment definition.", e);
            }
        }


        /**
         * Same lookup and format dispatch as readMessageDefinition, with the datatype name added
         * to the error message.
         */
        private IFieldDefinition readFieldDefinition(String name) {
            try {
                String fieldPath = (String) fieldLocations.get(name);
                ZipEntry entry = zipFile.getEntry(path + "/" + fieldPath);
                if (entry == null) {
                    return null;
                }
                IFieldDefinition def = null;
                if (format==FORMAT_XML) {
                    def = XmlDefinitionReader.readFieldDefinition(decryptionFilter(zipFile.getInputStream(entry)));
                }else if(format==FORMAT_BINARY) {
                    def = binaryDefinitionReader.readFieldDefinition(zipFile.getInputStream(entry));
                }
                return def;
            } catch (Exception e) {
                throw new RuntimeException("Error reading field definition: " + name, e);
            }
        }


    }

    /**
     * Returns the stream unchanged when there is no encryption, or wraps it in an XORInputStream
     * keyed by the password. init only ever sets the two handled values, so the last branch is
     * reached only if encryption is changed elsewhere.
     */
    private InputStream decryptionFilter(InputStream input) {
        if (this.encryption==ENCRYPTION_NO) {
            return input;
        }else if (this.encryption==ENCRYPTION_XOR) {
            return new XORInputStream(input,password);
        }else{
            throw new RuntimeException("Unknown encryption method.");
        }
    }

    /**
     * Parses a whole stream with the default nanoxml parser and returns the root element.
     */
    private IXMLElement readXml(InputStream input) throws Exception {
        // InputStreamReader without a charset decodes with the platform default charset.
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(input));
        IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
        IXMLReader xmlReader = new StdXMLReader(bufReader);
        parser.setReader(xmlReader);
        IXMLElement root = (IXMLElement) parser.parse();
        // Closing the buffered reader also closes the zip entry stream beneath it; this is reached
        // only when parsing succeeds.
        bufReader.close();
        return root;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Loads datatype XTN of version 2.5 from data/model/models.mod relative to the working
     * directory and prints its name, printing the stack trace on any failure.
     */
    public static void main(String[] args) {
        try {
            File file = new File("data/model/models.mod");
            DefinitionFileReader reader = new DefinitionFileReader(file);
            IHL7Format format = reader.getFormatModel();
            IVersionDefinition versionDefinition = format.getVersionDefinition("2.5");
            IFieldDefinition fieldDefinition = versionDefinition.getFieldDefinition("XTN");
            System.out.println(fieldDefinition.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns FORMAT_XML or FORMAT_BINARY as set by init.
     */
    public int getFormat() {
        return this.format;
    }

    /**
     * Returns one of the private encryption codes, which callers can only compare against values
     * they already know.
     */
    public int getEncryption() {
        return this.encryption;
    }
}
