// Stand-in of the host kernel.
package org.dorvitor.layer0.nkf.impl;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Level;

import org.dorvitor.container.IKernel;
import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.request.IRequestScopeLevel;

/** Runs each request at once, on the calling thread. */
public class NKFContextImpl implements INKFRequestContext
    {
    private IKernel mKernel;
    private NKFEndpointImpl mEndpoint;
    private NKFRequestImpl mRequest;
    private IRequestScopeLevel mScope;

    NKFContextImpl(IKernel aKernel, NKFEndpointImpl aEndpoint, NKFRequestImpl aRequest, IRequestScopeLevel aScope)
        {
        mKernel = aKernel;
        mEndpoint = aEndpoint;
        mRequest = aRequest;
        mScope = aScope;
        }

    public INKFRequestContext getKernelContext()
        {
        return this;
        }

    public IKernel getKernel()
        {
        return mKernel;
        }

    public IRequestScopeLevel getRequestScope()
        {
        return mScope;
        }

    public INKFRequest getThisKernelRequest()
        {
        return mRequest;
        }

    public INKFRequest getThisRequest()
        {
        return mRequest;
        }

    public INKFRequest createRequest(String aIdentifier)
        {
        return new NKFRequestImpl(aIdentifier,mScope);
        }

    /** Asks the space of each scope level, top first; the first endpoint given handles it. */
    public void issueRequest(INKFRequest aRequest) throws Exception
        {
        NKFRequestImpl request = (NKFRequestImpl)aRequest;
        for (IRequestScopeLevel level = request.getRequestScope(); level!=null; level = level.getLevelBeneath())
            ((NKFSpaceImpl)level.getSpace()).onResolve(request);
        if (request.mEndpoint==null)
            throw new Exception("No endpoint resolves "+request.getIdentifier());
        request.mEndpoint.onRequest(new NKFContextImpl(mKernel,request.mEndpoint,request,request.getRequestScope()));
        }

    /** Gives arg:NAME of this request or param:NAME of this endpoint. */
    public <T> T source(String aIdentifier, Class<T> aClass) throws Exception
        {
        String name = aIdentifier.substring(aIdentifier.indexOf(':')+1);
        if (aIdentifier.startsWith("arg:"))
            return convert(mRequest.mArguments.get(name),aClass);
        if (aIdentifier.startsWith("param:"))
            return convert(mEndpoint.mParameters.get(name),aClass);
        throw new Exception("Cannot source "+aIdentifier);
        }

    public <T> T sourcePrimary(Class<T> aClass) throws Exception
        {
        return convert(mRequest.mPrimary,aClass);
        }

    /** The only conversion is from byte[] to String; anything else not of the class throws. */
    private static <T> T convert(Object aValue, Class<T> aClass)
        {
        if (aValue instanceof byte[] && aClass==String.class)
            aValue = new String((byte[])aValue,StandardCharsets.UTF_8);
        return aClass.cast(aValue);
        }

    public void logFormatted(int aLevel, String aId, Object... aArgs)
        {
        logRaw(aLevel,aId+" "+Arrays.toString(aArgs));
        }

    public void logRaw(int aLevel, String aText)
        {
        mKernel.getLogger().log(aLevel==1 ? Level.SEVERE : Level.INFO,aText);
        }
    }
