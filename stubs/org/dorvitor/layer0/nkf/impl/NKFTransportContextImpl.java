// Stand-in of the host kernel.
package org.dorvitor.layer0.nkf.impl;

import org.dorvitor.container.IKernel;
import org.dorvitor.request.impl.RequestScopeLevelImpl;
import org.dorvitor.urii.ISpace;

/** A context outside any request, scoped to the endpoint's own space. */
public class NKFTransportContextImpl extends NKFContextImpl
    {
    public NKFTransportContextImpl(IKernel aKernel, ISpace aSpace, NKFEndpointImpl aEndpoint)
        {
        super(aKernel,aEndpoint,null,RequestScopeLevelImpl.createDurableScopeLevel(aSpace,null));
        }
    }
