package org.dorvitor.jabber.endpoint;

import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.impl.NKFEndpointImpl;

/**
 * Delegates requests to the ChatSpace found in the request scope
 */
public class ChatSpaceEndpoint extends NKFEndpointImpl
    {

    /**
     * Stateless: the target chat comes from each request's scope, so one instance serves all
     * chats.
     */
    public ChatSpaceEndpoint()
        {
        //this provider is thread-safe
        super(true);
        }
    
    public void onRequest(INKFRequestContext aContext) throws Exception
        {
        // The cast holds only when the resolving space is a ChatSpace, which ChatSpace.onResolve
        // guarantees for requests it resolves.
        ChatSpace space = (ChatSpace)aContext.getKernelContext().getThisKernelRequest().getRequestScope().getSpace();
        space.handleRequestFromEndpoint(aContext);
        }
    
    }
