// Stand-in of the host kernel.
package org.dorvitor.container;

import java.util.logging.Logger;

public interface IKernel
    {
    Logger getLogger();
    }
