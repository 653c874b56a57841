package com.dalrivex.site;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.FilePart;

import com.dalrivex.database.DbProperties;

public final class FileUploadPart extends FilePart
{
	private UploadProgressListener listener;

	public FileUploadPart(UploadProgressListener listener, String name, File file) throws FileNotFoundException {
		super(name, file);
		this.listener = listener;
	}

	/**
	Transmit the data.
	Overriden to use custom buffer size!!!
	@param out The stream to write to.
	@throws IOException if a problem occurs writing to the stream.
	*/
	protected void sendData(OutputStream out) throws IOException
	{  
		String value = DbProperties.get( "HttpUpload.Bin.Page.Size" );
		
		int buf_size = value == null ? 4096 : Integer.parseInt( value );
		
		if (lengthOfData() == 0) return;

		listener.setTotalBytes(lengthOfData());

		byte[] tmp = new byte[buf_size];
		InputStream instream = getSource().createInputStream();
		try 
		{  
			int len;
			while ((len = instream.read(tmp)) >= 0) 
			{
				out.write(tmp, 0, len);
				listener.reportProgress(len);
				if (listener.isCanceled()) throw new UploadException2("File upload canceled");
			}
		} finally {  
			instream.close();
			listener.finished();
		}
	}
}
