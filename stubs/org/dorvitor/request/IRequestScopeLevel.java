// Stand-in of the host kernel.
package org.dorvitor.request;

import org.dorvitor.urii.ISpace;

public interface IRequestScopeLevel
    {
    ISpace getSpace();
    IRequestScopeLevel getLevelBeneath();
    }
