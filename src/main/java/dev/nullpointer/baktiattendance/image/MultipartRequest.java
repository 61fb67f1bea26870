/*
 * getBody assembles the whole body in memory: one part per getParams entry, then one part per
 * getByteData entry with a filename and Content-Type, then the closing delimiter.
 * getBodyContentType announces the same boundary field the body uses, so the two always match.
 * Callers subclass the request and override getParams and getByteData. The response passes through
 * unparsed to the listener.
 */
package dev.nullpointer.baktiattendance.image;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request that posts a multipart/form-data body: the text fields of getParams() and the
 * file parts of getByteData(), both overridden by the caller. The raw response is delivered.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    /**
     * Fixed per instance at construction, so the header and every delimiter in the body use the
     * same string, such as "apiclient-1700000000000".
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> listener;

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * File parts keyed by form field name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // null means no file parts; getBody skips the file section when it gets null.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, so without an override no text parts are
            // written.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A text part is the delimiter, a disposition line, a blank line, the value
                    // and CRLF: key "email" and value "a" give "--B\r\nContent-Disposition:
                    // form-data; name=\"email\"\r\n\r\na\r\n".
                    write(out, TWO_HYPHENS + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\""
                            + LINE_END + LINE_END + entry.getValue() + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(out, TWO_HYPHENS + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END
                            + "Content-Type: " + part.getType() + LINE_END + LINE_END);
                    // The file bytes go in raw, with no encoding, between the blank line after
                    // Content-Type and the CRLF written next.
                    out.write(part.getContent());
                    write(out, LINE_END);
                }
            }
            // The trailing "--" marks the end of the body; with no parts the body is just this
            // line.
            write(out, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            // On an IOException the bytes written so far are still returned.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // UTF-8, so non-ASCII names and values become multibyte sequences.
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The result is the NetworkResponse itself, with status, headers and body; only the cache
        // entry is derived from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // The listener is called on delivery and must not be null.
        listener.onResponse(response);
    }

    /**
     * One file part: its file name, bytes and MIME type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
