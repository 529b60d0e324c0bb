package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

public class HttpConnection extends HttpURLConnection{
    
    public Socket socket;
    public String basePath;
    public InputStream responseStream;
    /** The connection connect opened, which keeps the response headers. */
    public URLConnection urlConnection;
    public Hashtable headerMap = new Hashtable();
    public Vector headerLines = new Vector();
    public boolean headersRead = false;


    public HttpConnection(URL url, String basePath)
    {
        super(url);
        this.basePath = basePath;
    }

    public HttpConnection(URL url)
    {
        super(url);
        basePath = "/";
        connected = false;
    }

    public URL getUrl()
    {
        return url;
    }

    public String getBasePath()
    {
        return basePath;
    }

    /**
     * Opens a stream to the URL formed by appending basePath to the URL.
     */
   public void connect() throws IOException
   {
       // Repeated calls do nothing until disconnect clears the flag.
       if (connected)
         return;
        
         URL httpUrl = new URL ( getUrl() + getBasePath() );
         urlConnection = httpUrl.openConnection();
         responseStream = urlConnection.getInputStream();

         connected = true;
    }


    public void disconnect()
    {

        if (responseStream != null)
        {
            try { responseStream.close(); }
            catch (IOException ioe) { } // ignore closing errors
            // Nulling the stream and clearing connected lets the next getInputStream open a fresh
            // one.
            responseStream = null;
        }

        connected = false;
    }
    
    /**
     * Retrieves the response content 
     * of the connection.
     * 
     * The whole response data is
     * returned as a String
     *  
     * @return Object
     */
    public Object readResponse() throws IOException
    {
        InputStream in = getInputStream();
        StringBuffer buf  = new StringBuffer();
        
        int c;

        // Each byte becomes one char, so multi-byte encodings such as UTF-8 are not decoded.
        while ( ( c = in.read() ) >= 0)
              buf.append( (char) c );
        
        in.close();
        return buf.toString();
    }
    
    /**
     * Retrieves the response the particular
     * HTML page given by the base path
     * from the <HTML> tag to the end
     * 
     * 
     * @return Object
     */
     public Object getContent() throws IOException
     {
         String htmlCode = readResponse().toString();
         
         
         if ( htmlCode != null )
         {
             int beginIndex = 0;
               // The search is case-sensitive. For "<!DOCTYPE html><HTML>..." the doctype is
               // dropped; without "<HTML>" the whole response is returned.
               beginIndex = htmlCode.indexOf("<HTML>");                                 
               if ( beginIndex < 0 )
                   beginIndex = 0;
                
               return htmlCode.substring(beginIndex);  
           }
           else
           {
               
               new IOException("getContent Exception : No response from the server");
               return null;
           }
     }
     
     /**
      * Retrieves the response the particular
        * HTML page given by the base path
        * between <body> tags
        * 
        * 
        * @return String
      * @throws IOException 
      */
     public String getBody() throws IOException
     {
         String htmlCode = getContent().toString();
         
         if ( htmlCode != null ) 
         {
             // Tags are searched in an upper-cased copy so "<body>" and "<BODY>" both match; the
             // substring is then cut from the original text.
             String upperCode = htmlCode.toUpperCase();
             int beginIndex = 0, endIndex = 0;
             beginIndex = upperCode.indexOf("<BODY");
             // Skips any attributes to reach the end of the opening tag: "<BODY class=x>Hi</BODY>"
             // yields "Hi". Without an opening tag beginIndex stays -1.
             if ( beginIndex >= 0 )
                 beginIndex = upperCode.indexOf(">", beginIndex); 
             
             endIndex = upperCode.indexOf("</BODY>");
                 
             if ( beginIndex >= 0 && endIndex >= 0 )
                 return htmlCode.substring( beginIndex + 1, endIndex );            

             new IOException("getBody Exception : No tag <BODY> or </BODY> in the Web page");
         }
         else
           new IOException("getBody Exception : No content in the Web page");

         return null;
     }
     
     public boolean usingProxy()
     {
         return false;
     }

     public InputStream getInputStream() throws java.io.IOException
    {
        if (!connected) connect();
        return responseStream;
    }

    public OutputStream getOutputStream() throws java.io.IOException
    {
        if (!connected) connect();
        // The page is read by GET, so this connection has no output: URLConnection's answer.
        return super.getOutputStream();
    }

    public String getHeaderField(int n)
    {
        readHeaders();
        // Index n follows the order headers arrived in; a negative n makes elementAt throw.
        if (n < headerLines.size())
            return extractHeaderValue(
                (String) headerLines.elementAt(n) );
        else
            return null;
    }

    public String getHeaderField(String name)
    {
        readHeaders();
        // Keys are stored lower-case, so the lookup ignores the case of name.
        return (String) headerMap.get(name.toLowerCase());
    }

    public String getHeaderFieldKey(int n)
    {
        readHeaders();
        if (n < headerLines.size())
            return extractHeaderKey(
                (String) headerLines.elementAt(n) );
        else
            return null;
    }

    public static String readLine(InputStream in) throws java.io.IOException
    {
        String s = "";

        int c;

        // Ends at '\n' and drops every '\r', so "Host: a\r\n" gives "Host: a". At end of stream
        // whatever was read is returned, possibly "".
        while ( ( c = in.read() ) >= 0)
        {
            if (c == '\n') return s;
            if (c != '\r') s += (char) c;
        }
       return s;
    }
        
     /** Extract the header key from the line "key: value" */
    public static String extractHeaderKey(String line)
    {
        if (line == null) return null;

        // Splits at the first colon, so "X-A: b:c" gives key "x-a" and value "b:c".
        int i = line.indexOf(':');
        if (i >= 0)
           return line.substring(0, i).toLowerCase();
        else
           return null;
    }

    /** Extract the header value from the line "key: value" */
    public static String extractHeaderValue(String line)
    {
       if (line == null) return null;

       // Without a colon the whole line is its value, while extractHeaderKey gives null.
       int i = line.indexOf(':');
       if (i >= 0)
           return line.substring(i + 1).trim();
       else
           return line;
    }

    /** Read all of the headers from the connection */
    public void readHeaders()
    {
        if (headersRead) return;
        // Set before reading, so headers are read at most once, even if reading fails.
        headersRead = true;

        try
        {
            connect();

            // The header block as the server sent it, status line first, one line per field.
            String block = "";
            for (int n = 0; urlConnection.getHeaderField(n) != null; n++)
                block += (urlConnection.getHeaderFieldKey(n) == null ? "" : urlConnection.getHeaderFieldKey(n) + ": ")
                    + urlConnection.getHeaderField(n) + "\n";
            InputStream in = new java.io.ByteArrayInputStream(block.getBytes());

            while (true)
            {
                String line = readLine(in);

                // A blank line ends the header block.
                if (line.length() == 0)
                    return;

                headerLines.addElement(line);

                String name = extractHeaderKey(line);
                // Only lines with a key enter headerMap, and a repeated name keeps only its last
                // value there; headerLines keeps every line.
                if (name != null)
                    headerMap.put(name, extractHeaderValue(line));
            }
        }
        catch (IOException ioe) { ioe.printStackTrace(); }
    }    

}
