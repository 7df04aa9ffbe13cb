// Stand-in of the host kernel.
package org.dorvitor.urii;

public interface ISpace
    {
    }
