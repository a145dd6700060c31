// Stand-in for xUtils3 RequestParams: the address, parameters, files and options of one request
// sent by x.http().
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class RequestParams {
    // One named parameter: a String value, or a File with its content type.
    static final class Param {
        final String name;
        final String value;
        final File file;
        final String contentType;

        Param(String name, String value, File file, String contentType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.contentType = contentType;
        }
    }

    String uri;
    final List<Param> params = new ArrayList<>();
    boolean multipart;
    int connectTimeout = 15000;
    int readTimeout = 15000;
    String saveFilePath;
    boolean autoResume;
    Executor executor;

    public RequestParams() {
    }

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void addBodyParameter(String name, String value) {
        params.add(new Param(name, value, null, null));
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, null);
    }

    public void addBodyParameter(String name, File file, String contentType) {
        params.add(new Param(name, null, file, contentType));
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    // With a save path the reply is written to that file and handed to the callback as a File.
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    // A request here is never cancelled, so there is nothing to stop fast.
    public void setCancelFast(boolean cancelFast) {
    }

    // A download is always saved at exactly the save path; no other name is chosen.
    public void setAutoRename(boolean autoRename) {
    }

    // Continues a partial file already at the save path, when the server answers the range.
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }
}
