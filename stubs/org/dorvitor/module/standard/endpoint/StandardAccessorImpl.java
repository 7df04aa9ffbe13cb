// Stand-in of the host kernel.
package org.dorvitor.module.standard.endpoint;

import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.impl.NKFEndpointImpl;

public abstract class StandardAccessorImpl extends NKFEndpointImpl
    {
    public StandardAccessorImpl()
        {
        super(false);
        }

    protected void declareThreadSafe()
        {
        }

    protected void declareGrammar(String aGrammar)
        {
        mGrammar = aGrammar;
        }

    /** SOURCE is the only verb. */
    public void onRequest(INKFRequestContext aContext) throws Exception
        {
        onSource(aContext);
        }

    public abstract void onSource(INKFRequestContext aContext) throws Exception;
    }
