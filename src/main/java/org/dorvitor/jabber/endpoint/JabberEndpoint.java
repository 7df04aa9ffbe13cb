/*
 * Connects the kernel to an XMPP server and sends chat messages for active:jabberSend requests.
 * onCommissionEndpoint declares the grammar and builds the transport context. postCommission reads
 * param:config, connects, logs in and attaches the connection and chat listeners, and onSource
 * opens a chat to the to argument and sends the message argument as text. The transport context is
 * shared with ChatConversationListener through getRequestContext and with the connection
 * callbacks, which only log. Decommissioning disconnects and clears the context and the
 * connection.
 */
package org.dorvitor.jabber.endpoint;

import java.io.ByteArrayInputStream;

import javax.net.ssl.SSLSocketFactory;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.dorvitor.container.IKernel;
import org.dorvitor.layer0.meta.impl.EndpointMetaBuilder;
import org.dorvitor.layer0.meta.impl.MetadataUtils;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.impl.NKFContextImpl;
import org.dorvitor.layer0.nkf.impl.NKFTransportContextImpl;
import org.dorvitor.layer0.util.XMLReadable;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;
import org.dorvitor.urii.ISpace;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JabberEndpoint extends StandardAccessorImpl implements ConnectionListener
    {
    /**
     * Set in onCommissionEndpoint; it is null before then and after decommissioning, so the
     * connection callbacks depend on it being set.
     */
    private NKFContextImpl mContext;
    private XMPPConnection mConnection;
    /**
     * One listener serves every chat, whether opened remotely or by onSource.
     */
    private ChatConversationListener mListener;
    
    //declare grammar
    private static final String ACCESSOR_GRAMMAR =
        "<grammar><active><identifier>active:jabberSend</identifier><argument name='to'/><argument name='message'/></active></grammar>";

    
    /**
     * Create a multi-threaded accessor
     */
    public JabberEndpoint()
        {
        // declare as thread safe
        declareThreadSafe();
        }

    protected void postCommission(INKFRequestContext context) throws Exception
        {
        //log commission
        context.logFormatted(2,"MSG_JABBER_COMMISSION",(Object)null);
        //read arguments
        Document cfg = context.source("param:config",Document.class);
        // Configuration comes from the server, port, user, password and tls child elements of the
        // config document.
        XMLReadable config = new XMLReadable(cfg.getDocumentElement());
        String server = config.getText("server");
        // The port defaults to 5222 when it is not configured; the other values are read without
        // defaults.
        int port = config.getInt("port",5222);
        String user = config.getText("user");
        String password = config.getText("password");
        //create SMACK configuration
        ConnectionConfiguration xmppConfig = new ConnectionConfiguration(server,port);
        //if we are using TLS
        if(config.getText("tls").equals("true"))
            {
            //initialise with the default SSL socket factory, which verifies certificates
            xmppConfig.setSocketFactory(SSLSocketFactory.getDefault());
            }
        //create connection and login
        mConnection = new XMPPConnection(xmppConfig);
        // A failed connect is logged with the server name and rethrown, so commissioning stops
        // before login.
        try
            {
            mConnection.connect();
            }
        catch(Exception ex)
            {
            context.logFormatted(1,"ERR_JABBER_CONNECTED",server,ex.getMessage());
            throw ex;
            }
        context.logFormatted(2,"MSG_JABBER_CONNECTED",server);
        try
            {
            // The resource name is fixed to "DorviTor", so a second login with the same user and
            // resource can displace this session.
            mConnection.login(user,password,"DorviTor");
            }
        catch(Exception ex)
            {
            context.logFormatted(1,"ERR_JABBER_LOGGEDIN",user,ex.getMessage());
            // Disconnects before rethrowing so that a failed login does not leave the connection
            // open.
            mConnection.disconnect();
            throw ex;
            }
        context.logFormatted(2,"MSG_JABBER_LOGGEDIN",user);
        // Listeners are registered only after a successful login, so a session that failed to
        // commission gets no callbacks or incoming chats.
        mConnection.addConnectionListener(this);
        //setup message listener
        mListener = new ChatConversationListener(this);
        // Remotely started chats pick up mListener through its chatCreated method.
        mConnection.getChatManager().addChatListener(mListener);
        }

    /**
     * @param aKernel the kernel which is running the endpoint
     * @param aSpace the space which holds this endpoint 
     */
    @Override
    public void onCommissionEndpoint(IKernel aKernel, ISpace aSpace) throws Exception
        {
        //read the grammar declaration
        XMLReadable xr = new XMLReadable(new ByteArrayInputStream(ACCESSOR_GRAMMAR.getBytes()));
        
        //get the document element
        Element e = ((Document)xr.getContextNode()).getDocumentElement();
        
        //Construct a meta builder
        EndpointMetaBuilder metabuilder = new EndpointMetaBuilder();
        
        //Parse the grammar
        MetadataUtils.parseGrammar(e,metabuilder,aKernel.getLogger());

        //Construct the meta and declare the grammar
        declareGrammar(metabuilder.getMeta(aKernel.getLogger()).getIdentifierGrammar());
        
        //call super
        super.onCommissionEndpoint(aKernel,aSpace);
        //construct a transport context
        mContext = new NKFTransportContextImpl(aKernel,aSpace,this);
        }
    
    @Override
    public void onDecommissionEndpoint() throws Exception
        {
        try
            {
            // super is called in finally so the base class still decommissions if disconnect
            // throws.
            mConnection.disconnect();
            mContext = null;        
            mConnection = null;
            }
        finally
            {
            super.onDecommissionEndpoint();
            }
        }
    
    public void onSource(INKFRequestContext context) throws Exception
        {
        String to = context.getThisRequest().getArgumentValue("to");
        // A new chat is created for every send, with mListener attached so that replies are turned
        // into requests like any other incoming message.
        Chat c = mConnection.getChatManager().createChat(to,mListener);
        // The to argument is read as a plain value, while the message is sourced and converted to
        // a String.
        String message = context.source("arg:message",String.class);
        c.sendMessage(message);
        }
    
    /**
     * Returns the endpoint's transport context, not a per-request one.
     */
    protected INKFRequestContext getRequestContext()
        {
        return mContext;
        }

    public void connectionClosed()
        {
        // The service name stays null when the connection has already been cleared by
        // decommissioning.
        String serviceName = null;
        if(mConnection!=null)
            {
            serviceName = mConnection.getServiceName();
            }
        mContext.logFormatted(2,"MSG_JABBER_CONN1",serviceName);
        }

    public void connectionClosedOnError(Exception e)
        {
        String serviceName = null;
        if(mConnection!=null)
            {
            serviceName = mConnection.getServiceName();
            }
        mContext.logFormatted(1,"MSG_JABBER_CONN2",serviceName,e.getMessage());
        }

    public void reconnectingIn(int time)
        {
        // The delay is logged as received from Smack.
        mContext.logFormatted(2,"MSG_JABBER_CONN3",time);
        }

    public void reconnectionFailed(Exception e)
        {
        mContext.logFormatted(1,"MSG_JABBER_CONN4",e.getMessage());
        }

    public void reconnectionSuccessful()
        {
        String serviceName = null;
        if(mConnection!=null)
            {
            serviceName = mConnection.getServiceName();
            }
        mContext.logFormatted(2,"MSG_JABBER_CONN5",serviceName);
        }
    }
