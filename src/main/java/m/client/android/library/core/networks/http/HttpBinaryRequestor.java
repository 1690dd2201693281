package m.client.android.library.core.networks.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import m.client.android.library.core.utils.PLog;

/**
 * Sends form parameters and files as a multipart/form-data POST request.
 */
public final class HttpBinaryRequestor {
 
    /**
     * Line terminator required between multipart headers and parts; written as raw bytes, so it
     * must stay CR LF.
     */
    public static final String CRLF = "\r\n";
 
    /**
     * Fixed boundary; any part content containing this exact string would end that part early on
     * the server side.
     */
    public static String getBoundary() {
 
        return "---------------------------3a234a3c91141d";
    }
 
    // Placeholder stored in place of a missing file
    public class EmptyFileMarker {
        @Override
        public String toString() {
        	return "";
        }
    }
 
    /**
     * Target of the POST; openConnection must return an HttpURLConnection or the cast in
     * sendMultipartPost fails.
     */
    public URL url;
 
    // Each form part takes three entries: name, value (String or File), file name
    public ArrayList formParts;
    
    public boolean isUploadStart = false;
 
	public HttpURLConnection connection = null;
    
    
    public HttpBinaryRequestor(URL httpUrl)
    {
        // Starts with room for 20 entries, which is six parts plus two spare slots since each part
        // takes three.
        this(httpUrl, 20);
    }
 
    
    public HttpBinaryRequestor(URL url, int initialCapacity)
    {
        this.url = url;
        // Length must stay a multiple of three: every add method appends exactly three entries.
        this.formParts = new ArrayList(initialCapacity);
    }
 
    
    /**
     * @param parameterName
     * @param parameterValue must not be null
     */
    public void addParameter(String parameterName, String parameterValue) {
 
        if (parameterValue == null)
            throw new IllegalArgumentException("parameterValue can't be null!");
 
        // The third entry is an empty String so the triple shape holds; it is never written for
        // text values.
        formParts.add(parameterName);
        formParts.add(parameterValue);
        formParts.add(new String(""));
    }
 
    
    /**
     * @param parameterName
     * @param f
     * @param contentType file name written to the Content-Disposition line
     */
    public void addFile(String parameterName, File f, String contentType) {
 
        if (f == null) {
            formParts.add(parameterName);
            // The marker is neither String nor File, so the request writes an empty filename and
            // no file body for this part.
            formParts.add(new EmptyFileMarker());
            formParts.add(new String(""));           
        } else {
            formParts.add(parameterName);
            formParts.add(f);
            // Despite its name, this value is written as the filename in the Content-Disposition
            // line; the part's Content-Type is always application/octet-stream.
            formParts.add(contentType);
        }
    }
    
    
    public void disconnect()
    {
    	if (connection != null)
    	{
    		connection.disconnect();
    		// Cleared so a second call does nothing.
    		connection = null;
    	}
    }
    
    
    /**
     * @return the isUploadStart
     */
    public boolean getIsUploadStart() {
    	return isUploadStart;
    }        
    
    
    public void setIsUploadStart(boolean isUploadStart) {
    	this.isUploadStart = isUploadStart;
    }
    
    
    /**
     * @return the response stream, or null if it could not be read
     * @throws Exception
     */
    public InputStream sendMultipartPost() throws Exception {
 
        InputStream result = null;
        URLConnection con = null;
 
        // Only opens the connection object; nothing is sent until getOutputStream is called below.
        con = this.url.openConnection();
 
        String boundary = getBoundary();
 
        // getBytes uses the platform default charset, so non-ASCII names and values are encoded
        // with it.
        byte[] newLine = CRLF.getBytes();
        byte[] boundaryLine = boundary.getBytes();
        byte[] disposition = "Content-Disposition: form-data; name=".getBytes();
        byte[] quote = "\"".getBytes();
        byte[] contentTypeHeader = "Content-Type: application/octet-stream".getBytes();
        byte[] filename = "; filename=".getBytes();
        byte[] divider = "--".getBytes();
 
        // Change the URLConnection to a new HTTPUrlConnection
        connection = (HttpURLConnection) con;
 
        // use the POST method
        connection.setRequestMethod("POST");
 
        // set the multipart request header
        connection.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
 
        connection.setDoInput(true);
        // setDoOutput must be set before getOutputStream, otherwise the body cannot be written.
        connection.setDoOutput(true);
 
        // set the connect timeout
        connection.setConnectTimeout(3000);
 
        BufferedOutputStream urlOut = null;
        Exception fileFailure = null;
       
        try
        {
	        // Headers and method must all be set before this call, since opening the output stream
	        // starts the request.
	        urlOut = new BufferedOutputStream(connection.getOutputStream());
 
	        Object[] myFp = formParts.toArray();
	        int postParams = myFp.length;
 
	        // Steps three entries per part; an empty list writes no parts and no closing boundary.
	        for (int i = 0; i < postParams; i += 3) 
	        {
	 
	            // Write the boundary line
	            urlOut.write(divider);
	            urlOut.write(boundaryLine);
	            urlOut.write(newLine);
	 
	            // Write the form paramenter name
	            urlOut.write(disposition);
	            urlOut.write(quote);
	            // The name goes inside quotes unescaped, so a name containing a quote breaks the
	            // header.
	            urlOut.write(((String) myFp[i]).getBytes());
	            urlOut.write(quote);
	 
	            Object nextParam = myFp[i + 1];
	 
	            if (nextParam instanceof String) 
	            {
	                // A blank line ends the part headers; text values get no Content-Type line.
	                urlOut.write(newLine);
	                urlOut.write(newLine);
	                urlOut.write(((String) myFp[i + 1]).getBytes());
	                urlOut.write(newLine);
	            } 
	            else if (nextParam instanceof File) 
	            {
	                File nextFile = (File) nextParam;
	 
	                // Write the filename
	                urlOut.write(filename);
	                urlOut.write(quote);
	                // Leaves the quote open; it is closed at the shared block below together with
	                // the empty-file case.
	                urlOut.write(((String)myFp[i+2]).getBytes());
	            } 
	            else 
	            {
	                // No file was given
	                urlOut.write(filename);
	                urlOut.write(quote);
	            }
	 
	            // File and empty-marker parts share the closing quote, Content-Type header and
	            // blank line.
	            if (!(nextParam instanceof String))
	            {
		            // Write the end of the first side of the Content-Disposition line
		            urlOut.write(quote);
		            urlOut.write(newLine);
		 
		            // Write the next Content-Type line
		            urlOut.write(contentTypeHeader);
		            urlOut.write(newLine);
		            urlOut.write(newLine);
		 
		            if (nextParam instanceof File) 
		            {
		                File nextFile = (File) nextParam;
		                BufferedInputStream fs = null;
		                try 
		                {
		                    fs = new BufferedInputStream(new FileInputStream(nextFile));
		 
		                    byte[] buffer = new byte[8192];
		                    int bufferLength = -1;
		 
		                    while ((bufferLength = fs.read(buffer)) != -1) 
		                    {
		                        urlOut.write(buffer, 0, bufferLength);
		                    }
		                } 
		                catch (Exception ex) 
		                {
		                	// A read failure is logged and aborts the request; it is passed on to
		                	// the caller.
		                	PLog.printTrace(ex);
		                	fileFailure = ex;
		                	throw ex;
		                } 
		                finally 
		                {
		                    if (fs != null) 
		                    {
		                        try 
		                        {
		                            fs.close();
		                        } 
		                        catch (IOException e) 
		                        {}
		                    }
		                }
		            }
		            // CRLF ending the part body before the next boundary.
		            urlOut.write(newLine);
	            }
	 
	            // Only after the last triple; for example six entries write the closing boundary
	            // when i is 3.
	            if ((i + 3) == postParams) 
	            {
	                // This if the final delimeter which requires extra dashes
	                // around the
	                // boundary
	                urlOut.write(divider);
	                urlOut.write(boundaryLine);
	                urlOut.write(divider);
	                urlOut.write(newLine);
	            }
	        } 
	        // ...and flush and close the stream
	        urlOut.flush();
        }
        catch (Exception e)
        {
        	// A file read failure is rethrown; write failures are logged only and the method
        	// still tries to read a response.
        	if (e == fileFailure)
        		throw e;
        	PLog.printTrace(e);
		} 
        finally
    	{
	        if (urlOut != null)
	        	urlOut.close();
    	}
 
        try {
            // mark the upload as started
        	isUploadStart = true;
            // return the input stream of the request result
            result = connection.getInputStream();
        } catch (Exception ex) {
        	PLog.printTrace(ex);
        }
 
        // Null when getInputStream threw, for example on an HTTP error status.
        return result;
    }
}
