// Stand-in of the host kernel.
package org.dorvitor.urii;

import org.dorvitor.container.IKernel;

public interface IEndpoint
    {
    void onCommissionEndpoint(IKernel aKernel, ISpace aSpace) throws Exception;
    void onDecommissionEndpoint() throws Exception;
    }
