package com.dorsavo.obd.connecteur.dlc.lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends one multipart/form-data POST. The connection opens in the constructor, the parts are
 * written as they are added, and finish() sends the request and reads the answer. Every failure is
 * an IOException.
 */
public class MultipartUtility
{
    private static final String LINE_FEED = "\r\n";

    private final String mBoundary;
    private final String mCharset;
    private final HttpURLConnection mConnection;
    private final OutputStream mOutputStream;
    private final PrintWriter mWriter;

    public MultipartUtility(final String nstrRequestURL, final String nstrCharset, final String nstrUserAgent) throws IOException
    {
        mCharset = nstrCharset;
        // The boundary must not occur in the content; a random one makes that very unlikely.
        mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");

        URL url = new URL(nstrRequestURL);
        mConnection = (HttpURLConnection) url.openConnection();
        mConnection.setUseCaches(false);
        mConnection.setDoOutput(true);
        mConnection.setDoInput(true);
        mConnection.setRequestMethod("POST");
        mConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
        mConnection.setRequestProperty("User-Agent", nstrUserAgent);

        mOutputStream = mConnection.getOutputStream();
        mWriter = new PrintWriter(new OutputStreamWriter(mOutputStream, nstrCharset), true);
    }

    public void addFormField(final String nstrName, final String nstrValue)
    {
        mWriter.append("--" + mBoundary).append(LINE_FEED);
        mWriter.append("Content-Disposition: form-data; name=\"" + nstrName + "\"").append(LINE_FEED);
        mWriter.append("Content-Type: text/plain; charset=" + mCharset).append(LINE_FEED);
        mWriter.append(LINE_FEED);
        mWriter.append(nstrValue).append(LINE_FEED);
        mWriter.flush();
    }

    /**
     * The content type is guessed from the file name, application/octet-stream when unknown.
     */
    public void addFilePart(final String nstrFieldName, final File uploadFile) throws IOException
    {
        String strFileName = uploadFile.getName();
        String strContentType = URLConnection.guessContentTypeFromName(strFileName);
        if (null == strContentType)
        {
            strContentType = "application/octet-stream";
        }

        mWriter.append("--" + mBoundary).append(LINE_FEED);
        mWriter.append("Content-Disposition: form-data; name=\"" + nstrFieldName
                + "\"; filename=\"" + strFileName + "\"").append(LINE_FEED);
        mWriter.append("Content-Type: " + strContentType).append(LINE_FEED);
        mWriter.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        mWriter.append(LINE_FEED);
        mWriter.flush();

        // The bytes go straight to the stream, after the writer has flushed the headers.
        FileInputStream inputStream = new FileInputStream(uploadFile);
        try
        {
            byte[] buffer = new byte[4096];
            int nBytesRead = -1;
            while ((nBytesRead = inputStream.read(buffer)) != -1)
            {
                mOutputStream.write(buffer, 0, nBytesRead);
            }
            mOutputStream.flush();
        }
        finally
        {
            inputStream.close();
        }

        mWriter.append(LINE_FEED);
        mWriter.flush();
    }

    /**
     * Returns the response body line by line. Any status other than HTTP_OK throws, and so does an
     * empty body, because the caller reads the first line.
     */
    public List<String> finish() throws IOException
    {
        List<String> response = new ArrayList<String>();

        mWriter.append("--" + mBoundary + "--").append(LINE_FEED);
        mWriter.close();
        // PrintWriter hides write errors; they surface here instead.
        if (mWriter.checkError())
        {
            mConnection.disconnect();
            throw new IOException("Failed to write the request");
        }

        try
        {
            int nStatus = mConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK != nStatus)
            {
                throw new IOException("Server returned non-OK status: " + nStatus);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(mConnection.getInputStream(), mCharset));
            try
            {
                String strLine = null;
                while ((strLine = reader.readLine()) != null)
                {
                    response.add(strLine);
                }
            }
            finally
            {
                reader.close();
            }
            if (response.isEmpty())
            {
                throw new IOException("Empty response");
            }
        }
        finally
        {
            mConnection.disconnect();
        }

        return response;
    }
}
