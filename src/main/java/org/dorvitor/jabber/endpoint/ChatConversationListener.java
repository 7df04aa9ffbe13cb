/*
 * Turns incoming XMPP chat messages into kernel requests. chatCreated attaches this object as the
 * message listener on chats opened by the remote side. For each message without an error,
 * processMessage wraps the chat in a new ChatSpace, commissions it, and issues a jabber:message
 * request scoped with a durable level built from that space and the current request scope. All
 * logging and request creation go through the endpoint's transport context, so the endpoint must
 * be commissioned before any chat arrives.
 */
package org.dorvitor.jabber.endpoint;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.request.IRequestScopeLevel;
import org.dorvitor.request.impl.RequestScopeLevelImpl;

/**
 * Bridges Smack chat events into DorviTor: it registers itself as message listener on remotely
 * started chats, and each incoming message becomes a jabber:message request.
 */
public class ChatConversationListener implements ChatManagerListener, MessageListener
    {
    /**
     * Supplies the shared transport context used for logging and for creating and issuing requests
     * for every chat.
     */
    private JabberEndpoint mEndpoint;
    
    public ChatConversationListener(JabberEndpoint aEndpoint)
        {
        mEndpoint = aEndpoint;
        }
    
    public void chatCreated(Chat chat, boolean createdLocally)
        {
        // Locally created chats already get this listener from JabberEndpoint.onSource.
        if (!createdLocally)
            {

            INKFRequestContext context = mEndpoint.getRequestContext();  
            context.logFormatted(2,"MSG_JABBER_INITIATED",chat.getParticipant());
            chat.addMessageListener(this);
            }
        }
    
    public void processMessage(Chat fromChat, Message message) 
        {
        // Messages that carry an XMPP error are dropped without logging, and no request is issued
        // for them.
        XMPPError error = message.getError();
        if(error==null)
            {
            INKFRequestContext context = mEndpoint.getRequestContext();  
            context.logFormatted(2,"MSG_JABBER_RECEIVED",message.getFrom());
            try
                {
                // Each message gets its own space wrapping the chat it came from, so replies made
                // while handling this request go back to that chat.
                ChatSpace newSpace = new ChatSpace(fromChat);
                newSpace.onCommissionSpace(context.getKernelContext().getKernel());
                
                INKFRequest req = context.createRequest("jabber:message");
                req.addArgument("from",message.getFrom());
                req.addArgument("to",message.getTo());
                req.addArgumentByValue("message",message);

                IRequestScopeLevel target = context.getKernelContext().getRequestScope();
                // With this scope, jabber:reply requests made while handling the message can be
                // resolved by the chat space's onResolve.
                IRequestScopeLevel insert = RequestScopeLevelImpl.createDurableScopeLevel(newSpace,target);
                req.setRequestScope(insert);
                context.issueRequest(req);
                }
            catch(Exception e)
                {
                // Failures are printed and logged but not rethrown to Smack.
                e.printStackTrace();
                context.logRaw(1,e.getMessage());
                }
            }
        }
    }
