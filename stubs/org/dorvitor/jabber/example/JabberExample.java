// Example: plays the host kernel's part with the stand-in in stubs/, to start the module and try its jobs.
package org.dorvitor.jabber.example;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.logging.Logger;

import org.dorvitor.container.IKernel;
import org.dorvitor.jabber.endpoint.JabberEndpoint;
import org.dorvitor.layer0.nkf.INKFRequest;
import org.dorvitor.layer0.nkf.INKFRequestContext;
import org.dorvitor.layer0.nkf.impl.NKFSpaceImpl;
import org.dorvitor.layer0.nkf.impl.NKFTransportContextImpl;
import org.dorvitor.layer0.util.XMLReadable;
import org.dorvitor.module.standard.endpoint.StandardAccessorImpl;
import org.jivesoftware.smack.packet.Message;

/** Usage: JabberExample CONFIG.xml, then lines of "JID TEXT" on standard input. */
public class JabberExample
    {
    public static void main(String[] aArgs) throws Exception
        {
        IKernel kernel = () -> Logger.getLogger("jabber");
        JabberEndpoint jabber = new JabberEndpoint();
        jabber.setParameter("config",new XMLReadable(new FileInputStream(aArgs[0])).getContextNode());
        NKFSpaceImpl space = new NKFSpaceImpl();
        space.addEndpoint(jabber);
        space.addEndpoint(new StandardAccessorImpl()
            {
                {
                declareGrammar("jabber:message");
                }

            public void onSource(INKFRequestContext aContext) throws Exception
                {
                Message message = aContext.source("arg:message",Message.class);
                System.out.println(aContext.source("arg:from",String.class)+": "+message.getBody());
                INKFRequest reply = aContext.createRequest("jabber:reply");
                reply.setPrimary(message.getBody());
                aContext.issueRequest(reply);
                }
            });
        space.onCommissionSpace(kernel);
        INKFRequestContext context = new NKFTransportContextImpl(kernel,space,jabber);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine())!=null; )
            {
            String[] parts = line.split(" ",2);
            INKFRequest send = context.createRequest("active:jabberSend");
            send.addArgument("to",parts[0]);
            send.addArgumentByValue("message",parts[1]);
            context.issueRequest(send);
            }
        space.onDecommissionSpace();
        }
    }
