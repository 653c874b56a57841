package com.dalrivex.site;

import java.io.IOException;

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
    
    public void setListener(UploadProgressListener listener) {
		this.listener = listener;
	}
    
    // buffered requests are written in chunks so the listener can follow the upload
    @Override
    protected ReqWriter newReqWriter(XmlRpcRequest pRequest) throws XmlRpcException, IOException, SAXException
    {
    	XmlRpcHttpClientConfig pConfig = (XmlRpcHttpClientConfig) pRequest.getConfig();
       
    	if (isUsingByteArrayOutput(pConfig)) 
    	{
    		ChunkedUploadWriter chunkedUploadWriter = 
    			new ChunkedUploadWriter(this, pRequest, chunk_size, listener);
    		
    		setContentLength(chunkedUploadWriter.getContentLength());
    		
    		if (isCompressingRequest(pConfig)) {
    			return new GzipReqWriter(chunkedUploadWriter);
    		} else {
    			return chunkedUploadWriter;
    		}
    	} 
    	else 
    	{
    		return super.newReqWriter(pRequest);
    	}
    }
}
