// Stand-in of the host kernel.
package org.dorvitor.layer0.nkf.impl;

import java.util.HashMap;
import java.util.Map;

import org.dorvitor.container.IKernel;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.urii.IEndpoint;
import org.dorvitor.urii.ISpace;

public abstract class NKFEndpointImpl implements IEndpoint
    {
    Map<String,Object> mParameters = new HashMap<>();
    /** The identifier that this endpoint resolves, if any. */
    protected String mGrammar;

    /** Thread-safety is accepted and changes nothing. */
    public NKFEndpointImpl(boolean aThreadSafe)
        {
        }

    public void setParameter(String aName, Object aValue)
        {
        mParameters.put(aName,aValue);
        }

    public void onCommissionEndpoint(IKernel aKernel, ISpace aSpace) throws Exception
        {
        }

    protected void postCommission(INKFRequestContext aContext) throws Exception
        {
        }

    public void onDecommissionEndpoint() throws Exception
        {
        }

    public abstract void onRequest(INKFRequestContext aContext) throws Exception;
    }
