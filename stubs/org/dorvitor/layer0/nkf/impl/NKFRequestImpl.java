// Stand-in of the host kernel.
package org.dorvitor.layer0.nkf.impl;

import java.util.HashMap;
import java.util.Map;

import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFResolutionContext;
import org.dorvitor.request.IRequestScopeLevel;
import org.dorvitor.urii.IEndpoint;

/** A request, and the context of its own resolution: the first endpoint given wins. */
public class NKFRequestImpl implements INKFRequest, INKFResolutionContext
    {
    private String mIdentifier;
    private IRequestScopeLevel mScope;
    Map<String,Object> mArguments = new HashMap<>();
    Object mPrimary;
    NKFEndpointImpl mEndpoint;

    NKFRequestImpl(String aIdentifier, IRequestScopeLevel aScope)
        {
        mIdentifier = aIdentifier;
        mScope = aScope;
        }

    public String getIdentifier()
        {
        return mIdentifier;
        }

    public int getVerb()
        {
        return 2;
        }

    public void addArgument(String aName, String aValue)
        {
        mArguments.put(aName,aValue);
        }

    public void addArgumentByValue(String aName, Object aValue)
        {
        mArguments.put(aName,aValue);
        }

    public String getArgumentValue(String aName)
        {
        return (String)mArguments.get(aName);
        }

    public void setRequestScope(IRequestScopeLevel aScope)
        {
        mScope = aScope;
        }

    public IRequestScopeLevel getRequestScope()
        {
        return mScope;
        }

    public void setPrimary(Object aPrimary)
        {
        mPrimary = aPrimary;
        }

    public INKFRequest getRequestToResolve()
        {
        return this;
        }

    public void createResolutionResponse(IEndpoint aEndpoint)
        {
        if (mEndpoint==null)
            mEndpoint = (NKFEndpointImpl)aEndpoint;
        }
    }
