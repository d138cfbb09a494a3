/*
 * Loads default field values from an XML document into a DefaultFieldValueFactory using a StAX
 * event reader. read scans every start element. A defaultValues element must carry id DFLDVAL and
 * version 1.0, and each item element adds its fieldPos and fieldValue attributes to the factory.
 * Other elements are ignored and nesting is not checked, so items are taken wherever they appear.
 * getFactory returns the map built by the last read.
 */
package com.eldera.sevenedit.model.defv.io;

import com.eldera.sevenedit.model.defv.DefaultFieldValueFactory;
import com.eldera.sevenedit.model.defv.IFieldValueFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class FieldValuesFormatReader
{
    private static final String FORMAT_ID="DFLDVAL";
    DefaultFieldValueFactory factory;
    boolean formatOk;
    static Logger log=Logger.getLogger(FieldValuesFormatReader.class.getName());

    /**
     * Opens the file and runs one read. Any failure, including a rejected format, reaches the
     * caller as a RuntimeException "Error reading file." with the cause attached.
     */
    public static IFieldValueFactory read(File file)
    {
        try
        {
            FileInputStream is=new FileInputStream(file);
            FieldValuesFormatReader reader=new FieldValuesFormatReader();
            reader.read(is);
            return reader.getFactory();
        }
        catch (Exception e)
        {
            throw new RuntimeException("Error reading file.",e);
        }
    }

    public void read(InputStream is)
    {
        try
        {
            // A new factory is made on each call, so reusing the reader drops the values from an
            // earlier read.
            this.factory=new DefaultFieldValueFactory();
            XMLInputFactory xmlInputFactory=XMLInputFactory.newInstance();
            // no DTDs or external entities in this format
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD,Boolean.FALSE);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,Boolean.FALSE);
            XMLEventReader reader=xmlInputFactory.createXMLEventReader(is,"UTF-8");

            while (reader.hasNext()) {
                XMLEvent event = reader.nextEvent();

                if (event.isStartElement()) {
                    StartElement element = (StartElement) event;
                    String tagName=element.getName().getLocalPart();
                    if ("defaultValues".equals(tagName))
                    {
                        this.handleDocStart(element);
                    }
                    else if ("item".equals(tagName))
                    {
                        this.handleRecordStart(element);
                    }
                }
            }

            // Catches documents with no defaultValues element at all, since a wrong id or version
            // already throws from handleDocStart. Either error is rewrapped below as "Error
            // reading."
            if (!this.formatOk)
            {
                throw new RuntimeException("Unknown format.");
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException("Error reading.",e);
        }
    }

    private void handleDocStart(StartElement element)
    {
        String formatId=this.getAttributeValue(element,"id");
        String formatVersion=this.getAttributeValue(element,"version");

        if (formatId==null || !formatId.equals(FORMAT_ID))
        {
            throw new RuntimeException("Unknown format.");
        }

        if (formatVersion==null || !formatVersion.equals("1.0"))
        {
            throw new RuntimeException("Unknown format version.");
        }

        this.formatOk=true;
    }

    /**
     * A bad item is logged with its line number and skipped without failing the read. For example,
     * <item fieldPos="PV1-2"/> logs "Field value expected." and later items still load.
     */
    private void handleRecordStart(StartElement element)
    {
        try
        {
            String fieldPos=this.getAttributeValue(element,"fieldPos");
            String fieldValue=this.getAttributeValue(element,"fieldValue");

            if (fieldPos==null)
            {
                throw new RuntimeException("Field position expected.");
            }
            else if (fieldValue==null)
            {
                throw new RuntimeException("Field value expected.");
            }

            factory.setValue(fieldPos,fieldValue);
        }
        catch (Exception e)
        {
            log.log(Level.SEVERE,"Error reading record at: "+element.getLocation().getLineNumber(),e);
        }
    }

    /**
     * The QName has no namespace, so only unprefixed attributes match, and a missing attribute
     * gives null.
     */
    private String getAttributeValue(StartElement element,String name)
    {
        Attribute attr=element.getAttributeByName(new QName(name));
        return (attr!=null) ? attr.getValue() : null;
    }

    /**
     * Null before the first read. After a read that threw, it holds whatever items were stored
     * before the failure.
     */
    public IFieldValueFactory getFactory()
    {
        return this.factory;
    }
}
