/*
 * XML-RPC transport over Commons HttpClient that sends a fixed user agent. When a request is
 * buffered, it writes the body through ChunkedUploadWriter in pieces of chunk_size bytes, so an
 * upload listener can follow the progress.
 */
package com.dalrivex.site;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.XmlRpcCommonsTransport;
import org.apache.xmlrpc.client.XmlRpcHttpClientConfig;
import org.xml.sax.SAXException;

public final class XmlRpcTransport2 extends XmlRpcCommonsTransport
{
	private final String userAgent;
	private int chunk_size;
	private UploadProgressListener listener;
	
    public XmlRpcTransport2(TransportFactory pFactory,TransportFactory pClientFactory, String userAgent, int chunk_size)
    {
        super(pClientFactory);
        this.userAgent = userAgent;
        this.chunk_size = chunk_size;
    }
    
    protected String getUserAgent() {
        return userAgent;
    }
    
    /**
     * The listener is read when the request writer is built, so it must be set before the call
     * whose upload it should follow.
     */
    public void setListener(UploadProgressListener listener) {
		this.listener = listener;
	}
    
    // buffered requests are written in chunks so the listener can follow the upload
    @Override
    protected ReqWriter newReqWriter(XmlRpcRequest pRequest) throws XmlRpcException, IOException, SAXException
    {
    	XmlRpcHttpClientConfig pConfig = (XmlRpcHttpClientConfig) pRequest.getConfig();
       
    	// Streamed requests keep the library's own writer; only buffered requests go through the
    	// chunked writer.
    	if (isUsingByteArrayOutput(pConfig)) 
    	{
    		// the library's writer buffers the request (gzipped if so configured) and sets the content length
    		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    		super.newReqWriter(pRequest).write(buffer);
    		// The whole request body is already in memory at this point; the chunked writer only
    		// paces how it is sent and reports each piece to the listener.
    		final ChunkedUploadWriter chunkedUploadWriter = 
    			new ChunkedUploadWriter(buffer.toByteArray(), chunk_size, listener);
    		
    		return new ReqWriter() {
    			public void write(OutputStream pOut) throws IOException {
    				chunkedUploadWriter.write(pOut);
    			}
    		};
    	} 
    	else 
    	{
    		return super.newReqWriter(pRequest);
    	}
    }
}
