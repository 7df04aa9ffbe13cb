// Stand-in of the host kernel.
package org.dorvitor.layer0.nkf;

import org.dorvitor.request.IRequestScopeLevel;

public interface INKFRequest
    {
    String getIdentifier();
    /** SOURCE, 2, is the only verb. */
    int getVerb();
    void addArgument(String aName, String aValue);
    void addArgumentByValue(String aName, Object aValue);
    String getArgumentValue(String aName);
    void setRequestScope(IRequestScopeLevel aScope);
    IRequestScopeLevel getRequestScope();
    void setPrimary(Object aPrimary);
    }
