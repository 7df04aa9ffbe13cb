// Stand-in of the host kernel.
package org.dorvitor.layer0.meta.impl;

import java.util.logging.Logger;

/** Builds, and is, the meta of an endpoint: the identifier that its grammar resolves. */
public class EndpointMetaBuilder
    {
    String mIdentifierGrammar;

    public EndpointMetaBuilder getMeta(Logger aLogger)
        {
        return this;
        }

    public String getIdentifierGrammar()
        {
        return mIdentifierGrammar;
        }
    }
