/*
 * Parses book metadata XML from a byte array into one BookInfoNode per bookinfo element, found at
 * any depth and kept in document order. parse builds the DOM and hands each such element to the
 * private constructor, which copies the known child elements into the public fields.
 */
package com.valrovo.reader.engine.book;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class BookInfoNode {	
	public int buildVersion;
	public String title;
	public String author;
	public String year;
	public String description;
	public String version;
	public String language;
	public int bookNumber;
		
	/**
	 * Only direct element children are examined, and text, comments and unknown tags are skipped.
	 * Tag names match case-sensitively, so booknumber must be lowercase while buildVersion is
	 * camel case. A repeated tag overwrites the earlier value, and a missing tag leaves its field
	 * null or 0.
	 */
	private BookInfoNode(Node item) {
		final NodeList children = item.getChildNodes();
		
		for (int i = 0; i < children.getLength(); i++) {
			final Node entry = children.item(i);
			
			if (entry.getNodeType() == Node.ELEMENT_NODE) { 
				final Element eElement = (Element) entry;
			
				if ("title".equals(eElement.getTagName())) {
					this.title = eElement.getTextContent();
				} else if ("author".equals(eElement.getTagName())) {
					this.author = eElement.getTextContent();
				} else if ("year".equals(eElement.getTagName())) {
					this.year = eElement.getTextContent();
				} else if ("description".equals(eElement.getTagName())) {
					this.description = eElement.getTextContent();
				} else if ("version".equals(eElement.getTagName())) {
					this.version = eElement.getTextContent();
				} else if ("buildVersion".equals(eElement.getTagName())) { 
					// Integer.parseInt throws NumberFormatException on text that is not a plain
					// integer, including text with surrounding whitespace. That exception passes
					// up through parse.
					this.buildVersion = Integer.parseInt(eElement.getTextContent());
				} else if ("language".equals(eElement.getTagName())) {
					this.language = eElement.getTextContent();
				} else if ("booknumber".equals(eElement.getTagName())) {
					this.bookNumber = Integer.parseInt(eElement.getTextContent());
				}				
			}			
		}
	}

	public final static ArrayList<BookInfoNode> parse(byte[] content) throws IOException, ParserConfigurationException, SAXException {
		final ByteArrayInputStream data = new ByteArrayInputStream(content);
		
		final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Both features turn off external entity resolution. A factory that rejects them throws
		// here, and parsing then goes on with the factory's default settings.
		try {
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Parser does not support these features; it keeps its defaults
		}
        final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        final Document doc = dBuilder.parse(data);
         
        // normalize merges adjacent text nodes under the root before any element is read.
        doc.getDocumentElement().normalize();
        
        final ArrayList<BookInfoNode> ret = new ArrayList<BookInfoNode>();
        
        final NodeList list = doc.getElementsByTagName("bookinfo");

        for (int temp = 0; temp < list.getLength(); temp++) {            
           final Node entry = list.item(temp);
                  
           ret.add(new BookInfoNode(entry));
        }
        
        return ret;
	}
	
	/**
	 * description and buildVersion are left out of this text.
	 */
	@Override
	public final String toString() {
		return "[BookInfoNode] title: " + title + " author: " + author
				+ " year: " + year + " bookNumber: " + bookNumber
				+ " version: " + version + " language: " + language;
	}
}
