// Stand-in of the host kernel.
package org.dorvitor.layer0.meta.impl;

import java.util.logging.Logger;

import org.w3c.dom.Element;

public class MetadataUtils
    {
    /** Reads the identifier of an active grammar. */
    public static void parseGrammar(Element aGrammar, EndpointMetaBuilder aBuilder, Logger aLogger)
        {
        aBuilder.mIdentifierGrammar = aGrammar.getElementsByTagName("identifier").item(0).getTextContent();
        }
    }
