/*
 * Wraps another HttpEntity so that the bytes it writes while a request body is sent are counted
 * and reported to a progress listener. Every HttpEntity method except writeTo simply forwards to
 * the wrapped entity. writeTo puts a CountingOutputStream between the entity and the real stream,
 * and that stream passes the running byte total to the listener after each write.
 */
package m.client.android.library.core.networks.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import m.client.android.library.core.managers.HttpBinaryTransManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CountingMultipartEntity implements HttpEntity {
	
	public HttpEntity entity;
    /**
     * May be null, in which case bytes are still counted but nothing is reported.
     */
    public HttpBinaryTransManager.TransferProgressListener listener;
 
    public CountingMultipartEntity(final HttpEntity entity, final HttpBinaryTransManager.TransferProgressListener listener) {
        super();
        this.entity = entity;
        this.listener = listener;
    }
 
 
    public static class CountingOutputStream extends FilterOutputStream {
 
        public final HttpBinaryTransManager.TransferProgressListener listener;
        /**
         * Running total for this stream, not per write: writes of 4096 and then 1000 bytes report
         * 4096 and then 5096.
         */
        public long bytesWritten = 0;
 
        public CountingOutputStream(final OutputStream out, final HttpBinaryTransManager.TransferProgressListener listener) {
            super(out);
            this.listener = listener;
        }
 
        /**
         * Overridden so that an array write goes to the target in one call and is counted once,
         * instead of FilterOutputStream's default path of one write(int) per byte.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // Added only after the underlying write returns, so a write that throws is never
            // counted.
            bytesWritten += len;
            if(listener !=null)
            	  listener.transferred(bytesWritten);
           
        }
 
        @Override
        public void write(int b) throws IOException {
            out.write(b);
            bytesWritten++;            
          if(listener !=null)
        	  listener.transferred( bytesWritten ) ;
            
        }
 
    }
 
 
    @Override
    public boolean isRepeatable() {
        return entity.isRepeatable();
    }
 
    @Override
    public boolean isChunked() {
        return entity.isChunked();
    }
 
    @Override
    public long getContentLength() {
        return entity.getContentLength();
    }
 
    @Override
    public Header getContentType() {
        return entity.getContentType();
    }
 
    @Override
    public Header getContentEncoding() {
        return entity.getContentEncoding();
    }
 
    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        return entity.getContent();
    }
 
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counting stream on each call, so a second send of a repeatable entity reports
        // progress from zero again.
        entity.writeTo(new CountingOutputStream(outstream, this.listener));
    }
 
    @Override
    public boolean isStreaming() {
        return entity.isStreaming();
    }
 
    @Override
    public void consumeContent() throws IOException {
        entity.consumeContent();
    }
}
