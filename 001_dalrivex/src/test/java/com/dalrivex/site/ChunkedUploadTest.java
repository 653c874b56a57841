/*
 * Drives the private request writer of XmlRpcTransport2 by reflection with a 2000-byte payload,
 * writing into memory instead of over a connection. The Progress listener records the reported
 * total, the bytes sent and the finish calls. One test checks a complete write. The other shows
 * that cancelling after the first chunk ends the write with an IOException once 100 bytes are out.
 */
package com.dalrivex.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcClientRequestImpl;
import org.junit.Test;

/**
 * XML-RPC media uploads (CanStockPhoto, PantherMedia, Pixamba): the transport buffers the request
 * with the released xmlrpc 3.1.3 writer and sends it in chunks, reporting progress, until cancelled.
 */
public class ChunkedUploadTest {

	static class Progress implements UploadProgressListener {
		long total, sent;
		int finished;
		boolean cancelAfterFirstChunk;
		public void setTotalBytes(long totalBytes) { total = totalBytes; }
		public void reportProgress(long bytes) { sent += bytes; }
		/**
		 * Cancelling only takes effect once some progress has been reported, so the first chunk is
		 * always written.
		 */
		public boolean isCanceled() { return cancelAfterFirstChunk && sent > 0; }
		public void finished() { finished++; }
	}

	private static void send(Progress progress, OutputStream out) throws Throwable {
		XmlRpcClient client = new XmlRpcClient();
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL("http://localhost/api"));
		// The last factory argument is 100, the chunk size that the cancel test measures as the
		// bytes written before stopping.
		XmlRpcTransport2 transport = (XmlRpcTransport2) new TransportFactory(client, "DalriVex/1.8.1", 100).getTransport();
		transport.setListener(progress);
		XmlRpcRequest request = new XmlRpcClientRequestImpl(config, "dalrivex.saApi.uploadMedia",
				new Object[] { new byte[2000] });
		// The writer is reached through newReqWriter, and its write method is made accessible so
		// it can be called from outside its class.
		Method newReqWriter = XmlRpcTransport2.class.getDeclaredMethod("newReqWriter", XmlRpcRequest.class);
		Object writer = newReqWriter.invoke(transport, request);
		Method write = writer.getClass().getMethod("write", OutputStream.class);
		write.setAccessible(true);
		try {
			write.invoke(writer, out);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so the tests see the writer's own IOException.
			throw e.getCause();
		}
	}

	@Test
	public void requestIsWrittenInChunksWithProgress() throws Throwable {
		Progress progress = new Progress();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		send(progress, out);
		String body = out.toString("UTF-8");
		assertTrue(body, body.contains("<methodName>dalrivex.saApi.uploadMedia</methodName>"));
		assertTrue(body, body.contains("<base64>"));
		// The reported total is 76 percent of the bytes written, cut to an int; for example, 1000
		// bytes written would give 760.
		assertEquals((int) (out.size() * 0.76F), progress.total);
		assertTrue(progress.sent > 0 && progress.sent <= progress.total);
		assertEquals(1, progress.finished);
	}

	@Test
	public void cancelStopsAfterTheFirstChunk() throws Throwable {
		Progress progress = new Progress();
		progress.cancelAfterFirstChunk = true;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			send(progress, out);
			fail("cancelled upload went on");
		} catch (IOException e) {
			assertEquals("File upload canceled", e.getMessage());
		}
		// Exactly one 100-byte chunk reaches the stream before the cancel check stops the write.
		assertEquals(100, out.size());
		// finished is still called once on the cancel path.
		assertEquals(1, progress.finished);
	}
}
