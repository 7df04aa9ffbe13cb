// Stand-in of the host kernel.
package org.dorvitor.layer0.nkf;

import org.dorvitor.container.IKernel;
import org.dorvitor.request.IRequestScopeLevel;

public interface INKFRequestContext
    {
    INKFRequestContext getKernelContext();
    IKernel getKernel();
    IRequestScopeLevel getRequestScope();
    INKFRequest getThisKernelRequest();
    INKFRequest getThisRequest();
    INKFRequest createRequest(String aIdentifier);
    void issueRequest(INKFRequest aRequest) throws Exception;
    <T> T source(String aIdentifier, Class<T> aClass) throws Exception;
    <T> T sourcePrimary(Class<T> aClass) throws Exception;
    void logFormatted(int aLevel, String aId, Object... aArgs);
    void logRaw(int aLevel, String aText);
    }
