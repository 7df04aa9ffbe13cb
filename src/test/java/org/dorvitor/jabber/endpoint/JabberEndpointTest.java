/*
 * Exercises the endpoint against an XMPP server on localhost, talking to it from a second account,
 * bob, that logs in once for the whole class. Before each test a fresh space is commissioned that
 * holds the endpoint, configured as alice, and an accessor for "jabber:message". The accessor
 * records "FROM: BODY" in mHandled and, when mReply is set, answers with a "jabber:reply" request
 * carrying it. Outgoing traffic is driven by issuing "active:jabberSend" through mContext and read
 * back from bob's inbox collector, while incoming traffic is sent by bob and awaited on mHandled.
 * The static connection and inbox are shared by all tests, so the inbox is drained before each
 * one.
 */
package org.dorvitor.jabber.endpoint;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.dorvitor.container.IKernel;
import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.impl.NKFSpaceImpl;
import org.dorvitor.layer0.nkf.impl.NKFTransportContextImpl;
import org.dorvitor.layer0.util.XMLReadable;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JabberEndpointTest
    {
    /**
     * IKernel only has to supply a logger, so a lambda is enough.
     */
    private static final IKernel KERNEL = () -> Logger.getLogger("test");
    /**
     * Shared by every test and never closed here, so its reader thread is the one that
     * logsInOverTlsAndFailsOnWrongPassword allows to remain.
     */
    private static XMPPConnection sBob;
    /**
     * Keeps only Message packets, so bobGets never sees presence or IQ traffic.
     */
    private static PacketCollector sBobInbox;
    /**
     * A blocking queue lets a test wait with a timeout for the handler instead of sleeping.
     */
    private BlockingQueue<String> mHandled = new LinkedBlockingQueue<>();
    /**
     * Null means the handler sends no reply; JUnit makes a new instance per test, so each test
     * starts with null.
     */
    private Object mReply;
    private NKFSpaceImpl mSpace;
    private INKFRequestContext mContext;

    @BeforeClass
    public static void loginBob() throws Exception
        {
        // Bob logs in with resource "test", which is why handled senders read
        // "bob@localhost/test".
        sBob = new XMPPConnection(new ConnectionConfiguration("localhost",5222));
        sBob.connect();
        sBob.login("bob","secret","test");
        sBobInbox = sBob.createPacketCollector(new PacketTypeFilter(Message.class));
        }

    /**
     * Drains bob's inbox first, so a message left over from an earlier test, such as an error
     * bounce, cannot satisfy this test's bobGets.
     */
    @Before
    public void commissionAlice() throws Exception
        {
        while (sBobInbox.pollResult()!=null);
        commission("<password>secret</password>");
        }

    @After
    public void decommission() throws Exception
        {
        // Tests that decommission by hand set mSpace to null, so the space is not decommissioned a
        // second time here.
        if (mSpace!=null)
            mSpace.onDecommissionSpace();
        }

    /** Alice, with a handler that records "FROM: BODY" and replies with mReply. */
    private void commission(String aConfig) throws Exception
        {
        // Tears down the space built by @Before before building another, so a test can
        // recommission with a different config.
        decommission();
        JabberEndpoint jabber = new JabberEndpoint();
        // For example, "<password>secret</password>" yields
        // "<config><server>localhost</server><user>alice</user><password>secret</password></config>".
        String config = "<config><server>localhost</server><user>alice</user>"+aConfig+"</config>";
        jabber.setParameter("config",new XMLReadable(new ByteArrayInputStream(config.getBytes())).getContextNode());
        mSpace = new NKFSpaceImpl();
        mSpace.addEndpoint(jabber);
        // Only requests whose identifier is "jabber:message" reach this accessor; it reads the
        // sender from arg:from and the packet from arg:message.
        mSpace.addEndpoint(new StandardAccessorImpl()
            {
                {
                declareGrammar("jabber:message");
                }

            public void onSource(INKFRequestContext aContext) throws Exception
                {
                mHandled.add(aContext.source("arg:from",String.class)+": "+aContext.source("arg:message",Message.class).getBody());
                if (mReply!=null)
                    {
                    // Issued from inside the handler's context, so the endpoint can tell which
                    // incoming message is being answered.
                    INKFRequest reply = aContext.createRequest("jabber:reply");
                    reply.setPrimary(mReply);
                    aContext.issueRequest(reply);
                    }
                }
            });
        // A failed login is expected to surface here, as the exception that commission throws.
        mSpace.onCommissionSpace(KERNEL);
        // A context outside any request, used by send to issue requests into mSpace.
        mContext = new NKFTransportContextImpl(KERNEL,mSpace,jabber);
        }

    private static void bobSays(String aThread, String aBody)
        {
        // Addressed to alice's full JID, with the resource "DorviTor" that the endpoint is
        // expected to use.
        Message message = new Message("alice@localhost/DorviTor",Message.Type.chat);
        message.setThread(aThread);
        message.setBody(aBody);
        sBob.sendPacket(message);
        }

    private static Message bobGets(long aMillis)
        {
        // Waits up to aMillis and gives null on timeout, which the tests use to assert that
        // nothing arrived.
        return (Message)sBobInbox.nextResult(aMillis);
        }

    private String handled() throws Exception
        {
        // Null when the handler recorded nothing within 5 seconds.
        return mHandled.poll(5,TimeUnit.SECONDS);
        }

    private void send(String aBody) throws Exception
        {
        INKFRequest send = mContext.createRequest("active:jabberSend");
        send.addArgument("to","bob@localhost");
        send.addArgumentByValue("message",aBody);
        mContext.issueRequest(send);
        }

    @Test
    public void logsInOverTlsAndFailsOnWrongPassword() throws Exception
        {
        // Logs in over TLS on port 5223, then expects a wrong password to throw. It then waits up
        // to 5 seconds until only one "Smack Packet Reader" thread remains, which is bob's, so no
        // alice connection may keep its reader running, not even the one that failed to log in.
        commission("<password>secret</password><port>5223</port><tls>true</tls>");
        assertThrows(XMPPException.class,() -> commission("<password>wrong</password>"));
        long end = System.currentTimeMillis()+5000;
        while (Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Smack Packet Reader")).count()>1)
            {
            assertTrue(System.currentTimeMillis()<end);
            Thread.sleep(100);
            }
        }

    @Test
    public void sendReachesBob() throws Exception
        {
        send("hello");
        assertEquals("hello",bobGets(5000).getBody());
        }

    @Test
    public void messageFromBobReachesHandler() throws Exception
        {
        bobSays("t1","hi");
        // The sender is bob's full JID, including the resource given at login.
        assertEquals("bob@localhost/test: hi",handled());
        }

    @Test
    public void replyReachesBobInHisChat() throws Exception
        {
        mReply = "pong";
        bobSays("t1","ping");
        Message reply = bobGets(5000);
        assertEquals("pong",reply.getBody());
        // The reply must stay in the chat thread that bob used.
        assertEquals("t1",reply.getThread());
        }

    @Test
    public void decommissionedEndpointHandlesNothing() throws Exception
        {
        decommission();
        // Keeps @After from decommissioning the same space again.
        mSpace = null;
        bobSays("t1","hi");
        // With alice gone, the server is expected to bounce bob's message back as an error, and
        // the handler must record nothing.
        assertEquals(Message.Type.error,bobGets(5000).getType());
        assertNull(mHandled.poll(1,TimeUnit.SECONDS));
        }

    @Test
    public void answerToSentMessageIsHandledOnce() throws Exception
        {
        send("hello");
        // Bob answers in the thread that alice's message carried, and the answer must be handled
        // exactly once: a second entry within 1 second fails the test.
        bobSays(bobGets(5000).getThread(),"answer");
        assertEquals("bob@localhost/test: answer",handled());
        assertNull(mHandled.poll(1,TimeUnit.SECONDS));
        }

    @Test
    public void errorMessageIsDropped() throws Exception
        {
        Message error = new Message("alice@localhost/DorviTor",Message.Type.error);
        error.setBody("error");
        error.setError(new XMPPError(XMPPError.Condition.bad_request));
        sBob.sendPacket(error);
        // The error packet must not reach the handler, so the next plain message is the first
        // entry recorded.
        bobSays("t1","next");
        assertEquals("bob@localhost/test: next",handled());
        }

    @Test
    public void replyConvertsMessageAndBytesOnly() throws Exception
        {
        Message message = new Message();
        message.setBody("as message");
        mReply = message;
        bobSays("t1","a");
        assertEquals("as message",bobGets(5000).getBody());
        mReply = "as bytes".getBytes();
        bobSays("t1","b");
        assertEquals("as bytes",bobGets(5000).getBody());
        // An Integer is neither a Message nor bytes, so bob must receive nothing within 1 second.
        mReply = 42;
        bobSays("t1","c");
        assertNull(bobGets(1000));
        mReply = null;
        // Replies a, b and c each left an entry, so without clearing, handled() would return
        // "bob@localhost/test: a". The final message shows the endpoint still handles input after
        // the failed conversion.
        mHandled.clear();
        bobSays("t1","next");
        assertEquals("bob@localhost/test: next",handled());
        }
    }
