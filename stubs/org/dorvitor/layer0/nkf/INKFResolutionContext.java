// Stand-in of the host kernel.
package org.dorvitor.layer0.nkf;

import org.dorvitor.urii.IEndpoint;

public interface INKFResolutionContext
    {
    INKFRequest getRequestToResolve();
    void createResolutionResponse(IEndpoint aEndpoint);
    }
