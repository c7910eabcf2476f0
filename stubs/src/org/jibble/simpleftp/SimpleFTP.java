// A small replacement of the SimpleFTP library (org.jibble.simpleftp), written for this app from its
// call sites; it is not the real library. It hands the work on to Apache commons-net's FTPClient.
package org.jibble.simpleftp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/** A blocking FTP client: connect, bin, cwd, stor, disconnect. Every refusal is an IOException. */
public class SimpleFTP {

    private static final int TIMEOUT_MS = 30000;

    private final FTPClient client = new FTPClient();

    /** Connects, logs in and switches to passive mode. */
    public synchronized void connect(String host, int port, String user, String pass) throws IOException {
        client.setConnectTimeout(TIMEOUT_MS);
        client.setDefaultTimeout(TIMEOUT_MS);
        client.connect(host, port);
        try {
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                fail("connect to " + host + ":" + port);
            }
            if (!client.login(user, pass)) {
                fail("log in as " + user);
            }
        } catch (IOException e) {
            client.disconnect();
            throw e;
        }
        client.enterLocalPassiveMode();
    }

    /** Binary transfer mode. */
    public synchronized void bin() throws IOException {
        if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
            fail("switch to binary mode");
        }
    }

    /** Changes the server's working directory. */
    public synchronized void cwd(String dir) throws IOException {
        if (!client.changeWorkingDirectory(dir)) {
            fail("change directory to " + dir);
        }
    }

    /** Uploads the file into the working directory under its own name. */
    public synchronized void stor(File file) throws IOException {
        if (file.isDirectory()) {
            throw new IOException("SimpleFTP cannot upload a directory: " + file);
        }
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            if (!client.storeFile(file.getName(), in)) {
                fail("store " + file.getName());
            }
        } finally {
            in.close();
        }
    }

    /** Logs out and closes the connection. */
    public synchronized void disconnect() throws IOException {
        if (!client.isConnected()) {
            return;
        }
        try {
            client.logout();
        } finally {
            client.disconnect();
        }
    }

    private void fail(String what) throws IOException {
        String reply = client.getReplyString();
        throw new IOException("SimpleFTP could not " + what + ": " + (reply == null ? "" : reply.trim()));
    }
}
