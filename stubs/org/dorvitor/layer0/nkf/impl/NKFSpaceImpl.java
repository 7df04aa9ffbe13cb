// Stand-in of the host kernel.
package org.dorvitor.layer0.nkf.impl;

import java.util.ArrayList;
import java.util.List;

import org.dorvitor.container.IKernel;
import org.dorvitor.layer0.nkf.INKFResolutionContext;
import org.dorvitor.urii.ISpace;

public class NKFSpaceImpl implements ISpace
    {
    private List<NKFEndpointImpl> mEndpoints = new ArrayList<>();

    public void addEndpoint(NKFEndpointImpl aEndpoint)
        {
        mEndpoints.add(aEndpoint);
        }

    public void onCommissionSpace(IKernel aKernel) throws Exception
        {
        for (NKFEndpointImpl endpoint : mEndpoints)
            endpoint.onCommissionEndpoint(aKernel,this);
        for (NKFEndpointImpl endpoint : mEndpoints)
            endpoint.postCommission(new NKFTransportContextImpl(aKernel,this,endpoint));
        }

    public void onDecommissionSpace() throws Exception
        {
        for (NKFEndpointImpl endpoint : mEndpoints)
            endpoint.onDecommissionEndpoint();
        }

    public void onResolve(INKFResolutionContext aContext) throws Exception
        {
        for (NKFEndpointImpl endpoint : mEndpoints)
            if (aContext.getRequestToResolve().getIdentifier().equals(endpoint.mGrammar))
                aContext.createResolutionResponse(endpoint);
        }
    }
