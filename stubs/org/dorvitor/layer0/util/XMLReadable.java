// Stand-in of the host kernel.
package org.dorvitor.layer0.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLReadable
    {
    private Node mNode;

    public XMLReadable(InputStream aStream) throws Exception
        {
        mNode = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(aStream);
        }

    public XMLReadable(Element aElement)
        {
        mNode = aElement;
        }

    public Node getContextNode()
        {
        return mNode;
        }

    /** The text of the named child element, "" where there is none. */
    public String getText(String aName)
        {
        for (Node child = mNode.getFirstChild(); child!=null; child = child.getNextSibling())
            if (child.getNodeName().equals(aName))
                return child.getTextContent().trim();
        return "";
        }

    public int getInt(String aName, int aDefault)
        {
        String text = getText(aName);
        return text.isEmpty() ? aDefault : Integer.parseInt(text);
        }
    }
