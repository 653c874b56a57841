package com.dalrivex.site;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcCommonsTransportFactory;
import org.apache.xmlrpc.client.XmlRpcTransport;

/**
 * Transport factory that always supplies the same chunked upload transport.
 */
public final class TransportFactory extends XmlRpcCommonsTransportFactory {
	private final XmlRpcTransport2 transport;

	/**
	 * Creates a new instance.
	 */
	public TransportFactory(XmlRpcClient pClient, String pUserAgent,
			int pPageSize) {
		super(pClient);
		transport = new XmlRpcTransport2(this, this, pUserAgent, pPageSize);
	}

	/**
	 * Returns the shared transport.
	 */
	public final XmlRpcTransport getTransport() {
		return transport;
	}
}
