/*
 * Wraps one XMPP chat as a kernel space so that requests can send replies into it. Commissioning
 * the space also commissions the single static ChatSpaceEndpoint with the kernel for this space.
 * onResolve points matching reply requests at that endpoint, which looks up the ChatSpace in the
 * request scope and calls handleRequestFromEndpoint to send the sourced content.
 */
package org.dorvitor.jabber.endpoint;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;
import org.dorvitor.container.IKernel;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.INKFResolutionContext;
import org.dorvitor.layer0.nkf.impl.NKFSpaceImpl;
import org.dorvitor.urii.IEndpoint;

public class ChatSpace extends NKFSpaceImpl
    {
    private Chat mChat;
    /**
     * One endpoint shared by every ChatSpace, commissioned again each time a space is
     * commissioned; it finds its space through the request scope, not a field.
     */
    private static IEndpoint sEndpoint = new ChatSpaceEndpoint();
    
    private final static String CHAT_RESPONSE_SCHEME = "jabber:reply";
    
    public ChatSpace(Chat aChat)
        {
        mChat = aChat;
        }
    
    @Override
    public void onCommissionSpace(IKernel aKernel) throws Exception
        {
        //run super
        super.onCommissionSpace(aKernel);
        //register endpoint
        sEndpoint.onCommissionEndpoint(aKernel,this);
        }
 
    public void onResolve(INKFResolutionContext context) throws Exception
        {
        String requestId = context.getRequestToResolve().getIdentifier(); 
        //only SOURCE requests (verb 2) for the reply scheme are resolved here
        if(context.getRequestToResolve().getVerb()==2)
            {
            // Prefix match, so jabber:reply and anything that extends it, for example
            // jabber:reply:abc, resolves here; other requests get no resolution response from this
            // space.
            if(requestId.startsWith(CHAT_RESPONSE_SCHEME))
                {
                context.createResolutionResponse(sEndpoint);
                }
            }            
        }
    
    public void handleRequestFromEndpoint(INKFRequestContext context) throws Exception
        {
        // Sourced as Object first so that a String or a full Smack Message is sent unchanged.
        Object message = context.sourcePrimary(Object.class);
        if(message instanceof String)
            mChat.sendMessage((String)message);
        else if(message instanceof Message)
            mChat.sendMessage((Message)message);            
        else
            {
            // Any other representation is sourced again in its String form; if that fails, the
            // exception propagates to the caller.
            mChat.sendMessage(context.sourcePrimary(String.class));
            }
        }

    }
